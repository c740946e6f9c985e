/*
 * Plays the plug-in through typed lines and checks its version check, its rounds and its bet
 * limits against the messages it prints. The printed cards of each round are scored again with the
 * same ace rule as Game. The economy lines that the stub economy prints show how far the balance
 * moved.
 */
package com.gartetro.blackjack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

public class SimpleBlackjackTest extends TypedSession {
	@Test
	void comparesServedVersionAsNumber() throws Exception {
		served = "1.1";
		assertTrue(play(null).contains("There is a new update available! (V.1.1)"));
		// Although 1.00 differs from 1.0 as text, it is equal as a number, so no update is
		// offered.
		served = "1.00";
		assertTrue(play(null).contains("You are on the current version!"));
	}

	/** Checks each round's totals against the rules and the balance against the result. */
	@Test
	void roundsFollowTheRulesAndMoveTheBet() throws Exception {
		// Thirty rounds bet 2 and stand at 17, and ten bet 1 and stand at 22. Losing all 70 still
		// leaves each bet within the starting 100, so no round is refused and all 40 are printed.
		String[] lines = new String[40];
		Arrays.fill(lines, 0, 30, "Alex /blackjack 2 17");
		Arrays.fill(lines, 30, 40, "Alex /blackjack 1 22");
		// The dealer and economy lines are optional, because a bust skips the dealer and a push
		// moves no money.
		Matcher round = Pattern.compile("Your cards: ([^(]*)\\(total (\\d+)\\)\n"
				+ "(?:.*Dealer's total: (\\d+)\n)?(?:\\[economy\\] Alex: (\\S+) -> (\\S+)\n)?.*You (\\w+)")
				.matcher(play(null, lines));
		int rounds = 0;
		while (round.find()) {
			int total = 0;
			int aces = 0;
			for (String card : round.group(1).trim().split(" ")) {
				aces += card.equals("A") ? 1 : 0;
				total += card.equals("A") ? 11 : "JQK".contains(card) ? 10 : Integer.parseInt(card);
			}
			for (; total > 21 && aces > 0; aces--) {
				total -= 10;
			}
			assertEquals(total, Integer.parseInt(round.group(2)));
			// A hand that stands at 22 can only stop by going over 21, so those ten rounds are
			// always lost.
			assertTrue(total >= (rounds < 30 ? 17 : 22));
			String result = "lost";
			if (total <= 21) {
				int dealer = Integer.parseInt(round.group(3));
				assertTrue(dealer >= 16 && dealer <= 26);
				// The push message reads "You keep your", so the word captured for a push is keep.
				result = dealer > 21 || total > dealer ? "won" : total == dealer ? "keep" : "lost";
			}
			assertEquals(result, round.group(6));
			double moved = result.equals("keep") ? 0 : Double.parseDouble(round.group(5)) - Double.parseDouble(round.group(4));
			// For example, a lost round at bet 2 must show the balance falling by exactly 2.
			assertEquals((result.equals("won") ? 1 : result.equals("lost") ? -1 : 0) * (rounds < 30 ? 2 : 1), moved);
			rounds++;
		}
		assertEquals(40, rounds);
	}

	@Test
	void refusesBets() throws Exception {
		String out = play(null, "Alex /blackjack -1 17", "Alex /blackjack NaN 17", "Alex /blackjack 1001 17",
				"Alex /blackjack 0.5 17", "Alex /blackjack 500 17");
		assertEquals(2, out.split("Your bet must be a valid positive amount!").length - 1, out);
		assertTrue(out.contains("You can't bet more than \u00a7c1000.0"), out);
		assertTrue(out.contains("You can't bet less than \u00a7c1.0"), out);
		assertTrue(out.contains("greater than what you currently have!"), out);
		assertFalse(out.contains("Your cards"), out);
		out = play("Bet Restrictions: false\nMaximum Bet: 5.0\n", "Alex /blackjack 0.5 17", "Alex /blackjack 50 17");
		assertEquals(2, out.split("Your cards").length - 1, out);
	}
}
