package syvario.vmp.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

/**
 * Application log written to rotated log files and optionally to the system log.
 */
public final class AppLog
{
   /**
    * Logging levels (higher level allows to show all log messages with lower levels).
    */
   public static final int ERROR = 0;
   public static final int WARN = 1;
   public static final int INFO = 2;
   public static final int DEBUG = 3;
   public static final int VERBOSE = 4;

   private static final String TAG = "AppLog";

   /**
    * Indexed by the level constants, so the order must stay ERROR, WARN, INFO, DEBUG, VERBOSE to
    * match values 0 to 4.
    */
   private static final String[] priorityNames = { "ERROR", "WARN", "INFO", "DEBUG", "VERBOSE" };

   private static final int MAX_LOG_FILES_COUNT = 15;
   /**
    * 200 * 1024 = 204800 bytes; a file is rotated before a write would push it past this size.
    */
   private static final long MAX_LOG_FILE_SIZE = 200 * 1024;

   /**
    * These defaults apply before initialize(), but nothing reaches a file until a path is set,
    * because println() returns while currentFilename is null.
    */
   private static int level = VERBOSE;
   private static boolean allowSysLog = true;
   private static String path = null;
   private static String alternateSearchPath = null;
   private static String currentFilename = null;
   private static final char[] digitChars = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };

   /**
    * Notifies (verbose) that application has reached a certain point in
    * the code.
    * 
    * @param tag Any class or use case type identifier.
    * @param msg Text of the message.
    */
   public static final void v(String tag, String msg)
   {
      // The system log gets every message whatever the level; level filters only the file output.
      if (allowSysLog)
         Log.v(tag, msg);
      println(VERBOSE, tag, msg, null);
   }

   /**
    * Notifies (verbose) that application has reached a certain point in
    * the code, supplying also additional information in the form of Throwable
    * object.
    * 
    * @param tag Any class or use case type identifier.
    * @param msg Text of the message.
    * @param tr Exception or other Throwable object.
    */
   public static final void v(String tag, String msg, Throwable tr)
   {
      if (allowSysLog)
         Log.v(tag, msg, tr);
      println(VERBOSE, tag, msg, tr);
   }

   /**
    * Notifies (debug) that application is performing some action and has
    * reached a certain point in the code.
    * 
    * @param tag Any class or use case type identifier.
    * @param msg Text of the message.
    */
   public static final void d(String tag, String msg)
   {
      if (allowSysLog)
         Log.d(tag, msg);
      println(DEBUG, tag, msg, null);
   }

   /**
    * Notifies (debug) that application is performing some action and has
    * reached a certain point in the code, supplying also additional information
    * in the form of Throwable object.
    * 
    * @param tag Any class or use case type identifier.
    * @param msg Text of the message.
    * @param tr Exception or other Throwable object.
    */
   public static final void d(String tag, String msg, Throwable tr)
   {
      if (allowSysLog)
         Log.d(tag, msg, tr);
      println(DEBUG, tag, msg, tr);
   }

   /**
    * Notifies (info) that application is performing some noteworthy action.
    * 
    * @param tag Any class or use case type identifier.
    * @param msg Text of the message.
    */
   public static final void i(String tag, String msg)
   {
      if (allowSysLog)
         Log.i(tag, msg);
      println(INFO, tag, msg, null);
   }

   /**
    * Notifies (info) that application is performing some noteworthy action,
    * supplying also
    * additional information in the form of Throwable object.
    * 
    * @param tag Any class or use case type identifier.
    * @param msg Text of the message.
    * @param tr Exception or other Throwable object.
    */
   public static final void i(String tag, String msg, Throwable tr)
   {
      if (allowSysLog)
         Log.i(tag, msg, tr);
      println(INFO, tag, msg, tr);
   }

   /**
    * Notifies (warn) that application has encountered alternative flow
    * (first-chance) exception which it can recover from.
    * 
    * @param tag Any class or use case type identifier.
    * @param msg Text of the message.
    */
   public static final void w(String tag, String msg)
   {
      if (allowSysLog)
         Log.w(tag, msg);
      println(WARN, tag, msg, null);
   }

   /**
    * Notifies (warn) that application has encountered alternative flow
    * (first-chance) exception which it can recover from,
    * supplying also additional information in the form of Throwable object.
    * 
    * @param tag Any class or use case type identifier.
    * @param msg Text of the message.
    * @param tr Exception or other Throwable object.
    */
   public static final void w(String tag, String msg, Throwable tr)
   {
      if (allowSysLog)
         Log.w(tag, msg, tr);
      println(WARN, tag, msg, tr);
   }

   /**
    * Notifies (error) that application has encountered prohibitive (terminal)
    * failure.
    * 
    * @param tag Any class or use case type identifier.
    * @param msg Text of the message.
    */
   public static final void e(String tag, String msg)
   {
      if (allowSysLog)
         Log.e(tag, msg);
      println(ERROR, tag, msg, null);
   }

   /**
    * Notifies (error) that application has encountered prohibitive (terminal)
    * failure,
    * supplying also additional information in the form of Throwable object.
    * 
    * @param tag Any class or use case type identifier.
    * @param msg Text of the message.
    * @param tr Exception or other Throwable object.
    */
   public static final void e(String tag, String msg, Throwable tr)
   {
      if (allowSysLog)
         Log.e(tag, msg, tr);
      println(ERROR, tag, msg, tr);
   }

   /**
    * Synchronized so that concurrent callers neither interleave lines nor race each other through
    * rotate().
    */
   private static final synchronized void println(int priority, String tag, String msg, Throwable tr)
   {
      if (currentFilename == null || priority > level)
         return;

      StringBuilder msgBuf = new StringBuilder();
      formatCurrentDateTime(false, msgBuf);
      msgBuf.append(" [");
      // Priority must be 0 to 4; the public methods pass only the level constants.
      msgBuf.append(priorityNames[priority]);
      msgBuf.append("] ");

      if (!StringUtils.isNullOrEmpty(tag))
         msgBuf.append(tag);
      msgBuf.append(": ");
      // A line reads "YYYY-MM-DD hh:mm:ss.mmm [WARN] Tag: text" and ends with CRLF.
      msgBuf.append(msg == null ? "null" : msg);
      msgBuf.append("\r\n");

      if (tr != null)
      {
         msgBuf.append(Log.getStackTraceString(tr));
         // Keeps the next entry on its own line when the stack trace lacks a final line break.
         if (msgBuf.charAt(msgBuf.length() - 1) != '\n')
            msgBuf.append("\r\n");
      }

      try
      {
         byte[] msgData = msgBuf.toString().getBytes("UTF-8");
         // The limit is checked against the UTF-8 byte count; a single message larger than the
         // limit is still written, into a fresh file.
         if (new File(currentFilename).length() + msgData.length > MAX_LOG_FILE_SIZE)
            rotate();
         // Opened in append mode per message and closed straight after, so no handle is held
         // between calls.
         FileOutputStream s = new FileOutputStream(currentFilename, true);
         try
         {
            s.write(msgData);
         }
         finally
         {
            s.close();
         }
      }
      catch (Exception ex)
      {
         // A failed write is only reported to the system log; the message is missing from the
         // file.
         if (allowSysLog)
            Log.e(TAG, "Cannot write AppLog", ex);
      }
   }

   /**
    * Returns current log level.
    * 
    * @return current log level.
    */
   public static int getLevel()
   {
      return level;
   }

   /**
    * Writes the lowest 'digits' decimal digits right to left, zero-padded, and drops higher
    * digits; value must not be negative. E.g. formatInt(7, 2, buf, 5) puts '0' at 5 and '7' at 6.
    */
   private static final void formatInt(int value, int digits, char[] res, int offs)
   {
      for(int i = offs + digits - 1; digits > 0; digits--)
      {
         res[i] = digitChars[value % 10];
         value /= 10;
         i--;
      }
   }

   /**
    * Time is UTC. The file form "YYYY-MM-DD hh-mm-ss" is 19 chars with no colons, so adding ".log"
    * gives the 23-char names enumLogFiles accepts; the line form uses ':' and adds ".mmm".
    */
   private static final StringBuilder formatCurrentDateTime(boolean fileFormat, StringBuilder res)
   {
      char[] buf = new char[fileFormat ? 19 : 23];
      buf[4] = '-';
      buf[7] = '-';
      buf[10] = ' ';
      buf[13] = fileFormat ? '-' : ':';
      buf[16] = !fileFormat ? ':' : '-';
      if (!fileFormat)
         buf[19] = '.';

      Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
      cal.setTimeInMillis(System.currentTimeMillis());

      formatInt(cal.get(Calendar.YEAR), 4, buf, 0);
      formatInt(cal.get(Calendar.MONTH) + 1, 2, buf, 5);
      formatInt(cal.get(Calendar.DAY_OF_MONTH), 2, buf, 8);
      formatInt(cal.get(Calendar.HOUR_OF_DAY), 2, buf, 11);
      formatInt(cal.get(Calendar.MINUTE), 2, buf, 14);
      formatInt(cal.get(Calendar.SECOND), 2, buf, 17);
      if (!fileFormat)
         formatInt(cal.get(Calendar.MILLISECOND), 3, buf, 20);

      res.append(buf);

      return res;
   }

   /**
    * Rotates log (should be called when size of the log file exceeds
    * the predefined size).
    */
   public static final synchronized void rotate()
   {
      // With no path, file logging stops until initialize() is given one.
      if (path == null)
      {
         currentFilename = null;
         return;
      }
      // Names have one-second resolution; rotating twice in the same second reuses the name, and
      // the existing file is deleted and recreated empty.
      String filename = formatCurrentDateTime(true, new StringBuilder()).append(".log").toString();
      currentFilename = new File(path, filename).getAbsolutePath();
      try
      {
         String[] existingFiles = enumLogFiles();
         // Files are sorted oldest first, so indices 0 to n-15 are deleted, leaving 14 old files
         // plus the new one. E.g. with 20 files, indices 0 to 5 go. Files under
         // alternateSearchPath are counted and deleted too.
         for (int i = existingFiles.length - MAX_LOG_FILES_COUNT; i >= 0; i--)
            new File(existingFiles[i]).delete();
         File f = new File(currentFilename);
         if (f.exists())
            f.delete();
         f.createNewFile();
      }
      catch (Exception ex)
      {
         if (allowSysLog)
            Log.e(TAG, "Cannot rotate AppLog", ex);
      }
   }

   /**
    * Initializes the log.
    * 
    * @param level allowed log level.
    * @param allowSysLog if set, messages will be also written to the standard android log.
    * @param path path for log files.
    */
   public static final void initialize(int level, boolean allowSysLog, String path)
   {
      initialize(level, allowSysLog, path, null);
   }

   /**
    * Initializes the log.
    * 
    * @param level allowed log level.
    * @param allowSysLog if set, messages will be also written to the standard android log.
    * @param path primary path for log files.
    * @param alternateSearchPath alternate path for existing log files (for enumeration only).
    */
   public static final void initialize(int level, boolean allowSysLog, String path, String alternateSearchPath)
   {
      // Clamps the level into ERROR..VERBOSE.
      if (level < ERROR)
         level = ERROR;
      else
         if (level > VERBOSE)
            level = VERBOSE;
      AppLog.level = level;
      AppLog.allowSysLog = allowSysLog;
      // Only a change to either path starts a new file; calling again with the same paths just
      // updates the level and the system-log flag.
      if (!StringUtils.strEquals(AppLog.path, path) || !StringUtils.strEquals(AppLog.alternateSearchPath, alternateSearchPath))
      {
         AppLog.path = path;
         AppLog.alternateSearchPath = alternateSearchPath;
         rotate();
      }
   }

   /**
    * Errors are ignored; a null or missing directory adds nothing.
    */
   private static final void enumFiles(String path, FilenameFilter filter, List<String> res)
   {
      try
      {
         if (path != null)
         {
            File dir = new File(path);
            if (dir.exists())
            {
               File[] files = dir.listFiles(filter);
               if (files != null)
               {
                  for (int i = 0, len = files.length; i < len; i++)
                     res.add(files[i].getAbsolutePath());
               }
            }
         }
      }
      catch (Exception ex)
      {
      }
   }

   /**
    * Enumerates log files.
    * 
    * @return sorted array of file names (with full paths).
    */
   public static final String[] enumLogFiles()
   {
      FilenameFilter filter = new FilenameFilter()
      {
         @Override
         public boolean accept(File dir, String filename)
         {
            // 23 is the 19-char timestamp plus ".log"; any other file is ignored.
            return filename.length() == 23 && filename.endsWith(".log");
         }
      };
      List<String> resList = new ArrayList<String>();
      enumFiles(path, filter, resList);
      enumFiles(alternateSearchPath, filter, resList);
      String[] res = resList.toArray(new String[resList.size()]);

      // Sorting by bare file name keeps timestamp order across both directories; the full path
      // only breaks ties.
      Arrays.sort(res, new Comparator<String>()
      {
         public int compare(String object1, String object2)
         {
            String name1, name2;
            int pos = object1.lastIndexOf(File.separatorChar);
            if (pos >= 0)
               name1 = object1.substring(pos + 1);
            else
               name1 = object1;
            pos = object2.lastIndexOf(File.separatorChar);
            if (pos >= 0)
               name2 = object2.substring(pos + 1);
            else
               name2 = object2;
            int res = name1.compareTo(name2);
            if (res == 0)
               res = object1.compareTo(object2);
            return res;
         }
      });

      return res;
   }

   /**
    * Returns the name (fully qualified) of the current log file.
    * 
    * @return name of the current log file.
    */
   public static final String getCurrentFilename()
   {
      return currentFilename;
   }

   /**
    * Clears all log files but the current one (use carefully !!!).
    */
   public static final void clearLogFiles()
   {
      String[] existingFiles = enumLogFiles();
      for (String fname : existingFiles)
      {
         // Compared by full path string; both sides are absolute paths.
         if (currentFilename == null || !StringUtils.strEquals(fname, currentFilename))
         {
            try
            {
               new File(fname).delete();
            }
            catch (Exception ex)
            {
            }
         }
      }
   }
}
