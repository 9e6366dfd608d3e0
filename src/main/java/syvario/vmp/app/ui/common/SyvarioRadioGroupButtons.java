package syvario.vmp.app.ui.common;

import java.util.ArrayList;

/**
 * Tracks one selected SyvarioRadioButton within a list; the list is kept by reference, not copied.
 */
public class SyvarioRadioGroupButtons {
	private ArrayList<SyvarioRadioButton> btns;
	private SyvarioRadioButton curSelectedBtn;

	public SyvarioRadioGroupButtons(){
	}

	/**
	 * Add buttons list, set selected by index
	 * @param btns
	 * @param setSelectedBtnByIndex
	 */
	public void addRadioButtonsList(ArrayList<SyvarioRadioButton> btns, int setSelectedBtnByIndex){
		if( null == btns )
			return;
		int size = btns.size();
		if( size <= 0 )
			return;
		this.btns = btns;
		// An out-of-range index, whether negative or past the end, falls back to the first button.
		if (setSelectedBtnByIndex <= 0 || setSelectedBtnByIndex >= size)
			setSelectedBtnByIndex = 0;
		curSelectedBtn = btns.get(setSelectedBtnByIndex);
		curSelectedBtn.setSelected(true);
	}

	/**
	 * Add buttons list, set selected by id
	 * @param btns
	 * @param setSelectedBtnById
	 */
	public void addRadioButtonsList(int setSelectedBtnById, ArrayList<SyvarioRadioButton> btns){
		if( null == btns )
			return;
		int size = btns.size();
		if( size <= 0 )
			return;
		this.btns = btns;
		// The first button with a matching id is selected and later duplicates are ignored.
		curSelectedBtn = btns.get(0);
		for (int i = 0; i < size; i++){
			SyvarioRadioButton btn = btns.get(i);
			if (btn.getRadioButtonId() == setSelectedBtnById){
				curSelectedBtn = btn;
				break;
			}
			
		}
		curSelectedBtn.setSelected(true);
	}

	/**
	 * On radio button clicked.
	 * Selected button - put selected state to false, put current pressed to be selected
	 * @param radioButton
	 */
	public void onRadioButtonClicked(SyvarioRadioButton radioButton){
		// Clicks are ignored until a list has been added.
		if( null == curSelectedBtn )
			return;
		// Clicking the button that is already selected does nothing, so doAction runs only when
		// the selection changes.
		if(radioButton != curSelectedBtn){
			curSelectedBtn.setSelected(false);
			curSelectedBtn = radioButton;
			curSelectedBtn.setSelected(true);
			curSelectedBtn.doAction();
		}
	}

	/**
	 * @return Selected Radio Button
	 */
	public SyvarioRadioButton getSelectedRadioButton(){
		return curSelectedBtn;
	}



}
