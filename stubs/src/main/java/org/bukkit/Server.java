// Stand-in for the game server (see stubs/ in the README): it loads the plug-in whose plugin.yml
// is on the classpath, with Vault and an economy beside it, and dispatches typed lines
// "NAME /command args..." (NAME CONSOLE for the console) to the plug-in's commands.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.Vault;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	private final File root;
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final Map<String, CommandSender> senders = new HashMap<String, CommandSender>();
	private JavaPlugin plugin;

	/** The data folders lie in root/plugins; messages and log lines go to out. */
	public Server(File root, PrintStream out) {
		this.root = root;
		this.out = out;
		senders.put("CONSOLE", new CommandSender("CONSOLE", out));
	}

	/** Starts a server in the folder given, or the working directory, reading lines from the console. */
	public static void main(String[] args) throws Exception {
		new Server(new File(args.length > 0 ? args[0] : "."), System.out).run(System.in);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	/** Enables the plug-in, dispatches each line until the end of input, then disables it. */
	public void run(InputStream in) throws Exception {
		enable();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			dispatch(line);
		}
		plugin.onDisable();
	}

	public void enable() throws Exception {
		PluginDescriptionFile description = new PluginDescriptionFile(
				getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File(root, "plugins/" + description.getName()), out);
		pluginManager.register("Vault", new Vault());
		pluginManager.register(description.getName(), plugin);
		servicesManager.register(Economy.class, new Economy(out));
		plugin.onEnable();
	}

	public void dispatch(String line) {
		String[] words = line.trim().split(" +");
		if (words.length < 2 || !words[1].startsWith("/")) {
			out.println("Type: NAME /command [args]");
			return;
		}
		// Any typed name becomes a new player, unlike Bukkit, where senders are the console or
		// connected players.
		CommandSender sender = senders.computeIfAbsent(words[0], name -> new Player(name, out));
		String label = words[1].substring(1);
		PluginCommand command = plugin.getCommand(label);
		if (command == null) {
			sender.sendMessage("Unknown command.");
			return;
		}
		try {
			if (!command.getExecutor().onCommand(sender, command, label, Arrays.copyOfRange(words, 2, words.length))
					&& command.getUsage() != null) {
				sender.sendMessage(command.getUsage().replace("<command>", label));
			}
		} catch (Exception e) {
			sender.sendMessage("An internal error occurred while attempting to perform this command");
		}
	}
}
