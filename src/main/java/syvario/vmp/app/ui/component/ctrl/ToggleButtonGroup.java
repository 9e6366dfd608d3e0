/*
 * Keeps a set of toggle buttons mutually exclusive: each added button reports clicks back to this
 * group, which then deselects the others.
 */
package syvario.vmp.app.ui.component.ctrl;

import java.util.Vector;

public class ToggleButtonGroup implements  ToggleButtonListener
{
    /**
     * Each button appears at most once, in the order it was added.
     */
    private Vector<ControlToggleButton> m_btnGroup = new Vector<ControlToggleButton>();
    
    /**
     * Null and already-registered buttons are ignored; registration makes this group the button's
     * listener, so its clicks arrive in OnClickAction.
     */
    public void addToggleButton(ControlToggleButton btn){
        if(btn != null)
        {
            if(!m_btnGroup.contains(btn)){
                btn.settToggleButtonListener(this);
                m_btnGroup.addElement(btn);
            }
        }
    }
    
    /**
     * Only buttons whose type differs from butType are deselected, so the clicked button and any
     * sharing its type keep their state.
     */
    public void OnClickAction(ControlToggleButton button, int butType){
        for(ControlToggleButton btn: m_btnGroup){
            if(btn.getButtonType() != butType){
                btn.setIsSelectedToFasle();
            }
        }
    }
}
