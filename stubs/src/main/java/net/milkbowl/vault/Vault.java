// Stand-in for the Vault plug-in (see stubs/ in the README): the server registers it as "Vault".
package net.milkbowl.vault;

import org.bukkit.plugin.java.JavaPlugin;

public class Vault extends JavaPlugin {
}
