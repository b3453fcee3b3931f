/*
 * Runs an in-game economy for a Bukkit server: player balances through AccountManager, shop signs
 * of several kinds, named 54-slot "global shop" inventories with per-slot buy and sell prices, and
 * the chat and console commands that use them. onEnable wires listeners, the Vault Economy service
 * and a repeating save, then loadConfig rebuilds every global shop and reads the settings from the
 * plugin config. The static maps gshop, gshop_owner and gshop_prices are keyed by shop name and
 * kept in step by the create, add, edit, remove and delete methods, which also write to the config
 * when their set flag is true. Sign text is parsed by getSignType, and the sign, click and
 * explosion handlers act on its result.
 */
package valdevia;

import valdevia.commands.GlobalShop;
import valdevia.events.BlockListener;
import valdevia.events.PlayerListener;
import valdevia.updater.Updater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * Plugin entry point and event listener; nearly all state is static, so the shop and sign helpers
 * can be called from other classes without an instance.
 */
public class EconomyManager extends JavaPlugin implements Listener {
	
	/**
	 * Colour prefixed to every message the plugin sends.
	 */
	public static ChatColor clr = ChatColor.GREEN;
	private static HashMap<String, Double> bank = new HashMap<String, Double>();
	/**
	 * Feature flags filled by loadConfig under keys such as "buy_signs" and "unsafe_enchantments";
	 * getSignType unboxes the "unsafe_enchantments" entry directly.
	 */
	public static HashMap<String, Boolean> allow = new HashMap<String, Boolean>();
	/**
	 * Shop name to its inventory; the name is also the inventory title, which is how
	 * onInventoryClick recognises a shop view.
	 */
	private static HashMap<String, Inventory> gshop = new HashMap<String, Inventory>();
	/**
	 * Shop names as an array for the paged /gshops listing; createGlobalShop and deleteGlobalShop
	 * replace it with a fresh snapshot of gshop's keys each time.
	 */
	private static Object[] gshops = new Object[1000];
	private static HashMap<String, String> gshop_owner = new HashMap<String, String>();
	/**
	 * Per shop, a 54 by 2 table indexed by inventory slot, with column 0 the buy price and column
	 * 1 the sell price.
	 */
	private static HashMap<String, Double[][]> gshop_prices = new HashMap<String, Double[][]>();
	public static String economy_symbol = "$";
	/**
	 * Cached length of the symbol, used to split a price line such as "$12.5" into the symbol part
	 * and the number part.
	 */
	public static int economy_symbol_length = economy_symbol.length();
	private boolean auto_update = true;
	/**
	 * Interval between automatic saves in server ticks, replaced by Config.save_time in
	 * loadConfig.
	 */
	private static int save_time = 6000;
	private boolean announce_save = true;
	private static EconomyManager plugin;
	/**
	 * Sign kinds that getSignType can report; NONE means the text matches no valid layout.
	 */
	public static enum Signs { BUY, SELL, INFINITE_BUY, INFINITE_SELL, ENCHANT, XP_BUY, XP_SELL, REPAIR, NONE } ;
	private BukkitTask task;
	/**
	 * Set in onEnable; the account operations themselves are reached through AccountManager's
	 * static methods.
	 */
	public static AccountManager am;
	
	/**
	 * Setup order matters: shops and settings are loaded before the save timer starts, so the
	 * timer uses the configured save_time, and plugin is only assigned after loadConfig, which is
	 * fine because loadConfig passes set as false and the shop methods touch plugin only when set
	 * is true.
	 */
	public void onEnable() {
		getServer().getPluginManager().registerEvents(this, this);
		getServer().getPluginManager().registerEvents(new PlayerListener(this), this);
		getServer().getPluginManager().registerEvents(new BlockListener(this), this);
		getCommand("gshop").setExecutor(new GlobalShop());		
		// The Vault Economy service is registered only when Vault is present and enabled; any
		// failure building EconomyManagerVaultAPI is ignored and the plugin runs without it.
		if(getServer().getPluginManager().getPlugin("Vault") != null) {
			if(getServer().getPluginManager().getPlugin("Vault").isEnabled()) {
				try {
					Economy econ = EconomyManagerVaultAPI.class.getConstructor(Plugin.class).newInstance(this);
					getServer().getServicesManager().register(Economy.class, econ, this, ServicePriority.Normal);
				} catch (Exception e) {}
			}
		}
		am = new AccountManager(this);
		// Writes the bundled default config only on first run, when the data folder does not yet
		// exist.
		if (!getDataFolder().exists()) { saveDefaultConfig(); }
		if(getConfig().contains("Config.auto_update")) {
			if(getConfig().getBoolean("Config.auto_update")) {
				new Updater(this, "economy-manager", this.getFile(), Updater.UpdateType.DEFAULT, true);
			}
		}
		loadConfig();
		 // Both the delay and the period are save_time ticks, so the first save happens one full
		 // interval after enabling.
		 task = getServer().getScheduler().runTaskTimer(this, new Runnable() {
	            @Override
	            public void run() {
		            save();
	            }
	        }, save_time, save_time);
		plugin = this;
		// Accounts are loaded last, after plugin is set.
		AccountManager.loadAccounts();
	}
	
	/**
	 * Announcing is turned off first so that the shutdown save writes the config without messaging
	 * the console or operators.
	 */
	public void onDisable() {
		announce_save = false;
		save();
	}
	
	/**
	 * Handles clicks inside a global shop view: the click is always denied so no item moves by
	 * dragging, then a left click buys the clicked stack and a right click sells the same amount
	 * back.
	 */
	@EventHandler
	public void onInventoryClick(InventoryClickEvent evt) {
		if(globalShopExists(evt.getView().getTitle())) {
			evt.setResult(Event.Result.DENY);
			int slot = evt.getSlot();
			Inventory inv = evt.getInventory();
			ItemStack itm = evt.getCurrentItem();
			Player ply = (Player)evt.getWhoClicked();
			// A raw slot at or past the shop size means the click was in the player's own
			// inventory below, which is ignored.
			if(itm == null || evt.getRawSlot() >= inv.getSize()) { return; }
			// Only slots carrying lore are treated as listed items; an empty slot or missing meta
			// throws here and ends the handler.
			try { if(!inv.getItem(slot).getItemMeta().hasLore()) { return; } } catch (NullPointerException error) { return; }
			if(evt.isLeftClick()) {
				double price = getGlobalShopItemBuyPrice(evt.getView().getTitle(), slot);
				if(AccountManager.hasBalance(ply.getName(), price)) {
					// The buyer receives a fresh stack of the same type, amount and data, not the
					// shop's own item, so the listing's lore is not copied; the balance is only
					// taken after every item fits.
					if(!addAllOrNothing(ply.getInventory(), new ItemStack(itm.getType(), itm.getAmount(), itm.getData().getData()))) {
						ply.sendMessage(clr+"You don't have room for "+itm.getType()+".");
						return;
					}
					AccountManager.removeBalance(ply.getName(), price);
					ply.updateInventory();
					ply.sendMessage(clr+"You bought "+itm.getType()+" for "+economy_symbol+price+".");
				} else {
					// Shows the shortfall, e.g. price 50 and balance 32 prints "$18.00" with
					// symbol "$".
					ply.sendMessage(clr+"You need "+getFormat(price-AccountManager.getBalance(ply.getName()))+" more.");
				}
			} else if(evt.isRightClick()) {
				// Checks for at least itm.getAmount() items of that type, e.g. a 16-stack listing
				// needs 16 of the material anywhere in the player's inventory.
				if(ply.getInventory().containsAtLeast(new ItemStack(itm.getType(), itm.getAmount()), itm.getAmount())) {
					double price = getGlobalShopItemSellPrice(evt.getView().getTitle(), slot);
					AccountManager.addBalance(ply.getName(), price);
					ply.getInventory().removeItem(new ItemStack(itm.getType(), itm.getAmount(), itm.getData().getData()));
					ply.updateInventory();
					ply.sendMessage(clr+"You Sold "+itm.getType()+" for "+getFormat(price)+".");
				} else {
					ply.sendMessage(clr+"You need more "+itm.getType()+".");
				}
			}
		}
	}
	
	/**
	 * Validates a newly written wall sign: BUY and SELL signs get their owner line set, signs that
	 * start like a known kind but fail parsing are broken, and the other kinds require operator
	 * status.
	 */
	@EventHandler
	public void onSignChange(SignChangeEvent evt) {
		if(evt.getBlock().getType() == Material.WALL_SIGN) {
			// Uses the String[] form of getSignType, which parses the raw lines without the
			// owner-account and chest checks that the placed-sign form adds.
			Signs sgns = getSignType(evt.getLines());
			if(sgns.equals(Signs.BUY) || sgns.equals(Signs.SELL)) {
				if(!evt.getPlayer().isOp()) {
					evt.setLine(3, evt.getPlayer().getName());
				} else {
					getLogger().info("Current: "+evt.getPlayer().getName()+" Sign: "+evt.getLine(3));
					if(!AccountManager.hasAccount(evt.getLine(3))) {
						evt.setLine(3, evt.getPlayer().getName());
					}
				}
			} else if(sgns.equals(Signs.NONE)) {
				// A first line shorter than three characters, or shorter than four when it does
				// not begin with "buy", throws here and the sign is left standing with no message.
				try {
					if (evt.getLine(0).substring(0, 3).equalsIgnoreCase("buy")) {
						evt.getPlayer().sendMessage(clr+"Incorrect format for a Buy Sign.");
						evt.getBlock().breakNaturally();
					} else if(evt.getLine(0).substring(0, 4).equalsIgnoreCase("sell")) {
						evt.getPlayer().sendMessage(clr+"Incorrect format for a Sell Sign.");
						evt.getBlock().breakNaturally();
					} else if(evt.getLine(0).equalsIgnoreCase("[enchant]")) {
						evt.getPlayer().sendMessage(clr+"Incorrect format for a Enchantment Sign.");
						evt.getBlock().breakNaturally();
					} else if(evt.getLine(0).equalsIgnoreCase("[xp]")) {
						evt.getPlayer().sendMessage(clr+"Incorrect format for a Experience Sign.");
						evt.getBlock().breakNaturally();
					} else if(evt.getLine(0).equalsIgnoreCase("[repair]")) {
						evt.getPlayer().sendMessage(clr+"Incorrect format for a Repair Sign.");
						evt.getBlock().breakNaturally();
					} else if(evt.getLine(0).equalsIgnoreCase("[buy]")) {
						evt.getPlayer().sendMessage(clr+"Incorrect format for a Infinite Buy Sign.");
						evt.getBlock().breakNaturally();
					} else if(evt.getLine(0).equalsIgnoreCase("[sell]")) {
						evt.getPlayer().sendMessage(clr+"Incorrect format for a Infinite Sell Sign.");
						evt.getBlock().breakNaturally();
					}
				} catch (StringIndexOutOfBoundsException e) {}
				return;
			}
			// Reached only for a valid sign kind; the same short-line exceptions are swallowed,
			// and non-operators lose the sign for every kind except BUY and SELL.
			try {
				if (evt.getLine(0).substring(0, 3).equalsIgnoreCase("buy")) {
					evt.getPlayer().sendMessage(clr+"Buy Sign created successfully.");
				} else if(evt.getLine(0).substring(0, 4).equalsIgnoreCase("sell")) {
					evt.getPlayer().sendMessage(clr+"Sell Sign created successfully.");
				} else if(evt.getLine(0).equalsIgnoreCase("[enchant]")) {
					if(evt.getPlayer().isOp()) {
						evt.getPlayer().sendMessage(clr+"Enchantment Sign created successfully.");
					} else {
						evt.getPlayer().sendMessage(clr+"You don't have permission to create an enchantment sign.");
						evt.getBlock().breakNaturally();
					}
				} else if(evt.getLine(0).equalsIgnoreCase("[xp]")) {
					if(evt.getPlayer().isOp()) {
						evt.getPlayer().sendMessage(clr+"Experience Sign created successfully.");
					} else {
						evt.getPlayer().sendMessage(clr+"You don't have permission to create an experience sign.");
						evt.getBlock().breakNaturally();
					}
				} else if(evt.getLine(0).equalsIgnoreCase("[repair]")) {
					if(evt.getPlayer().isOp()) {
						evt.getPlayer().sendMessage(clr+"Repair Sign created successfully.");
					} else {
						evt.getPlayer().sendMessage(clr+"You don't have permission to create an repair sign.");
						evt.getBlock().breakNaturally();
					}
				} else if(evt.getLine(0).equalsIgnoreCase("[buy]")) {
					if(evt.getPlayer().isOp()) {
						evt.getPlayer().sendMessage(clr+"Infinite Buy Sign created successfully.");
					} else {
						evt.getPlayer().sendMessage(clr+"You don't have permission to create an infinite buy sign.");
						evt.getBlock().breakNaturally();
					}
				} else if(evt.getLine(0).equalsIgnoreCase("[sell]")) {
					if(evt.getPlayer().isOp()) {
						evt.getPlayer().sendMessage(clr+"Infinite Sell Sign created successfully.");
					} else {
						evt.getPlayer().sendMessage(clr+"You don't have permission to create an infinite sell sign.");
						evt.getBlock().breakNaturally();
					}
				}
			} catch (StringIndexOutOfBoundsException e) {}
		}
	}
	 
	/**
	 * Keeps explosions from destroying a block when that block, a horizontal neighbour, or one of
	 * those positions one block up holds a sign that getSignType recognises; removing it from
	 * blockList spares the block.
	 */
	@EventHandler
	public void onEntityExplode(EntityExplodeEvent event) {
	    Iterator<Block> it = event.blockList().iterator();
	    while(it.hasNext()) {
	        Block block = it.next();
	        Sign sgn = EconomyManager.getSignLoc(block.getLocation(), true);
	        if(sgn != null) {
		        Signs sgns = EconomyManager.getSignType(sgn);
		        if(!sgns.equals(EconomyManager.Signs.NONE)) {
		            it.remove();
		        }
	        }
	    }
	}
	
	/**
	 * Handles balance, pay, economy, gives, iteminfo and gshops; returning false lets Bukkit show
	 * the command's usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(sender instanceof Player) {
			if(cmd.getName().equalsIgnoreCase("balance")) {
				sender.sendMessage(clr+"Balance: "+EconomyManager.getFormat(AccountManager.getBalance(sender.getName())));
				return true;
			} else if(cmd.getName().equalsIgnoreCase("pay")) {
				// The amount must be exactly one positive number after the recipient name, e.g.
				// "/pay Bob 12.5".
				if(args.length == 2 && isDouble(args[1]) && Double.parseDouble(args[1]) > 0) {
					double amt = Double.parseDouble(args[1]);
					if(AccountManager.hasBalance(sender.getName(), amt)) {
						// When the recipient has no account nothing changes and the method falls
						// through to return false; the recipient is credited before the sender is
						// debited, and only an online recipient is told.
						if(AccountManager.hasAccount(args[0])) {
							Player trgt = Bukkit.getPlayerExact(args[0]);
							AccountManager.addBalance(args[0], amt);
							AccountManager.removeBalance(sender.getName(), amt);
							sender.sendMessage(clr+"You paid "+args[0]+" "+EconomyManager.getFormat(amt)+".");
							if(trgt != null) { trgt.sendMessage(clr+sender.getName()+" paid you "+EconomyManager.getFormat(amt)+"."); }
							return true;
						}
					} else {
						sender.sendMessage(clr+"You need "+EconomyManager.getFormat(amt-AccountManager.getBalance(sender.getName()))+" more.");
					}
				}
			} else if(cmd.getName().equalsIgnoreCase("economy")) {
				if(args.length > 0) {
					// Reload order: reloadConfig rereads the file, loadConfig rebuilds shops and
					// settings from it, then accounts are reloaded.
					if(args[0].equalsIgnoreCase("reload") && sender.hasPermission("economy.economy.reload")) {
						reloadConfig();
						loadConfig();
						AccountManager.loadAccounts();
						sender.sendMessage(clr+"Economy Manager Config File reloaded.");
						return true;
					} else if(args[0].equalsIgnoreCase("update") && sender.hasPermission("economy.economy.update")) {
						Updater updater = new Updater(this, "economy-manager", this.getFile(), Updater.UpdateType.DEFAULT, true);
						if(updater.getResult() == Updater.UpdateResult.NO_UPDATE) {
							sender.sendMessage(clr+"Your running the latest version of Economy Manager.");
						} else if(updater.getResult() == Updater.UpdateResult.SUCCESS) {
							sender.sendMessage(clr+"Update found and saved, Plugin will be installed on next loaded on next restart/reload");
						}
						return true;
					} else if(args[0].equalsIgnoreCase("save")) {
						this.saveConfig();
						sender.sendMessage(clr+"EconomyManager saved");
						return true;
					}
				}
			} else if(cmd.getName().equalsIgnoreCase("gives")) {
				// Credits the named online player without taking money from the sender, and any
				// amount that parses as a double, including a negative one, is applied.
				if(args.length == 2 && (Bukkit.getPlayerExact(args[0]) != null) && isDouble(args[1])) {
					double amt = Double.valueOf(args[1]);
					Player trgt = Bukkit.getPlayerExact(args[0]);
					AccountManager.addBalance(trgt.getName(), amt);
					sender.sendMessage(clr+"You gave "+trgt.getName()+" "+EconomyManager.getFormat(amt)+".");
					return true;
				}
			} else if(cmd.getName().equalsIgnoreCase("iteminfo")) {
				if(((Player)sender).getItemInHand() != null) {
					ItemStack itm = ((Player)sender).getItemInHand();
					sender.sendMessage(clr+"Item name: "+itm.getType().toString());
					sender.sendMessage(clr+"Item ID: "+itm.getTypeId());
					sender.sendMessage(clr+"Sub ID: "+itm.getDurability());
					sender.sendMessage(clr+"Note: If the item is a weapon ignore the Sub ID");
					return true;	
				}
			} else if(cmd.getName().equalsIgnoreCase("gshops")) {
				// Lists shops ten per page; page n covers gshops indexes 10n to 10n+9, and without
				// an argument page 0 is shown.
				String[] display = new String[10];
				if(args.length == 1) {
					if(isInt(args[0])) {
						int start = 10*Integer.valueOf(args[0]);
						int limit = start+10;
						try{
							// Running past the end of gshops throws and stops filling, e.g. with
							// 13 shops page 1 fills three lines and leaves the other seven null; a
							// non-integer argument leaves all ten null.
							for(int i = start; i < limit; i++) {
								display[i - start] = clr+String.valueOf(gshops[i]);
							}
						} catch(ArrayIndexOutOfBoundsException e) {}
					}
				} else {
					try{
						for(int i = 0; i <10; i++) {
							display[i] = clr+String.valueOf(gshops[i]);
						}
					} catch(ArrayIndexOutOfBoundsException e) {}
				}
				sender.sendMessage(clr+"Global Shops:");
				try{
					// A NullPointerException from the null entries is swallowed, so only the
					// header line is guaranteed to be sent.
					sender.sendMessage(display);
				} catch(NullPointerException e) {}
				return true;
			}
		} else if(sender instanceof ConsoleCommandSender) {
			// The console may reload, update and save without the permission checks applied to
			// players.
			if(cmd.getName().equalsIgnoreCase("economy") && args.length > 0) {
				if(args[0].equalsIgnoreCase("reload")) {
					reloadConfig();
					loadConfig();
					AccountManager.loadAccounts();
					getLogger().info(clr+"Economy Manager Config File reloaded.");
					return true;
				} else if(args[0].equalsIgnoreCase("update")) {
					Updater updater = new Updater(this, "economy-manager", this.getFile(), Updater.UpdateType.DEFAULT, true);
					if(updater.getResult() == Updater.UpdateResult.NO_UPDATE) {
						getLogger().info(clr+"Your running the latest version of Economy Manager.");
					} else if(updater.getResult() == Updater.UpdateResult.SUCCESS) {
						getLogger().info(clr+"Update found and saved, Plugin will be installed on next loaded on next restart/reload");
					}
					return true;
				} else if(args[0].equalsIgnoreCase("save")) {
					this.saveConfig();
					getLogger().info(clr+"EconomyManager saved");
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Announces to the console and to online operators when announce_save is true, then writes the
	 * in-memory config, which holds shop changes made with set as true.
	 */
	private void save() {
		if(announce_save) {
			getLogger().info(clr+"Saving Economy Manager's Information.");
			for(OfflinePlayer ply : Bukkit.getOperators()) {
				if(ply.isOnline()) {
					((Player)ply).sendMessage(clr+"Saving Economy Manager's Information.");
				}
	        }
		}
		this.saveConfig();
	}
	
	/**
	 * Rebuilds global shops from the "GlobalShop" config section, then reads the settings and the
	 * Allow flags.
	 */
	private void loadConfig() {
		// Inventories and price tables are cleared, but gshop_owner is only overwritten per shop,
		// so owners of shops no longer in the config stay in that map.
		gshop.clear();
		gshop_prices.clear();
		for(String name : getConfig().getConfigurationSection("GlobalShop").getKeys(false)) {
			createGlobalShop(name, getConfig().getString("GlobalShop."+name+".owner", ""), false);
			// Every child key of a shop is tried as a slot, including "owner"; for that key the
			// material string is null, getStack throws, and the outer catch skips it.
			for(String slot : getConfig().getConfigurationSection("GlobalShop."+name).getKeys(false)) {
				try {
					ItemStack itm = getStack(getConfig().getString("GlobalShop."+name+"."+slot+".material"));
					getLogger().info(itm+"");
					if(itm == null) {
						getLogger().info(clr+ "Unknown Material for slot '"+slot+"'.");
						continue;
					} else if(!isInt(getConfig().getString("GlobalShop."+name+"."+slot+".amount"))) {
						getLogger().info(clr+ "Unknwon amount for slot "+slot);
						continue;
					} else if(!isDouble(getConfig().getString("GlobalShop."+name+"."+slot+".buy"))) {
						getLogger().info(clr+ "Unknwon buy price for slot "+slot);
						continue;
					} else if(!isDouble(getConfig().getString("GlobalShop."+name+"."+slot+".sell"))) {
						getLogger().info(clr+ "Unknwon sell price for slot "+slot);
						continue;
					}
					int amt = getConfig().getInt("GlobalShop."+name+"."+slot+".amount");
					double bprice = getConfig().getDouble("GlobalShop."+name+"."+slot+".buy");
					double sprice = getConfig().getDouble("GlobalShop."+name+"."+slot+".sell");
					itm.setAmount(amt);
					try {
					gshop_owner.put(name, getConfig().getString("GlobalShop."+name+".owner"));
					} catch(NullPointerException e) {}
					// addGlobalShop puts the item into the first empty slot, not at the numbered
					// key, so slots fill in the order the keys are read.
					addGlobalShop(name, itm, bprice, sprice, false);
				} catch (NullPointerException e) {}
			}
		}
		auto_update = getConfig().getBoolean("Config.auto_update");
		save_time = getConfig().getInt("Config.save_time");
		economy_symbol = getConfig().getString("Config.economy_symbol");
		// The cached length is only refreshed for a non-null symbol.
		if(economy_symbol != null) { economy_symbol_length = economy_symbol.length(); }
		announce_save = getConfig().getBoolean("Config.announce_save");
		allow.put("buy_signs", getConfig().getBoolean("Allow.buy_signs"));
		allow.put("sell_signs", getConfig().getBoolean("Allow.sell_signs"));
		allow.put("infinite_buy_signs", getConfig().getBoolean("Allow.infinite_buy_signs"));
		allow.put("infinite_sell_signs", getConfig().getBoolean("Allow.infinite_sell_signs"));
		allow.put("enchantment_signs", getConfig().getBoolean("Allow.enchantment_signs"));
		allow.put("xp_signs", getConfig().getBoolean("Allow.xp_signs"));
		allow.put("repair_signs", getConfig().getBoolean("Allow.repair_signs"));
		allow.put("globalshop", getConfig().getBoolean("Allow.globalshop"));
		allow.put("unsafe_enchantments", getConfig().getBoolean("Allow.unsafe_enchantments"));
	}
	
	/**
	 * String.valueOf turns null into "null", which fails to parse, so a null input returns false
	 * instead of throwing.
	 */
	private static boolean isInt(String s) {
		try {
			Integer.parseInt(String.valueOf(s));
		} catch (NumberFormatException nfe) {
			return false;
	    }
	    return true;
	}
	
	/**
	 * Same null handling as isInt; text such as "1e3" or "NaN" also parses and counts as a double.
	 */
	private static boolean isDouble(String s) {
		try {
			Double.parseDouble(String.valueOf(s));
		} catch (NumberFormatException nfe) {
			return false;
		}
		return true;
	}
	
	/**
	 * Registers a new empty 54-slot shop under its name and owner; an existing name is left
	 * untouched.
	 */
	public static boolean createGlobalShop(String name, String owner, boolean set) {
		if(gshop.containsKey(name)) { return false; }
		// Entries start as null Double values, not zero, until a slot gets prices.
		Double[][] prices = new Double[54][2];
		gshop.put(name, Bukkit.createInventory(null, 54, name));
		gshop_owner.put(name, owner);
		gshop_prices.put(name, prices);
		gshops = gshop.keySet().toArray();
 		// With set true only the owner is written to config; slots are written by addGlobalShop or
 		// editGlobalShop.
 		if(set) { plugin.getConfig().set("GlobalShop."+name+".owner", owner); }
		return (false);
	}
	
	@SuppressWarnings("static-access")
	public static boolean addGlobalShop(String name, ItemStack itm, double bprice, double sprice, boolean set) {
		if(!EconomyManager.globalShopExists(name)) { return false; }
		ItemMeta mt = itm.getItemMeta();
		List<String> lst = new ArrayList<String>();
		// Prices are joined as raw doubles, e.g. 12.5 gives "Buy: $12.5"; a price of zero or less
		// adds no line, so the click handler ignores a slot with neither price only if its lore
		// ends up absent.
		if(bprice > 0) { lst.add("Buy: "+economy_symbol+bprice); }
        if(sprice > 0) { lst.add("Sell: "+economy_symbol+sprice); }
        mt.setLore(lst);
        itm.setItemMeta(mt);
		int slot = EconomyManager.getGlobalShop(name).firstEmpty();
		EconomyManager.getGlobalShop(name).setItem(slot, itm);
		gshop_prices.get(name)[slot][0] = bprice;
		gshop_prices.get(name)[slot][1] = sprice;
		if(set) { 
			// The config entry uses the slot actually chosen, so a later loadConfig restores the
			// same item and prices.
			plugin.getConfig().set("GlobalShop."+name+"."+slot+".material", itm.getType().toString());
			plugin.getConfig().set("GlobalShop."+name+"."+slot+".amount", itm.getAmount());
			plugin.getConfig().set("GlobalShop."+name+"."+slot+".buy", bprice);
			plugin.getConfig().set("GlobalShop."+name+"."+slot+".sell", sprice);
		}
		return true;
	}
	
	/**
	 * Returns 0 for an unknown shop; the slot must be in 0 to 53.
	 */
	public static double getGlobalShopItemBuyPrice(String name, int slot) {		
		if(!EconomyManager.globalShopExists(name)) { return 0; }
		return gshop_prices.get(name)[slot][0];
	}
	
	public static double getGlobalShopItemSellPrice(String name, int slot) {
		if(!EconomyManager.globalShopExists(name)) { return 0; }
		return gshop_prices.get(name)[slot][1];
	}
	
	public static String getGlobalShopOwner(String name) {
		if(EconomyManager.globalShopExists(name)) { return gshop_owner.get(name); }
		return null;
	}
	
	@SuppressWarnings("static-access")
	public static boolean editGlobalShop(String name, int slot, ItemStack itm, double bprice, double sprice, boolean set) {
		if(!globalShopExists(name)) { return false; }
		ItemMeta mt = itm.getItemMeta();
		List<String> lst = new ArrayList<String>();
		if(bprice > 0) { lst.add("Buy: "+economy_symbol+bprice); }
        if(sprice > 0) { lst.add("Sell: "+economy_symbol+sprice); }
        mt.setLore(lst);
        itm.setItemMeta(mt);
		getGlobalShop(name).setItem(slot, itm);
		gshop_prices.get(name)[slot][0] = bprice;
		gshop_prices.get(name)[slot][1] = sprice;
		if(set) { 
			plugin.getConfig().set("GlobalShop."+name+"."+slot+".material", itm.getType().toString());
			plugin.getConfig().set("GlobalShop."+name+"."+slot+".amount", itm.getAmount());
			plugin.getConfig().set("GlobalShop."+name+"."+slot+".buy", bprice);
			plugin.getConfig().set("GlobalShop."+name+"."+slot+".sell", sprice);
		}
		return true;
	}
	
	/**
	 * Empties one slot and zeroes its prices; with set true the slot's whole config entry is
	 * removed.
	 */
	public static boolean removeGlobalShop(String name, int slot, boolean set) {
		if(!globalShopExists(name)) { return false; }
		if(set) { plugin.getConfig().set("GlobalShop."+name+"."+slot, null); }
		getGlobalShop(name).clear(slot);
		gshop_prices.get(name)[slot][0] = 0d;
		gshop_prices.get(name)[slot][1] = 0d;
		return true;
	}
	
	/**
	 * Deletes the whole shop only when PlayerName matches the stored owner, ignoring case,
	 * removing it from every map, the name snapshot and the config.
	 */
	public static boolean deleteGlobalShop(String name, String PlayerName) {
		if(!globalShopExists(name)) { return false; }
		if(!getGlobalShopOwner(name).equalsIgnoreCase(PlayerName)) { return false; }
		gshop.remove(name);
		gshops = gshop.keySet().toArray();
		gshop_owner.remove(name);
		gshop_prices.remove(name);
		plugin.getConfig().set("GlobalShop."+name, null);
		return true;
	}
	
	/**
	 * Classifies a placed sign from its four lines, returning NONE for any layout it cannot fully
	 * parse, including lines too short to cut, which throw and are caught.
	 */
	public static Signs getSignType(Sign sgn) {
		try {
		if(sgn.getLine(0).substring(0, 3).equalsIgnoreCase("buy")) {
			if(!isInt(sgn.getLine(0).substring(4))) { return Signs.NONE; }
			else if(getStack(sgn.getLine(1)) == null) { return Signs.NONE; }
			else if(!isDouble(sgn.getLine(2).substring(economy_symbol_length))) { return Signs.NONE; }
			else if(!sgn.getLine(2).substring(0, economy_symbol_length).equalsIgnoreCase(economy_symbol)) { return Signs.NONE; }
			else if(!AccountManager.hasAccount(sgn.getLine(3))) { return Signs.NONE; }
			else if(!sgn.getLocation().subtract(0, 1, 0).getBlock().getType().equals(Material.CHEST)) { return Signs.NONE; }
			else { return Signs.BUY; }
		} else if(sgn.getLine(0).substring(0, 4).equalsIgnoreCase("sell")) {
			// SELL has the same layout with "sell <amount>", reading the number from index 5.
			if(!isInt(sgn.getLine(0).substring(5))) { return Signs.NONE; }
			else if(getStack(sgn.getLine(1)) == null) { return Signs.NONE; }
			else if(!isDouble(sgn.getLine(2).substring(economy_symbol_length))) { return Signs.NONE; }
			else if(!sgn.getLine(2).substring(0, economy_symbol_length).equalsIgnoreCase(economy_symbol)) { return Signs.NONE; }
			else if(!AccountManager.hasAccount(sgn.getLine(3))) { return Signs.NONE; }
			else if(!sgn.getLocation().subtract(0, 1, 0).getBlock().getType().equals(Material.CHEST)) { return Signs.NONE; }
			else { return Signs.SELL; }
		} else if(sgn.getLine(0).equalsIgnoreCase("[buy]")) {
			if(!isInt(sgn.getLine(1))) { return Signs.NONE; }
			else if(getStack(sgn.getLine(2)) == null) { return Signs.NONE; }
			else if(!isDouble(sgn.getLine(3).substring(economy_symbol_length))) { return Signs.NONE; }
			else if(!sgn.getLine(3).substring(0, economy_symbol_length).equalsIgnoreCase(economy_symbol)) { return Signs.NONE; }
			else { return Signs.INFINITE_BUY; }
		} else if(sgn.getLine(0).equalsIgnoreCase("[sell]")) {
			if(!isInt(sgn.getLine(1))) { return Signs.NONE; }
			else if(getStack(sgn.getLine(2)) == null) { return Signs.NONE; }
			else if(!isDouble(sgn.getLine(3).substring(economy_symbol_length))) { return Signs.NONE; }
			else if(!sgn.getLine(3).substring(0, economy_symbol_length).equalsIgnoreCase(economy_symbol)) { return Signs.NONE; }
			else { return Signs.INFINITE_SELL; }
		} else if(sgn.getLine(0).equalsIgnoreCase("[enchant]")) {
			if(getEnchantment(sgn.getLine(1)) == null) { return Signs.NONE; }
			else if(!isInt(sgn.getLine(2))) { return Signs.NONE; }
			else if(!isDouble(sgn.getLine(3).substring(economy_symbol_length))) { return Signs.NONE; }
			else if(!sgn.getLine(3).substring(0, economy_symbol_length).equalsIgnoreCase(economy_symbol)) { return Signs.NONE; }
			// With unsafe enchantments allowed any integer level is accepted; otherwise the level
			// must not exceed the enchantment's maximum, and a higher one falls through to NONE.
			if(allow.get("unsafe_enchantments") == true) { return Signs.ENCHANT; }
			if(getEnchantment(sgn.getLine(1)).getMaxLevel() >= Integer.valueOf(sgn.getLine(2))) {
				return Signs.ENCHANT;
			}
		} else if(sgn.getLine(0).equalsIgnoreCase("[xp]")) {
			if(sgn.getLine(1).equalsIgnoreCase("buy")) {
				if(!isInt(sgn.getLine(2))) { return Signs.NONE; }
				else if(!isDouble(sgn.getLine(3).substring(economy_symbol_length))) { return Signs.NONE; }
				else if(!sgn.getLine(3).substring(0, economy_symbol_length).equalsIgnoreCase(economy_symbol)) { return Signs.NONE; }
				else { return Signs.XP_BUY; }
			} else if(sgn.getLine(1).equalsIgnoreCase("sell")) {
				if(!isInt(sgn.getLine(2))) { return Signs.NONE; }
				else if(!isDouble(sgn.getLine(3).substring(economy_symbol_length))) { return Signs.NONE; }
				else if(!sgn.getLine(3).substring(0, economy_symbol_length).equalsIgnoreCase(economy_symbol)) { return Signs.NONE; }
				else { return Signs.XP_SELL; }
			}
		} else if(sgn.getLine(0).equalsIgnoreCase("[repair]")) {
			if(!(sgn.getLine(1).equalsIgnoreCase("hand") || sgn.getLine(1).equalsIgnoreCase("all"))) { return Signs.NONE; }
			else if(!isDouble(sgn.getLine(2).substring(economy_symbol_length))) { return Signs.NONE; }
			else if(!sgn.getLine(2).substring(0, economy_symbol_length).equalsIgnoreCase(economy_symbol)) { return Signs.NONE; }
			else { return Signs.REPAIR; }
		}
		} catch (ArrayIndexOutOfBoundsException e) {} catch (StringIndexOutOfBoundsException e) {}
		return Signs.NONE;
	}
	
	private static Signs getSignType(String[] lns) {
		try {
		if(lns[0].substring(0, 3).equalsIgnoreCase("buy")) {
			// The number after "buy" starts at index 4, so "buy 16" gives "16".
			if(!isInt(lns[0].substring(4))) { return Signs.NONE; }
			else if(getStack(lns[1]) == null) { return Signs.NONE; }
			else if(!isDouble(lns[2].substring(economy_symbol_length))) { return Signs.NONE; }
			else if(!lns[2].substring(0, economy_symbol_length).equalsIgnoreCase(economy_symbol)) { return Signs.NONE; }
			else { return Signs.BUY; }
		} else if(lns[0].substring(0, 4).equalsIgnoreCase("sell")) {
			// "sell 8" gives "8" from index 5.
			if(!isInt(lns[0].substring(5))) { return Signs.NONE; }
			else if(getStack(lns[1]) == null) { return Signs.NONE; }
			else if(!isDouble(lns[2].substring(economy_symbol_length))) { return Signs.NONE; }
			else if(!lns[2].substring(0, economy_symbol_length).equalsIgnoreCase(economy_symbol)) { return Signs.NONE; }
			else { return Signs.SELL; }
		} else if(lns[0].equalsIgnoreCase("[buy]")) {
			if(!isInt(lns[1])) { return Signs.NONE; }
			else if(getStack(lns[2]) == null) { return Signs.NONE; }
			else if(!isDouble(lns[3].substring(economy_symbol_length))) { return Signs.NONE; }
			else if(!lns[3].substring(0, economy_symbol_length).equalsIgnoreCase(economy_symbol)) { return Signs.NONE; }
			else { return Signs.INFINITE_BUY; }
		} else if(lns[0].equalsIgnoreCase("[sell]")) {
			// Same layout as the infinite buy sign.
			if(!isInt(lns[1])) { return Signs.NONE; }
			else if(getStack(lns[2]) == null) { return Signs.NONE; }
			else if(!isDouble(lns[3].substring(economy_symbol_length))) { return Signs.NONE; }
			else if(!lns[3].substring(0, economy_symbol_length).equalsIgnoreCase(economy_symbol)) { return Signs.NONE; }
			else { return Signs.INFINITE_SELL; }
		} else if(lns[0].equalsIgnoreCase("[enchant]")) {
			// Enchantment name, then level, then price.
			if(getEnchantment(lns[1]) == null) { return Signs.NONE; }
			else if(!isInt(lns[2])) { return Signs.NONE; }
			else if(!isDouble(lns[3].substring(economy_symbol_length))) { return Signs.NONE; }
			else if(!lns[3].substring(0, economy_symbol_length).equalsIgnoreCase(economy_symbol)) { return Signs.NONE; }
			// Unsafe enchantments skip the level limit.
			if(allow.get("unsafe_enchantments") == true) { return Signs.ENCHANT; }
			// Levels above the maximum fall through to NONE.
			if(getEnchantment(lns[1]).getMaxLevel() >= Integer.valueOf(lns[2])) {
				return Signs.ENCHANT;
			}
		} else if(lns[0].equalsIgnoreCase("[xp]")) {
			if(lns[1].equalsIgnoreCase("buy")) {
				if(!isInt(lns[2])) { return Signs.NONE; }
				else if(!isDouble(lns[3].substring(economy_symbol_length))) { return Signs.NONE; }
				else if(!lns[3].substring(0, economy_symbol_length).equalsIgnoreCase(economy_symbol)) { return Signs.NONE; }
				else { return Signs.XP_BUY; }
			} else if(lns[1].equalsIgnoreCase("sell")) {
				// Same checks for selling experience.
				if(!isInt(lns[2])) { return Signs.NONE; }
				else if(!isDouble(lns[3].substring(economy_symbol_length))) { return Signs.NONE; }
				else if(!lns[3].substring(0, economy_symbol_length).equalsIgnoreCase(economy_symbol)) { return Signs.NONE; }
				else { return Signs.XP_SELL; }
			}
		} else if(lns[0].equalsIgnoreCase("[repair]")) {
			if(!(lns[1].equalsIgnoreCase("hand") || lns[1].equalsIgnoreCase("all"))) { return Signs.NONE; }
			else if(!isDouble(lns[2].substring(economy_symbol_length))) { return Signs.NONE; }
			else if(!lns[2].substring(0, economy_symbol_length).equalsIgnoreCase(economy_symbol)) { return Signs.NONE; }
			else { return Signs.REPAIR; }
		}
		} catch (ArrayIndexOutOfBoundsException e) {} catch (StringIndexOutOfBoundsException e) {}
		return Signs.NONE;
	}
	
	/**
	 * Turns sign or config text into a one-item stack, or null when it names nothing usable; a
	 * null argument throws.
	 */
	public static ItemStack getStack(String str) {
		ItemStack itm = null;
		// "id:data" form: both parts must be integers, and the data part becomes the stack's
		// durability value.
		if(str.contains(":")) {
			if(isInt(str.substring(0, str.indexOf(":"))) && isInt(str.substring(str.indexOf(":")+1))) {
				itm = new ItemStack(Material.getMaterial(Integer.valueOf(str.substring(0, str.indexOf(":")))), 1, Short.valueOf(str.substring(str.indexOf(":")+1)));
			}
		} else if(str.equalsIgnoreCase("MOSSY BRICK")) {
			itm = new ItemStack(Material.SMOOTH_BRICK, 1, (short) 1);
		} else if(str.equalsIgnoreCase("CRACKED BRICK")) {
			itm = new ItemStack(Material.SMOOTH_BRICK, 1, (short) 2);
		} else if(str.equalsIgnoreCase("CHISELED BRICK")) {
			itm = new ItemStack(Material.SMOOTH_BRICK, 1, (short) 3);
		} else if(str.equalsIgnoreCase("COBBLESTONE EGG")) {
			itm = new ItemStack(Material.MONSTER_EGGS, 1, (short) 1);
		} else if(str.equalsIgnoreCase("ORANGE WOOL")) {
			itm = new ItemStack(Material.WOOL, 1, (short) 1);
		} else if(str.equalsIgnoreCase("MAGENTA WOOL")) {
			itm = new ItemStack(Material.WOOL, 1, (short) 2);
		} else if(str.equalsIgnoreCase("LIGHT BLUE WOOL")) {
			itm = new ItemStack(Material.WOOL, 1, (short) 3);
		} else if(str.equalsIgnoreCase("YELLOW WOOL")) {
			itm = new ItemStack(Material.WOOL, 1, (short) 4);
		} else if(str.equalsIgnoreCase("LIME WOOL")) {
			itm = new ItemStack(Material.WOOL, 1, (short) 5);
		} else if(str.equalsIgnoreCase("PINK WOOL")) {
			itm = new ItemStack(Material.WOOL, 1, (short) 6);
		} else if(str.equalsIgnoreCase("GRAY WOOL")) {
			itm = new ItemStack(Material.WOOL, 1, (short) 7);
		} else if(str.equalsIgnoreCase("LIGHT GRAY WOOL")) {
			itm = new ItemStack(Material.WOOL, 1, (short) 8);
		} else if(str.equalsIgnoreCase("CYAN WOOL")) {
			itm = new ItemStack(Material.WOOL, 1, (short) 9);
		} else if(str.equalsIgnoreCase("PURPLE WOOL")) {
			itm = new ItemStack(Material.WOOL, 1, (short) 10);
		} else if(str.equalsIgnoreCase("BLUE WOOL")) {
			itm = new ItemStack(Material.WOOL, 1, (short) 11);
		} else if(str.equalsIgnoreCase("BROWN WOOL")) {
			itm = new ItemStack(Material.WOOL, 1, (short) 12);
		} else if(str.equalsIgnoreCase("GREEN WOOL")) {
			itm = new ItemStack(Material.WOOL, 1, (short) 13);
		} else if(str.equalsIgnoreCase("RED WOOL")) {
			itm = new ItemStack(Material.WOOL, 1, (short) 14);
		} else if(str.equalsIgnoreCase("BLACK WOOL")) {
			itm = new ItemStack(Material.WOOL, 1, (short) 15);
		} else if(str.equalsIgnoreCase("IRON")) {
			itm = new ItemStack(Material.IRON_INGOT, 1);
		} else if(str.equalsIgnoreCase("GOLD")) { 
			itm = new ItemStack(Material.GOLD_INGOT, 1); 
		} else if(isInt(str)) {
			if(!(Material.getMaterial(Integer.valueOf(str)) == null) && !(Material.getMaterial(Integer.valueOf(str)) == Material.AIR)) {
				itm = new ItemStack(Material.getMaterial(Integer.valueOf(str)));
			}
		} else {
			// Otherwise the text, uppercased, must match a Material constant name exactly, so
			// spaces are not converted; AIR also gives null.
			if(!(Material.getMaterial(str.toUpperCase()) == null) && !(Material.getMaterial(str.toUpperCase()) == Material.AIR)) {
				itm = new ItemStack(Material.getMaterial(str.toUpperCase()));
			}
		}
		return itm;
	}
	
	/**
	 * Maps four spelled-out names to their enchantments; anything else is looked up by its
	 * uppercased Bukkit name, giving null when unknown.
	 */
	public static Enchantment getEnchantment(String str) {
		str = str.toUpperCase();
		Enchantment result = null;
		if(str.equalsIgnoreCase("LOOTING")) {
			 result = Enchantment.LOOT_BONUS_MOBS;
		} else if(str.equalsIgnoreCase("FIRE ASPECT")) {
			 result = Enchantment.FIRE_ASPECT;
		} else if(str.equalsIgnoreCase("UNBREAKING")) {
			 result = Enchantment.DURABILITY;
		} else if(str.equalsIgnoreCase("FORTUNE")) {
			 result = Enchantment.LOOT_BONUS_BLOCKS;
		} else {
			result = Enchantment.getByName(str);
		}
		return result;
	}
	
	public static String getEconomySymbol() {
		return economy_symbol;
	}
	
	/**
	 * Names are case-sensitive keys, and shop inventories use the name as title.
	 */
	public static boolean globalShopExists(String name) {
		return gshop.containsKey(name);
	}
	
	public static Inventory getGlobalShop(String name) {
		if(globalShopExists(name)) {
			return gshop.get(name);
		}
		return null;
	}

	// Checks the block and its four horizontal neighbours for a wall sign,
	// and when add is set, the same five positions one block higher.
	public static Sign getSignLoc(Location loc, boolean add) {
		// Each step moves loc itself, so the caller's Location is left at the last position tried:
		// from the start it goes z+1, z-1, x+1, x-1, and when add is true the same five positions
		// at y+1.
		if(loc.getBlock().getType() == Material.WALL_SIGN) {
			return (Sign)loc.getBlock().getState();
		} else if(loc.add(0, 0, 1).getBlock().getType() == Material.WALL_SIGN) {
			return (Sign)loc.getBlock().getState();
		} else if(loc.subtract(0, 0, 1).subtract(0, 0, 1).getBlock().getType() == Material.WALL_SIGN) {
			return (Sign)loc.getBlock().getState();
		} else if(loc.add(0, 0, 1).add(1, 0, 0).getBlock().getType() == Material.WALL_SIGN) {
			return (Sign)loc.getBlock().getState();
		} else if(loc.subtract(1, 0, 0).subtract(1, 0, 0).getBlock().getType() == Material.WALL_SIGN) {
			return (Sign)loc.getBlock().getState();
		} else if(add) {
			// After the first five checks loc sits at x-1, so adding (1, 1, 0) brings it back over
			// the starting column, one block higher.
			loc.add(1, 1, 0);
			if(loc.getBlock().getType() == Material.WALL_SIGN) {
				return (Sign)loc.getBlock().getState();
			} else if(loc.add(0, 0, 1).getBlock().getType() == Material.WALL_SIGN) {
				return (Sign)loc.getBlock().getState();
			} else if(loc.subtract(0, 0, 1).subtract(0, 0, 1).getBlock().getType() == Material.WALL_SIGN) {
				return (Sign)loc.getBlock().getState();
			} else if(loc.add(0, 0, 1).add(1, 0, 0).getBlock().getType() == Material.WALL_SIGN) {
				return (Sign)loc.getBlock().getState();
			} else if(loc.subtract(1, 0, 0).subtract(1, 0, 0).getBlock().getType() == Material.WALL_SIGN) {
				return (Sign)loc.getBlock().getState();
			}
		}
		return null;
	}
	
	/**
	 * Formats with grouping and two decimals in the default locale, e.g. 1234.5 with symbol "$"
	 * gives "$1,234.50".
	 */
	public static String getFormat(double amount) {
		return String.format(economy_symbol+"%1$,.2f", amount);
	}
	
	// Adds the whole stack to the inventory and returns true, or, when it doesn't all fit, adds
	// none of it and returns false.
	public static boolean addAllOrNothing(Inventory inv, ItemStack itm) {
		// A clone is passed so the caller's stack is not changed; the leftover map is keyed by
		// argument index, so key 0 holds whatever part of this single stack did not fit.
		HashMap<Integer, ItemStack> left = inv.addItem(itm.clone());
		if(left.isEmpty()) { return true; }
		ItemStack added = itm.clone();
		// Removes only the part that was actually added, e.g. a 64 stack with 24 left over takes
		// back 40.
		added.setAmount(itm.getAmount() - left.get(0).getAmount());
		inv.removeItem(added);
		return false;
	}
	
}
