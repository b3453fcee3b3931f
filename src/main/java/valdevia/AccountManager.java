/*
 * Keeps player and bank balances in static in-memory maps and mirrors every change into the
 * plugin's configuration under the "Accounts" and "BankAccounts" paths. The constructor must run
 * first, because every method that touches the config uses the stored plugin reference. After
 * that, loadAccounts rebuilds all four maps from the config, and the mutators update a map and
 * then write the same value to its config path so the two stay in step. A bank is keyed by name
 * and has a balance, an owner and a member list, all kept in parallel maps that share that key.
 */
package valdevia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AccountManager
{
	/**
	 * Player name to personal balance; the key set doubles as the list of existing accounts.
	 */
	protected static HashMap<String, Double> balance = new HashMap<String, Double>();
	/**
	 * Bank name to bank balance; bank_owner and bank_members use the same keys and are added and
	 * removed together.
	 */
	private static HashMap<String, Double> bank = new HashMap<String, Double>();
	private static HashMap<String, String> bank_owner = new HashMap<String, String>();
	private static HashMap<String, List<String>> bank_members = new HashMap<String, List<String>>();
	/**
	 * Opening balance given by the one-argument createAccount.
	 */
	private static double starting_amount = 5000;
	private static EconomyManager plugin;

	public AccountManager(EconomyManager economyManager)
	{  
		plugin = economyManager;
	}
	
	/**
	 * Clears the maps before reading, so a reload drops accounts that were removed from the config
	 * instead of merging with stale entries.
	 */
	public static void loadAccounts()
	{
		balance.clear();
		bank.clear();
		bank_owner.clear();
		bank_members.clear();
		
		for (String key : plugin.getConfig().getConfigurationSection("Accounts").getKeys(false))
		{
			balance.put(key, plugin.getConfig().getDouble("Accounts." + key));
		}
		for (String key : plugin.getConfig().getConfigurationSection("BankAccounts").getKeys(false))
		{
			bank.put(key, plugin.getConfig().getDouble("BankAccounts." + key + ".Balance"));
			bank_owner.put(key, plugin.getConfig().getString("BankAccounts." + key + ".Owner"));
			List<String> temp = new ArrayList<String>();
			// Members are stored as child keys under ".Members", so only the key names are read;
			// their values are ignored.
			for (String member : plugin.getConfig().getConfigurationSection("BankAccounts." + key + ".Members").getKeys(false))
			{
				temp.add(member);
			}
			bank_members.put(key, temp);
		}
	}
	
	/**
	 * Returns false and leaves the balance untouched when the name already has an account.
	 */
	public static boolean createAccount(String PlayerName)
	{
		if(balance.containsKey(PlayerName) == false)
		{
			balance.put(PlayerName, starting_amount);
			plugin.getConfig().set("Accounts." + PlayerName, starting_amount);
			return true;
		}
		return false;
	}
	
	public static boolean createAccount(String PlayerName, double amount)
	{
		if(balance.containsKey(PlayerName) == false)
		{
			balance.put(PlayerName, amount);
			plugin.getConfig().set("Accounts." + PlayerName, amount);
			return true;
		}
		return false;
	}
	
	public static boolean hasAccount(String playerName)
	{
		return balance.containsKey(playerName);
	}

	public static boolean deleteAccount(String PlayerName)
	{
		if(balance.containsKey(PlayerName))
		{
			balance.remove(PlayerName);
			plugin.getConfig().set("Accounts." + PlayerName, null);
			return true;
		}
		return false;
	}
	
	/**
	 * An unknown player reads as 0.00, the same as an empty account; use hasAccount to tell them
	 * apart.
	 */
	public static double getBalance(String PlayerName)
	{
		if(AccountManager.balance.containsKey(PlayerName))
		{
			return balance.get(PlayerName);
		}
		return 0.00;
	}
	
	public static boolean addBalance(String PlayerName, double Amount)
	{
		if(balance.containsKey(PlayerName))
		{
			double result = balance.get(PlayerName) + Amount;
			balance.put(PlayerName, result);
			plugin.getConfig().set("Accounts." + PlayerName, result);
			return true;
		}
		return false;
	}
	
	public static boolean removeBalance(String PlayerName, double Amount)
	{
		if(balance.containsKey(PlayerName))
		{
			// The debit is refused if it would leave the balance below zero. With a balance of
			// 100, removing 150 gives -50 and returns false, while removing exactly 100 is allowed
			// and leaves 0.
			if(balance.get(PlayerName) - Amount >= 0.00)
			{
				double result = balance.get(PlayerName) - Amount;
				balance.put(PlayerName, result);
				plugin.getConfig().set("Accounts." + PlayerName, result);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Uses the same test as removeBalance, so a true result here means the same removal would
	 * succeed.
	 */
	public static boolean hasBalance(String PlayerName, double Amount)
	{
		if(balance.containsKey(PlayerName))
		{
			if(balance.get(PlayerName) - Amount >= 0.00)
			{
				return true;
			}
			return false;
		}
		return false;
	}
	
	public static boolean createBankAccount(String BankName, String Owner, double amount)
	{
		plugin.getLogger().info("Bank account attempt to create");
		// A bank needs a free name and an owner who already has a personal account.
		if(bank.containsKey(BankName) == false && balance.containsKey(Owner))
		{
			plugin.getLogger().info("Creating Bank Account");
			bank.put(BankName, amount);
			bank_owner.put(BankName, Owner);
			List<String> temp = new ArrayList<String>();
			temp.add(Owner);
			bank_members.put(BankName, temp);
			plugin.getConfig().set("BankAccounts." + BankName + ".Balance", amount);
			plugin.getConfig().set("BankAccounts." + BankName + ".Owner", Owner);
			// The owner is written as a member key with a placeholder value so that loadAccounts
			// reads them back as the first member.
			plugin.getConfig().set("BankAccounts." + BankName + ".Members." + Owner, "{}");
			return true;
		}
		return false;
	}
	
	/**
	 * True if the player is in the member list of any bank, owner or not.
	 */
	public static boolean hasBankAccount(String playerName)
	{
		for (List<String> members : bank_members.values())
		{
			if (members.contains(playerName))
			{
				return true;
			}
		}
		return false;
	}

	public static boolean deleteBankAccount(String BankName)
	{
		if(bank.containsKey(BankName))
		{
			bank.remove(BankName);
			bank_owner.remove(BankName);
			bank_members.remove(BankName);
			plugin.getConfig().set("BankAccounts." + BankName, null);
			return true;
		}
		return false;
	}
	
	public static double getBankBalance(String BankName)
	{
		if(bankExists(BankName))
		{
			return bank.get(BankName);
		}
		return 0.00;
	}
	
	public static boolean addBankBalance(String BankName, double Amount)
	{
		if(bank.containsKey(BankName))
		{
			double result = bank.get(BankName) + Amount;
			bank.put(BankName, result);
			plugin.getConfig().set("BankAccounts." + BankName + ".Balance", result);
			return true;
		}
		return false;
	}
	
	public static boolean removeBankBalance(String BankName, double Amount)
	{
		if(bank.containsKey(BankName))
		{
			if(bank.get(BankName) - Amount >= 0.00)
			{
				double result = bank.get(BankName) - Amount;
				bank.put(BankName, result);
				plugin.getConfig().set("BankAccounts." + BankName + ".Balance", result);
				return true;
			}
		}
		return false;
	}
	
	public static boolean bankHasBalance(String BankName, double Amount)
	{
		if(bank.containsKey(BankName))
		{
			if(bank.get(BankName) - Amount >= 0.00)
			{
				return true;
			}
			return false;
		}
		return false;
	}
	
	public static boolean bankExists(String BankName)
	{
		return bank.containsKey(BankName);
	}
	
	public static String getBankOwner(String BankName)
	{
		if(bankExists(BankName))
		{
			return bank_owner.get(BankName);
		}
		return null;
	}
	
	public static boolean isBankMember(String BankName, String PlayerName)
	{
		if(bankExists(BankName))
		{
			// Safe to dereference because a bank's member list is created whenever its balance
			// entry is, both here and in loadAccounts.
			return bank_members.get(BankName).contains(PlayerName);
		}
		return false;
	}

	/**
	 * Returns a new list, so callers can change it without affecting the bank map.
	 */
	public static List<String> getBanks() {
		List<String> temp = new ArrayList<String>();
		temp.addAll(bank.keySet());
		return temp;
	}
}
