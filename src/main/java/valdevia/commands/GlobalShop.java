/*
 * Handles the shop command for players. With no argument it opens the shop inventory named
 * "GlobalShop". With an argument that matches a shop name it opens that shop. Otherwise it
 * dispatches the create, add, edit, remove or delete subcommands, each gated by its own permission
 * node. Storage and inventory building go through static EconomyManager methods, while this class
 * only parses arguments and reports usage errors.
 */
package valdevia.commands;

import valdevia.EconomyManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class GlobalShop implements CommandExecutor {

    public boolean onCommand(CommandSender sender, Command cmd, String Label,
            String[] args) {
    	if (sender instanceof Player) {
    		if (args.length == 0) {
    			if (EconomyManager.globalShopExists("GlobalShop")) {
    				((Player)sender).openInventory(EconomyManager.getGlobalShop("GlobalShop"));
    			} else {
    				sender.sendMessage(EconomyManager.clr + "GlobalShop doesn't exist");
    			}
    			return true;
    		}
    		// A shop name is matched before any subcommand keyword, so a shop named "create" would
    		// open instead of running the create subcommand.
    		if (EconomyManager.globalShopExists(args[0])) {
    			((Player)sender).openInventory(EconomyManager.getGlobalShop(args[0]));
    			return true;
    		} else if (args[0].equalsIgnoreCase("create") && sender.hasPermission("economymanager.gshop.create")) {
    			// Only ArrayIndexOutOfBoundsException is caught here, so a bare "/gshop create"
    			// prints usage while any other failure from createGlobalShop propagates.
    			try {
    				EconomyManager.createGlobalShop(args[1], sender.getName(), true);
    				sender.sendMessage(EconomyManager.clr + "GlobalShop Created Successfully!");
    			} catch (ArrayIndexOutOfBoundsException ex) {
    				sender.sendMessage(EconomyManager.clr + "Correct Usage: /gshop create <name>");
    			}
    			return true;
    		} else if (args[0].equalsIgnoreCase("add") && sender.hasPermission("economymanager.gshop.add")) {
    			// "/gshop add <item> <amount> <buy price> <sell price>"
    			try {
    				// The add, edit and remove subcommands always act on the shop named
    				// "GlobalShop", whatever shop the player last opened. No success message is
    				// sent for these three subcommands.
    				ItemStack itm = EconomyManager.getStack(args[1]);
    				itm.setAmount(Integer.valueOf(args[2]));
    				EconomyManager.addGlobalShop("GlobalShop", itm, Double.valueOf(args[3]), Double.valueOf(args[4]), true);
    			} catch (Exception ex) {
    				sender.sendMessage(EconomyManager.clr + "Correct usage: /gshop add <material> <amount> <buy> <sell>");
    			}
    			return true;
    		} else if (args[0].equalsIgnoreCase("edit") && sender.hasPermission("economymanager.gshop.edit")) {
    			// "/gshop edit <slot> <item> <amount> <buy price> <sell price>"
    			try {
    				// In edit the slot is args[1], so material, amount, buy and sell shift one
    				// place right compared with add.
    				ItemStack itm = EconomyManager.getStack(args[2]);
    				itm.setAmount(Integer.valueOf(args[3]));
    				EconomyManager.editGlobalShop("GlobalShop", Integer.valueOf(args[1]), itm, Double.valueOf(args[4]), Double.valueOf(args[5]), true);
    			} catch (Exception ex) {
    				sender.sendMessage(EconomyManager.clr + "Correct usage: /gshop edit <slot> <material> <amount> <buy> <sell>");
    			}
    			return true;
    		} else if (args[0].equalsIgnoreCase("remove") && sender.hasPermission("economymanager.gshop.remove")) {
    			// "/gshop remove <slot>"
    			try {
    				EconomyManager.removeGlobalShop("GlobalShop", Integer.valueOf(args[1]), true);
    			} catch (Exception ex) {
    				sender.sendMessage(EconomyManager.clr + "Correct usage: /gshop remove <slot>");
    			}
    			return true;
    		} else if (args[0].equalsIgnoreCase("delete") && sender.hasPermission("economymanager.gshop.delete")) {
    			try {
    				if (EconomyManager.globalShopExists(args[1])) {
    					// Ops may delete any shop, and others only shops whose stored owner equals
    					// their name, ignoring case.
    					if (!sender.isOp() && !EconomyManager.getGlobalShopOwner(args[1]).equalsIgnoreCase(sender.getName())) {
    						sender.sendMessage(EconomyManager.clr + "Your not the owner of that GlobalShop");
    					} else {
    						// The stored owner is passed rather than the sender, so an op deleting
    						// another player's shop still names the real owner.
    						EconomyManager.deleteGlobalShop(args[1], EconomyManager.getGlobalShopOwner(args[1]));
    						sender.sendMessage(EconomyManager.clr + "GlobalShop deleted successfully.");
    					}
    				} else {
    					sender.sendMessage(EconomyManager.clr + "That GlobalShop doesn't exist.");
    				}
    			} catch (Exception ex) {
    				sender.sendMessage(EconomyManager.clr + "Correct usage: /gshop delete <name>");
    			}
    			return true;
    		}
    	}
    	// Reached for non-player senders and for unknown or unpermitted subcommands; returning
    	// false makes Bukkit show the command's usage text.
    	return false;
    }

    /**
     * Returns true when s parses as an int; String.valueOf turns null into "null", which fails to
     * parse and yields false.
     */
    @SuppressWarnings("unused")
	private static boolean isInt(String s){
        try{
            Integer.parseInt(String.valueOf(s));
            return true;
        }catch (NumberFormatException nfe){  
            return false;
        }
    }
    
    /**
     * Returns true when s parses as a double, false on NumberFormatException; null becomes "null"
     * and so yields false.
     */
    @SuppressWarnings("unused")
	private static boolean isDouble(String s){
    	try{
    		Double.parseDouble(String.valueOf(s));
    		return true;
    	}catch (NumberFormatException nfe){
    		return false;
    	}
    }
}
