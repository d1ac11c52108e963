// Stand-in for a Bukkit server, not the real thing: it loads the plug-in from plugin.yml
// and turns console lines into player events and commands (see the README).
package org.bukkit;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
	final PluginManager pluginManager = new PluginManager();
	final BukkitScheduler scheduler = new BukkitScheduler();
	final Map<String, Player> players = new HashMap<>();
	final List<Player> online = new CopyOnWriteArrayList<>();
	JavaPlugin plugin;
	Map<String, Object> commands;

	public Server() {
		Bukkit.server = this;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public Player player(String name) {
		return players.computeIfAbsent(name, n -> new Player(this, n));
	}

	/** Creates the class that plugin.yml names as main and enables it. */
	@SuppressWarnings("unchecked")
	public void load() throws ReflectiveOperationException {
		Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		commands = (Map<String, Object>) description.get("commands");
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
		plugin.onEnable();
	}

	void disable() {
		plugin.onDisable();
		pluginManager.unregisterAll();
		scheduler.cancelTasks();
	}

	/** Carries out one console line; false once the server stops. */
	public boolean run(String line) throws ReflectiveOperationException {
		String[] words = line.trim().split(" +");
		switch (words[0]) {
		case "stop":
			disable();
			return false;
		case "reload":
			disable();
			load();
			return true;
		case "join":
			online.add(player(words[1]));
			pluginManager.callEvent(new PlayerJoinEvent(player(words[1])));
			return true;
		case "op":
			player(words[1]).op = true;
			return true;
		case "quit":
			pluginManager.callEvent(new PlayerQuitEvent(player(words[1])));
			online.remove(player(words[1]));
			return true;
		case "":
			return true;
		}
		Player player = player(words[0]);
		String text = line.trim().substring(words[0].length()).trim();
		if (text.startsWith("/")) {
			String name = words[1].substring(1);
			if (pluginManager.callEvent(new PlayerCommandPreprocessEvent(player, text))) {
			} else if (commands.containsKey(name)) {
				plugin.onCommand(player, new Command(name), name, Arrays.copyOfRange(words, 2, words.length));
			} else {
				player.sendMessage("Unknown command");
			}
			return true;
		}
		switch (words[1]) {
		case "move":
			player.location = new Location(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
			pluginManager.callEvent(new PlayerMoveEvent(player));
			System.out.println(player.name + " stands at " + player.location);
			return true;
		case "break":
			return report(player, new BlockBreakEvent(player));
		case "place":
			return report(player, new BlockPlaceEvent(player));
		case "drop":
			return report(player, new PlayerDropItemEvent(player));
		case "pickup":
			return report(player, new PlayerPickupItemEvent(player));
		case "click":
			return report(player, new InventoryClickEvent(player));
		case "hurt":
			return report(player, new EntityDamageEvent(player));
		case "hit":
			return report(player, new EntityDamageByEntityEvent(player, player(words[2])));
		}
		if (!pluginManager.callEvent(new AsyncPlayerChatEvent(player))) {
			online.forEach(other -> other.sendMessage("<" + player.name + "> " + text));
		}
		return true;
	}

	boolean report(Player player, Event event) {
		System.out.println(player.name + " " + event.getClass().getSimpleName() + (pluginManager.callEvent(event) ? " cancelled" : " went through"));
		return true;
	}

	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
		Server server = new Server();
		server.load();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		do {
			line = in.readLine();
		} while (server.run(line == null ? "stop" : line));
	}
}
