/*
 * Keeps the ICore given at construction and reaches the preferences manager through it; start and
 * stop are empty hooks for subclasses to override.
 */
package syvario.vmp.core.app;

import syvario.vmp.core.ICore;
import syvario.vmp.core.preferences.PreferencesManager;

/**
 * Base class for service managers.
 */
public class BaseManager
{
   private ICore core;   

   protected BaseManager( ICore core )
   {
      this.core = core;
   }

   public ICore getCore()
   {
      return core;
   }

   protected PreferencesManager getPreferences()
   {
      return core.getPreferencesManager();
   }

   protected void start()
   {
   }

   protected void stop()
   {
   }
}
