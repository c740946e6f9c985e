/*
 * Starts one local HTTP server for the whole class and points the JVM-wide http proxy properties
 * at it, so the plug-in's http update request reaches it. The handler records the request method
 * and answers with served. play writes an optional config.yml, then runs a new stub Server over
 * the joined lines and returns everything it printed. Because served and method are static, a
 * value that one test sets stays for the tests after it. The tests declared here are inherited and
 * run again in each subclass.
 */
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

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * Drives the plug-in on the classpath (001's, or 002's in its tests) through the stand-in server
 * with typed lines. The update URL is sent through the http proxy settings to a local server that
 * answers with the version line.
 */
public abstract class TypedSession {
	static String served = "1.0";
	static String method;
	static String proxyPort;
	@TempDir
	File dir;

	@BeforeAll
	static void serveVersion() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			method = exchange.getRequestMethod();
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

	/** Plays the lines in one session, with the data folder's config.yml set first when given. */
	String play(String config, String... lines) throws Exception {
		if (config != null) {
			// With null the data folder is left as it is, so in a fresh temp folder the plug-in
			// writes its own default file.
			new File(dir, "plugins/SimpleBlackjack").mkdirs();
			Files.writeString(dir.toPath().resolve("plugins/SimpleBlackjack/config.yml"), config);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Each call builds a new Server and with it a new stub economy, so balances start again at
		// 100.
		new Server(dir, new PrintStream(out, true)).run(
				new ByteArrayInputStream(String.join("\n", lines).getBytes()));
		return out.toString();
	}

	@Test
	void enablesAnswersAndDisables() throws Exception {
		String out = play(null, "CONSOLE /blackjack 1 17", "Alex /blackjack", "Alex /blackjack 5",
				"Alex /blackjack ten 17", "Alex /blackjack 5 soft");
		// The enable log lines must come before any command output.
		assertTrue(out.startsWith("[log] [SimpleBlackjack] SimpleBlackjack has been enabled (V.1.0)\n"
				+ "[log] [SimpleBlackjack] [Debug] Economy Enabled.\n"), out);
		assertTrue(new File(dir, "plugins/SimpleBlackjack/config.yml").exists());
		assertTrue(out.contains("[to CONSOLE] You must be a player to use this command!"), out);
		assertTrue(out.contains("/blackjack \u00a71<bet amount> \u00a7b<when to stand>\n[to Alex] \u00a75Play"
				+ " against the dealer to get closer to 21. The dealer stands at 16.\n[to Alex] \u00a75If the"), out);
		assertTrue(out.contains("specify your bet AND when to stand!\n"
				+ "[to Alex] /blackjack <bet amount> <when to stand>\n"), out);
		// Both "ten 17" and "5 soft" fail the number parse, which gives two matches.
		assertEquals(2, out.split("Your bet and when to stand must be numbers!").length - 1, out);
		assertTrue(out.endsWith("has been disabled (V.1.0)\n"
				+ "[log] [SimpleBlackjack] Thanks for using Simple BlackJack!\n"), out);
	}

	@Test
	void reportsAFailedOrSkippedUpdateCheck() throws Exception {
		// Opening and then closing a socket yields a port with nothing listening on it, so the
		// proxied request fails.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", "" + closed.getLocalPort());
		String out = play(null);
		// The port is restored before the assertions run, so that a failure here still leaves
		// later tests their local server.
		System.setProperty("http.proxyPort", proxyPort);
		assertTrue(out.contains("Failed to check for an update."), out);
		out = play("Update Checker: false\n");
		// With the checker off, neither the update notice nor the current-version line may appear.
		assertFalse(out.contains("update") || out.contains("version!"), out);
	}

	@Test
	void spyHearsOtherPlayersRounds() throws Exception {
		String out = play(null, "Bob /blackjackspy", "Alex /blackjack 1 17", "Bob /blackjackspy",
				"Alex /blackjack 1 17");
		assertTrue(out.contains("[to Bob] \u00a79Now listening to blackjack bets!"), out);
		assertTrue(out.contains("[to Bob] \u00a79No longer listening to blackjack bets!"), out);
		// Bob's second /blackjackspy turns listening off, so only Alex's first round reaches him.
		assertEquals(1, out.split("\\[to Bob\\] \u00a75Alex bet 1.0 and").length - 1, out);
	}

	@Test
	void reloadRereadsConfigFile() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Server server = new Server(dir, new PrintStream(out, true));
		// enable is called without run, so onDisable never runs and the plug-in can still be
		// queried afterwards.
		server.enable();
		// The file is overwritten after enabling, so only the reload can bring in the false value.
		Files.writeString(dir.toPath().resolve("plugins/SimpleBlackjack/config.yml"), "Update Checker: false\n");
		server.dispatch("Alex /blackjackreload");
		assertTrue(out.toString().contains("Reloading the configuration file!"));
		assertFalse(server.getPluginManager().getPlugin("SimpleBlackjack").getConfig().getBoolean("Update Checker"));
	}
}
