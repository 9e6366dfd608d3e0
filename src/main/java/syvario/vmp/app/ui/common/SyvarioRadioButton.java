package syvario.vmp.app.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import syvario.vmp.R;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.managers.SyvarioFontMgr;

/**
 *	This class implements a radio buttons which are grouped and handled in a SyvarioRadioGroupButtons class
 * 
 */
public class SyvarioRadioButton extends RelativeLayout implements View.OnClickListener
{
	private Context context;
	private boolean isSelected;
	private SyvarioImageButton btnChecked;
	private SyvarioImageButton btnUnchecked;
	private TextView label;
	private boolean isReadOnly;
	private int id;
	private SyvarioRadioGroupButtons radioGroup;
	private IAction handler;
	private Object container;
	private int customWidth;
	private int customHeight;
    private int btnHeight;
	private boolean isButtonRightInParent = false;
	

	/**
	 *	 c'tor for SyvarioRadioButton object. The buttons get automatically added for
	 *   button selection. All the drawing, sizing and positioning is handled automatically.
	 *   
	 * @param context               Context to use
	 * @param radioGroup            The parent SyvarioRadioGroupButtons container
	 * @param text                  the text label
	 * @param id                    the ID
	 * @param customWidth           the width in pixels to stretch to width
	 * @param customHeight          the height in pixels to stretch to
	 * @param handler               the optional IAction handler to call when the button is clicked.
	 * @param heightOffset			Height addition value in pixels							
	 */
	
	public SyvarioRadioButton(Context context, SyvarioRadioGroupButtons radioGroup, String text,
			int id, int customWidth, int customHeight, IAction handler, int heightOffset) 
	{
		super(context);
		// Custom sizes must be stored before init, which reads them to choose the images.
		this.customWidth = customWidth;
		this.customHeight = customHeight;
		init(context, radioGroup, text, id, handler, heightOffset);
	}

	
	/**
	 *	 c'tor for SyvarioRadioButton object. The buttons get automatically added for
	 *   button selection. All the drawing, sizing and positioning is handled automatically.
	 *   
	 * @param context               Context to use
	 * @param radioGroup            The parent SyvarioRadioGroupButtons container
	 * @param text                  the text label
	 * @param id                    the ID
	 * @param handler               the optional IAction handler to call when the button is clicked.
	 * @param isButtonRightInParent Place button on rigth side of the parent 	
     * @param heightOffset			Height addition value in pixels	
	 */
	public SyvarioRadioButton(Context context, SyvarioRadioGroupButtons radioGroup, String text, 
			int id, IAction handler, boolean isButtonRightInParent, int heightOffset)
	{
		super(context);
		// Must be set before init, because setRadioParams reads it.
		this.isButtonRightInParent = isButtonRightInParent;
		customHeight = 0;
		customWidth = 0;
		init(context, radioGroup, text, id, handler, heightOffset);
	}

	/**
	 *	 c'tor for SyvarioRadioButton object. The buttons get automatically added for
	 *   button selection. All the drawing, sizing and positioning is handled automatically.
	 *   
	 * @param context               Context to use
	 * @param radioGroup            The parent SyvarioRadioGroupButtons container
	 * @param text                  the text label
	 * @param id                    the ID
	 * @param handler               the optional IAction handler to call when the button is clicked.
	 * @param heightOffset			Height addition value in pixels	
	 */
	public SyvarioRadioButton(Context context, SyvarioRadioGroupButtons radioGroup, String text, int id, IAction handler, int heightOffset)
	{
		super(context);
		customHeight = 0;
		customWidth = 0;
		init(context, radioGroup, text, id, handler, heightOffset);
	}
	
    /**
     *	 Initialization routine for SyvarioRadioButton object. The buttons get automatically added for
	 *   button selection. All the drawing, sizing and positioning is handled automatically.
	 *   
     * @param context               Context to use
     * @param radioGroup            The parent SyvarioRadioGroupButtons container
     * @param text                  the text label
     * @param id                    the ID
     * @param handler               the optional IAction handler to call when the button is clicked.
     * @param heightOffset			Height addition value in pixels	
     */
	private void init(Context context, SyvarioRadioGroupButtons radioGroup, String text, int id, IAction handler, int heightOffset)
	{
		this.context = context;
		this.radioGroup = radioGroup;
		this.handler = handler; 
		label = SyvarioFontMgr.get().createTextView(context, text, SyvarioFontMgr.get().getGroupTitleFontSize(), Color.WHITE, Color.BLACK,  Typeface.DEFAULT);
		label.setSingleLine();
		label.setEllipsize(TextUtils.TruncateAt.END);
		this.id = id;
		
		// Set the radio group button height
		ImageView v = new ImageView(context);
		v.setBackgroundResource(R.drawable.radiobtn_unchecked_s);
		Bitmap bmp = ((BitmapDrawable)v.getBackground()).getBitmap();
		btnHeight = bmp.getHeight();
		// Example: a 40 px image with heightOffset 10 gives a 50 px row.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, btnHeight + heightOffset);
		this.setLayoutParams(params);	

		// Custom images are used only when both dimensions are positive. Otherwise the default
		// checked and unchecked buttons are used.
		if(customWidth > 0 && customHeight > 0)
		{
			btnChecked = RM.getImageButton(context, R.drawable.radiobtn_checked_s, customWidth, customHeight, handler);
			btnUnchecked = RM.getImageButton(context, R.drawable.radiobtn_unchecked_s, customWidth, customHeight, handler);
		}
		else
		{
			btnChecked = RM.getRadioButtonChecked(context, handler);
			btnUnchecked = RM.getRadioButtonUnchecked(context, handler);
		}
		// Both images and the row send clicks to this view. Clicks then reach the group rather
		// than the image buttons' own handler call, so the handler runs only through doAction.
		this.setOnClickListener(this);
		btnChecked.setOnClickListener(this);
		btnUnchecked.setOnClickListener(this);
		// Both images share id 1 because only one is ever attached. The label's RIGHT_OF rule
		// depends on it.
		btnChecked.setId(1);
		btnUnchecked.setId(1);

		setRadioParams();
		// The row starts unselected. setSelected swaps the checked image in later.
		addView(btnUnchecked);
		addView(label);
	}

	/**
     *	Method to set the radio buttons to the appropriate layout parameters.
	 */
	private void setRadioParams()
	{
		if(isButtonRightInParent)
		{	
			LayoutParams btnParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			btnParams.addRule(RelativeLayout.CENTER_VERTICAL);
			// One params object is shared by both images, which works because only one is in the
			// layout at a time.
			btnChecked.setLayoutParams(btnParams);		
			btnUnchecked.setLayoutParams(btnParams);
			
			LayoutParams tvParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tvParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			tvParams.addRule(CENTER_VERTICAL);
			label.setLayoutParams(tvParams);		
		}
		else
		{
			LayoutParams btnParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			btnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			btnParams.addRule(RelativeLayout.CENTER_VERTICAL);
			btnChecked.setLayoutParams(btnParams);		
			btnUnchecked.setLayoutParams(btnParams);
			
			LayoutParams tvParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tvParams.addRule(RIGHT_OF, btnChecked.getId());
			tvParams.addRule(CENTER_VERTICAL);
			label.setLayoutParams(tvParams);	
		}
	}
	
	/**
	 * Sets the button to read-only stated if not already set that way.
	 * 
	 * @param isReadOnly        True to set the read-only state.
	 */
	public void setReadOnly(boolean isReadOnly)
	{
		// No-op when the state is unchanged. The swap keeps each image's role, so the selected
		// state shown is preserved.
		if(this.isReadOnly != isReadOnly)
		{
			this.isReadOnly = isReadOnly; 
			if(isReadOnly)
			{
				btnChecked.setNewImageResource(context, R.drawable.radiobtn_gray_checked);
				btnUnchecked.setNewImageResource(context, R.drawable.radiobtn_gray_unchecked);
			}
			else
			{
				btnChecked.setNewImageResource(context, R.drawable.radiobtn_checked_s);
				btnUnchecked.setNewImageResource(context, R.drawable.radiobtn_unchecked_s);

			}
		}
	}

	/**
	 * Sets a new label for the button.
	 * 
	 * @param label             The new label as a TextView object.
	 */
	public void setNewLabel(TextView label)
	{
		if(label != null)
		{
			int index = indexOfChild(this.label);
			removeView(this.label);
			label.setLayoutParams(this.label.getLayoutParams());
			this.label = label;
			addView(label, index);
		}
	}
	
	/**
	 * Sets a new label font size for the button.
	 * 
	 * @param size              The new size
	 */
	public void setNewLabelFontSize(int size)
	{
		// The size is taken in dip units.
		if(label != null)
			this.label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
	}

	/**
	 * Sets a new label text color for the button.
	 * 
	 * @param color             The new color.
	 */
	public void setNewLabelTextColor(int color)
	{
		if(label != null)
			this.label.setTextColor(color);
	}

	/**
	 * Sets a new label text for the button.
	 * 
	 * @param text              The new text.
	 */
	public void setNewLabelText(String text)
	{
		if(label != null)
			this.label.setText(text);
	}
	
	/**
	 * Sets a new label background color.
	 * 
	 * @param color             The new color.
	 */
	public void setNewLabelBackgroundColor(int color)
	{
		if(label != null)
			this.label.setBackgroundColor(color);
	
	}

	/**
	 * Sets a new label Typeface for the button.
	 * 
	 * @param tf                The new Typeface object.
	 */
	public void setNewTypeface(Typeface tf)
	{
		if(label != null)
			this.label.setTypeface(tf);
	}

	/**
	 * Returns the button ID.
	 * 
	 * @return                  The button ID.
	 */
	public int getRadioButtonId()
	{
		return id;
	}

	/**
	 * Returns the text label of the button.
	 * 
	 * @return                  The button label.
	 */
	public String getRadioButtonTextLabel()
	{
		return label.getText().toString();
	}

	/**
	 * Sets or clears the selected state of the button, swapping the checked and unchecked images.
	 * 
	 * @param toSelect          True to select the radio button.
	 */
	@Override
	public void setSelected(boolean toSelect)
	{
		// The new image goes in at the old one's child index, keeping its place among the
		// children. Repeating the current state does nothing.
		if(toSelect && !isSelected)
		{
			isSelected = true;
			int index = indexOfChild(btnUnchecked);
			removeView(btnUnchecked);
			addView(btnChecked, index);
			// Selected label colour. Deselection restores white.
			label.setTextColor(Color.rgb(140, 179, 58));    		
		}
		else if(!toSelect && isSelected)
		{
			isSelected = false;
			int index = indexOfChild(btnChecked);
			removeView(btnChecked);
			addView(btnUnchecked, index);
			label.setTextColor(Color.WHITE);
		}
	}
	
	/**
	 *	Get the button height
	 *  
	 * @return                  The button height
	 */	
	public int getBtnHeight()
	{
		return btnHeight;
	}
	
	/**
	 * Returns true if the button is selected.
	 * 
	 * @return                  Truue if the button is in the selected state.
	 */
	@Override
	public boolean isSelected()
	{
		return isSelected;
	}

	/**
	 * OnClick handler for the button
	 */
	@Override
	public void onClick(View v)
	{
		// Read-only buttons and buttons with no group ignore clicks. Otherwise the click is handed
		// to the group.
		if(!isReadOnly && radioGroup != null)
		{
			radioGroup.onRadioButtonClicked(this);	
		}
	}
	
	/**
	 * This method simply calls the handler provided.
	 */	
	public void doAction()
	{
		// When a container is set, the handler receives it instead of this button.
		if(handler != null)
		{
			if(container != null)
				handler.doAction(container);
			else
				handler.doAction(this);
		}
	}

	/**
	 * Sets an optional container. This sets the container for this radio button that will be 
	 * passed to any attached handlers.
	 * 
	 * @param container         The container as an Object.
	 */
	public void setContainer(Object container)
	{
		this.container = container;
	}	
}
