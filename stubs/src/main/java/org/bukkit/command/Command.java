// Stand-in for the Bukkit API, not the real thing: only what CrackedLogin calls.
package org.bukkit.command;

public class Command {
	final String name;

	public Command(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
