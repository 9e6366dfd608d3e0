/*
 * Keeps an ordered list of contact items, each paired with a Boolean selection flag. Items are
 * added at the end, removed by matching getID or by index, and read by index. Null items and
 * out-of-range indexes are ignored, or give null. clone gives an independent list that shares the
 * same pair objects.
 */
package syvario.vmp.app.ui.common;

import java.util.Iterator;
import java.util.Vector;

import syvario.vmp.core.contacts.items.BaseContactItem;

public class RecipientList implements Cloneable {
    //record the recipients and their status
    private Vector<SyvarioPair<BaseContactItem, Boolean>> recipients = new Vector<SyvarioPair<BaseContactItem, Boolean>>();

    public void addRecipient(BaseContactItem item, boolean selectFlag){
        if (item != null){
            recipients.add(new SyvarioPair<BaseContactItem, Boolean>(item, selectFlag));
        }
    }

    public void removeRecipient(BaseContactItem item){
        if (item != null){
            Iterator<SyvarioPair<BaseContactItem, Boolean>> iterator = recipients.iterator();
            while (iterator.hasNext()){
                SyvarioPair<BaseContactItem, Boolean> each = iterator.next();
                // Only the first entry whose getID matches is removed, even if the same contact
                // was added twice.
                if (item.getID() == each.getKey().getID()){
                    // The loop breaks right after the Vector is changed, so the iterator is never
                    // advanced over the modified list.
                    recipients.remove(each);
                    break;
                }
            }
        }
    }

    public void removeRecipientAt(int index){
        if (index >= 0 && index < size()) {
            recipients.remove(index);
        }
    }

    public SyvarioPair<BaseContactItem, Boolean> getRecipientAt(int index){
        // An out-of-range index, negative included, gives null instead of throwing.
        return (index >= 0 && index < size())? recipients.elementAt(index) : null;
    }

    public int size(){
        return (recipients != null)? recipients.size() : 0;
    }

    @Override
    public RecipientList clone(){
        RecipientList rl = null;
        try {
            rl = (RecipientList) super.clone();
            // Copying into a new Vector lets adds and removes on the clone leave the original
            // unchanged. The pairs and contact items inside are shared by both lists. If cloning
            // throws, the method returns null.
            rl.recipients = new Vector<SyvarioPair<BaseContactItem, Boolean>>(recipients);
        }
        catch (Exception e){

        }
        return rl;
    }

}
