// Stand-in for Vault's economy (see stubs/ in the README): balances held in memory, each player
// starting with 100, and every change printed.
package net.milkbowl.vault.economy;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

public class Economy {
	private final Map<String, Double> balances = new HashMap<String, Double>();
	private final PrintStream out;

	public Economy(PrintStream out) {
		this.out = out;
	}

	private double balance(Player player) {
		return balances.getOrDefault(player.getName(), 100.0);
	}

	public boolean has(Player player, double amount) {
		return balance(player) >= amount;
	}

	public void depositPlayer(Player player, double amount) {
		double old = balance(player);
		balances.put(player.getName(), old + amount);
		out.println("[economy] " + player.getName() + ": " + old + " -> " + (old + amount));
	}

	/**
	 * Never refuses, even past zero; Vault's returns an EconomyResponse.
	 */
	public void withdrawPlayer(Player player, double amount) {
		depositPlayer(player, -amount);
	}
}
