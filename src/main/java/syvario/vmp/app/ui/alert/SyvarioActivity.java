/*
 * Registers each activity with SyvarioActivityMgr when it is created and unregisters it in finish,
 * passing along whether the back key was pressed before that finish. The current orientation is
 * captured on create and again on every configuration change. After each configuration change,
 * createLayout is called so that subclasses rebuild their views for the new orientation.
 */
package syvario.vmp.app.ui.alert;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import syvario.vmp.app.ui.managers.SyvarioActivityMgr;
import syvario.vmp.core.BaseActivity;

/**
 * Base for activities registered with SyvarioActivityMgr on creation. Subclasses build their views
 * in createLayout, which runs again on every configuration change.
 */
public abstract class SyvarioActivity extends BaseActivity
{
   @Override
   protected void onCreate(Bundle savedInstanceState) 
   {
      super.onCreate(savedInstanceState);
      
      SyvarioActivityMgr.get().addActivity(this);
      
      orientation = getResources().getConfiguration().orientation;
      isBackKeyPressed = false;
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
   }
   
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event)
   {
      if (keyCode == KeyEvent.KEYCODE_BACK) 
      {
         // The flag is set on key down, before the default handling may call finish.
         isBackKeyPressed = true;
      }
      return super.onKeyDown(keyCode, event);
   }

   @Override
   public void finish()
   {
      super.finish();
      // The flag is passed to the manager and then cleared, so a later finish without a new back
      // press reports false.
      SyvarioActivityMgr.get().removeActivity(this, isBackKeyPressed);
      isBackKeyPressed = false;
   }

   @Override
   public void finishActivity (int requestCode)
   {
      super.finishActivity(requestCode);
   }
   
   @Override
   public void onConfigurationChanged(Configuration newConfig) 
   {
      super.onConfigurationChanged(newConfig);
      orientation = newConfig.orientation;  
      createLayout();
   }
   
   public boolean isPortraitMode() { return orientation == Configuration.ORIENTATION_PORTRAIT; }
   
   protected abstract void createLayout();

   private int orientation;

   private boolean isBackKeyPressed;
}
