/*
 * Handles the three blackjack chat commands: reloading the config, toggling a player in the shared
 * spy list, and starting a game from a bet and a stand value. Non-player senders are turned away
 * first. Each command is then matched by name, argument count and permission. A bet passes its
 * checks in order: both numbers parse, the bet is a finite non-negative value, configured limits
 * are met, an economy exists and the player can afford it. Only then is it handed to Game,
 * together with the listener list the plugin shares with every executor. Returning false when no
 * branch matches lets the server show the command's usage text.
 */
package com.gartetro.blackjack;

import java.util.List;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Commands implements CommandExecutor {
	/**
	 * The same list object the plugin owns, so a change made here is seen by the other two
	 * executors and by each Game given it.
	 */
	public List<Player> listeners;
	private double minBet;
	private double maxBet;
	public Game blackjack;
	public Economy economy;
	public SimpleBlackjack plugin;
	private boolean betRestrictions;

	/**
	 * Bet limits and the restriction flag are copied from config at construction time,
	 * and read again for each bet.
	 */
	public Commands(SimpleBlackjack pl, Economy econ,
			List<Player> listenersList) {
		this.economy = econ;
		this.plugin = pl;
		this.listeners = listenersList;
		this.minBet = plugin.getConfig().getDouble("Minimum Bet");
		this.maxBet = plugin.getConfig().getDouble("Maximum Bet");
		this.betRestrictions = plugin.getConfig().getBoolean(
				"Bet Restrictions");
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command,
			String label, String[] args) {
		// The empty branch lets players through; consoles and other non-player senders are stopped
		// here, before the cast below.
		if (sender instanceof Player) {
		} else {
			sender.sendMessage("You must be a player to use this command!");
			return true;
		}
		Player player = (Player) sender;
		//Reload Command
		if (command.getName().equalsIgnoreCase("blackjackreload")
				&& args.length == 0
				&& player.hasPermission("blackjack.reload")) {
				plugin.reloadConfig();
				player.sendMessage(ChatColor.BLUE+"Reloading the configuration file!");
				return true;
		}
		//Spy on Blackjack generally
		if (command.getName().equalsIgnoreCase("blackjackspy")
				&& args.length == 0
				&& player.hasPermission("blackjack.spy")) {
			// A second /blackjackspy undoes the first; List.remove(Object) drops the first
			// matching entry.
			if (listeners.contains(player)) {
				listeners.remove(player);
				player.sendMessage(ChatColor.BLUE
						+ "No longer listening to blackjack bets!");
			} else {
				listeners.add(player);
				player.sendMessage(ChatColor.BLUE
						+ "Now listening to blackjack bets!");
			}
			return true;
		}
		//No arguments of /blackjack
		if (command.getName().equalsIgnoreCase("blackjack") && args.length == 0
				&& player.hasPermission("blackjack.play")) {
			player.sendMessage(ChatColor.DARK_GREEN + "Usage: " + ChatColor.BLUE
					+ "/blackjack " + ChatColor.DARK_BLUE + "<bet amount> "
					+ ChatColor.AQUA + "<when to stand>");
			player.sendMessage(ChatColor.DARK_PURPLE
					+ "Play against the dealer to get closer to 21. The dealer stands at 16.");
			player.sendMessage(ChatColor.DARK_PURPLE
					+ "If the dealer goes above 21 you win. If you go over 21 you lose.");
			return true;
		}
		//Missing an argument for /blackjack
		if (command.getName().equalsIgnoreCase("blackjack") && args.length == 1
				&& player.hasPermission("blackjack.play")) {
			player.sendMessage(ChatColor.DARK_RED + "Error: You need to specify your bet AND when to stand!");
		}
		//Normal /blackjack command
		if (command.getName().equalsIgnoreCase("blackjack") && args.length == 2
				&& player.hasPermission("blackjack.play")) {
			double bet;
			double stand;
			try {
				// Example: "/blackjack 50 17" gives bet 50.0 and stand 17.0, while "/blackjack ten
				// 17" throws and is reported. The stand value is not range-checked here and goes
				// to Game as given.
				bet = Double.parseDouble(args[0]);
				stand = Double.parseDouble(args[1]);
			} catch (NumberFormatException ex) {
				player.sendMessage(ChatColor.RED + "ERROR: "
						+ ChatColor.BLUE + "Your bet and when to stand must be numbers!");
				return true;
			}
			// parseDouble accepts "NaN" and "Infinity", so those are filtered here; a bet of zero
			// passes this check.
			if (Double.isNaN(bet) || Double.isInfinite(bet) || bet < 0) {
				player.sendMessage(ChatColor.RED + "ERROR: "
						+ ChatColor.BLUE + "Your bet must be a valid positive amount!");
				return true;
			}
			// Limits are read again for each bet, so a config reload changes them.
			minBet = plugin.getConfig().getDouble("Minimum Bet");
			maxBet = plugin.getConfig().getDouble("Maximum Bet");
			betRestrictions = plugin.getConfig().getBoolean("Bet Restrictions");
			// Example with a minimum of 10 and a maximum of 100: a bet of 150 gets the first
			// message, 5 gets the second, and 50 goes on. With restrictions off, any amount that
			// passed the check above goes on.
			if (betRestrictions == true){
				if (bet > maxBet) {
					player.sendMessage(ChatColor.RED + "ERROR: "
							+ ChatColor.BLUE + "You can't bet more than "
							+ ChatColor.RED + maxBet + ChatColor.BLUE + "!");
					return true;
				} else if (bet < minBet) {
					player.sendMessage(ChatColor.RED + "ERROR: "
							+ ChatColor.BLUE + "You can't bet less than "
							+ ChatColor.RED + minBet + ChatColor.BLUE + "!");
					return true;
				}
			}
			// Stays null when Vault or an economy provider was missing at enable, since the
			// reference is copied in the constructor.
			if (economy == null) {
				player.sendMessage(ChatColor.RED + "ERROR: "
						+ ChatColor.BLUE + "No economy plugin detected.");
				return true;
			}
			if (economy.has(player, bet)) {
			} else {
				player.sendMessage(ChatColor.RED + "ERROR: " + ChatColor.BLUE
						+ "You can't bet an amount greater than what you currently have!");
				return true;
			}
			// The field keeps only the latest game started through this executor.
			blackjack = new Game(economy, plugin, player, bet, stand, listeners);
			return true;
		}
		return false;
	}
}
