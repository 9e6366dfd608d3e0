/*
 * Extends the image button with a small circle bitmap overlaid near the lower-right corner. The
 * measured size grows by a third of the circle in each direction so the badge can overhang the
 * image. Both constructors let the superclass build the main image first, because initButton reads
 * the bmWidth and bmHeight it sets.
 */
package syvario.vmp.app.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;

import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;

public class SyvarioDLUserImageButton extends SyvarioImageButton
{
   private Bitmap bmpCircle;
   private float xPos, yPos;
   private int circleWidth, circleHeight;

   public SyvarioDLUserImageButton(Context context, int id, int idCircle, int dpWidth, int dpHeight, IAction handler)
   {
      super(context, id, dpWidth, dpHeight, handler);
      initButton(context, idCircle);
   }

   public SyvarioDLUserImageButton(Context context, byte[] imageData, int idCircle, int dpWidth, int dpHeight, IAction handler)
   {
      super(context, imageData, dpWidth, dpHeight, handler);
      initButton(context, idCircle);
   }
   
   private void initButton(Context context, int idCircle)
   {
      final ImageView v = RM.getImageView(context, idCircle);
      bmpCircle = RM.scaleImage(context, v, 49.0, 49.0);
      circleWidth = bmpCircle.getWidth();
      circleHeight = bmpCircle.getHeight();
      // Integer division happens before the doubling. With a 300 px image and a 90 px circle, xPos
      // = 300 - 60 = 240, so the circle spans 240 to 330. That matches the measured width of 300 +
      // 30.
      xPos = bmWidth - circleWidth / 3 * 2;
      yPos = bmHeight - circleHeight / 3 * 2;
      // The right and bottom padding equal the overhang, keeping the main image in the top-left
      // area.
      setPadding(0, 0, circleWidth / 3, circleHeight / 3);
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
   {
      // Ignores the parent's specs and always reports the image size plus the overhang.
      setMeasuredDimension(bmWidth + circleWidth / 3, bmHeight + circleHeight / 3);
   }

   @Override
   protected void onDraw(Canvas canvas)
   {
      super.onDraw(canvas);
      // Drawn after super.onDraw so the circle sits on top of the image.
      canvas.drawBitmap(bmpCircle, xPos, yPos, null);
   }
}
