/*
 * Shows a bitmap, taken from a drawable resource or decoded from image bytes, scaled to a
 * requested dp box, and passes clicks to an IAction. init picks the source, then setButtonBitmap
 * scales the bitmap and records its pixel size. That size drives the layout params, onMeasure and
 * getBtnWidth/getBtnHeight. When a container object is set, the handler receives it instead of the
 * button.
 */
package syvario.vmp.app.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;

public class SyvarioImageButton extends SyvarioAbstractButton implements OnClickListener
{
	private IAction handler;
	private Context context;
	private Bitmap bitmap;
	private byte[] imageData;
	protected int bmWidth;
	protected int bmHeight;
	protected int dpHeight;
	protected int dpWidth; 
	/**
	 * The resource id the button was built from, or -1 for byte data; clone relies on it, and it
	 * is separate from the View id.
	 */
	private int id;
	private Object container;
	
	public SyvarioImageButton(Context context, byte[] data, int dpWidth, int dpHeight, IAction handler)
	{
		super(context);
	    init(context, -1, data, dpWidth, dpHeight, handler, true);
	}

	public SyvarioImageButton(Context context, int resId, int dpWidth, int dpHeight, IAction handler)
	{
		super(context);
	    init(context, resId, null, dpWidth, dpHeight, handler, false);
	}
	
	private void init(Context context, int resId, byte[] data, int dpWidth, int dpHeight, IAction handler, boolean isPhoto)
	{
	    this.handler = handler;
	    this.context = context;
	    this.dpHeight = dpHeight;
	    this.dpWidth = dpWidth;
	    imageData = data;
	    this.setOnClickListener(this);    
	    id = resId;
	    // Bytes are decoded only on the byte-array path; the resource constructor passes null data
	    // and takes the else branch.
	    if(isPhoto && data != null && resId == -1)
	    {
	        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
	    }
	    else
	    {
	        getButtonBitmap(context, resId);
	    }
	    // Runs for both sources so that bmWidth and bmHeight are set before the layout params
	    // below read them.
	    setButtonBitmap();
	    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(bmWidth, bmHeight);
	    this.setLayoutParams(params);     
	}
	
	@Override
	public SyvarioImageButton clone()
	{
		// Rebuilds from the resource when id is positive, otherwise from the stored bytes,
		// otherwise returns null; the copy has no handler.
		return (id > 0) ? new SyvarioImageButton(context, id, dpWidth, dpHeight, null):
		       (imageData != null) ? new SyvarioImageButton(context, imageData, dpWidth, dpHeight, null): null; 
	}
	
	public Bitmap getImageBitmap()
	{
		return bitmap;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Ignores the parent's measure specs and always takes the scaled bitmap size.
		setMeasuredDimension(bmWidth, bmHeight);
	}
	
	private void setButtonBitmap()
	{
		ImageView v = new ImageView(context);
		v.setImageBitmap(bitmap);
		
		// Scaling replaces bitmap, so the size read next is the scaled size.
		bitmap = RM.scaleImage(context, v, dpWidth, dpHeight);

		bmWidth = bitmap.getWidth();
		bmHeight = bitmap.getHeight();
		this.setImageBitmap(bitmap);
	}
	
	private void getButtonBitmap(Context context, int resId)
	{
		ImageView v = RM.getImageView(context, resId);
		bitmap = RM.scaleImage(context, v, dpWidth, dpHeight);	
	}
	
	public void setNewImageResource(Context context, int resId)
	{
	  	getButtonBitmap(context, resId);
	  	setButtonBitmap();
	}
	
	public void setHandler(IAction handler)
	{
		this.handler = handler;
	}
	
	public void setNewImageResource(Context context, SyvarioImageButton btn)
	{	
		// Requires btn's drawable to be a BitmapDrawable; setButtonBitmap then rescales the
		// borrowed bitmap to this button's own dp box.
		bitmap = ((BitmapDrawable)btn.getDrawable()).getBitmap();
		setButtonBitmap();
	}
	
	public void setContainer(Object container)
	{
		this.container = container;
	}
	
	@Override
	public void onClick(View v)
	{
		// A set container takes the place of the button as the handler's argument.
		if(container != null && handler != null)
			handler.doAction(container);
		else if(handler != null)
			handler.doAction(this);	
	}

	/**
	 * Ignored; the width always follows the scaled bitmap.
	 */
	@Override
	public void setBtnWidth(int width)
	{
	}

	@Override
	public int getBtnWidth()
	{
		return bmWidth;
	}

	@Override
	public int getBtnHeight()
	{
		return bmHeight;
	}
}
