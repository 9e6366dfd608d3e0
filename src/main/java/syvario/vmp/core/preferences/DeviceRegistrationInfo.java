package syvario.vmp.core.preferences;

import android.net.Uri;

import syvario.vmp.utils.StringUtils;

/**
 *  Information passed to device for its registration.
 */
public final class DeviceRegistrationInfo
{
   private String server = null;
   private boolean secureConnection = false;
   private String regKey = null;
   private String deviceID = null;
   private boolean forceRegistration = false;

   /**
    * Creates DeviceRegistrationInfo from bar-code or NFC input.
    * @param uri uri with DeviceRegistrationInfo data
    */
   public DeviceRegistrationInfo(Uri uri)
   {
      // Any other host, or a null uri, leaves every field at its default (null strings, false
      // flags), so isValid() then returns false.
      if (uri != null && "register.vmp".equals(uri.getHost()))
      {
         this.server = uri.getQueryParameter("server");
         this.regKey = uri.getQueryParameter("regkey");
         this.deviceID = uri.getQueryParameter("deviceid");

         String s = uri.getQueryParameter("secure");
         // Only the exact lowercase values "yes" or "true" set the flag; a missing parameter or
         // any other value, such as "1" or "TRUE", leaves it false.
         this.secureConnection = "yes".equals(s) || "true".equals(s);
         s = uri.getQueryParameter("force");
         this.forceRegistration = "yes".equals(s) || "true".equals(s);
      }
   }

   /**
    * Create DeviceRegistrationInfo with specified parameters.
    * @param server server address
    * @param secureConnection true - use secure connection
    * @param regKey secure registration key
    * @param deviceID device ID
    */
   public DeviceRegistrationInfo(String server, boolean secureConnection, String regKey, String deviceID)
   {
      // This constructor never sets forceRegistration, so it stays false.
      this.server = server;
      this.secureConnection = secureConnection;
      this.regKey = regKey;
      this.deviceID = deviceID;
   }

   /**
    * @return server address
    */
   public String getServer()
   {
      return server;
   }

   /**
    * @return secureConnection flag
    */
   public boolean getSecureConnection()
   {
      return secureConnection;
   }

   /**
    * @return secure registration key
    */
   public String getRegKey()
   {
      return regKey;
   }

   /**
    * @return device ID
    */
   public String getDeviceID()
   {
      return deviceID;
   }

   /**
    * @return force registration flag
    */
   public boolean getForceRegistration()
   {
      return forceRegistration;
   }

   /**
    * @return true if registration data looks like secure registration data
    */
   public boolean isSecure()
   {
      return isSecure(regKey, deviceID);
   }

   /**
    * @return true if registration info contains all valid data
    */
   public boolean isValid()
   {
      // The server must be non-empty and hold no '/', and exactly one of regKey and deviceID must
      // be given; both or neither fails.
      return !StringUtils.isNullOrEmpty(server) && !server.contains("/")
         && (isSecure(regKey, deviceID) || isInsecure(regKey, deviceID));
   }

   /**
    * Checks if registration data looks like secure registration data.
    * @param regKey secure registration key
    * @param deviceID insecure registration - deviceID
    * @return true if registration data looks like secure registration data
    */
   public static boolean isSecure(String regKey, String deviceID)
   {
      // Secure and insecure are mutually exclusive, since each requires the other value to be null
      // or empty.
      return !StringUtils.isNullOrEmpty(regKey) && StringUtils.isNullOrEmpty(deviceID);
   }

   /**
    * Checks if registration data looks like insecure registration data.
    * @param regKey secure registration key
    * @param deviceID insecure registration - deviceID
    * @return true if registration data looks like insecure registration data
    */
   public static boolean isInsecure(String regKey, String deviceID)
   {
      return !StringUtils.isNullOrEmpty(deviceID) && StringUtils.isNullOrEmpty(regKey);
   }
}
