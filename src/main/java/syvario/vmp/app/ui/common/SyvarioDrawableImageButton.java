/*
 * An image button whose bitmap comes either from encoded bytes or from a resource that RM scales
 * to the given dp size. It measures itself and sets its layout size to the bitmap's pixel size.
 * Clicks pass the button itself to the handler. Every bitmap change goes through setButtonBitmap,
 * which refreshes the cached width and height that onMeasure and the getters return.
 */
package syvario.vmp.app.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;

public class SyvarioDrawableImageButton extends SyvarioAbstractButton implements View.OnClickListener
{
   private Bitmap bitmap;
   private IAction handler;
   private int dpWidth, dpHeight, bmWidth, bmHeight;

   public SyvarioDrawableImageButton(Context context, byte[] imageData, int dpWidth, int dpHeight, IAction handler)
   {
      super(context);
      init(context, -1, imageData, dpWidth, dpHeight, handler, true);
   }

   public SyvarioDrawableImageButton(Context context, int id, int dpWidth, int dpHeight, IAction handler)
   {
      super(context);
      init(context, id, null, dpWidth, dpHeight, handler, false);
   }

   private void init(Context context, int id, byte[] imageData, int dpWidth, int dpHeight, IAction handler, boolean isPhoto)
   {
      this.handler = handler;
      this.dpHeight = dpHeight;
      this.dpWidth = dpWidth;

      setOnClickListener(this);

      // Bytes are decoded only for the photo constructor with non-null data and id -1. Any other
      // case takes the resource path with the given id.
      if (isPhoto && imageData != null && id == -1)
         bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
      else
         getButtonBitmap(context, id);

      setButtonBitmap();
      // The layout size is in bitmap pixels, not the requested dp values.
      final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(bmWidth, bmHeight);
      setLayoutParams(params);
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
   {
      // Ignores the parent's specs, so the view is always exactly the bitmap's size.
      setMeasuredDimension(bmWidth, bmHeight);
   }

   private void setButtonBitmap()
   {    
      bmWidth = bitmap.getWidth();
      bmHeight = bitmap.getHeight();
      setImageBitmap(bitmap);
   }

   private void getButtonBitmap(Context context, int id)
   {
      final ImageView v = RM.getImageView(context, id);
      bitmap = RM.scaleImage(context, v, dpWidth, dpHeight);
   }

   /**
    * Updates bmWidth and bmHeight, so onMeasure reports the new size. The LayoutParams set in init
    * are left unchanged.
    */
   public void setNewImageResource(Context context, int id)
   {
      getButtonBitmap(context, id);
      setButtonBitmap();
   }

   public void setBtnWidth(int width)
   {
     
   }

   public int getBtnWidth()
   {
      return bmWidth;
   }

   public int getBtnHeight()
   {
      return bmHeight;
   }

   /**
    * The handler receives the button itself, not the view that was clicked.
    */
   public void onClick(View v)
   {
      if (handler != null)
         handler.doAction(this);
   }
}
