/*
 * Drives a Server object by typing console lines and checks the plug-in through the text it
 * prints, which System.out redirection collects in one buffer. Each test starts from an empty
 * plugins folder, so on load the plug-in writes its default config, and every player starts out
 * unregistered. Helpers either return exactly what some typed lines produced, poll until text
 * printed by another thread appears, or wait a fixed half second when a test checks that text is
 * absent. The update test serves version strings from a local HTTP server and points the config at
 * it.
 */
package main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/** Runs the plug-in in the stand-in server, typing console lines and reading what players receive. */
class CrackedLoginTest {
	/**
	 * Expected messages with & already turned into §, the form the first test compares the config
	 * defaults in.
	 */
	static final String LOGIN = "§eLogin §8| §7Logge dich bitte ein.", REGISTER = "§eLogin §8| §7Registrier dich bitte.",
			EINGELOGGT = "§eLogin §8| §7Du bist nun eingeloggt.", REGISTER_MSG = "§eLogin §8| §7/register <passwort> <passwort>.",
			REGISTER_PW = "§eLogin §8| §cBitte gebe zwei gleiche Passwörter ein.", FAIL = "§eLogin §8| §cBitte gebe dein echtes Passwort ein.";
	/**
	 * Relative to the working directory, inside the folder that enable() wipes before each test.
	 */
	final File config = new File("plugins/SimpleCrackedLogin/config.yml");
	/**
	 * Also fills from scheduler and async threads, so text can arrive after type() has returned.
	 */
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	final PrintStream console = System.out;
	final Server server = new Server();

	@BeforeEach
	void enable() throws Exception {
		delete(new File("plugins"));
		// Autoflush makes println calls from other threads land in the buffer at once.
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		server.load();
	}

	@AfterEach
	void stop() throws Exception {
		// Runs while output is still redirected, so shutdown text stays out of the real console.
		server.run("stop");
		System.setOut(console);
	}

	/**
	 * Deletes children first because File.delete fails on a non-empty directory; listFiles gives
	 * null for plain files and missing paths, which ends the recursion, and failed deletes are
	 * ignored.
	 */
	static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	String type(String... lines) throws Exception {
		// Clears earlier output so the result holds only what these lines, and any thread printing
		// meanwhile, produced.
		out.reset();
		for (String line : lines) {
			server.run(line);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	/** The first reminder comes from the scheduler's thread: wait up to a second for it. */
	void await(String text) throws InterruptedException {
		// At most 20 polls of 50 ms, about one second, stopping as soon as the text shows up.
		for (int i = 0; i < 20 && !out.toString(StandardCharsets.UTF_8).contains(text); i++) {
			Thread.sleep(50);
		}
		assertTrue(out.toString(StandardCharsets.UTF_8).contains(text), text);
	}

	/** Types the lines and gives what came out within half a second, for the update check runs on a thread of its own. */
	String settled(String... lines) throws Exception {
		type(lines);
		Thread.sleep(500);
		return out.toString(StandardCharsets.UTF_8);
	}

	void join(String name, String reminder) throws Exception {
		type("join " + name);
		await("[" + name + "] " + reminder);
	}

	/**
	 * For example, said("Alex", "a", "b") gives "[Alex] a\n[Alex] b\n".
	 */
	static String said(String name, String... messages) {
		StringBuilder lines = new StringBuilder();
		for (String message : messages) {
			lines.append("[" + name + "] " + message + "\n");
		}
		return lines.toString();
	}

	@Test
	void enableWritesDefaultsThenUsesEditedMessagesAndHoldsPlayersOnline() throws Exception {
		YamlConfiguration written = YamlConfiguration.loadConfiguration(config);
		String[] keys = { "Login", "Register", "Eingeloggt", "RegisterMSG", "RegisterPW", "Fail" };
		String[] messages = { LOGIN, REGISTER, EINGELOGGT, REGISTER_MSG, REGISTER_PW, FAIL };
		for (int i = 0; i < keys.length; i++) {
			assertEquals(messages[i], written.getString("Message." + keys[i]).replace("&", "§"));
		}
		join("Alex", REGISTER);
		// The file is edited on disk before reload, so the next reminder proves the messages are
		// read again rather than kept from the first enable.
		Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("Registrier dich bitte.", "Melde dich an."));
		type("reload");
		await("[Alex] §eLogin §8| §7Melde dich an.");
	}

	@Test
	void joinRemindsNewPlayersToRegisterAndRegisteredOnesToLogIn() throws Exception {
		join("Alex", REGISTER);
		// A held player flies; the held-player test checks that this ends after login.
		assertTrue(server.player("Alex").flying);
		type("Alex /register pw pw", "quit Alex");
		join("Alex", LOGIN);
	}

	@Test
	void registerStoresTheHashOrSaysWhatIsWrong() throws Exception {
		join("Alex", REGISTER);
		// In order: unequal passwords, no argument, one argument, a first match, a repeat, and a
		// bare /register while logged in.
		assertEquals(said("Alex", REGISTER_PW, REGISTER_MSG, REGISTER_MSG, EINGELOGGT, LOGIN, LOGIN),
				type("Alex /register a b", "Alex /register", "Alex /register a", "Alex /register pw pw", "Alex /register pw pw", "Alex /register"));
		YamlConfiguration logins = YamlConfiguration.loadConfiguration(new File("plugins/SimpleCrackedLogin/logins.yml"));
		// Logins are stored as String.hashCode of the password under "Login." plus the player's
		// UUID.
		assertEquals("pw".hashCode(), logins.getInt("Login." + server.player("Alex").getUniqueId()));
	}

	@Test
	void loginChecksThePasswordAlsoAfterReload() throws Exception {
		join("Alex", REGISTER);
		type("Alex /register pw pw", "reload");
		await("[Alex] " + LOGIN);
		// The registration survives reload, so the password is checked against the stored value.
		assertEquals(said("Alex", FAIL, EINGELOGGT), type("Alex /login nope", "Alex /login pw"));
	}

	/**
	 * A cancelled action gives the login reminder, then the event line that the server prints.
	 */
	static String held(String event) {
		return said("Alex", LOGIN) + "Alex " + event + " cancelled\n";
	}

	@Test
	void heldPlayersCanDoNothingButRegisterAndLogInUntilLoggedIn() throws Exception {
		join("Alex", REGISTER);
		// Run twice, first while held and then after login, to compare the outcomes.
		String[] actions = { "Alex move 5 64 5", "Alex break", "Alex place", "Alex drop", "Alex pickup", "Alex click", "Alex hurt", "Alex hi", "Alex /spawn", "Alex /msg Bob tippe /login" };
		// A held move puts the player back at the origin, while chat and any other command only
		// bring the reminder.
		assertEquals("Alex stands at 0.0 64.0 0.0\n" + held("BlockBreakEvent") + held("BlockPlaceEvent") + held("PlayerDropItemEvent")
				+ held("PlayerPickupItemEvent") + held("InventoryClickEvent") + held("EntityDamageEvent") + said("Alex", LOGIN, LOGIN, LOGIN), type(actions));
		// /login before registering fails, and /register then logs the player in.
		assertEquals(said("Alex", FAIL, EINGELOGGT), type("Alex /login pw", "Alex /register pw pw"));
		assertFalse(server.player("Alex").flying);
		assertEquals("Alex stands at 5.0 64.0 5.0\nAlex BlockBreakEvent went through\nAlex BlockPlaceEvent went through\nAlex PlayerDropItemEvent went through\n"
				+ "Alex PlayerPickupItemEvent went through\nAlex InventoryClickEvent went through\nAlex EntityDamageEvent went through\n"
				+ said("Alex", "<Alex> hi", "Unknown command", "Unknown command"), type(actions));
		join("Bob", REGISTER);
		// The held attacker's hit is cancelled, and the reminder goes to the attacker.
		assertEquals(said("Bob", LOGIN) + "Bob EntityDamageByEntityEvent cancelled\n", type("Bob hit Alex"));
	}

	@Test
	void quitStopsTheReminders() throws Exception {
		join("Alex", REGISTER);
		assertEquals("", type("quit Alex"));
		// Waits 4.5 s without resetting the buffer, so any reminder sent after the quit would show
		// up here.
		Thread.sleep(4500);
		assertEquals("", out.toString(StandardCharsets.UTF_8));
	}

	@Test
	void operatorsAreToldOfANewerVersionOnly() throws Exception {
		AtomicReference<String> version = new AtomicReference<>("1.3");
		AtomicInteger requests = new AtomicInteger();
		// Port 0 takes a free port, which is read back when the URL is written.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			requests.incrementAndGet();
			if (version.get() == null) {
				return; // a host that takes the request and never answers
			}
			byte[] body = version.get().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		http.start();
		// Appended to the file, so the new URL only takes effect after the reload.
		Files.writeString(config.toPath(), "UpdateURL: http://127.0.0.1:" + http.getAddress().getPort() + "/update2.txt\n", StandardOpenOption.APPEND);
		type("reload");
		type("op Alex", "join Alex");
		await("[Alex] §eLogin §8| §7Update §4Version §c1.3 ");
		version.set("1.2");
		assertFalse(settled("op Bob", "join Bob", "join Carl").contains("Update"));
		// Only Alex and Bob are operators, so Carl's join makes no request.
		assertEquals(2, requests.get());
		version.set(null);
		// The host never answers, yet the join must return within two seconds because the check
		// runs on its own thread.
		assertTimeoutPreemptively(Duration.ofSeconds(2), () -> type("op Eve", "join Eve"));
		http.stop(0);
		// With the HTTP server stopped, the check fails and no update line is printed.
		assertFalse(settled("op Dora", "join Dora").contains("Update"));
		Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("UpdateURL: http:", "UpdateURL: nichts:"));
		type("reload");
		await("[Dora] " + REGISTER);
		// With a scheme that is not HTTP, Fred gets only the reminder, with no error line from the
		// check.
		assertEquals(said("Fred", REGISTER), settled("op Fred", "join Fred"));
	}
}
