/*
 * Protects sign-based shop blocks from being broken. On each block break it asks EconomyManager
 * for a sign tied to the broken block's location and classifies that sign. It cancels the break
 * and tells the player why, unless the player holds the destroy permission for that sign type. For
 * BUY and SELL signs, the player named on the sign's fourth line may also break it.
 */
package valdevia.events;

import valdevia.EconomyManager;

import org.bukkit.block.Sign;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

public class BlockListener implements Listener {
	private EconomyManager plugin;
	
	/**
	 * Keeps the plugin instance passed in at registration.
	 */
	public BlockListener(EconomyManager plugin) {
		this.plugin = plugin;
	}
	
	@EventHandler
	public void onBlockBreak(BlockBreakEvent evt) {
		// A null result means no shop sign is involved, and the break proceeds untouched.
		Sign sgn = EconomyManager.getSignLoc(evt.getBlock().getLocation(), true);
		if (sgn != null) {
			EconomyManager.Signs sgns = EconomyManager.getSignType(sgn);
			// NONE is filtered out here, so the NONE case in the switch is never reached with work
			// to do.
			if (!sgns.equals(EconomyManager.Signs.NONE)) {
				switch (sgns) {
					case BUY:
						// For example, if line index 3 reads "Steve", a player named steve may
						// break the sign without permission because the comparison ignores case,
						// while any other player needs economy.destroy.buy.
						if (!(sgn.getLine(3).equalsIgnoreCase(evt.getPlayer().getName())) && !(evt.getPlayer().hasPermission("economy.destroy.buy"))) {
							evt.getPlayer().sendMessage(EconomyManager.clr + "You don't have permission to destroy this block.");
							evt.setCancelled(true);
						} 
						break;
					case SELL:
						if (!(sgn.getLine(3).equalsIgnoreCase(evt.getPlayer().getName())) && !(evt.getPlayer().hasPermission("economy.destroy.sell"))) {
							evt.getPlayer().sendMessage(EconomyManager.clr + "You don't have permission to destroy this block.");
							evt.setCancelled(true);
						} 
						break;
					case INFINITE_BUY:
						// Infinite and special signs have no owner exemption; only the permission
						// decides.
						if (!(evt.getPlayer().hasPermission("economy.destroy.infinitebuy"))) {
							evt.getPlayer().sendMessage(EconomyManager.clr + "You don't have permission to destroy this block.");
							evt.setCancelled(true);
						} 
						break;
					case INFINITE_SELL:
						if (!(evt.getPlayer().hasPermission("economy.destroy.infinitesell"))) {
							evt.getPlayer().sendMessage(EconomyManager.clr + "You don't have permission to destroy this block.");
							evt.setCancelled(true);
						} 
						break;
					case ENCHANT:
						if (!(evt.getPlayer().hasPermission("economy.destroy.enchantment"))) {
							evt.getPlayer().sendMessage(EconomyManager.clr + "You don't have permission to destroy this block.");
							evt.setCancelled(true);
						} 
						break;
					// Both XP sign types share the single economy.destroy.xp permission.
					case XP_BUY:
						if (!(evt.getPlayer().hasPermission("economy.destroy.xp"))) {
							evt.getPlayer().sendMessage(EconomyManager.clr + "You don't have permission to destroy this block.");
							evt.setCancelled(true);
						} 
						break;
					case XP_SELL:
						if (!(evt.getPlayer().hasPermission("economy.destroy.xp"))) {
							evt.getPlayer().sendMessage(EconomyManager.clr + "You don't have permission to destroy this block.");
							evt.setCancelled(true);
						} 
						break;
					case REPAIR:
						if (!(evt.getPlayer().hasPermission("economy.destroy.repair"))) {
							evt.getPlayer().sendMessage(EconomyManager.clr + "You don't have permission to destroy this block.");
							evt.setCancelled(true);
						} 
						break;
					case NONE:
						break;
				}
			}
		}
	}
	
}
