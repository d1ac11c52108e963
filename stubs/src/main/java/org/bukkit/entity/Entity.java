// Stand-in for the Bukkit API, not the real thing: only what CrackedLogin calls.
package org.bukkit.entity;

public interface Entity {
}
