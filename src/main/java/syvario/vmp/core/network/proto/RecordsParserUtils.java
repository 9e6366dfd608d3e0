/*
 * Typed accessors over the flat field map of a parsed record. Nested or repeated values use dotted
 * keys, built by formatKey from a base name and an index path, so key "user" with indexes 2, 5
 * names "user.2.5". Each getter looks up one such key and converts its value, returning a default,
 * an empty array or null instead of throwing when the entry is missing or malformed. getIndexes
 * and getIndexedValues instead scan every key under a prefix.
 */
package syvario.vmp.core.network.proto;

import android.util.Base64;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import syvario.vmp.utils.ArrayUtils;
import syvario.vmp.utils.DateUtils;
import syvario.vmp.utils.IntVector;
import syvario.vmp.utils.StringUtils;

/**
 * The deprecation suppression covers the Integer(String) constructor used in getIndexedValues.
 */
@SuppressWarnings("deprecation")
final public class RecordsParserUtils
{
    /**
     * Null or empty indexes leave the key unchanged.
     */
    private static String formatKey(String key, int ...indexes)
    {
        if (indexes != null)
        {
            int len = indexes.length;
            if (len != 0)
            {
                StringBuffer res = new StringBuffer(key);
                for (int i = 0; i < len; i++)
                {
                    res.append('.');
                    res.append(indexes[i]);
                }
                key = res.toString();
            }
        }
        return key;
    }

    /**
     * Returns the first index segment of every key under the prefix, parsed and sorted ascending;
     * non-numeric segments are skipped, and null data gives an empty array. With keys
     * "item.0.name", "item.2" and "item.x", key "item" yields [0, 2]. One entry is added per
     * matching key, so an index with several subkeys appears several times.
     */
    public static int[] getIndexes(Map<String, String> data, String key, int ...indexes)
    {
        int[] res;
        if (data != null)
        {
            IntVector resv = new IntVector();
            String prefix = formatKey(key, indexes) + '.';
            int prefixLength = prefix.length();
            for (String s : data.keySet())
                if (s.startsWith(prefix))
                {
                    String si = s.substring(prefixLength);
                    int pos = si.indexOf('.');
                    if (pos >= 0) si = si.substring(0, pos);
                    if (si.length() > 0)
                        try
                        {
                            resv.addElement(Integer.parseInt(si));
                        }
                        catch (Exception e) { }
                }
            res = resv.toArray();
            Arrays.sort(res);
        }
        else
            res = new int[0];
        return res;
    }

    /**
     * Maps each index to the value of a key under the prefix; when an index has several subkeys,
     * which value is kept depends on HashMap iteration order.
     */
    public static Map<Integer, String> getIndexedValues(Map<String, String> data, String key, int ...indexes)
    {
        Map<Integer, String> res = new HashMap<Integer, String>();
        if (data != null)
        {
            String prefix = formatKey(key, indexes) + '.';
            int prefixLength = prefix.length();
            for (String s : data.keySet())
                if (s.startsWith(prefix))
                {
                    String si = s.substring(prefixLength);
                    int pos = si.indexOf('.');
                    if (pos >= 0) si = si.substring(0, pos);
                    if (si.length() > 0)
                        try
                        {
                            res.put(new Integer(si), data.get(s));
                        }
                        catch (Exception e) { }
                }
        }
        return res;
    }

    public static String getString(Map<String, String> data, String key, int ...indexes)
    {
        // Returns null for null data or an absent key.
        return data != null ? data.get(formatKey(key, indexes)) : null;
    }

    public static String getStringNotNull(Map<String, String> data, String key, int ...indexes)
    {
        String s = getString(data, key, indexes);
        if (s == null) s = "";
        return s;
    }

    /**
     * Parsing is left to StringUtils.parseBool, which also receives null for an absent key.
     */
    public static boolean getBoolean(Map<String, String> data, String key, int ...indexes)
    {
        return StringUtils.parseBool(getString(data, key, indexes));
    }

    /**
     * A missing, empty or unparsable value gives 0.
     */
    public static int getInteger(Map<String, String> data, String key, int ...indexes)
    {
        return getInteger(data, 0, key, indexes);
    }

    /**
     * def is returned unchanged when the value is missing, empty or not a valid int, including a
     * number out of int range.
     */
    public static int getInteger(Map<String, String> data, int def, String key, int ...indexes)
    {
        String s = getString(data, key, indexes);
        if (!StringUtils.isNullOrEmpty(s))
            try
            {
                def = Integer.parseInt(s);
            }
            catch (Exception e) { }
        return def;
    }

    public static long getLong(Map<String, String> data, String key, int ...indexes)
    {
        return getLong(data, 0, key, indexes);
    }

    /**
     * Follows the same rules as getInteger, using Long.parseLong.
     */
    public static long getLong(Map<String, String> data, long def, String key, int ...indexes)
    {
        String s = getString(data, key, indexes);
        if (!StringUtils.isNullOrEmpty(s))
            try
            {
                def = Long.parseLong(s);
            }
            catch (Exception e) { }
        return def;
    }

    public static char getCharacter(Map<String, String> data, String key, int ...indexes)
    {
        return getCharacter(data, (char)0, key, indexes);
    }

    /**
     * Only the first character is used, so "yes" gives 'y'.
     */
    public static char getCharacter(Map<String, String> data, char def, String key, int ...indexes)
    {
        String s = getString(data, key, indexes);
        return !StringUtils.isNullOrEmpty(s) ? s.charAt(0) : def;
    }

    public static long getDate(Map<String, String> data, String key, int ...indexes)
    {
        return getDate(data, 0, key, indexes);
    }

    /**
     * Any failure in DateUtils.strToDate is swallowed, and def is returned.
     */
    public static long getDate(Map<String, String> data, long def, String key, int ...indexes)
    {
        String s = getString(data, key, indexes);
        if (!StringUtils.isNullOrEmpty(s))
            try
            {
                def = DateUtils.strToDate(s);
            }
            catch (Exception e) { }
        return def;
    }

    /**
     * Missing, empty or unparsable text yields an empty array, never null.
     */
    public static int[] getIntegersList(Map<String, String> data, String key, int ...indexes)
    {
        int[] res;
        String s = getString(data, key, indexes);
        if (StringUtils.isNullOrEmpty(s))
            res = new int[0];
        else
            try
            {
                res = ArrayUtils.fromStringInt(s);
            }
            catch (Exception e)
            {
                res = new int[0];
            }
        return res;
    }

    public static long[] getLongsList(Map<String, String> data, String key, int ...indexes)
    {
        long[] res;
        String s = getString(data, key, indexes);
        if (StringUtils.isNullOrEmpty(s))
            res = new long[0];
        else
            try
            {
                res = ArrayUtils.fromStringLong(s);
            }
            catch (Exception e)
            {
                res = new long[0];
            }
        return res;
    }

    /**
     * Splits on commas through StringUtils.split; missing or empty text gives an empty array.
     */
    public static String[] getStringsList(Map<String, String> data, String key, int ...indexes)
    {
        String[] res;
        String s = getString(data, key, indexes);
        if (StringUtils.isNullOrEmpty(s))
            res = new String[0];
        else
            res = StringUtils.split(s, ',');
        return res;
    }

    /**
     * Decodes Base64 with Android's DEFAULT flags; unlike the list getters, it returns null rather
     * than an empty array when the value is missing or not valid Base64.
     */
    public static byte[] getBinary(Map<String, String> data, String key, int ...indexes)
    {
        byte[] res = null;
        String s = getString(data, key, indexes);
        if (!StringUtils.isNullOrEmpty(s))
            try
            {
                res = Base64.decode(s.getBytes(), Base64.DEFAULT);
            }
            catch (Exception e) { }
        return res;
    }
}
