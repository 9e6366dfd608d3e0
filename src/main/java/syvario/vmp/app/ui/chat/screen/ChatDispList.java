package syvario.vmp.app.ui.chat.screen;

import java.util.Vector;

import syvario.vmp.app.ui.NewChatMeassgeItem;
import syvario.vmp.core.chat.ChatManager;
import syvario.vmp.core.chat.items.ChatMessageItem;
import syvario.vmp.utils.IntVector;

/**
 * The open conversations, newest first: one entry per conversation, built on its last message.
 */
public class ChatDispList
{
    private final ChatManager _chatMger;

    private Vector<NewChatMeassgeItem> _items = new Vector<NewChatMeassgeItem>();

    private IntVector _activeConferences = new IntVector();

    public ChatDispList(ChatManager chatMger)
    {
        _chatMger = chatMger;
    }

    /** Rebuilds the list from the last message IDs of the conversations. */
    public void reset(int[] lastMessageIDs)
    {
        _items = new Vector<NewChatMeassgeItem>();
        for (int i = 0; lastMessageIDs != null && i < lastMessageIDs.length; i++)
        {
            NewChatMeassgeItem item = new NewChatMeassgeItem(_chatMger, lastMessageIDs[i]);
            if (item.getChatMessageItem() != null)
            {
                _items.add(item);
            }
        }
        _activeConferences = new IntVector(_chatMger.getActiveConferenceList());
    }

    public int getCount()
    {
        return _items.size();
    }

    public ChatMessageItem getMessageItemByIndex(int index)
    {
        return _items.elementAt(index).getChatMessageItem();
    }

    public int getMessageIDByIndex(int index)
    {
        return getMessageItemByIndex(index).getID();
    }

    public boolean isUser2User(int index)
    {
        return getMessageItemByIndex(index).isUser2User();
    }

    public boolean isIncoming(int index)
    {
        return getMessageItemByIndex(index).isIncoming();
    }

    /** A conference is active until it is closed; a one-to-one chat always is. */
    public boolean isActive(int index)
    {
        ChatMessageItem msg = getMessageItemByIndex(index);
        return msg.isUser2User() || _activeConferences.contains(msg.getConferenceID());
    }

    public String getDispNameByIndex(int index)
    {
        return _items.elementAt(index).getName();
    }

    public long getLastMsgTimeByIndex(int index)
    {
        return getMessageItemByIndex(index).getMessageTime();
    }

    public String getLastMsgByIndex(int index)
    {
        String msg = getMessageItemByIndex(index).getMessage();
        return msg != null ? msg : "";
    }

    public void removeByIndex(int index)
    {
        _items.removeElementAt(index);
    }

    /**
     * The last message of the conversation next to the one shown (a conference, or a one-to-one
     * chat with the user id): the previous one for a right swipe, the next for a left one, going
     * round at the ends. Null when the shown conversation is not in the list.
     */
    public ChatMessageItem wipeSwitch(boolean isRight, boolean isConference, int id)
    {
        int n = _items.size();
        for (int i = 0; i < n; i++)
        {
            NewChatMeassgeItem item = _items.elementAt(i);
            if (isConference ? item.getConferenceID() == id : (!item.isConference() && item.getUserID() == id))
            {
                return _items.elementAt((i + (isRight ? n - 1 : 1)) % n).getChatMessageItem();
            }
        }
        return null;
    }
}
