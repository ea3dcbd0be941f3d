/*
 * Main plugin class of a chat word filter. On enable it reads five colour-translated messages from
 * the config and registers a listener and a command executor, both given this instance. It then
 * merges config defaults, loads the word list into a lowercase set and saves the config.
 * isSwearing checks text against that set after unAccent. Config keys, regex patterns and the
 * command name are stored as encrypted byte arrays that decryptString turns back into strings,
 * using a static key built lazily from a 64-bit constant.
 */
package me.RalmeLor;

import java.text.Normalizer;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import me.RalmeLor.commands.NotSwearingHereCommand;
import me.RalmeLor.listener.NotSwearingHereListener;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class NotSwearingHere extends JavaPlugin implements Listener {
	
	/**
	 * Filled only by loadSwearing, always with lowercased entries, so entries differing only in
	 * case collapse into one.
	 */
	private final Set<String> Swearing = new HashSet<String>();
	
	/**
	 * Each message field holds the config value with '&' colour codes translated, set once in
	 * onEnable.
	 */
	public String Prefix;
	public String Reload;
	public String NoPermission;
	public String HowtoCommand;
	public String NotUseCommandToConsole;
	
    
    public void onEnable() {
    	
    	// translateAlternateColorCodes turns '&' followed by a colour code character into the
    	// section sign, so "&aHi" becomes "§aHi".
    	this.Prefix = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString(decryptString(new byte[] {(byte)(0x00), (byte)(0x00), (byte)(0x00), (byte)(0x06), (byte)(0xA5), (byte)(0xC4), (byte)(0x5B), (byte)(0x4A), (byte)(0x01), (byte)(0x78), (byte)(0x4D), (byte)(0x5E)})));
    	this.Reload = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString(decryptString(new byte[] {(byte)(0x00), (byte)(0x00), (byte)(0x00), (byte)(0x0E), (byte)(0xBD), (byte)(0xCA), (byte)(0xAC), (byte)(0x9B), (byte)(0xEC), (byte)(0x3D), (byte)(0x0A), (byte)(0x58), (byte)(0xB4), (byte)(0x2B), (byte)(0xD2), (byte)(0x34), (byte)(0x61), (byte)(0xC4), (byte)(0x13), (byte)(0x5F)})));
    	this.NoPermission = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString(decryptString(new byte[] {(byte)(0x00), (byte)(0x00), (byte)(0x00), (byte)(0x14), (byte)(0xBD), (byte)(0xCA), (byte)(0xAC), (byte)(0x9B), (byte)(0xEC), (byte)(0x3D), (byte)(0x0A), (byte)(0x58), (byte)(0xCA), (byte)(0x96), (byte)(0xB2), (byte)(0x7E), (byte)(0xB5), (byte)(0x22), (byte)(0x9C), (byte)(0x3A), (byte)(0x37), (byte)(0x1C), (byte)(0x3B), (byte)(0x93), (byte)(0xBF), (byte)(0xF6), (byte)(0x61), (byte)(0xC7)})));
    	this.HowtoCommand = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString(decryptString(new byte[] {(byte)(0x00), (byte)(0x00), (byte)(0x00), (byte)(0x0F), (byte)(0xBD), (byte)(0xCA), (byte)(0xAC), (byte)(0x9B), (byte)(0xEC), (byte)(0x3D), (byte)(0x0A), (byte)(0x58), (byte)(0x43), (byte)(0x5B), (byte)(0x1A), (byte)(0x32), (byte)(0xC1), (byte)(0xFA), (byte)(0x2B), (byte)(0x5F)})));
    	this.NotUseCommandToConsole = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString(decryptString(new byte[] {(byte)(0x00), (byte)(0x00), (byte)(0x00), (byte)(0x1C), (byte)(0xBD), (byte)(0xCA), (byte)(0xAC), (byte)(0x9B), (byte)(0xEC), (byte)(0x3D), (byte)(0x0A), (byte)(0x58), (byte)(0x1B), (byte)(0x0E), (byte)(0xC8), (byte)(0x3A), (byte)(0x33), (byte)(0x22), (byte)(0x47), (byte)(0x21), (byte)(0x02), (byte)(0xD3), (byte)(0x85), (byte)(0x0A), (byte)(0xD0), (byte)(0x38), (byte)(0xA2), (byte)(0x3A), (byte)(0xA2), (byte)(0xE4), (byte)(0x7B), (byte)(0x72), (byte)(0xBB), (byte)(0xBE), (byte)(0xBF), (byte)(0xC8)})));
    	// The listener and executor both receive this instance, which is how they reach isSwearing
    	// and the message fields.
    	this.getServer().getPluginManager().registerEvents(new NotSwearingHereListener(this), this);
    	this.getCommand(decryptString(new byte[] {(byte)(0x00), (byte)(0x00), (byte)(0x00), (byte)(0x0F), (byte)(0x64), (byte)(0xF2), (byte)(0x0C), (byte)(0x5F), (byte)(0xF7), (byte)(0xDD), (byte)(0xBB), (byte)(0x6B), (byte)(0x6B), (byte)(0x6D), (byte)(0x1C), (byte)(0x86), (byte)(0xCE), (byte)(0x4C), (byte)(0x15), (byte)(0xD2)})).setExecutor(new NotSwearingHereCommand(this));
    	
    	// copyDefaults followed by saveConfig writes any missing default keys into the config
    	// file; the word list is loaded between the two steps.
    	this.getConfig().options().copyDefaults(true);
    	loadSwearing();
    	this.saveConfig();
    	
    }

    
    public void onDisable() {
    	
    }
    
    private void loadSwearing() {
    	
    	// If the value under this key is not a list, the method returns early and leaves the
    	// current set untouched.
    	if(!this.getConfig().isList(decryptString(new byte[] {(byte)(0x00), (byte)(0x00), (byte)(0x00), (byte)(0x0F), (byte)(0x3F), (byte)(0xA9), (byte)(0x64), (byte)(0x34), (byte)(0x19), (byte)(0x2D), (byte)(0xDA), (byte)(0x74), (byte)(0x4F), (byte)(0x45), (byte)(0xFC), (byte)(0xA1), (byte)(0xC6), (byte)(0x21), (byte)(0x7B), (byte)(0x35)}))) {
    		
    		return;
    	    
    	}
    	
    	// Cleared before refilling so that a repeated load does not keep words that were removed
    	// from the config.
    	this.Swearing.clear();
    	
		for(String key : this.getConfig().getStringList(decryptString(new byte[] {(byte)(0x00), (byte)(0x00), (byte)(0x00), (byte)(0x0F), (byte)(0x3F), (byte)(0xA9), (byte)(0x64), (byte)(0x34), (byte)(0x19), (byte)(0x2D), (byte)(0xDA), (byte)(0x74), (byte)(0x4F), (byte)(0x45), (byte)(0xFC), (byte)(0xA1), (byte)(0xC6), (byte)(0x21), (byte)(0x7B), (byte)(0x35)}))) {
		      
			// When the flag read here is true, each entry is accent-stripped before lowercasing;
			// otherwise it is only lowercased.
			if(this.getConfig().getBoolean("")) {
				
				this.Swearing.add(unAccent(key).toLowerCase());
				
				continue;
				
			}
			
			this.Swearing.add(key.toLowerCase());
					
		}	
    	
    }
    
    /**
     * Substring match that returns on the first hit. An entry "bad" makes "notbad" match. With an
     * empty set the result is false.
     */
    public boolean isSwearing(String s) {
    	
    	s = unAccent(s);
    	
        for (String badword : this.Swearing) {
        	
            if (s.contains(badword)) {
            	
            	return true;
            	
            }
            
        }
        
        return false;
    	
    }
    
    
    private String unAccent(String s) {
    	
    	String Accent = decryptString(new byte[] {(byte)(0x00), (byte)(0x00), (byte)(0x00), (byte)(0x20), (byte)(0x93), (byte)(0xF5), (byte)(0x09), (byte)(0x73), (byte)(0xCC), (byte)(0xB0), (byte)(0x2E), (byte)(0x42), (byte)(0xDE), (byte)(0x49), (byte)(0x39), (byte)(0x9F), (byte)(0x54), (byte)(0xD1), (byte)(0xE1), (byte)(0x86), (byte)(0x65), (byte)(0xA7), (byte)(0xF5), (byte)(0x50), (byte)(0x3F), (byte)(0x39), (byte)(0x96), (byte)(0x19), (byte)(0xBD), (byte)(0xF7), (byte)(0x4D), (byte)(0x8A), (byte)(0x99), (byte)(0x09), (byte)(0x33), (byte)(0x42)});
    	Pattern pattern = Pattern.compile(Accent);
    	
    	// NFD splits precomposed letters, such as é, into a base letter followed by a combining
    	// mark. The compiled pattern's matches are then deleted from that decomposed text.
    	s = Normalizer.normalize(s, Normalizer.Form.NFD);
    	s = pattern.matcher(s).replaceAll("");
    	
    	// Two further regex replacements run in order, so the second one sees the output of the
    	// first.
    	s = s.replaceAll(decryptString(new byte[] {(byte)(0x00), (byte)(0x00), (byte)(0x00), (byte)(0x02), (byte)(0xAA), (byte)(0x50), (byte)(0x98), (byte)(0x6C), (byte)(0xE1), (byte)(0xFB), (byte)(0x56), (byte)(0x91)}), decryptString(new byte[] {(byte)(0x00), (byte)(0x00), (byte)(0x00), (byte)(0x01), (byte)(0xB1), (byte)(0xAC), (byte)(0xF2), (byte)(0x9E), (byte)(0x6A), (byte)(0xAB), (byte)(0xDE), (byte)(0x02)}));
    	s = s.replaceAll(decryptString(new byte[] {(byte)(0x00), (byte)(0x00), (byte)(0x00), (byte)(0x02), (byte)(0xCC), (byte)(0x2C), (byte)(0x18), (byte)(0x9A), (byte)(0x26), (byte)(0x7C), (byte)(0x02), (byte)(0xEC)}), decryptString(new byte[] {(byte)(0x00), (byte)(0x00), (byte)(0x00), (byte)(0x01), (byte)(0x56), (byte)(0x3D), (byte)(0xC9), (byte)(0x16), (byte)(0xBB), (byte)(0x28), (byte)(0x4B), (byte)(0xB7)}));
    	
    	return s;
    	
    }
    /*
     * Decryption of the encoded strings above, using a TEA-style cipher.
     */
    
    private static int[]    key;

    // number of cipher rounds
    private static final int rounds = 32;

    // TEA key schedule constant
    private static final int delta = 0x9e3779b9;

    // initial sum of deltas, delta * rounds
    private static final int initialSum = delta * rounds;
    
    /*
     * Decrypt a byte array to a string
     */
    public static String decryptString(byte[] data) {

    	// The key is built on the first call and kept in the static field for all later calls.
    	if (key == null) { initKey(); } // initialise key for 1st time
                
        // The data length must be 4 plus a multiple of 8: one header int followed by pairs of
        // ints. For example, 20 bytes give 5 ints: the header v[0] plus the pairs (v[1],v[2]) and
        // (v[3],v[4]).
        int v[] = new int[data.length / 4];

        packBytes(data, v, 0);

        decipher(v);

        // decipher skips v[0], so it still holds the plain byte count. Bytes in the last pair
        // beyond that count are padding and are dropped.
        byte[] bytes = unpackBytes(v, 1, v[0]); // first int holds the length, the bytes follow

        // new String(byte[]) decodes the bytes with the platform's default charset.
        return new String(bytes);    // turn to string
        
    }
    
    /*
     * Pack bytes big-endian into an int array
     */
    static void packBytes(byte[] input, int[] output, int outOff) {
    	
    	// Each group of four bytes becomes one int with the first byte highest, so bytes 01 02 03
    	// 04 become 0x01020304.
    	int off = 24; // start at top byte end at lowest
    	
    	output[outOff] = 0;

        // loop through and pack the ints
        for (int i = 0; i < input.length; i++) {
                output[outOff] |= (input[i] & 0xff) << off; // pack byte into output array

                if (off == 0) {
                        outOff++; // next int
                        off = 24;
                        // When the input ends exactly on an int boundary, outOff equals
                        // output.length here, and this check stops a write past the array.
                        if (outOff < output.length) { // boundary check, one int on if the case
                                output[outOff] = 0;
                        }
                } else {
                        off -= 8; // else still in the middle of this int, next byte please
                }
        }
    }
    
    /*
     * Unpack bytes big-endian from an int array
     */
    static byte[] unpackBytes(int[] input, int inOff, int length) {
    	
    	byte[] output = new byte[length];

	    int off = 0;
	    int iter = 0;
	
	    int outOff;
	
	    for (outOff = 0; outOff < length; outOff++) {
	            // For off values 0 to 3, the shift is 24, 16, 8 and 0. The byte cast keeps the low
	            // 8 bits, reversing the packing done by packBytes.
	            output[iter] = (byte)((input[inOff] >> ((24 - (8 * off)) & (0xff)))); // rip the byte out and assign to output
	            off++;
	            iter++;
	            if (off == 4) { // if 4th byte parsed, get more bytes
	                    inOff++;
	                    off = 0;
	            }
	    }
	
	    return output;
	}

    private static long getKey() {
    	return 3224252174298243567l;
    }
        
    // create 128bit key based on the 64bit key above
    public static void initKey() { 
    	
    	// loadKeyBytes returns 16 bytes, enough for four 32-bit words.
    	byte[] keyBytes = loadKeyBytes();

        key = new int[4]; // 4X32bit = 128bit
        int off = 0; // offset for key plucking
        for (int i=0; i<4; i++) {
                // Each word is assembled little-endian, the reverse of packBytes: bytes b0 b1 b2
                // b3 give b0 | b1<<8 | b2<<16 | b3<<24.
                key[i] = keyBytes[off++] & 0xff;
                key[i] |= (keyBytes[off++] & 0xff) << 8;
                key[i] |= (keyBytes[off++] & 0xff) << 16;
                key[i] |= (keyBytes[off++] & 0xff) << 24;
        }
         
    }
    
    // 16 key bytes (4x32bit) from the original 64bit key
    private static byte[] loadKeyBytes() {
    	
    	return longToBytes(getKey());
    }
    
    public static byte[] longToBytes(long x) {
        // The first eight bytes are the long's bytes, most significant first. The next eight use
        // shifts offset by four bits, so each one straddles two neighbouring bytes of the first
        // eight.
        return new byte[] {
        	(byte) ((x >> 56) & 0xff), (byte) ((x >> 48) & 0xff), (byte) ((x >> 40) & 0xff), (byte) ((x >> 32) & 0xff),
        	(byte) ((x >> 24) & 0xff), (byte) ((x >> 16) & 0xff), (byte) ((x >> 8)  & 0xff), (byte) ((x >> 0)  & 0xff),
        	(byte) ((x >> 60) & 0xff), (byte) ((x >> 52) & 0xff), (byte) ((x >> 44) & 0xff), (byte) ((x >> 36) & 0xff),
        	(byte) ((x >> 28) & 0xff), (byte) ((x >> 20) & 0xff), (byte) ((x >> 12) & 0xff), (byte) ((x >> 4)  & 0xff)
        };
    }
    
    /*
     * TEA-style decipher, in place, starting after the length int
     */
    static void decipher(int[] v) {
    	
    	// n counts pairs. For a 5-int array, n is 2 and j takes the values 1 and 3. Each pair is
    	// deciphered on its own, with no chaining between pairs.
    	int n = v.length / 2;
        
    	int y, z, sum;

    	for (int j = 1; j < 2 * n; j = j + 2) {
                y = v[j];
                z = v[j + 1];
                // initialSum wraps in int arithmetic. After 32 subtractions of delta, sum returns
                // to 0, undoing a cipher that starts at 0 and adds delta each round.
                sum = initialSum;
                
                for (int i = rounds; i > 0; i--) {
                        // z is updated before y, the reverse of the enciphering order. >>> shifts
                        // in zero bits, so a negative word does not sign-extend into the mix.
                        z -= (((y << 4) + key[2]) ^ y) + (sum ^ (y >>> 5)) + key[3];
                        y -= (((z << 4) + key[0]) ^ z) + (sum ^ (z >>> 5)) + key[1];
                        sum -= delta;
                }
                
                v[j] = y;
                v[j + 1] = z;
        }
    }
    
}
