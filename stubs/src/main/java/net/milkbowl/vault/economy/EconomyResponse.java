// Stand-in of the Vault API (not the real one): built beside the plugin, never shipped.
package net.milkbowl.vault.economy;

/** The outcome of an Economy call: the amount moved, the balance after it, and why it failed. */
public class EconomyResponse {
	public enum ResponseType { SUCCESS, FAILURE, NOT_IMPLEMENTED }

	public final double amount;
	public final double balance;
	public final ResponseType type;
	public final String errorMessage;

	public EconomyResponse(double amount, double balance, ResponseType type, String errorMessage) {
		this.amount = amount;
		this.balance = balance;
		this.type = type;
		this.errorMessage = errorMessage;
	}

	public boolean transactionSuccess() {
		return type == ResponseType.SUCCESS;
	}
}
