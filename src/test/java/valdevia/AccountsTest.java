/*
 * Tests of accounts and banks, each against a fresh console host in a temporary server folder set
 * up by ServerFixture. Joining opens an account of 5000, enabling writes the config, and disabling
 * and autosave write accounts into it. Removing balance stops at zero, and the Economy service
 * loaded from the server reaches both player accounts and banks. Some tests stop and boot the host
 * again to check that what was saved is read back by the next enable.
 */
package valdevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.Plugin;
import org.junit.Test;

public class AccountsTest extends ServerFixture {
	@Test
	public void enableWritesTheDefaultConfigAndDisableSavesIt() throws Exception {
		// boot rather than start, so no config is written beforehand; the equality below then
		// shows that enabling writes the default config itself.
		boot();
		assertEquals(defaultConfig(), saved());
		run("join Alice");
		stop();
		// stop disables the plugin, and the file must then hold Alice's opening 5000.0, so
		// disabling saves accounts.
		assertTrue(saved().contains("Alice: 5000.0"));
	}

	@Test
	public void loginOpensAnAccountOnce() throws Exception {
		start();
		run("join Alice");
		assertEquals(5000, AccountManager.getBalance("Alice"), 0);
		AccountManager.removeBalance("Alice", 100);
		// A second join must not reset the account: 5000 - 100 = 4900 is still there.
		run("join Alice");
		assertEquals(4900, AccountManager.getBalance("Alice"), 0);
	}

	@Test
	public void removeBalanceMayReachZeroButNotBelow() throws Exception {
		start();
		run("join Alice");
		// 5000.01 is more than the 5000 held, so removal is refused and the balance is untouched;
		// removing exactly 5000 is allowed and leaves 0.
		assertFalse(AccountManager.removeBalance("Alice", 5000.01));
		assertEquals(5000, AccountManager.getBalance("Alice"), 0);
		assertTrue(AccountManager.removeBalance("Alice", 5000));
		assertEquals(0, AccountManager.getBalance("Alice"), 0);
	}

	@Test
	public void autosaveRunsEverySaveTime() throws Exception {
		// Cuts save_time from 6000 to 4 in the written config so an autosave happens within the
		// test's two-second wait.
		start("save_time: 6000", "save_time: 4");
		final List<String> savers = new CopyOnWriteArrayList<String>();
		// Records, from the root logger, the thread of every message containing "Saving", so the
		// test can tell where autosave ran.
		Logger.getLogger("").addHandler(new Handler() {
			public void publish(LogRecord record) {
				if (record.getMessage().contains("Saving")) {
					savers.add(Thread.currentThread().getName());
				}
			}

			public void flush() {}

			public void close() {}
		});
		run("join Alice");
		boolean written = false;
		// Polls the saved file up to 40 times, 50 ms apart, for Alice's account.
		for (int wait = 0; wait < 40 && !written; wait++) {
			Thread.sleep(50);
			written = saved().contains("Alice: 5000.0");
		}
		assertTrue(written);
		// The first save must have been logged from the thread named "Server thread".
		assertEquals("Server thread", savers.get(0));
	}

	@Test
	public void vaultReachesAccountsAndBanks() throws Exception {
		start();
		// The Economy service is looked up from the services manager, as other plugins would reach
		// it.
		Economy economy = host.getServer().getServicesManager().load(Economy.class);
		assertTrue(economy.isEnabled());
		assertTrue(economy.createPlayerAccount("Alice"));
		// Creating an account that already exists is refused.
		assertFalse(economy.createPlayerAccount("Alice"));
		assertTrue(economy.depositPlayer("Alice", 30).transactionSuccess());
		assertTrue(economy.has("Alice", 30));
		// 30 - 10 leaves 20; withdrawing 21 then exceeds it, and negative amounts are refused both
		// ways.
		assertEquals(20, economy.withdrawPlayer("Alice", 10).balance, 0);
		assertFalse(economy.withdrawPlayer("Alice", 21).transactionSuccess());
		assertFalse(economy.withdrawPlayer("Alice", -1).transactionSuccess());
		assertFalse(economy.depositPlayer("Alice", -1).transactionSuccess());

		// Owner "Nobody" never joined and has no account, so no bank is created.
		economy.createBank("Guild", "Nobody");
		assertFalse(AccountManager.bankExists("Guild"));
		assertTrue(economy.createBank("Guild", "Alice").transactionSuccess());
		assertTrue(AccountManager.hasBankAccount("Alice"));
		// The bank goes 0 + 50 = 50, then 50 - 20 = 30, so withdrawing 31 is refused.
		assertEquals(50, economy.bankDeposit("Guild", 50).balance, 0);
		assertEquals(30, economy.bankWithdraw("Guild", 20).balance, 0);
		assertFalse(economy.bankWithdraw("Guild", 31).transactionSuccess());
		assertFalse(economy.bankDeposit("Guild", -1).transactionSuccess());
		assertTrue(economy.isBankOwner("Guild", "Alice").transactionSuccess());
		assertTrue(economy.isBankMember("Guild", "Alice").transactionSuccess());
		assertFalse(economy.isBankMember("Guild", "Bob").transactionSuccess());
		assertEquals(30, economy.bankBalance("Guild").balance, 0);
		assertEquals(Arrays.asList("Guild"), economy.getBanks());
		assertTrue(economy.deleteBank("Guild").transactionSuccess());
		// Once deleted, a balance query on the bank fails.
		assertFalse(economy.bankBalance("Guild").transactionSuccess());

		Plugin plugin = host.getServer().getPluginManager().getPlugin("EconomyManager");
		// Disabling the plugin through the plugin manager must turn the service's isEnabled off.
		host.getServer().getPluginManager().disablePlugin(plugin);
		assertFalse(economy.isEnabled());
	}

	@Test
	public void accountsAndBanksAreReadBackByANewEnable() throws Exception {
		start();
		Economy economy = host.getServer().getServicesManager().load(Economy.class);
		run("join Alice");
		economy.withdrawPlayer("Alice", 1000);
		economy.createBank("Guild", "Alice");
		economy.bankDeposit("Guild", 75);
		// stop saves; boot then enables on the saved file, where start would overwrite it with the
		// default config.
		stop();
		boot();
		// 5000 - 1000 = 4000, together with the bank's 75, owner and member, all read back from
		// the file.
		assertEquals(4000, AccountManager.getBalance("Alice"), 0);
		assertEquals(75, AccountManager.getBankBalance("Guild"), 0);
		assertEquals("Alice", AccountManager.getBankOwner("Guild"));
		assertTrue(AccountManager.isBankMember("Guild", "Alice"));
	}
}
