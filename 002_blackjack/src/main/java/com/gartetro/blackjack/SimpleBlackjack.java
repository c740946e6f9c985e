/*
 * Plugin entry point: on enable it logs, looks up a Vault economy provider, writes the default
 * config, registers a Commands executor for each of three commands, and may compare the plugin
 * version with a version string fetched over HTTP. getEconomy must run before registerCommands,
 * because each Commands instance copies the economy reference when it is built; a provider found
 * later would not reach the executors. All executors share the one listeners list.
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

public class SimpleBlackjack extends JavaPlugin
{

    /**
     * One list handed to every executor, so a /blackjackspy toggle affects games started through
     * /blackjack.
     */
    public List<Player> listeners = new ArrayList<Player>();

    private Vault vault;
    private Economy economy;

    private Boolean updateCheck;

    public void onEnable() {
        PluginDescriptionFile pdfFile = this.getDescription();
        Logger logger = this.getLogger();
        logger.info(pdfFile.getName() + " has been enabled (V." + pdfFile.getVersion() + ")");

        this.getEconomy();
        this.registerConfig();
        this.registerCommands();

        // Read after registerConfig so copied defaults apply; getBoolean gives false for a missing
        // key, so the unboxing below gets a value.
        this.updateCheck = this.getConfig().getBoolean("Update Checker");

        // Each checkUpdate call makes a new HTTP request; a null result means failure or an
        // over-long reply and skips the comparison.
        if (this.updateCheck && this.checkUpdate() != null) {
            if (!pdfFile.getVersion().equals(this.checkUpdate()))
                logger.info("There is a new update available! (V." + this.checkUpdate() + ")");
            else if (pdfFile.getVersion().equals(this.checkUpdate()))
                logger.info("You are on the current version!");

        }

    }

    public void onDisable()
    {

        PluginDescriptionFile pdfFile = this.getDescription();
        Logger logger = this.getLogger();
        logger.info(pdfFile.getName() + " has been disabled (V." + pdfFile.getVersion() + ")");

        logger.info("Thanks for using Simple BlackJack!");

        // saveDefaultConfig writes config.yml only when the file does not already exist.
        this.saveDefaultConfig();
    }

    private void registerCommands() {
        // Three separate instances, each with its own blackjack field, but all holding the same
        // economy reference and listener list.
        getCommand("blackjack").setExecutor(new Commands(this, economy, listeners));
        getCommand("blackjackspy").setExecutor(new Commands(this, economy, listeners));
        getCommand("blackjackreload").setExecutor(new Commands(this, economy, listeners));
    }

    private void registerConfig() {
        // copyDefaults makes keys missing from the file fall back to the bundled defaults.
        this.getConfig().options().copyDefaults(true);
        this.saveDefaultConfig();
    }

    public void getEconomy() {

        // getPlugin returns null when Vault is not installed, leaving economy null.
        this.vault = (Vault)this.getServer().getPluginManager().getPlugin("Vault");

        if (vault != null) {
            RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
            if (rsp != null) {
                economy = rsp.getProvider();
                getLogger().info("[Debug] Economy Enabled.");
            }
            else if (rsp == null) {
                getLogger().info("[Debug] No economy plugin detected.");
            }
        }
    }

    public String checkUpdate() {

        Logger logger = this.getLogger();

        try {
            URL url = new URL("http://www.plugin-updates.example/BlackjackVersion.txt");
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setDoOutput(true);
            con.setRequestMethod("POST");

            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
            // Only the first line of the reply is used as the version.
            String version = in.readLine();
            in.close();

            // Replies longer than seven characters count as invalid, while one such as "1.2.3"
            // (five characters) is returned. An empty reply makes readLine return null, and the
            // exception that follows is caught below.
            if (version.length() > 7)
                return null;
            else
                return version;
        }
        catch (Exception ex){
            // Any failure here, network or parsing, is logged and reported to the caller as null.
            logger.info("Failed to check for an update.");
            return null;
        }
    }
}
