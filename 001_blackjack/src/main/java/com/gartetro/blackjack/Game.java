package com.gartetro.blackjack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * One round of blackjack, played in full as soon as it is created: the player draws until the
 * stand value, then the dealer until 16, and the bet is paid or taken.
 */
public class Game {
	private static final String[] CARDS = { "A", "2", "3", "4", "5", "6", "7",
			"8", "9", "10", "J", "Q", "K" };
	private List<Integer> deck = new ArrayList<Integer>();

	public Game(Economy economy, SimpleBlackjack plugin, Player player,
			double bet, double stand, List<Player> listeners) {
		// Four of each rank, held as index 0 to 12 into CARDS, 0 being the ace.
		for (int card = 0; card < 52; card++) {
			deck.add(card % 13);
		}
		// Cards are dealt from the end of the list, so the shuffle alone decides the order of
		// play.
		Collections.shuffle(deck);
		List<Integer> hand = new ArrayList<Integer>();
		int total = draw(hand, stand);
		String cards = "";
		for (int card : hand) {
			cards += CARDS[card] + " ";
		}
		player.sendMessage(ChatColor.BLUE + "Your cards: " + cards + "(total "
				+ total + ")");
		String result = "lost";
		// A player over 21 loses at once, and the dealer does not draw.
		if (total <= 21) {
			int dealer = draw(new ArrayList<Integer>(), 16);
			player.sendMessage(ChatColor.BLUE + "Dealer's total: " + dealer);
			if (dealer > 21 || total > dealer) {
				result = "won";
			} else if (total == dealer) {
				result = "pushed";
			}
		}
		if (result.equals("won")) {
			economy.depositPlayer(player, bet);
			player.sendMessage(ChatColor.GREEN + "You won " + bet + "!");
		} else if (result.equals("lost")) {
			economy.withdrawPlayer(player, bet);
			player.sendMessage(ChatColor.RED + "You lost " + bet + "!");
		} else {
			player.sendMessage(ChatColor.AQUA + "Push! You keep your " + bet + ".");
		}
		for (Player listener : listeners) {
			listener.sendMessage(ChatColor.DARK_PURPLE + player.getName()
					+ " bet " + bet + " and " + result + "!");
		}
	}

	/**
	 * Deals two cards, then draws while the total is under standAt and not over 21.
	 */
	private int draw(List<Integer> hand, double standAt) {
		int total = 0;
		// Two cards always come first. total() has already counted aces low where it can, so over
		// 21 is a bust; a stand value of 22 or more therefore draws until the hand busts.
		while (hand.size() < 2 || (total < standAt && total <= 21)) {
			hand.add(deck.remove(deck.size() - 1));
			total = total(hand);
		}
		return total;
	}

	/**
	 * An ace counts 11 unless that takes the hand over 21, then 1; J, Q and K count 10.
	 */
	private int total(List<Integer> hand) {
		int total = 0;
		int aces = 0;
		for (int card : hand) {
			if (card == 0) {
				aces++;
			}
			// Index 1 to 8 counts 2 to 9; index 9 to 12 (10, J, Q, K) all count 10.
			total += card == 0 ? 11 : Math.min(card + 1, 10);
		}
		// Example: A, A, 9 starts at 31, and one ace dropping to 1 gives 21.
		for (; total > 21 && aces > 0; aces--) {
			total -= 10;
		}
		return total;
	}
}
