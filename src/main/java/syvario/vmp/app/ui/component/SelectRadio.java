/*
 * A radio button styled according to one of three image types. RECT shows text only and swaps its
 * background image when checked. RADIO_BUTTON swaps between radio images or check images,
 * depending on isRadio. CHECKBOX swaps check images. The constructor sets the font size, padding
 * and starting button image by type, and the checked-change listener keeps the images in step
 * afterwards.
 */
package syvario.vmp.app.ui.component;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import syvario.vmp.R;
import syvario.vmp.app.ui.common.ConstantData;

public class SelectRadio extends RadioButton 
{
	private Activity m_activity;
	public final static int RADIO_IMAGE_TYPE_RADIO_RECT = 1;
	public final static int RADIO_IMAGE_TYPE_RADIO_BUTTON = 2;
	public final static int RADIO_IMAGE_TYPE_CHECHBOX = 3;
	private int _imageType;
	private int _imageWidth;
	private boolean isRadio;
	
	public SelectRadio(Activity activity,int backcolor,int imageType)
	{
		this(activity,backcolor,imageType,false);
	}
	
	public SelectRadio(Activity activity,int backcolor,int imageType,boolean isradio) 
	{
			super(activity);

			m_activity = activity;
			_imageType = imageType;
			isRadio = isradio;
			this.setTextColor(ConstantData.COLOR_BUTTON_TEXT_BLACK);
			this.setBackgroundColor(backcolor);
			
			// Rect-style buttons use font size index 1; every other type uses index 2.
			int size = ConstantData.getFontSize(2);
			if(_imageType  == RADIO_IMAGE_TYPE_RADIO_RECT)
				size = ConstantData.getFontSize(1);
			
			this.setTypeface(Typeface.DEFAULT_BOLD );
			this.setGravity(Gravity.CENTER);
			int left = 40;
			
			if(_imageType  == RADIO_IMAGE_TYPE_RADIO_RECT)
				left = 0;
			this.setTextSize(size);
			// This padding stays in effect only for the RECT type; the other types replace it
			// below.
			this.setPadding(left, 0, 6, 0);
			
			// The CHECKBOX type gets no starting drawable here, so it keeps the default button
			// image until its first state change.
			if(_imageType  == RADIO_IMAGE_TYPE_RADIO_RECT)
				this.setButtonDrawable(R.drawable.empty);
			else if(_imageType  == RADIO_IMAGE_TYPE_RADIO_BUTTON)
				this.setButtonDrawable(isRadio ? R.drawable.btn_radio_off : R.drawable.btn_check_off);

			// The left padding for non-RECT types is derived from the width of the empty drawable.
			// If that bitmap is 30 px wide, a radio gets 33 px of padding and a check-style button
			// gets 37 px.
			_imageWidth = getImageWidth(R.drawable.empty);
			if(_imageType  != RADIO_IMAGE_TYPE_RADIO_RECT)
				this.setPadding(this._imageWidth + (isRadio?3:7), 0, 0, 0);

			this.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {

					if(_imageType  == SelectRadio.RADIO_IMAGE_TYPE_CHECHBOX)
					{
								if(isChecked)
									buttonView.setButtonDrawable(R.drawable.btn_check_selected);
								else
									buttonView.setButtonDrawable(R.drawable.btn_check_off);
					}
					else if(_imageType  == SelectRadio.RADIO_IMAGE_TYPE_RADIO_BUTTON)
					{
						if(isChecked)
						{
							if(isRadio)
								buttonView.setButtonDrawable(R.drawable.btn_radio_selected);
							else
								buttonView.setButtonDrawable(R.drawable.btn_check_selected);
						}
						else
						{
							if(isRadio)
								buttonView.setButtonDrawable(R.drawable.btn_radio_off);
							else
								buttonView.setButtonDrawable(R.drawable.btn_check_off);
						}
					}
					else
					{
						int dimo = R.drawable.priority_highlighted;
						int color = Color.WHITE;
						
						if(!isChecked)
						{
							dimo = R.drawable.priority_normal;
							color = Color.WHITE;
						}
						
						
						buttonView.setBackgroundResource(dimo);
						((RadioButton)buttonView).setTextColor(color);
					}
				}
			});	
		}
 

	/**
	 * Decodes the whole bitmap only to read its width, and returns 0 if decoding fails.
	 */
	private int getImageWidth(int drawable)
	{
		Bitmap bmp = BitmapFactory.decodeResource(m_activity.getResources(),drawable);
		return bmp != null?bmp.getWidth():0;  
	}
}
