package syvario.vmp.core.app;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Base64;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

import syvario.vmp.core.preferences.PreferencesListener;
import syvario.vmp.core.preferences.PreferencesManager;
import syvario.vmp.utils.AppLog;
import syvario.vmp.utils.CryptoUtils;
import syvario.vmp.utils.StringUtils;

/**
 * Base class for Core service managers.
 */
public abstract class BaseCoreManager extends BaseManager implements BaseColumns
{
   /**
    * A per-instance lock for subclasses, separate from the database lock obtained through the data
    * manager.
    */
   protected Object syncObj = new Object();

   private Core core;

   /**
    * Encryption key.
    */
   private String cryptoKey = null;

   /**
    * Data encryption cipher.
    */
   private Cipher encryptCipher = null;

   /**
    * Data decryption cipher.
    */
   private Cipher decryptCipher = null;

   /**
    * Keeps licensing state for requested application.
    * 
    * @see BaseCoreManager#getLicenseApp()
    */
   private boolean licensed = true;

   /**
    * Callback to process preference changes.
    */
   private PreferencesListener licenseListener = new PreferencesListener()
   {
      @Override
      public void preferenceChanged( String key )
      {
         // Fires on every change of the watched key. onLicensingChanged runs only when the state
         // actually flips, so rewriting the same value does nothing.
         boolean nowLicensed = getPreferences().isApplicationLicensed( getLicenseApp() );
         if ( licensed != nowLicensed )
         {
            licensed = nowLicensed;
            onLicensingChanged();
         }
      }
   };

   protected BaseCoreManager( Core core )
   {
      super( core.getCoreInterface() );

      this.core = core;

      // initialize encryption management and objects
      cryptoKey = PreferencesManager.getPreferencesCryptoKey( core.getCoreInterface() );

      // Each cipher is created separately, so one failing does not stop the other. A failure is
      // only logged and leaves that field null.
      try
      {
         encryptCipher = CryptoUtils.createEncryptCipher( cryptoKey );
      }
      catch ( GeneralSecurityException ex )
      {
         AppLog.e( getClass().getName(), "Cannot create encryption cipher", ex );
      }

      try
      {
         decryptCipher = CryptoUtils.createDecryptCipher( cryptoKey );
      }
      catch ( GeneralSecurityException ex )
      {
         AppLog.e( getClass().getName(), "Cannot create decryption cipher", ex );
      }
   }

   protected Core getAppCore()
   {
      return core;
   }

   protected SQLiteDatabase getDatabase()
   {
      return core.getDataManager().getDatabase();
   }

   protected Object getDatabaseLock()
   {
      return core.getDataManager().getDatabaseLock();
   }

   @Override
   protected void start()
   {
      super.start();

      String app = getLicenseApp();
      // With no license app, licensed keeps its initial true and no listener is registered.
      if ( !StringUtils.isNullOrEmpty( app ) )
      {
         // define current licensing state for the app
         licensed = getPreferences().isApplicationLicensed( app );

         // register only after initial reading state
         getPreferences().addListener( licenseListener, "LicensedApplications" );
      }
   }

   @Override
   protected void stop()
   {
      super.stop();

      // Runs unconditionally, also when start registered nothing because getLicenseApp was null or
      // empty.
      getPreferences().removeListener( licenseListener );
   }

   /**
    * Clears manager objects and data. The base version re-reads the licensing
    * state.
    */
   protected void clearData()
   {
      // update licensing state
      String app = getLicenseApp();
      if ( !StringUtils.isNullOrEmpty( app ) )
      {
         // Unlike the listener, this re-read never calls onLicensingChanged, even if the state
         // flips.
         licensed = getPreferences().isApplicationLicensed( app );
      }
   }

   /**
    * Is initial data loaded from external sources?
    * <p>
    * <code>TRUE</code> by default.
    */
   protected boolean isInitialDataLoaded()
   {
      return true;
   }

   /**
    * Gets encryption key.
    */
   protected final String getCryptoKey()
   {
      return cryptoKey;
   }

   /**
    * Encrypts data. Null or empty data is returned as is.
    */
   protected final byte[] encrypt( byte[] data )
   {
      byte[] encrypted = data;

      if ( data != null && data.length != 0 )
      {
         try
         {
            if ( encryptCipher == null ) throw new GeneralSecurityException( "No encryption cipher" );
            // A Cipher is not thread-safe and this one is shared by all calls on the manager, so
            // doFinal runs under the cipher's own lock.
            synchronized ( encryptCipher )
            {
               encrypted = encryptCipher.doFinal( data );
            }
         }
         catch ( GeneralSecurityException ex )
         {
            AppLog.e( getClass().getName(), "Encryption error", ex );
            // Failure gives null, which callers can tell apart from empty input returned
            // unchanged.
            encrypted = null;
         }
      }

      return encrypted;
   }

   /**
    * Encrypts UTF8 value to Base64 encoded string. Null or empty value is
    * returned as is.
    */
   protected final String encrypt( String data )
   {
      String encrypted = data;

      if ( !StringUtils.isNullOrEmpty( data ) )
      {
         try
         {
            byte[] text = StringUtils.getUTF8Bytes( data );
            if ( encryptCipher == null ) throw new GeneralSecurityException( "No encryption cipher" );
            synchronized ( encryptCipher )
            {
               // The output is one line without '=' padding. For example, 16 cipher bytes become
               // 22 characters instead of 24. decrypt reads it back with Base64.DEFAULT.
               encrypted = Base64.encodeToString( encryptCipher.doFinal( text ), Base64.NO_WRAP
                     | Base64.NO_PADDING );
            }
         }
         catch ( GeneralSecurityException ex )
         {
            AppLog.e( getClass().getName(), "Encryption error", ex );
            encrypted = null;
         }
      }

      return encrypted;
   }

   protected final byte[] decrypt( byte[] data )
   {
      byte[] decrypted = data;

      if ( data != null && data.length != 0 )
      {
         try
         {
            if ( decryptCipher == null ) throw new GeneralSecurityException( "No decryption cipher" );
            synchronized ( decryptCipher )
            {
               decrypted = decryptCipher.doFinal( data );
            }
         }
         catch ( GeneralSecurityException ex )
         {
            AppLog.e( getClass().getName(), "Decryption error", ex );
            // Failure gives null, while null or empty input comes back unchanged.
            decrypted = null;
         }
      }

      return decrypted;
   }

   protected final String decrypt( String data )
   {
      String decrypted = data;

      if ( !StringUtils.isNullOrEmpty( data ) )
      {
         try
         {
            if ( decryptCipher == null ) throw new GeneralSecurityException( "No decryption cipher" );
            synchronized ( decryptCipher )
            {
               // Malformed Base64 makes decode throw IllegalArgumentException. That is not a
               // GeneralSecurityException, so it reaches the caller.
               decrypted = StringUtils.getUTF8String( decryptCipher.doFinal( Base64.decode( data,
                     Base64.DEFAULT ) ) );
            }
         }
         catch ( GeneralSecurityException ex )
         {
            AppLog.e( getClass().getName(), "Decryption error", ex );
            decrypted = null;
         }
      }

      return decrypted;
   }

   /**
    * Get application ID to listen for licensing state. If not <code>NULL</code>
    * them it makes controller to track changes in preferences application
    * licensing and call {@link #onLicensingChanged()} if needed.
    */
   protected String getLicenseApp()
   {
      // The default null turns licensing tracking off, so isLicensed stays true.
      return null;
   }

   /**
    * Makes some arrangements after notification of licensing changes.
    * 
    * @see BaseCoreManager#licensed
    * @see BaseCoreManager#getLicenseApp()
    */
   protected void onLicensingChanged()
   {
   }

   /**
    * Is application requested in {@link BaseCoreManager#getLicenseApp()}
    * licensed?
    * <p>
    * Note that <code>TRUE</code> is returned if applictaion ID is <code>
    * NULL</code>.
    * 
    */
   protected final boolean isLicensed()
   {
      // The value is cached and changes only through start, clearData and the preference listener.
      return licensed;
   }
}
