/*
 * Draws a text button by hand: a bold white 16 dp label, optionally framed by tiled corner and
 * line bitmaps. The size comes from the measured text width plus the font size plus a margin of
 * RATIO line thicknesses. The frame is drawn only until changeBackground switches to a solid
 * colour. The font size and frame bitmaps are static, so every constructor call reloads them for
 * all instances.
 */
package syvario.vmp.app.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import syvario.vmp.R;
import syvario.vmp.app.ui.interfaces.IAction;

public class SyvarioDrawableTextButton extends SyvarioAbstractButton implements View.OnClickListener
{
   private static float LABEL_FONT_SIZE;

   /**
    * MARGIN is RATIO times the line bitmap's width; half of MARGIN is the frame's inset from each
    * edge.
    */
   private int RATIO = 4;
   private int MARGIN; 

   private static Bitmap downLeftCorner, downRightCorner, upRightCorner, upLeftCorner, horzLine, vertLine;
   
   private Paint paintLabel;

   private IAction handler;
   private String label;
   private boolean drawBG, drawFrame;
   private float txtWidth;
   private float BTN_HEIGHT, BTN_WIDTH;
   

   public SyvarioDrawableTextButton(Context context, String label, boolean drawFrame, IAction handler)
   {
      super(context);
      // Converted from dp to pixels and truncated. Being static, the value from the most recent
      // construction is used by every instance.
      LABEL_FONT_SIZE = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());

      setOnClickListener(this);
      this.drawFrame = drawFrame;
      this.label = label;
      this.handler = handler;
      
      drawBG = false;
      
      horzLine = BitmapFactory.decodeResource(getResources(), R.drawable.horz_line);
      vertLine = BitmapFactory.decodeResource(getResources(), R.drawable.vert_line);
      downLeftCorner = BitmapFactory.decodeResource(getResources(), R.drawable.lower_left_corner);
      upLeftCorner = BitmapFactory.decodeResource(getResources(), R.drawable.upper_left_corner);
      downRightCorner = BitmapFactory.decodeResource(getResources(), R.drawable.lower_right_corner);
      upRightCorner = BitmapFactory.decodeResource(getResources(), R.drawable.upper_right_corner);
      

      paintLabel = new Paint();
      paintLabel.setColor(Color.WHITE);
      paintLabel.setAntiAlias(true);
      paintLabel.setStrokeCap(Paint.Cap.ROUND);
      paintLabel.setTextSize(LABEL_FONT_SIZE);
      paintLabel.setTypeface(Typeface.DEFAULT_BOLD);
      paintLabel.setColor(Color.WHITE);
      txtWidth = paintLabel.measureText(label);
      
      // Example: 2 px line, 32 px font, 100 px text. MARGIN = 8, so BTN_WIDTH = 100 + 32 + 8 = 140
      // and BTN_HEIGHT = 32 + 8 = 40.
      MARGIN = RATIO * horzLine.getWidth();
      
      BTN_WIDTH = txtWidth + LABEL_FONT_SIZE + MARGIN;
      BTN_HEIGHT = LABEL_FONT_SIZE + MARGIN;
      
      final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)BTN_WIDTH, (int)BTN_HEIGHT);
      setLayoutParams(params);
   }
   

   @Override
   protected void onDraw(Canvas canvas)
   {
      super.onDraw(canvas);
      
      // Once changeBackground has run, drawBG stays true and the frame is never drawn again.
      if (drawFrame && !drawBG)
      {
      // draw frame
         int cornerWidth = downLeftCorner.getWidth();
         int lineWidth = horzLine.getWidth();
         int side = MARGIN / 2;
         
         // draw upper and lower horizontal boundaries 
         float xPos = side;
         // Places the lower corners so they end side pixels above the bottom; the upper corners
         // sit at y = side.
         float yPos = BTN_HEIGHT - cornerWidth - side;
         canvas.drawBitmap(upLeftCorner, xPos, side, null);
         canvas.drawBitmap(downLeftCorner, xPos, yPos, null);
         
         xPos += cornerWidth;
         yPos = BTN_HEIGHT - side - lineWidth;
         // The right corners start at end. horzLine tiles run from just after the left corner
         // until they reach end; the last tile may overlap the right corner.
         int end = (int) (BTN_WIDTH - cornerWidth - side);
         
         while (xPos < end)
         {
            canvas.drawBitmap(horzLine, xPos, side, null);
            canvas.drawBitmap(horzLine, xPos, yPos, null);
            xPos += lineWidth;
         }
         
         xPos = end;
         yPos = BTN_HEIGHT - cornerWidth - side;
         canvas.drawBitmap(upRightCorner, xPos, side, null);
         canvas.drawBitmap(downRightCorner, xPos, yPos, null);
         
         // draw left and right vertical boundaries
         xPos = BTN_WIDTH - side - lineWidth;
         yPos = side + cornerWidth;
         end = (int) (BTN_HEIGHT - side - cornerWidth);
         while (yPos < end)
         {
            canvas.drawBitmap(vertLine, side, yPos, null);
            canvas.drawBitmap(vertLine, xPos, yPos, null);
            yPos += lineWidth;
         }
      } // end draw frame
      // draw text
      canvas.drawText(label, 2, (BTN_HEIGHT + LABEL_FONT_SIZE) / 2, paintLabel);
   }
   
   
   /**
    * Changes only the paint. txtWidth, BTN_WIDTH and BTN_HEIGHT keep their constructor values.
    */
   public void setTextSize (int value)
   {
      paintLabel.setTextSize((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
   }
   

   public void onClick(View v)
   {      
      if (handler != null)
         handler.doAction(this);      
   }
   
   /**
    * Permanently turns off the frame so it does not draw over the solid colour.
    */
   public void changeBackground(int newBg)
   {
      drawBG = true;
      setBackgroundColor(newBg);
   }

   /**
    * Only the width used for drawing changes; the height and the LayoutParams set in the
    * constructor stay as they were.
    */
   public void setBtnWidth(int width)
   {
      BTN_WIDTH = width;
      invalidate();
   }

   public int getBtnWidth()
   {
      return (int) BTN_WIDTH;
   }

   public int getBtnHeight()
   {
      return (int) BTN_HEIGHT;
   }
}
