// Stand-in for the Bukkit API, not the real thing: only what CrackedLogin calls.
package org.bukkit.event;

/** The stand-in's one base for the events: every event here can be cancelled. */
public class Event {
	boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
