/*
 * A check box whose button image follows its checked state, with a grey set of images for when the
 * user may not change it. An optional callback hears every change in the checked state. Both user
 * taps and setCheckStatus calls reach it.
 */
package syvario.vmp.app.ui.component;

import android.app.Activity;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import syvario.vmp.R;

public class SelectCheckBox extends CheckBox {
	
	private OnCheckboxChangeListener m_OnCheckboxChangeListener;
	/**
	 * Defaults to false, so setCheckStatus picks the grey images until setUserEnable(true) is
	 * called.
	 */
	private boolean isUserEnable;
	
	public SelectCheckBox(Activity activity)
	{
		this(activity,null);
	}

	public void setUserEnable(boolean isUserEnable) {
		this.isUserEnable = isUserEnable;
		this.setEnabled(isUserEnable);
	}
	
	public void setCheckStatus(boolean isChecked)
	{
		// When the state changes, setChecked runs the listener below first, which sets the normal
		// image and notifies the callback. The drawable set afterwards overrides that image, so
		// the grey variant still wins when the box is not user-enabled.
		this.setChecked(isChecked);
		int drawable; 
		if(isUserEnable){
			drawable =isChecked?R.drawable.btn_check_selected:R.drawable.btn_check_off;
		}else{
			drawable =isChecked?R.drawable.btn_check_selected_grey:R.drawable.btn_check_off_grey;
		}
		this.setButtonDrawable(drawable);
	}
	
	public SelectCheckBox(Activity activity, OnCheckboxChangeListener onCheckboxChangeListener)  {
		super(activity);
		m_OnCheckboxChangeListener = onCheckboxChangeListener;
		this.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		this.setPadding(0, 0, 0, 0);
		this.setButtonDrawable(R.drawable.btn_check_off);
		// Shows only the normal, non-grey images; the grey look comes only from setCheckStatus.
		this.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				if(isChecked)
					buttonView.setButtonDrawable(R.drawable.btn_check_selected);
				else
					buttonView.setButtonDrawable(R.drawable.btn_check_off);
				
				if(m_OnCheckboxChangeListener != null)
					m_OnCheckboxChangeListener.OnCheckboxChanged(isChecked);
			}
		});
	}
}
