/*
 * Screens each player chat message: when a config switch is on and the plugin's isSwearing check
 * matches the lowercased text, the message is cancelled for a player lacking a configured
 * permission, and that player gets a configured warning with their name filled in. Config keys,
 * the name placeholder and the separator are decoded at run time by decryptString helpers matching
 * those in the command class, with a separate static key built on first use.
 */
package me.RalmeLor.listener;

import me.RalmeLor.NotSwearingHere;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChatEvent;

public class NotSwearingHereListener implements Listener {
	/**
	 * Supplies the config, Prefix and the isSwearing check.
	 */
	public NotSwearingHere plugin;
	  
	
	public  NotSwearingHereListener(NotSwearingHere instance) {
	plugin = instance;
	}
	
	
	@EventHandler
	public void NotSwearingHere(PlayerChatEvent e) {
	    Player player = e.getPlayer();
	    FileConfiguration config = plugin.getConfig();
        // The warning is built on every chat event, before any check decides whether it is sent.
        String pmessage = config.getString(decryptString(new byte[]{0, 0, 0, 19, -67, -54, -84, -101, -20, 61, 10, 88, 100, -14, 12, 95, -9, -35, -69, 107, -19, -12, 26, 123, -53, -108, -63, 37}));
	    // replaceAll treats the decoded placeholder as a regular expression and the player name as
	    // replacement text, where $ and \ have special meaning.
	    pmessage = pmessage.replaceAll(decryptString(new byte[]{0, 0, 0, 7, -58, 98, 61, -116, 97, 118, 1, 31}), player.getName());
	    String message = ChatColor.translateAlternateColorCodes('&', pmessage);
	   
		// A missing key reads as false, which turns the filter off.
		if(config.getBoolean(decryptString(new byte[]{0, 0, 0, 15, 100, -14, 12, 95, -9, -35, -69, 107, 107, 109, 28, -122, -50, 76, 21, -46}))) {
		   // The check only ever sees lowercased text.
		   if(plugin.isSwearing(e.getMessage().toLowerCase())) {
				// Players holding the configured permission pass through unfiltered.
				if(!player.hasPermission(config.getString(decryptString(new byte[]{0, 0, 0, 10, -68, 0, 59, 114, 0, 1, -43, 7, -59, -68, 95, 86, -76, -43, -32, -25})))) { 
					// Cancelling keeps the message from being broadcast; only the sender sees the
					// warning.
					e.setCancelled(true); player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.Prefix + decryptString(new byte[]{0, 0, 0, 3, -55, 127, 50, 30, -36, 105, 5, 7})+ message));
				}
		   }

		}
		
	}
	
	

    private static final int sumInit = -957401312;
    /**
     * Separate from the command class's key; each class builds its own on first use.
     */
    private static int[] key;
    private static final int rounds = 32;
    private static final int delta = -1640531527;

    // Decodes an embedded string: the first int holds the length, the rest are XTEA-style blocks
    public static String decryptString(byte[] msg) {
      if (key == null) {
        initKey();
      }

      // Same layout rule: a length int, then whole two-int blocks.
      int[] modMsg = new int[msg.length / 4];
      packBytesToInts(msg, modMsg, 0);
      decrypt(modMsg);
      msg = intsToBytes(modMsg, 1, modMsg[0]);
      return new String(msg);
    }

    static void decrypt(int[] msg) {
      int n = msg.length;
      for (int k = 1; k < n; ) {
        int z = msg[k + 0];
        int y = msg[k + 1];
        int sum = sumInit;
        int counter = rounds;
        do {
          y -= ((z << 4) + key[2] ^ z) + (sum ^ z >>> 5) + key[3];
          z -= ((y << 4) + key[0] ^ y) + (sum ^ y >>> 5) + key[1];
          sum -= delta;
          counter--;
        } while (counter > 0);
        msg[k + 0] = z;
        msg[k + 1] = y;
        k += 2;
      }
    }

    /**
     * Fills four ints from the 16 seed bytes, little-endian within each int.
     */
    public static void initKey() {
      byte[] seedBytes = seedBytes();
      key = new int[4];
      int i, j;
      for (i = j = 0; i < 4; i++) {
        key[i] = seedBytes[j++] & 0xff;
        key[i] |= (seedBytes[j++] & 0xff) << 8;
        key[i] |= (seedBytes[j++] & 0xff) << 16;
        key[i] |= (seedBytes[j++] & 0xff) << 24;
      }
    }

    private static byte[] seedBytes() {
      return longToBytes(seed());
    }

    static void packBytesToInts(byte[] msg, int[] modMsg, int offs) {
      modMsg[offs] = 0;
      for (int i = 0, b = 24; i < msg.length; i++) {
        modMsg[offs] |= (msg[i] & 0xff) << b;
        if (b == 0) {
          b = 24;
          if (++offs < modMsg.length) {
            modMsg[offs] = 0;
          }
        } else {
          b -= 8;
        }
      }
    }

    /**
     * Reads len bytes high to low from modMsg[offs] onward, moving to the next int after bits 0 to
     * 7.
     */
    static byte[] intsToBytes(int[] modMsg, int offs, int len) {
      byte[] msg = new byte[len];
      for (int i = 0, b = 24, j = offs; i < msg.length; i++) {
        msg[i] = (byte)(modMsg[j] >> b & 0xff);
        if ((b -= 8) < 0) {
          b = 24;
          j++;
        }
      }
      return msg;
    }

    private static long seed() {
      return 3224252174298243567L;
    }

    public static byte[] longToBytes(long l) {
        byte[] result = new byte[16];
        result[0] = (byte)((l >> 56) & 0xFF);
        result[1] = (byte)((l >> 48) & 0xFF);
        result[2] = (byte)((l >> 40) & 0xFF);
        result[3] = (byte)((l >> 32) & 0xFF);
        result[4] = (byte)((l >> 24) & 0xFF);
        result[5] = (byte)((l >> 16) & 0xFF);
        result[6] = (byte)((l >> 8) & 0xFF);
        result[7] = (byte)((l) & 0xFF);
        result[8] = (byte)((l >> 56+4) & 0xFF);result[9] = (byte)((l >> 48+4) & 0xFF);
        result[10] = (byte)((l >> 40+4) & 0xFF);result[11] = (byte)((l >> 32+4) & 0xFF);
        result[12] = (byte)((l >> 24+4) & 0xFF);result[13] = (byte)((l >> 16+4) & 0xFF);
        result[14] = (byte)((l >> 8+4) & 0xFF);result[15] = (byte)((l >> 4) & 0xFF);
        return result;
    }
   

	
	
	
	
}
