/*
 * Adapts this plugin's economy to Vault's Economy interface so other plugins can use it through
 * Vault. Balance and bank calls go straight to AccountManager's static methods, and formatting and
 * currency names come from EconomyManager's static helpers. The instance keeps a reference to the
 * EconomyManager plugin, taken at construction time or later by the nested listener when plugins
 * are enabled or disabled, and isEnabled reports on that reference. World names are accepted but
 * ignored, and the overloads without a world pass "world" to the versions with one. Bank results
 * are returned as EconomyResponse objects that carry the bank's current balance when the bank
 * exists.
 */
package valdevia;

import java.util.List;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.plugin.Plugin;

public class EconomyManagerVaultAPI implements Economy
{
	private static final Logger log = Logger.getLogger("Minecraft");
	/**
	 * The plugin name looked up in the plugin manager and reported back through getName.
	 */
	private final String name = "EconomyManager";
	
	private Plugin plugin = null;
	private EconomyManager economy = null;

	
	/**
	 * The listener is registered before the hook is tried, so if EconomyManager is not yet enabled
	 * here, a later enable event can still attach it.
	 */
	public EconomyManagerVaultAPI(Plugin p)
	{
		plugin = p;
		Bukkit.getServer().getPluginManager().registerEvents(new EconomyServerListener(this), plugin);
		
		if (economy == null) {
			Plugin economy_plugin = plugin.getServer().getPluginManager().getPlugin(name);

			if (economy_plugin != null) {
				// The class name is compared as a string before the cast, so a different plugin
				// registered under the same name is never cast.
				if (economy_plugin.isEnabled() && economy_plugin.getClass().getName().equals("valdevia.EconomyManager")) {
					economy = (EconomyManager) economy_plugin;
					log.info(String.format("[%s][Economy] %s hooked.", plugin.getDescription().getName(), name));
				}
			}
		}
	}
	
	/**
	 * Keeps the economy reference in sync with the server: it sets the reference when a matching
	 * plugin appears and clears it when EconomyManager is disabled.
	 */
	public class EconomyServerListener implements Listener {
		EconomyManagerVaultAPI economy = null;

		public EconomyServerListener(EconomyManagerVaultAPI economy) {
			this.economy = economy;
		}

		@EventHandler(priority = EventPriority.MONITOR)
		public void onPluginEnable(PluginEnableEvent event) {
			if (economy.economy == null) {
				Plugin economy_plugin = plugin.getServer().getPluginManager().getPlugin(name);

				if (economy_plugin != null) {
					if (economy_plugin.getClass().getName().equals("valdevia.EconomyManager")) {
						economy.economy = (EconomyManager) economy_plugin;
						log.info(String.format("[%s][Economy] %s hooked.", plugin.getDescription().getName(), economy.name));
					}
				}
			}
		}

		@EventHandler(priority = EventPriority.MONITOR)
		public void onPluginDisable(PluginDisableEvent event) {
			if (economy.economy != null) {
				if (event.getPlugin().getDescription().getName().equals("EconomyManager")) {
					economy.economy = null;
					log.info(String.format("[%s][Economy] %s unhooked.", plugin.getDescription().getName(), economy.name));
				}
			}
		}
	}
	
	public boolean isEnabled() {
		if (economy == null) {
			return false;
		} else {
			return economy.isEnabled();
		}
	}

	public String getName() {
		return name;
	}

	public String format(double amount) {
		return EconomyManager.getFormat(amount);
	}

	/**
	 * Vault asks for separate singular and plural names, but both return the economy symbol.
	 */
	public String currencyNameSingular() {
		return EconomyManager.getEconomySymbol();
	}

	public String currencyNamePlural() {
		return EconomyManager.getEconomySymbol();
	}

	public double getBalance(String playerName) {
		return AccountManager.getBalance(playerName);
	}


	public EconomyResponse withdrawPlayer(String playerName, double amount) {
		return withdrawPlayer(playerName, "world", amount);
	}

	public EconomyResponse depositPlayer(String playerName, double amount) {
		return depositPlayer(playerName, "world", amount);
	}

	public boolean has(String playerName, double amount) {
		return AccountManager.hasBalance(playerName, amount);
	}

	/**
	 * Fails only when the name is already taken. The new bank starts at 0 and the player becomes
	 * its owner and first member.
	 */
	public EconomyResponse createBank(String name, String player) {
		boolean success = false;

		if (!AccountManager.bankExists(name)) {
			AccountManager.createBankAccount(name, player, 0D);

			success = true;
		}

		if (success)
			return new EconomyResponse(0, 0, EconomyResponse.ResponseType.SUCCESS, "");
		else
			return new EconomyResponse(0, 0, EconomyResponse.ResponseType.FAILURE, "Unable to create that bank account. It already exists!");
	}

	public EconomyResponse deleteBank(String name) {
		boolean success = AccountManager.deleteBankAccount(name);

		if (success)
			return new EconomyResponse(0, 0, EconomyResponse.ResponseType.SUCCESS, "");
		else
			return new EconomyResponse(0, 0, EconomyResponse.ResponseType.FAILURE, "Unable to delete that bank account.");
	}

	/**
	 * The response's balance field holds the bank's current balance whether the check passes or
	 * fails, and 0 when the bank is missing.
	 */
	public EconomyResponse bankHas(String name, double amount) {
		if (AccountManager.bankExists(name)) {
			if (AccountManager.bankHasBalance(name, amount)) {
				return new EconomyResponse(0, AccountManager.getBankBalance(name), EconomyResponse.ResponseType.SUCCESS, "");
			} else {
				return new EconomyResponse(0, AccountManager.getBankBalance(name), EconomyResponse.ResponseType.FAILURE, "The bank does not have enough money!");		
			}
		} else {
			return new EconomyResponse(0, 0, EconomyResponse.ResponseType.FAILURE, "That bank does not exist!");
		}
	}

	/**
	 * Amounts are checked for sign first, then for sufficiency through bankHas, whose failure is
	 * passed back unchanged. A bank holding 50 asked for 80 gets FAILURE "The bank does not have
	 * enough money!" with a balance of 50.
	 */
	public EconomyResponse bankWithdraw(String name, double amount) {
		if (amount < 0)
			return new EconomyResponse(0, 0, EconomyResponse.ResponseType.FAILURE, "Cannot withdraw negative funds");

		EconomyResponse er = bankHas(name, amount);
		if (!er.transactionSuccess())
			return er;

		if (AccountManager.bankExists(name)) {
			AccountManager.removeBankBalance(name, amount);

			// The balance reported is the one after the debit.
			return new EconomyResponse(0, AccountManager.getBankBalance(name), EconomyResponse.ResponseType.SUCCESS, "");
		} else {
			return new EconomyResponse(0, 0, EconomyResponse.ResponseType.FAILURE, "That bank does not exist!");
		}
	}

	public EconomyResponse bankDeposit(String name, double amount) {
		if (amount < 0)
			return new EconomyResponse(0, 0, EconomyResponse.ResponseType.FAILURE, "Cannot desposit negative funds");

		if (AccountManager.bankExists(name)) {
			AccountManager.addBankBalance(name, amount);

			return new EconomyResponse(0, AccountManager.getBankBalance(name), EconomyResponse.ResponseType.SUCCESS, "");
		} else {
			return new EconomyResponse(0, 0, EconomyResponse.ResponseType.FAILURE, "That bank does not exist!");
		}
	}

	/**
	 * The owner's name must match exactly, because equals is case-sensitive.
	 */
	public EconomyResponse isBankOwner(String name, String playerName) {
		if (AccountManager.bankExists(name)) {
			if (AccountManager.getBankOwner(name).equals(playerName))
				return new EconomyResponse(0, AccountManager.getBankBalance(name), EconomyResponse.ResponseType.SUCCESS, "");
			else
				return new EconomyResponse(0, 0, EconomyResponse.ResponseType.FAILURE, "This player is not the owner of the bank!");
		} else {
			return new EconomyResponse(0, 0, EconomyResponse.ResponseType.FAILURE, "That bank does not exist!");
		}
	}

	/**
	 * Owners succeed on the first check, and other players are then looked up in the member list;
	 * a missing bank and a non-member both get the same "not a member" failure.
	 */
	public EconomyResponse isBankMember(String name, String playerName) {
		EconomyResponse er = isBankOwner(name, playerName);

		if (er.transactionSuccess())
			return er;

		if (AccountManager.bankExists(name)) {
			if (AccountManager.isBankMember(name, playerName)) {
				return new EconomyResponse(0, bankBalance(name).balance, EconomyResponse.ResponseType.SUCCESS,"");
			}
		}
		return new EconomyResponse(0, 0, EconomyResponse.ResponseType.FAILURE, "This player is not a member of the bank!");
	}

	public EconomyResponse bankBalance(String name) {
		if (AccountManager.bankExists(name)) {
			return new EconomyResponse(0, AccountManager.getBankBalance(name), EconomyResponse.ResponseType.SUCCESS, "");
		} else {
			return new EconomyResponse(0, 0, EconomyResponse.ResponseType.FAILURE, "That bank does not exist!");
		}
	}

	public List<String> getBanks() {
		return AccountManager.getBanks();
	}

	public boolean hasBankSupport() {
		return true;
	}

	public boolean hasAccount(String playerName) {
		return AccountManager.hasAccount(playerName);
	}

	/**
	 * New accounts made through Vault start at 0, not at AccountManager's default opening balance,
	 * and an existing account makes the call return false.
	 */
	public boolean createPlayerAccount(String playerName) {
		if (AccountManager.hasAccount(playerName)) {
			return false;
		} else {
			AccountManager.createAccount(playerName, 0D);
			return true;
		}
	}

	public int fractionalDigits() {
		throw new UnsupportedOperationException();
	}

	public boolean hasAccount(String playerName, String worldName) {
		return AccountManager.hasAccount(playerName);
	}

	public double getBalance(String playerName, String world) {
		return AccountManager.getBalance(playerName);
	}

	public boolean has(String playerName, String worldName, double amount) {
		return AccountManager.hasBalance(playerName, amount);
	}

	/**
	 * A successful response reports the amount withdrawn and the balance left. An unknown player
	 * fails the hasBalance check and is reported as having insufficient funds.
	 */
	public EconomyResponse withdrawPlayer(String playerName, String worldName, double amount) {
		if (amount < 0)
			return new EconomyResponse(0, getBalance(playerName, worldName), EconomyResponse.ResponseType.FAILURE, "Cannot withdraw negative funds");

		if (AccountManager.hasBalance(playerName, amount)) {
			AccountManager.removeBalance(playerName, amount);

			return new EconomyResponse(amount, AccountManager.getBalance(playerName), EconomyResponse.ResponseType.SUCCESS, "");
		} else {
			return new EconomyResponse(0, getBalance(playerName, worldName), EconomyResponse.ResponseType.FAILURE, "Insufficient funds");
		}
	}

	/**
	 * Only negative amounts are rejected here; the response balance is read back after the credit.
	 */
	public EconomyResponse depositPlayer(String playerName, String worldName, double amount) {
		if (amount < 0)
			return new EconomyResponse(0, getBalance(playerName, worldName), EconomyResponse.ResponseType.FAILURE, "Cannot desposit negative funds");

		AccountManager.addBalance(playerName, amount);

		return new EconomyResponse(amount, AccountManager.getBalance(playerName), EconomyResponse.ResponseType.SUCCESS, null);
	}

	@Override
	public boolean createPlayerAccount(String playerName, String worldName) {
		return AccountManager.createAccount(playerName, 0D);
	}
}
