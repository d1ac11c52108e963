/*
 * Holds each player in a pending state until they register or log in with a password, for a server
 * plugin. A joining player goes into the shared login list, their location is stored in loc, and
 * an async task repeats every 80 ticks. It sends the register or the login text, depending on
 * whether logins.yml has an entry under the player's UUID. While the player is in the list, the
 * handlers cancel damage, block, inventory, item, chat and most command actions, and movement
 * snaps them back. The register and login commands compare String hash codes, and login() releases
 * the player and cancels the reminder tasks.
 */
package main;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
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
import org.bukkit.plugin.java.JavaPlugin;

public class CrackedLogin extends JavaPlugin implements Listener{
	
    /**
     * Maps "Login.<uuid>" to a password's hash code; it is loaded when the object is built, so
     * stored entries are readable before onEnable runs.
     */
    File file = new File("plugins/SimpleCrackedLogin", "logins.yml");
	YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
	/**
	 * Holds the Message.* texts and an optional UpdateURL key; every text has '&' turned into '§'
	 * before it is sent, except in one branch of onCommand.
	 */
	File config = new File("plugins/SimpleCrackedLogin", "config.yml");
	YamlConfiguration cfg2 = YamlConfiguration.loadConfiguration(config);
	/**
	 * Compared case-insensitively with the first token of the remote update file in
	 * onJoinCheckUpdate.
	 */
	public static String VERSION="1.2";
	

	
    
    public void onEnable(){
    	
    	getServer().getPluginManager().registerEvents(this, this);
    	
    	
    	System.out.println("----------------------------");
    	System.out.println(" ");
    	System.out.println("SimpleCrackedLogin");
    	System.out.println("Developed by ExampleAuthor");
    	System.out.println(" ");
    	System.out.println("----------------------------");
    	
   
    	
    	// Defaults are written only when the whole Message section is missing, so a file that
    	// already has some Message keys is left exactly as it is.
    	if(!cfg2.isSet("Message")){
    		cfg2.set("Message.Login", "&eLogin &8| &7Logge dich bitte ein.");
    		cfg2.set("Message.Register", "&eLogin &8| &7Registrier dich bitte.");
    		cfg2.set("Message.Eingeloggt", "&eLogin &8| &7Du bist nun eingeloggt.");
    		cfg2.set("Message.RegisterMSG", "&eLogin &8| &7/register <passwort> <passwort>.");
    		cfg2.set("Message.RegisterPW", "&eLogin &8| &cBitte gebe zwei gleiche Passwörter ein.");
    		cfg2.set("Message.Fail", "&eLogin &8| &cBitte gebe dein echtes Passwort ein.");
    		
     		// A failed save is ignored here; the load that follows reads back whatever is on disk.
     		try {
				cfg2.save(config);
			} catch (IOException e) {
			}
     		try {
				cfg2.load(config);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InvalidConfigurationException e) {
				e.printStackTrace();
			}
     		// logins.yml is reloaded only on this first-start path; otherwise the contents loaded
     		// at construction are used.
     		try {
				cfg.load(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InvalidConfigurationException e) {
				e.printStackTrace();
			}
    
    	}
    	


    
    	// Players already online at enable time are put into login and loc like fresh joins, but
    	// unlike onJoin no flight is granted and no earlier tasks are cancelled.
    	for(Player all : Bukkit.getOnlinePlayers()){
  		String log_in = cfg2.getString("Message.Login");
    		String register = cfg2.getString("Message.Register");
    		String eingeloggt = cfg2.getString("Message.Eingeloggt");
    		String regist= cfg2.getString("Message.RegisterMSG");
    		String gleich= cfg2.getString("Message.RegisterPW");
    		String fail= cfg2.getString("Message.Fail");
    		
    		login.add(all);
    		loc.put(all, all.getLocation());
    		// An unregistered UUID gets the register reminder task and a registered one gets the
    		// login reminder task.
    		if(!cfg.isSet("Login."+all.getUniqueId())){
    			
    			// sched keeps only the id of the most recently scheduled register reminder,
    			// because each scheduling overwrites it.
    			sched = all.getServer().getScheduler().scheduleAsyncRepeatingTask(this, new Runnable(){

					@Override
					public void run() {
						
						// Once the player leaves the list, the task cancels whatever ids sched and
						// sched2 hold at that moment.
						if(login.contains(all)){
							
							all.sendMessage(register.replace("&", "§"));
							
						}else{
							
							all.getServer().getScheduler().cancelTask(sched);
							
							all.getServer().getScheduler().cancelTask(sched2);
						}
						
					}
    				
    			}, 0, 80);
    			
    		}else{
    			sched2 = all.getServer().getScheduler().scheduleAsyncRepeatingTask(this, new Runnable(){

					@Override
					public void run() {
						
						if(login.contains(all)){
							
							all.sendMessage(log_in.replace("&", "§"));
							
						}else{
							
							all.getServer().getScheduler().cancelTask(sched);
							
							all.getServer().getScheduler().cancelTask(sched2);
						}
					}
    				
    			}, 0, 80);
    		}
    	}
    }
    
    public void onDisable(){
    	
    

    }
    
   
   
    
  
    /**
     * Overrides JavaPlugin's saveConfig and writes both YAML files; it is called after a
     * successful registration.
     */
    public void saveConfig(){
    	
    	try {
			cfg.save(file);
			cfg2.save(config);
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Players still waiting to authenticate; the list is synchronized because the async reminder
     * tasks and the async chat handler read it off the main thread.
     */
    List<Player> login = Collections.synchronizedList(new ArrayList<Player>());
    /**
     * The position each pending player is teleported back to; filled on join and cleared on quit.
     */
    HashMap<Player, Location> loc = new HashMap<Player, Location>();
	/**
	 * Ids of the most recently scheduled register and login reminder tasks, shared across all
	 * players.
	 */
	int sched;
	int sched2;
    @EventHandler
    public void onJoin(PlayerJoinEvent e){
    	
    	 String log_in = cfg2.getString("Message.Login");
 		String register = cfg2.getString("Message.Register");
 		String eingeloggt = cfg2.getString("Message.Eingeloggt");
 		String regist= cfg2.getString("Message.RegisterMSG");
 		String gleich= cfg2.getString("Message.RegisterPW");
 		String fail= cfg2.getString("Message.Fail");
    	
    	// A player already in the list is left alone, so a second join event for the same Player
    	// schedules nothing new.
    	if(login.contains(e.getPlayer())){
    		
    	}else{
    		login.add(e.getPlayer());
    		// Flight lets the held player hover at the saved spot while onMove pulls them back;
    		// login() takes it away again.
    		e.getPlayer().setAllowFlight(true);
			e.getPlayer().setFlying(true);
			loc.put(e.getPlayer(), e.getPlayer().getLocation());
    		// The previously stored task ids are cancelled before a new reminder replaces them.
    		e.getPlayer().getServer().getScheduler().cancelTask(sched);
   			e.getPlayer().getServer().getScheduler().cancelTask(sched2);
    		// Example: a UUID with no Login entry gets the register text every 80 ticks (4 seconds
    		// at 20 ticks per second); one with a stored hash gets the login text instead.
    		if(!cfg.isSet("Login."+e.getPlayer().getUniqueId())){
    			
    			sched = e.getPlayer().getServer().getScheduler().scheduleAsyncRepeatingTask(this, new Runnable(){

					@Override
					public void run() {
						
						if(login.contains(e.getPlayer())){
							
							e.getPlayer().sendMessage(register.replace("&", "§"));
							
						}else{
							
							e.getPlayer().getServer().getScheduler().cancelTask(sched);
							
							e.getPlayer().getServer().getScheduler().cancelTask(sched2);
						}
						
					}
    				
    			}, 0, 80);
    			
    		}else{
    			sched2 = e.getPlayer().getServer().getScheduler().scheduleAsyncRepeatingTask(this, new Runnable(){

					@Override
					public void run() {
						
						if(login.contains(e.getPlayer())){
							
							e.getPlayer().sendMessage(log_in.replace("&", "§"));
							
						}else{
							
							e.getPlayer().getServer().getScheduler().cancelTask(sched);
							
							e.getPlayer().getServer().getScheduler().cancelTask(sched2);
						}
					}
    				
    			}, 0, 80);
    		}
    	}
    		
    }
	

    
    @EventHandler
    public void onDmg(EntityDamageByEntityEvent e){
    
    String log_in = cfg2.getString("Message.Login");
  		String register = cfg2.getString("Message.Register");
  		String eingeloggt = cfg2.getString("Message.Eingeloggt");
  		String regist= cfg2.getString("Message.RegisterMSG");
  		String gleich= cfg2.getString("Message.RegisterPW");
  		String fail= cfg2.getString("Message.Fail");
    	// only fights between two players are handled here
    	if(!(e.getEntity() instanceof Player) || !(e.getDamager() instanceof Player)){
    		return;
    	}
    	// Only the damaging player is checked here; a pending victim is covered by the
    	// EntityDamageEvent handler.
    	Player dmg = (Player) e.getDamager();
    	if(!login.contains(dmg)){
    		
    		
    	}else{
    		e.setCancelled(true);
    		dmg.sendMessage(log_in.replace("&", "§"));
    	}	
    }
    
    @EventHandler
    public void onQuit(PlayerQuitEvent e){
    	// Quitting clears the player from both collections so a rejoin starts fresh through
    	// onJoin; any exception is swallowed.
    	try{
    		e.getPlayer().getServer().getScheduler().cancelTask(sched);
   			e.getPlayer().getServer().getScheduler().cancelTask(sched2);
   			login.remove(e.getPlayer());
   			loc.remove(e.getPlayer());
    	}catch(Exception ex){}	
    }
    
    @EventHandler
    public void onDmg(EntityDamageEvent e){
    	String log_in = cfg2.getString("Message.Login");
  		String register = cfg2.getString("Message.Register");
  		String eingeloggt = cfg2.getString("Message.Eingeloggt");
  		String regist= cfg2.getString("Message.RegisterMSG");
  		String gleich= cfg2.getString("Message.RegisterPW");
  		String fail= cfg2.getString("Message.Fail");
    try{
    	// For a non-player entity this cast throws, the catch swallows it, and the damage goes
    	// through untouched.
    	Player p = (Player) e.getEntity();
    	if(!login.contains(p)){
    		
    		
    	}else{
    		e.setCancelled(true);
    		p.sendMessage(log_in.replace("&", "§"));
    	}	
    	
    }catch(Exception ex){}
    
    }
    
    @EventHandler
    public void onMove(PlayerMoveEvent e){
    	
    	// players who have not logged in yet are held at the position they joined at
    	if(!login.contains(e.getPlayer())){
    		
    		
    	}else{
    		// PlayerMoveEvent also fires for head turns, so any look or step resets the player to
    		// the stored location.
    		e.getPlayer().teleport(loc.get(e.getPlayer()));
    	}
    }
    
    @EventHandler
    public void onBlockBreak(BlockBreakEvent e){
    	String log_in = cfg2.getString("Message.Login");
  		String register = cfg2.getString("Message.Register");
  		String eingeloggt = cfg2.getString("Message.Eingeloggt");
  		String regist= cfg2.getString("Message.RegisterMSG");
  		String gleich= cfg2.getString("Message.RegisterPW");
  		String fail= cfg2.getString("Message.Fail");
    	
    	
    	if(!login.contains(e.getPlayer())){
    		
    		
    	}else{
    		e.setCancelled(true);
    		e.getPlayer().sendMessage(log_in.replace("&", "§"));
    	}
    	
    }
    
    @EventHandler
    public void onBlockPlace(BlockPlaceEvent e){
    	String log_in = cfg2.getString("Message.Login");
  		String register = cfg2.getString("Message.Register");
  		String eingeloggt = cfg2.getString("Message.Eingeloggt");
  		String regist= cfg2.getString("Message.RegisterMSG");
  		String gleich= cfg2.getString("Message.RegisterPW");
  		String fail= cfg2.getString("Message.Fail");
    	
   
    	if(!login.contains(e.getPlayer())){
    		
    		
    	}else{
    		e.setCancelled(true);
    		e.getPlayer().sendMessage(log_in.replace("&", "§"));
    	}
    }
    

    @EventHandler
    public void onInvClick(InventoryClickEvent e){
    	try{
    		// A non-player clicker makes the cast throw, and the empty catch lets that click
    		// proceed.
    		Player p = (Player) e.getWhoClicked();
    		if(!login.contains(p)){
    			
    			
    		}else{
    			String log_in = cfg2.getString("Message.Login");
    	  		String register = cfg2.getString("Message.Register");
    	  		String eingeloggt = cfg2.getString("Message.Eingeloggt");
    	  		String regist= cfg2.getString("Message.RegisterMSG");
    	  		String gleich= cfg2.getString("Message.RegisterPW");
    	  		String fail= cfg2.getString("Message.Fail");
    			
    			
    			e.setCancelled(true);
    			p.sendMessage(log_in.replace("&", "§"));
    		}
    	}catch(Exception ex){}
   
    }
 
    
    @EventHandler
    public void onDrop(PlayerDropItemEvent e){

    	if(!login.contains(e.getPlayer())){
    		
    		
    		
    	}else{
    		String log_in = cfg2.getString("Message.Login");
    		String register = cfg2.getString("Message.Register");
    		String eingeloggt = cfg2.getString("Message.Eingeloggt");
    		String regist= cfg2.getString("Message.RegisterMSG");
    		String gleich= cfg2.getString("Message.RegisterPW");
    		String fail= cfg2.getString("Message.Fail");
    		e.setCancelled(true);
    		e.getPlayer().sendMessage(log_in.replace("&", "§"));

    	}
    }
    
    @EventHandler
    public void onPickup(PlayerPickupItemEvent e){
    	if(!login.contains(e.getPlayer())){
    		
    		
    		
    	}else{
    		String log_in = cfg2.getString("Message.Login");
    		String register = cfg2.getString("Message.Register");
    		String eingeloggt = cfg2.getString("Message.Eingeloggt");
    		String regist= cfg2.getString("Message.RegisterMSG");
    		String gleich= cfg2.getString("Message.RegisterPW");
    		String fail= cfg2.getString("Message.Fail");
    		e.setCancelled(true);
    		e.getPlayer().sendMessage(log_in.replace("&", "§"));

    	}
    	
    }
   
    @EventHandler
    public void onChat(AsyncPlayerChatEvent e){
    	if(!login.contains(e.getPlayer())){
    		
    		
    		
    	}else{
    		String log_in = cfg2.getString("Message.Login");
    		String register = cfg2.getString("Message.Register");
    		String eingeloggt = cfg2.getString("Message.Eingeloggt");
    		String regist= cfg2.getString("Message.RegisterMSG");
    		String gleich= cfg2.getString("Message.RegisterPW");
    		String fail= cfg2.getString("Message.Fail");
    		e.setCancelled(true);
    		e.getPlayer().sendMessage(log_in.replace("&", "§"));

    	}
    }
    
    @EventHandler
    public void onCMD(PlayerCommandPreprocessEvent e){
    	String log_in = cfg2.getString("Message.Login");
  		String register = cfg2.getString("Message.Register");
  		String eingeloggt = cfg2.getString("Message.Eingeloggt");
  		String regist= cfg2.getString("Message.RegisterMSG");
  		String gleich= cfg2.getString("Message.RegisterPW");
  		String fail= cfg2.getString("Message.Fail");
    	Player p = e.getPlayer();
    	
    	
    		if(login.contains(p)){
        	// Only the first space-separated token is compared exactly: "/register a b" and
        	// "/login x" pass through to onCommand, while "/Register a b" is cancelled.
        	if(e.getMessage().split(" ")[0].equals("/register")){
        		
        	
        	}else{
        		if(e.getMessage().split(" ")[0].equals("/login")){
        			
        			
        		}else{
        			e.setCancelled(true);
        			e.getPlayer().sendMessage(log_in.replace("&", "§"));
        		}
        	}
        }
    	
    	
    	
    }
    
    /**
     * Non-player senders get no reply, and every path returns true, so Bukkit never prints a usage
     * message.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
    	if(!(sender instanceof Player)){
    		return true;
    	}
    	Player p = (Player) sender;
    	String log_in = cfg2.getString("Message.Login");
  		String register = cfg2.getString("Message.Register");
  		String eingeloggt = cfg2.getString("Message.Eingeloggt");
  		String regist= cfg2.getString("Message.RegisterMSG");
  		String gleich= cfg2.getString("Message.RegisterPW");
  		String fail= cfg2.getString("Message.Fail");
    	if(cmd.getName().equalsIgnoreCase("register")){
    		// With zero or one argument nothing is stored; the player gets the register usage
    		// text, or the login text if already registered.
    		if(args.length==0){
    			
    			if(!cfg.isSet("Login."+p.getUniqueId())){
    				
    				sender.sendMessage(regist.replace("&", "§"));
    				
    			}else{
    				
    				sender.sendMessage(log_in.replace("&", "§"));
    				
    			}
    			
    		}
    		if(args.length==1){
    			
    			if(!cfg.isSet("Login."+p.getUniqueId())){
    				
    				sender.sendMessage(regist.replace("&", "§"));
    				
    			}else{
    				sender.sendMessage(log_in.replace("&", "§"));
    				
    			}
    			
    		}
    		
    		if(args.length==2){
    			String pw= args[0]; 
    			String pw2 = args[1];
    			if(pw!=null){
    				
    				if(pw2!=null){
    					
    					// Example: "/register abc abc" stores "abc".hashCode(), 96354, under
    					// Login.<uuid>, then releases the player and writes both files.
    					if(pw.equals(pw2)){
    						// An existing entry is never overwritten; an already registered player
    						// only gets the login text.
    						if(!cfg.isSet("Login."+p.getUniqueId())){
    							// the password is stored as its String hash code
            					cfg.set("Login."+p.getUniqueId(),pw.hashCode());
            					login(p);
            					saveConfig();
            				
            				}else{
            					sender.sendMessage(log_in.replace("&", "§"));
            				}
    						
        			
    					}else{
    						sender.sendMessage(gleich.replace("&", "§"));
    					}
    					
    					
    				}else{
    					sender.sendMessage(regist.replace("&", "§"));
    					
    				}
    				
    				
    			}else{
    				// This branch sends the text without turning '&' into '§'.
    				sender.sendMessage(regist);
    				
    			}
    			
    			
    		}
    		
    	}
    	
    	// Login takes exactly one argument; any other count does nothing and sends nothing.
    	if(cmd.getName().equalsIgnoreCase("login")){
    		if(args.length==1){
    			
    			String pw = args[0];
    			// getInt yields 0 when no entry exists under this key.
    			int pwcfg = cfg.getInt("Login."+p.getUniqueId());
    			int newPW= pw.hashCode();
    			
    			// Example: "/login abc" hashes to 96354 and succeeds when that number is stored
    			// for the player's UUID.
    			if(newPW==pwcfg){
    				
    				// A successful login changes nothing on disk, so no save is needed here.
    				login(p);
    				
    			}else{
    				sender.sendMessage(fail.replace("&", "§"));
    			}
    		}
    	}
    	return true;
    }
    
    @EventHandler
    public void onJoinCheckUpdate(PlayerJoinEvent e){
    	if(e.getPlayer().isOp()){
    	    // The check runs only for operators and is scheduled async, so the network read stays
    	    // off the main thread.
    	    e.getPlayer().getServer().getScheduler().scheduleAsyncDelayedTask(this, new Runnable(){

				@Override
				public void run() {
    	URL url = null;
		try {
			// The URL comes from the UpdateURL key, with a built-in fallback; a malformed value
			// quietly ends the check.
			url = new URL(cfg2.getString("UpdateURL", "http://203.0.113.10/mein_ordner_hier_nichts_%C3%A4ndern/update2.txt"));
		} catch (MalformedURLException ex) {
			return;
		}
		
	
		try (Scanner scanner = new Scanner(new InputStreamReader(url.openStream()))) {
		
				  // Any difference from VERSION, not only a higher number, triggers the notice; IO
				  // failures are ignored.
				  String VER = scanner.next(); 
				  if(!VERSION.equalsIgnoreCase(VER)){
					  e.getPlayer().sendMessage("§eLogin §8| §7Update §4Version §c"+VER+" §7( §ehttps://www.spigotmc.org/resources/simplecrackedlogin.31463/ §7)");
				  }
					
		
			
			} catch (IOException ex) {
			
		}
				}
    	    });
    	}
      
    }
    
    
    /**
     * Releases a player: the stored reminder ids are cancelled, the player is removed from the
     * pending list, the logged-in text is sent and flight is revoked; the loc entry stays until
     * quit, but every handler checks only the list.
     */
    private void login(Player p){
    	String log_in = cfg2.getString("Message.Login");
  		String register = cfg2.getString("Message.Register");
  		String eingeloggt = cfg2.getString("Message.Eingeloggt");
  		String regist= cfg2.getString("Message.RegisterMSG");
  		String gleich= cfg2.getString("Message.RegisterPW");
  		String fail= cfg2.getString("Message.Fail");
    	
    	p.getServer().getScheduler().cancelTask(sched);
			p.getServer().getScheduler().cancelTask(sched2);
			
    	// Once the player is out of the list, any reminder whose id was already overwritten still
    	// stops itself on its next run.
    	login.remove(p);
		p.sendMessage(eingeloggt.replace("&", "§"));
		p.setAllowFlight(false);
		p.setFlying(false);
    }
}
