package com.gartetro.blackjack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * Drives the plug-in through the stand-in server with typed lines. The update URL is sent
 * through the http proxy settings to a local server that answers with the version line.
 */
public class SimpleBlackjackTest {
	static String served = "1.0";
	static String proxyPort;
	@TempDir
	File dir;

	@BeforeAll
	static void serveVersion() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = (served + "\n").getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		proxyPort = "" + server.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", proxyPort);
	}

	String play(String config, String... lines) throws Exception {
		if (config != null) {
			new File(dir, "plugins/SimpleBlackjack").mkdirs();
			Files.writeString(dir.toPath().resolve("plugins/SimpleBlackjack/config.yml"), config);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new Server(dir, new PrintStream(out, true)).run(
				new ByteArrayInputStream(String.join("\n", lines).getBytes()));
		return out.toString();
	}

	@Test
	void enablesAnswersAndDisables() throws Exception {
		String out = play(null, "CONSOLE /blackjack 1 17", "Alex /blackjack", "Alex /blackjack 5");
		assertTrue(out.startsWith("[log] [SimpleBlackjack] SimpleBlackjack has been enabled (V.1.0)\n"
				+ "[log] [SimpleBlackjack] [Debug] Economy Enabled.\n"), out);
		assertTrue(new File(dir, "plugins/SimpleBlackjack/config.yml").exists());
		assertTrue(out.contains("[to CONSOLE] You must be a player to use this command!"), out);
		assertTrue(out.contains("/blackjack \u00a71<bet amount> \u00a7b<when to stand>\n[to Alex] \u00a75Play"
				+ " against the dealer to get closer to 21. The dealer stands at 16.\n[to Alex] \u00a75If the"), out);
		assertTrue(out.contains("specify your bet AND when to stand!\n"
				+ "[to Alex] /blackjack <bet amount> <when to stand>\n"), out);
		assertTrue(out.endsWith("has been disabled (V.1.0)\n"
				+ "[log] [SimpleBlackjack] Thanks for using Simple BlackJack!\n"), out);
	}

	@Test
	void checksForUpdateOnEnable() throws Exception {
		served = "1.1";
		assertTrue(play(null).contains("There is a new update available! (V.1.1)"));
		served = "1.0";
		assertTrue(play(null).contains("You are on the current version!"));
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", "" + closed.getLocalPort());
		String out = play(null);
		System.setProperty("http.proxyPort", proxyPort);
		assertTrue(out.contains("Failed to check for an update."), out);
		out = play("Update Checker: false\n");
		assertFalse(out.contains("update") || out.contains("version!"), out);
	}

	/** Checks each round's totals against the rules and the balance against the result. */
	@Test
	void roundsFollowTheRulesAndMoveTheBet() throws Exception {
		String[] lines = new String[40];
		for (int i = 0; i < lines.length; i++) {
			lines[i] = i < 30 ? "Alex /blackjack 2 17" : "Alex /blackjack 1 22";
		}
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
			assertTrue(total >= (rounds < 30 ? 17 : 22));
			String result = "lost";
			if (total <= 21) {
				int dealer = Integer.parseInt(round.group(3));
				assertTrue(dealer >= 16 && dealer <= 26);
				result = dealer > 21 || total > dealer ? "won" : total == dealer ? "keep" : "lost";
			}
			assertEquals(result, round.group(6));
			double moved = result.equals("keep") ? 0 : Double.parseDouble(round.group(5)) - Double.parseDouble(round.group(4));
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

	@Test
	void spyHearsOtherPlayersRounds() throws Exception {
		String out = play(null, "Bob /blackjackspy", "Alex /blackjack 1 17", "Bob /blackjackspy",
				"Alex /blackjack 1 17");
		assertTrue(out.contains("[to Bob] \u00a79Now listening to blackjack bets!"), out);
		assertTrue(out.contains("[to Bob] \u00a79No longer listening to blackjack bets!"), out);
		assertEquals(1, out.split("\\[to Bob\\] \u00a75Alex bet 1.0 and").length - 1, out);
	}

	@Test
	void reloadRereadsConfigFile() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Server server = new Server(dir, new PrintStream(out, true));
		server.enable();
		Files.writeString(dir.toPath().resolve("plugins/SimpleBlackjack/config.yml"), "Minimum Bet: 5.0\n");
		server.dispatch("Alex /blackjackreload");
		assertTrue(out.toString().contains("Reloading the configuration file!"));
		assertEquals(5.0, server.getPluginManager().getPlugin("SimpleBlackjack").getConfig().getDouble("Minimum Bet"));
	}
}
