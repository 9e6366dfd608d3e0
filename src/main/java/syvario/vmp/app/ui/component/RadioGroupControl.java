/*
 * Makes RadioButtons that need not share a RadioGroup act as one exclusive choice. Each added
 * button routes its clicks to onClick, which unchecks every button, checks the clicked one and
 * passes its ID to each registered listener; check(ID) uses the same path to select a button from
 * code.
 */
package syvario.vmp.app.ui.component;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.Vector;

public class RadioGroupControl implements View.OnClickListener
{
	Vector<RadioButton> m_radioBtns = new Vector<RadioButton>();
	Vector<RadioGroup.OnCheckedChangeListener> m_OnCheckedChangeListener = new Vector<RadioGroup.OnCheckedChangeListener>();
	
	public RadioGroupControl() {
		
	}
	
	/**
	 * Null and duplicate buttons are ignored. Each added button's click listener is replaced by
	 * this object, so any listener set on it before stops firing.
	 */
	public void addRadio(RadioButton rbtn) {
		if (rbtn != null && rbtn instanceof RadioButton) {
			if (!m_radioBtns.contains(rbtn)) {	
				rbtn.setOnClickListener(this);
				m_radioBtns.addElement(rbtn);	
			}
		}
	}
	
	/**
	 * Returns the first checked button in the order they were added, or null when none is checked.
	 */
	public RadioButton getCheckedRadioButton() {
		for (int i = 0; i < this.m_radioBtns.size(); i++) {
			RadioButton rbtn = this.m_radioBtns.elementAt(i);
			if (rbtn.isChecked()) {
				return rbtn;
			}
		}
		return null;
	}
	
	public int getCheckedRadioButtonId() {
		RadioButton rbtn = getCheckedRadioButton();
		return rbtn != null ? rbtn.getId() : -1;
	}
	
	/**
	 * Clearing every button first also clears the clicked one, and the setChecked(!isChecked())
	 * step turns it back on, so it always ends checked. Example: A is checked and the user taps B;
	 * the platform checks B, the loop clears A and B, then B is set back to true. Listeners
	 * receive a null group and B's ID.
	 */
	@Override
	public void onClick(View view) {
		if (m_radioBtns == null || !(view instanceof RadioButton)) {
			return;
		}
		
		for (int i = 0; i < m_radioBtns.size(); i++) {
			RadioButton rbtn = this.m_radioBtns.elementAt(i);
			if (rbtn.isChecked()) {
				rbtn.setChecked(false);
			}
		}
		
		RadioButton rbtn = (RadioButton) view;
		rbtn.setChecked(!rbtn.isChecked());
		
		for(int i=0; i<this.m_OnCheckedChangeListener.size(); i++) {
			RadioGroup.OnCheckedChangeListener onCheckedChangeListener = this.m_OnCheckedChangeListener.elementAt(i);
			onCheckedChangeListener.onCheckedChanged(null, rbtn.getId());
		}
	}

	/**
	 * Runs the click path for each button with this ID; if several share it, the last one
	 * processed ends up checked. An unknown ID changes nothing.
	 */
	public synchronized void check(int ID) {
		for (int i = 0; i < this.m_radioBtns.size(); i++) {
			RadioButton rbtn = this.m_radioBtns.elementAt(i);
			if (rbtn.getId() == ID) {
				onClick(rbtn);
			}
		}
	}
	
	/**
	 * Null and duplicate listeners are ignored; the rest are called in the order they were added.
	 */
	public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener onCheckedChangeListener) {
		if (onCheckedChangeListener != null) {
			if (!this.m_OnCheckedChangeListener.contains(onCheckedChangeListener)) {	
				this.m_OnCheckedChangeListener.addElement(onCheckedChangeListener);
			}
		}
	}
}
