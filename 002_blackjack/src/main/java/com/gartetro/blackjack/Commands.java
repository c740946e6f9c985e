/*
 * Handles the three plugin commands for a player sender: reload the config, toggle whether the
 * player receives blackjack bet messages, and start a blackjack round. The listener list passed to
 * the constructor is stored by reference, so the spy toggle changes the caller's list and the same
 * list is handed to each new Game. A round starts only after both arguments parse as numbers, the
 * bet is finite and non-negative, an economy exists and the balance covers the bet.
 */
package com.gartetro.blackjack;

import java.util.List;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Commands implements CommandExecutor
{

    /**
     * Players who opted in with /blackjackspy; adds and removes here change the list the
     * constructor received.
     */
    public List<Player> listeners;

    /**
     * Replaced on every accepted bet, so it only ever refers to the most recent Game started
     * through this executor.
     */
    public Game blackjack;
    /**
     * May be null when no economy provider was found; it is checked before any bet is accepted.
     */
    public Economy economy;
    public SimpleBlackjack plugin;

    public Commands(SimpleBlackjack pl, Economy econ, List<Player> listenersList) {
        economy = econ;
        plugin = pl;
        listeners = listenersList;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only a Player can hold a balance and play, so any other sender is answered and the
        // command is treated as handled.
        if (!(sender instanceof Player)) {
            sender.sendMessage("You must be a player to use this command!");
            return true;
        }
        else {
            Player player = (Player)sender;

            // Each branch tests the command name, argument count and permission together; a call
            // that matches none falls through to the final else and returns false.
            if (command.getName().equalsIgnoreCase("blackjackreload") && args.length == 0 && player.hasPermission("blackjack.reload")) {
                plugin.reloadConfig();
                player.sendMessage(ChatColor.BLUE + "Reloading the configuration file!");
                return true;
            }

            if (command.getName().equalsIgnoreCase("blackjackspy") && args.length == 0 && player.hasPermission("blackjack.spy")) {

                // Toggles membership, so running the command twice turns listening on and then off
                // again.
                if (listeners.contains(player)) {
                    listeners.remove(player);
                    player.sendMessage(ChatColor.BLUE + "No longer listening to blackjack bets!");
                }
                else {
                    listeners.add(player);
                    player.sendMessage(ChatColor.BLUE + "Now listening to blackjack bets!");
                }
                return true;
            }

            // /blackjack with no amount.
            if (command.getName().equalsIgnoreCase("blackjack") && args.length == 0 && player.hasPermission("blackjack.play")) {
                player.sendMessage(ChatColor.DARK_GREEN + "Usage: " + ChatColor.BLUE + "/blackjack " + ChatColor.DARK_BLUE + "<bet amount> " + ChatColor.AQUA + "<when to stand>");
                player.sendMessage(ChatColor.DARK_PURPLE + "Play against the dealer to get closer to 21. The dealer stands at 16.");
                player.sendMessage(ChatColor.DARK_PURPLE + "If the dealer goes above 21 you win. If you go over 21 you lose.");
                return true;
            }

            // This branch sends the error but does not return, so control reaches the two-argument
            // check, which fails and returns false.
            if (command.getName().equalsIgnoreCase("blackjack") && args.length == 1 && player.hasPermission("blackjack.play")) {
                player.sendMessage(ChatColor.DARK_RED + "Error: You need to specify your bet AND when to stand!");
            }

            // player DID put an amount.
            if (command.getName().equalsIgnoreCase("blackjack") && args.length == 2 && player.hasPermission("blackjack.play"))
            {
                double bet;
                double stand;
                try {
                    // For "10 17" this gives bet 10.0 and stand 17.0; for "10 x" the second parse
                    // throws and no round starts.
                    bet = Double.parseDouble(args[0]);
                    stand = Double.parseDouble(args[1]);
                }
                catch (NumberFormatException ex) {
                    player.sendMessage(ChatColor.RED + "ERROR: " + ChatColor.BLUE + "Your bet and when to stand must be numbers!");
                    return true;
                }

                // Double.parseDouble accepts "NaN" and "Infinity", so those are rejected here; a
                // bet of zero passes.
                if (Double.isNaN(bet) || Double.isInfinite(bet) || bet < 0) {
                    player.sendMessage(ChatColor.RED + "ERROR: " + ChatColor.BLUE + "Your bet must be a valid, non-negative amount!");
                    return true;
                }

                if (economy == null) {
                    player.sendMessage(ChatColor.RED + "ERROR: " + ChatColor.BLUE + "No economy plugin detected.");
                    return true;
                }

                // Commands only checks the balance; it takes no money itself and passes the bet,
                // stand value and listener list to the new Game.
                if (economy.has(player, bet)) {
                    blackjack = new Game(economy, plugin, player, bet, stand, listeners);
                    return true;
                }
                else {
                    player.sendMessage(ChatColor.RED + "ERROR: " + ChatColor.BLUE + "You can't bet an amount greater than what you currently have!");
                    return true;
                }
            }
            else
                return false;
        }
    }
}
