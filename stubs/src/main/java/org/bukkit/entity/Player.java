// Stand-in for the Bukkit API's player (see stubs/ in the README): every player is an operator.
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
	public Player(String name, PrintStream out) {
		super(name, out);
	}

	public boolean hasPermission(String permission) {
		return true;
	}
}
