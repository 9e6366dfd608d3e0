/*
 * Holds up to four footer buttons, each a label paired with an IAction handler, in the order they
 * were added. Lookups by index return an empty label or a do-nothing handler when the index is
 * past the end.
 */
package syvario.vmp.app.ui.common;

import java.util.Vector;

import syvario.vmp.app.ui.interfaces.IAction;

public class FooterButtonList {
    private Vector<FooterButtonItem> buttons= new Vector<FooterButtonItem>();

    private class FooterButtonItem{
        private String name;
        private IAction hander;

        public FooterButtonItem(String name, IAction hander){
            this.name = name;
            this.hander = hander;
        }
    }

    // Add button. If more than 4 buttons, ignore
    public void addButton(String btnName, IAction btnHandler){
        // A fifth or later add is dropped silently, so size never goes above 4.
        if (buttons.size() < 4){
            buttons.add(new FooterButtonItem(btnName, btnHandler));
        }
    }

    public String getButtonName(int index){
        // An index at or past size gives an empty string. A negative index still reaches
        // elementAt, which throws.
        return (index < buttons.size())? buttons.elementAt(index).name : "";
    }

    public IAction getButtonHandler(int index){
        // Past the end, each call builds a new no-op IAction, so callers can invoke the result
        // without a null check.
        return (index < buttons.size())? buttons.elementAt(index).hander : new IAction() {
            @Override
            public void doAction(Object data) {
                // do nothing
            }
        };
    }

    // get the real size. Remember that maximum size is 4.
    public int size(){
        return buttons.size();
    }
}
