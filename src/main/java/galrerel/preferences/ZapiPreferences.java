/*
 * Reads and writes user preferences in one java.util.prefs node, using the enum name as key and
 * its default as fallback for the typed getters. Whole objects go a different way: putObject
 * serializes the value, splits the bytes into fixed-size pieces and stores each piece under a
 * child node named by the key. getObject reverses that path: it reads the pieces, joins them and
 * deserializes them. A value must be written with putObject before getObject can read it, since an
 * absent child node yields no bytes to deserialize.
 */
package galrerel.preferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Helper class to read, store and write user preference settings using Java's built in preference utility.
 * Handles over sized java objects in preferences.
 * 
 *
 */
public class ZapiPreferences
{
    /**
     * putByteArray stores Base64 text, so 6144 bytes become exactly 8192 characters, the
     * Preferences.MAX_VALUE_LENGTH limit for one value.
     */
    private static final int pieceLength = 1024 * 6;
    
    public static int getInt(PreferenceConstant preferenceConstant)
    {
        // The cast fails with ClassCastException unless the constant's default is a boxed Integer,
        // and unboxing fails with NullPointerException on a null default; the other typed getters
        // follow the same rule for their own types.
        return getPreferences().getInt(preferenceConstant.toString(), (Integer) preferenceConstant.getDefaultValue());
    }
    
    public static String get(PreferenceConstant preferenceConstant)
    {
        return getPreferences().get(preferenceConstant.toString(), (String) preferenceConstant.getDefaultValue());
    }
    
    public static boolean getBoolean(PreferenceConstant preferenceConstant)
    {
        return getPreferences().getBoolean(preferenceConstant.toString(), (Boolean) preferenceConstant.getDefaultValue());
    }
    
    public static double getDouble(PreferenceConstant preferenceConstant)
    {
        return getPreferences().getDouble(preferenceConstant.toString(), (Double) preferenceConstant.getDefaultValue());
    }
    
    public static long getLong(PreferenceConstant preferenceConstant)
    {
        return getPreferences().getLong(preferenceConstant.toString(), (Long) preferenceConstant.getDefaultValue());
    }
    
    public static float getFloat(PreferenceConstant preferenceConstant)
    {
        return getPreferences().getFloat(preferenceConstant.toString(), (Float) preferenceConstant.getDefaultValue());
    }
    
    public static void putInt(PreferenceConstant preferenceConstant, int value)
    {
        getPreferences().putInt(preferenceConstant.toString(), value);
    }
    
    public static void put(PreferenceConstant preferenceConstant, String value)
    {
        getPreferences().put(preferenceConstant.toString(), value);
    }
    
    public static void putBoolean(PreferenceConstant preferenceConstant, boolean value)
    {
        getPreferences().putBoolean(preferenceConstant.toString(), value);
    }
    
    public static void putDouble(PreferenceConstant preferenceConstant, double value)
    {
        getPreferences().putDouble(preferenceConstant.toString(), value);
    }
    
    public static void putLong(PreferenceConstant preferenceConstant, long value)
    {
        getPreferences().putLong(preferenceConstant.toString(), value);
    }
    
    public static void putFloat(PreferenceConstant preferenceConstant, float value)
    {
        getPreferences().putFloat(preferenceConstant.toString(), value);
    }
    
    public static Preferences getPreferences()
    {
        // Every method goes through the user node for this class's package, so the typed values
        // and the child nodes made by putObject live under one node.
        return Preferences.userNodeForPackage(ZapiPreferences.class);
    }
    
    private static byte[] object2Bytes(Object o) throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(baos);
        objectOutputStream.writeObject(o);
        return baos.toByteArray();
    }
    
    private static byte[][] breakIntoPieces(byte[] bytes)
    {
        // Rounds up. For example, 13000 bytes give (13000 + 6143) / 6144 = 3 pieces of 6144, 6144
        // and 712 bytes.
        int nPieces = (bytes.length + pieceLength - 1) / pieceLength;
        byte[][] pieces = new byte[nPieces][];
        
        for (int i = 0; i < nPieces; ++i)
        {
            int from = i * pieceLength;
            int to = from + pieceLength;
            
            // Only the last piece can be shorter than pieceLength.
            if (to > bytes.length)
                to = bytes.length;
            
            int thisPieceLength = to - from;
            pieces[i] = new byte[thisPieceLength];
            System.arraycopy(bytes, from, pieces[i], 0, thisPieceLength);
        }
        
        return pieces;
    }
    
    private static void writePieces(Preferences node, String key, byte[][] pieces) throws BackingStoreException
    {
        node = node.node(key);
        
        // Clearing first removes stale numbered entries when the new value has fewer pieces than
        // the one before.
        node.clear();
        
        for (int i = 0; i < pieces.length; ++i)
            node.putByteArray("" + i, pieces[i]);
    }
    
    private static byte[][] readPieces(Preferences node, String key) throws BackingStoreException
    {
        node = node.node(key);
        
        // The piece count is taken from the number of keys, which depends on writePieces having
        // stored keys "0" to "n-1" and nothing else. A missing child node is created here with no
        // keys, giving zero pieces.
        byte[][] pieces = new byte[node.keys().length][];
        
        for (int i = 0; i < pieces.length; ++i)
            pieces[i] = node.getByteArray("" + i, null);
        
        return pieces;
    }
    
    private static byte[] combinePieces(byte[][] pieces)
    {
        int nBytes = 0;
        // The first pass sizes the output array and the second pass copies each piece at a running
        // offset, in key order.
        for (int i = 0; i < pieces.length; ++i)
            nBytes += pieces[i].length;
        
        byte[] bytes = new byte[nBytes];
        
        int dst = 0;
        for (int i = 0; i < pieces.length; ++i)
        {
            System.arraycopy(pieces[i], 0, bytes, dst, pieces[i].length);
            dst += pieces[i].length;
        }
        
        return bytes;
    }
    
    private static Object bytes2Object(byte[] bytes) throws IOException, ClassNotFoundException
    {
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        ObjectInputStream objectInputStream = new ObjectInputStream(bais);
        return objectInputStream.readObject();
    }
    
    public static void putObject(PreferenceConstant preferenceConstant, Object value) throws IOException, 
    BackingStoreException, ClassNotFoundException 
    {
        Preferences node = getPreferences();
        // Serialization needs a Serializable value, otherwise ObjectOutputStream throws.
        writePieces(node, preferenceConstant.toString(), breakIntoPieces(object2Bytes(value)));
    }
    
    public static Object getObject(PreferenceConstant preferenceConstant) throws IOException, 
    BackingStoreException, ClassNotFoundException
    {
        Preferences node = getPreferences();
        // With zero pieces the byte array is empty, and the ObjectInputStream constructor then
        // fails reading the stream header with an EOFException.
        return bytes2Object(combinePieces(readPieces(node, preferenceConstant.toString())));
    }
}
