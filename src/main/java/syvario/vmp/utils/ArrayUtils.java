package syvario.vmp.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;

/**
 * Static class which contains static methods for utility calculations with arrays. 
 */
public class ArrayUtils
{
   /**
    * Removes all items with specified value from int array.
    * 
    * @param array The array from which items should be removed.
    * @param value The value to be removed from the array.
    * @return New array without specified by value items.
    */
   public static int[] remove(int[] array, int value)
   {
      // A null or empty array is returned unchanged.
      if (array == null || array.length == 0)
         return array;
      int len = array.length;
      int[] tmp = new int[len];
      int newLen = 0;
      for(int i = 0; i < len; i++)
      {
         if (array[i] != value)
         {
            tmp[newLen] = array[i];
            newLen++;
         }
      }
      // When nothing was removed, the same instance is returned rather than a copy.
      if (newLen == len)
         return array;
      int[] res = new int[newLen];
      System.arraycopy(tmp, 0, res, 0, newLen);
      return res;
   }

   /**
    * Checks equality of two unsorted arrays.
    * 
    * @param array1 First unsorted array.
    * @param array2 Second unsorted array.
    * @return True if arrays contain same sets of elements (in any order).
    */
   public static boolean equalsContent(int[] array1, int[] array2)
   {
      // Compares as multisets, so duplicates count: {1,1,2} differs from {1,2,2}. Copies are
      // sorted, leaving the callers' arrays in their order. Two nulls are equal; a single null is
      // not.
      boolean result = false;
      if(array1 == null && array2 == null)
         result = true;
      else if(array1 != null && array2 != null)
      {
         int len1 = array1.length;
         int len2 = array2.length;
         if(len1 == len2)
         {
            int[] tmp1 = new int[len1];
            System.arraycopy(array1, 0, tmp1, 0, len1);
            Arrays.sort(tmp1);
            int[] tmp2 = new int[len2];
            System.arraycopy(array2, 0, tmp2, 0, len2);
            Arrays.sort(tmp2);
            result = Arrays.equals(tmp1, tmp2);
         }
      }
      return result;
   }

   /**
    * Converts an array of int values into bytes array.
    * 
    * @param array Int array to convert.
    * @return Converted array or empty (zero length) array or null.
    */
   public static byte[] toByteArray(int[] array)
   {
      if(array == null)
         return null;
      int len = array.length;
      if(len == 0)
         return new byte[0];
      // Each int becomes 4 big-endian bytes, e.g. {1} gives 00 00 00 01; the result is 4 * len
      // bytes long.
      ByteArrayOutputStream bos = new ByteArrayOutputStream(len * 4);
      DataOutputStream dos = new DataOutputStream(bos);
      try
      {
         for(int i = 0; i < len; i++)
            dos.writeInt(array[i]);
      }
      // Should not happen, but to be safe...
      catch(Exception ex)
      {
      }
      finally
      {
         try
         {
            dos.close();
         }
         catch(Exception ex)
         {
         }
         try
         {
            bos.close();
         }
         catch(Exception ex)
         {
         }
      }
      return bos.toByteArray();
   }

   /**
    * Converts a bytes array into an array of int values.
    * 
    * @param data Bytes array to convert.
    * @return Converted array or empty (zero length) array or null.
    */
   public static int[] fromBytesInt(byte[] data)
   {
      if(data == null)
         return null;
      // Bytes beyond a multiple of 4 are ignored, e.g. 10 bytes yield 2 ints; fewer than 4 bytes
      // yield an empty array.
      int len = data.length / 4;
      if(len == 0)
         return new int[0];
      int[] res = new int[len];
      ByteArrayInputStream bis = new ByteArrayInputStream(data);
      DataInputStream dis = new DataInputStream(bis);
      try
      {
         for(int i = 0; i < len; i++)
            res[i] = dis.readInt();
      }
      catch(Exception ex)
      {
      }
      finally
      {
         try
         {
            dis.close();
         }
         catch(Exception ex)
         {
         }
         try
         {
            bis.close();
         }
         catch(Exception ex)
         {
         }
      }
      return res;
   }

   /**
    * Encodes array-of-int data to string with ',' as a separator.
    * @param array Array to encode.
    * @return String representation of the given array or empty string.
    */
   public static String toString(int[] array)
   {
      return toString(array, new StringBuilder()).toString();
   }

   /**
    * Encodes array-of-int data to string with ',' as a separator and appends the encoded data to specified string.
    * @param array Array to encode.
    * @param res resulting string.
    * @return Resulting string.
    */
   public static StringBuilder toString(int[] array, StringBuilder res)
   {
      if(array != null && array.length != 0)
      {
         int len = array.length;
         // If res already holds text, a comma goes before the first element, so calls can extend
         // one list: "1,2" plus {3} gives "1,2,3".
         boolean needSep = res.length() > 0;
         for(int i = 0; i < len; i++)
         {
            if(needSep)
               res.append(',');
            else
               needSep = true;
            res.append(array[i]);
         }
      }
      return res;
   }

   /**
    * Encodes array-of-long data to string with ',' as a separator.
    * @param array Array to encode.
    * @return String representation of the given array or empty string.
    */
   public static String toString(long[] array)
   {
      return toString(array, new StringBuilder()).toString();
   }

   /**
    * Encodes array-of-long data to string with ',' as a separator and appends the encoded data to specified string.
    * @param array Array to encode.
    * @param res resulting string.
    * @return Resulting string.
    */
   public static StringBuilder toString(long[] array, StringBuilder res)
   {
      if(array != null && array.length != 0)
      {
         int len = array.length;
         // Same separator rule as the int version.
         boolean needSep = res.length() > 0;
         for(int i = 0; i < len; i++)
         {
            if(needSep)
               res.append(',');
            else
               needSep = true;
            res.append(array[i]);
         }
      }
      return res;
   }

   /**
    * Decodes string data which contain comma-delimited integers into integer array.
    * 
    * @param data Encoded array data.
    * @return Converted array or empty (zero length) array if data is null or empty.
    */
   public static int[] fromStringInt(String data)
   {
      return fromStringInt(data, ',');
   }

   /**
    * Decodes string data which contain delimiter-delimited integers into integer array.
    * 
    * @param data Encoded array data.
    * @param delimiter delimiter symbol (',' etc)
    * @return Converted array or empty (zero length) array if data is null or empty.
    */
   public static int[] fromStringInt(String data, char delimiter)
   {
      if(!StringUtils.isNullOrEmpty(data))
      {
         IntVector resv = new IntVector();
         int len = data.length();
         // A trailing delimiter adds no element, but an empty segment between two delimiters is
         // still passed to StringUtils.parseInt.
         for(int start = 0, end; start < len; start = end + 1)
         {
            end = data.indexOf(delimiter, start);
            if(end < 0)
               end = len;
            resv.addElement(StringUtils.parseInt(data, start, end));
         }
         return resv.toArray();
      }
      return new int[0];
   }

   /**
    * Decodes string data which contain comma-delimited longs into long array.
    * 
    * @param data Encoded array data.
    * @return Converted array or empty (zero length) array if data is null or empty.
    */
   public static long[] fromStringLong(String data)
   {
      return fromStringLong(data, ',');
   }

   /**
    * Decodes string data which contain delimiter-delimited longs into long array.
    * 
    * @param data Encoded array data.
    * @param delimiter delimiter symbol (',' etc)
    * @return Converted array or empty (zero length) array if data is null or empty.
    */
   public static long[] fromStringLong(String data, char delimiter)
   {
      if(!StringUtils.isNullOrEmpty(data))
      {
         LongVector resv = new LongVector();
         int len = data.length();
         // Same splitting rules as fromStringInt.
         for(int start = 0, end; start < len; start = end + 1)
         {
            end = data.indexOf(delimiter, start);
            if(end < 0)
               end = len;
            resv.addElement(StringUtils.parseLong(data, start, end));
         }
         return resv.toArray();
      }
      return new long[0];
   }

   /**
    * Returns the highest i so that array[i] == value.
    * 
    * @param array source array.
    * @param value value to search for.
    * @return index or -1 if no such element found.
    */
   public static int getIndex(int[] array, int value)
   {
      // Searches from the end so the last match wins; a null array throws NullPointerException.
      for(int i = array.length - 1; i >= 0; i--)
      {
         if(array[i] == value)
            return i;
      }
      return -1;
   }

   /**
    * Returns the highest i so that StringUtils.strEquals(array[i], value)).
    * 
    * @param array source array.
    * @param value value to search for.
    * @return index or -1 if no such element found.
    */
   public static int getIndex(String[] array, String value)
   {
      for(int i = array.length - 1; i >= 0; i--)
      {
         if(StringUtils.strEquals(array[i], value))
            return i;
      }
      return -1;
   }

   /**
    * Splits the array into blocks with size = 'size'.
    * 
    * @param array source array.
    * @param size size of any resulting block (except, maybe, one for the last block).
    * @return array of int arrays.
    */
   public static int[][] split(int[] array, int size)
   {
      if(array == null)
         return null;

      // Block count is length / size rounded up: 10 items with size 4 give blocks of 4, 4 and 2.
      // An empty array gives no blocks; size 0 throws ArithmeticException.
      int[][] res = new int[array.length / size + (array.length % size > 0 ? 1 : 0)][];

      for(int i = 0; i < res.length; i++)
      {
         // i1 is first the block's end index, then its length; only the last block can be shorter
         // than size.
         int i1 = (i + 1) * size;
         if(i1 <= array.length)
            i1 = size;
         else
            i1 = array.length - i * size;
         res[i] = new int[i1];
         System.arraycopy(array, i * size, res[i], 0, i1);
      }

      return res;
   }
}
