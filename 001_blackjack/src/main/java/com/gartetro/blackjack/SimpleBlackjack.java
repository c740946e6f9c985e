/*
 * Plugin entry point. On enable it logs, looks up a Vault economy provider, merges and saves the
 * default config, and registers a separate Commands executor for each command, all sharing the
 * same economy and listener list. The economy lookup must come before registerCommands, because
 * each executor copies the economy reference when built. If "Update Checker" is set, it reads a
 * version number from a remote text file and compares it with the plugin's own version as doubles.
 */
package com.gartetro.blackjack;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import net.milkbowl.vault.Vault;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class SimpleBlackjack extends JavaPlugin {
	public List<Player> listeners = new ArrayList<Player>();
	private Vault vault;
	private Economy economy;
	private Boolean updateCheck;

	@Override
	public void onEnable() {
		PluginDescriptionFile pdfFile = this.getDescription();
		Logger logger = this.getLogger();
		logger.info(pdfFile.getName() + " has been enabled (V."
				+ pdfFile.getVersion() + ")");
		getEconomy();
		registerConfig();
		registerCommands();
		updateCheck = getConfig().getBoolean("Update Checker");
		// The plugin version must parse as a double, such as "1.5"; a value like "1.5.2" throws
		// NumberFormatException here.
		double currentVersion = Double.parseDouble(pdfFile.getVersion());
		if (updateCheck == true) {
			// A result of 0 means the check failed, so the comparison is skipped. Each checkUpdate
			// call opens a new connection and reads the file again.
			if (checkUpdate() != 0) {
				if (currentVersion == checkUpdate()) {
					logger.info("You are on the current version!");
				} else if (currentVersion != checkUpdate()) {
					logger.info("There is a new update available! (V."
							+ checkUpdate() + ")");
				}
			}
		}
	}

	@Override
	public void onDisable() {
		PluginDescriptionFile pdfFile = this.getDescription();
		Logger logger = this.getLogger();
		logger.info(pdfFile.getName() + " has been disabled (V."
				+ pdfFile.getVersion() + ")");
		logger.info("Thanks for using Simple BlackJack!");
		// saveDefaultConfig writes config.yml only when the file does not already exist.
		this.saveDefaultConfig();
	}

	private void registerCommands() {
		getCommand("blackjack").setExecutor(
				new Commands(this, economy, listeners));
		getCommand("blackjackspy").setExecutor(
				new Commands(this, economy, listeners));
		getCommand("blackjackreload").setExecutor(
				new Commands(this, economy, listeners));
	}

	private void registerConfig() {
		// Copies keys from the bundled defaults into the loaded config, so any key missing from
		// the file takes its default value.
		getConfig().options().copyDefaults(true);
		saveDefaultConfig();
	}

	public void getEconomy() {
		// economy is only set when both Vault and a registered Economy provider are present.
		vault = (Vault) getServer().getPluginManager().getPlugin("Vault");
		if (vault != null) {
			RegisteredServiceProvider<Economy> rsp = getServer()
					.getServicesManager().getRegistration(Economy.class);
			if (rsp != null) {
				economy = rsp.getProvider();
				getLogger().info("[Debug] Economy Enabled.");
			} else if (rsp == null) {
				getLogger().info("[Debug] No economy plugin detected.");
			}
		}
	}

	public double checkUpdate() {
		Logger logger = this.getLogger();
		try {
			URL url = new URL("http://www.plugin-updates.example/BlackjackVersion.txt");
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			BufferedReader in = new BufferedReader(new InputStreamReader(
					con.getInputStream()));
			String version = in.readLine();
			in.close();
			// A first line longer than seven characters is ignored and 0 is returned. An empty
			// response gives a null line, which throws here and is logged as a failure.
			if (version.length() <= 7) {
				return Double.parseDouble(version);
			}
		} catch (Exception ex) {
			logger.info("Failed to check for an update.");
		}
		return 0;
	}
}
