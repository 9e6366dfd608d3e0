/*
 * Shows a modal spinner in an untitled, transparent dialog and hides it again after about a
 * minute. The constructor lays out the window, builds a looping eight-frame animation and starts a
 * background watchdog thread. The watchdog polls once a second until 60 seconds pass or the shared
 * volatile flag is set, then asks SyvarioActivityMgr to hide the busy cursor. stop() goes through
 * onStop, which sets that flag and halts the animation. Every key press is swallowed while the
 * dialog is up.
 */
package syvario.vmp.app.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import syvario.vmp.R;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.managers.SyvarioActivityMgr;

public class SyvarioBusyCursor extends Dialog
{
   /**
    * Must equal the length of spinersIds (eight entries), because the frame loop indexes
    * spinersIds[i] for every i below NUM_FRAMES.
    */
   private final static int NUM_FRAMES = 8;
   /**
    * Milliseconds; the watchdog adds SEC per pass, so it runs at most 60 passes.
    */
   private final static int TIME_OUT = 60000;
   private final static int SEC = 1000;

   private static int[] spinersIds = { R.drawable.spinner1, R.drawable.spinner2, R.drawable.spinner3, R.drawable.spinner4,
         R.drawable.spinner5, R.drawable.spinner6, R.drawable.spinner7, R.drawable.spinner8 };

   private ImageView view;
   private AnimationDrawable animation;
   private LinearLayout mainLayout;
   private BitmapDrawable[] frames;
   private Context context;
   /**
    * Volatile so the watchdog thread sees the value that onStop writes on the caller's thread.
    */
   private volatile boolean isTerminated;
   private Thread t;
   private int time;

   public SyvarioBusyCursor(Context context)
   {
      super(context);
      this.context = context;

      requestWindowFeature(Window.FEATURE_NO_TITLE);
      mainLayout = new LinearLayout(context);
      LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);

      mainLayout.setLayoutParams(p);
      mainLayout.setGravity(Gravity.CENTER);

      time = 0;
      isTerminated = false;

      // The animation is built first because onStop dereferences animation, and the watchdog may
      // lead to the dialog being stopped.
      startBusyCursor();
      startThread();
   }

   private void startBusyCursor()
   {
      view = new ImageView(context);
      view.setScaleType(ImageView.ScaleType.CENTER);
      frames = new BitmapDrawable[NUM_FRAMES];
      animation = new AnimationDrawable();
      final int delay = 100;

      SyvarioImageButton frame = null;

      for (int i = 0; i < NUM_FRAMES; ++i)
      {
         // Each spinner frame is scaled by RM to 225x135 dp and its drawable cast to
         // BitmapDrawable. The last button stays in frame and is used below to size the window.
         frame = RM.getImageButton(context, spinersIds[i], 225, 135, null);
         frames[i] = (BitmapDrawable) frame.getDrawable();
         animation.addFrame(frames[i], delay);
      }
      animation.setOneShot(false);
      view.setBackgroundDrawable(animation);
      mainLayout.addView(view);
      setContentView(mainLayout);

      // The window is twice the last frame's pixel size; frame is non-null here because NUM_FRAMES
      // is above zero.
      getWindow().setLayout(frame.getBtnWidth() * 2, frame.getBtnHeight() * 2);

      getWindow().setBackgroundDrawableResource(android.R.color.transparent);
      // start() is posted so it runs on the UI thread after the view is attached; calling it
      // directly during construction can leave the animation on its first frame.
      view.post(new Runnable()
      {
         public void run()
         {
            animation.start();
         }
      });
   }

   private void startThread()
   {
      // Hides the cursor after TIME_OUT unless stopped earlier
      t = new Thread(new Runnable()
      {
         public void run()
         {
            // The loop sleeps one second per pass and adds SEC even when interrupted. A stop is
            // therefore noticed only between sleeps, up to a second late.
            while (time < TIME_OUT && !isTerminated)
            {
               try
               {
                  Thread.sleep(SEC);
               }
               catch (InterruptedException e)
               {
               }
               time += SEC;
            }
            // Reached both on timeout and after stop, so hideBusyCursor is always called from this
            // background thread.
            SyvarioActivityMgr.get().hideBusyCursor();
         }
      });
      t.start();
   }

   public void stop()
   {
      // Explicit stops share the dialog lifecycle's shutdown path.
      onStop();
   }

   @Override
   protected void onStop()
   {
      super.onStop();
      isTerminated = true;
      animation.stop();
   }

   /**
    * Returns true for every key, including Back, so keys cannot dismiss the spinner.
    */
   public boolean onKeyDown(int keyCode, KeyEvent event)
   {
      return true;
   }
}
