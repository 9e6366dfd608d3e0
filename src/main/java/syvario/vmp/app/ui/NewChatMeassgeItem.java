package syvario.vmp.app.ui;

import syvario.vmp.app.ui.common.CommonUtility;
import syvario.vmp.core.chat.ChatManager;
import syvario.vmp.core.chat.items.ChatConferenceItem;
import syvario.vmp.core.chat.items.ChatConferenceUserParticipantItem;
import syvario.vmp.core.chat.items.ChatMessageItem;
import syvario.vmp.core.contacts.ContactsManager;
import syvario.vmp.core.contacts.items.DistListItem;
import syvario.vmp.utils.IntVector;

public class NewChatMeassgeItem
{
	private ChatManager _chatMger;
	private int _confID;
	private int _msgID;
	private IntVector _msgIDList;
	private int _userID;
	private ChatMessageItem _msgItem;
	private int _nameFormat;
	
	public NewChatMeassgeItem( ChatManager cMger, int msgID )
	{
		this._chatMger = cMger;
		_nameFormat = cMger.getCore().getPreferencesManager().getContactsNameFormat();
		this._confID = -1;
		this._msgID = -1;
		this._userID = -1;
		initail( msgID );
	}
		
	public boolean isConference()
	{
		return this._confID != -1;
	}
	
	public int getMsgID()
	{
		return this._msgID;
	}

	public int getConferenceID()
	{
		return this._confID;
	}
	
	public int getUserID()
	{
		return this._userID;
	}
	
	
	public String getName()
	{
		String ret = "";
		if ( this._msgItem.isUser2User() == false )
		{
			int confID = this._msgItem.getConferenceID();
			ChatConferenceUserParticipantItem[] ParticipantItems = this._chatMger.getCore().getChatManager().getConferenceUserParticipants(confID);
			if ( ParticipantItems == null || ParticipantItems.length == 0 )
			{
				
			}
			else
			{
				ret = getChatConferenceUserParticipantsStr( ParticipantItems );
			}
		}
		else
		{
			int userID = this._msgItem.getFromUserID();
			if ( !this._msgItem.isIncoming() ) userID = this._msgItem.getU2URecipientID();
			ChatConferenceUserParticipantItem[] particitants = this._chatMger.getConferenceUserParticipants( this._msgItem.getConferenceID() );
			if ( particitants!=null )
			{
				for ( ChatConferenceUserParticipantItem item : particitants )
				{
					if ( item.getUserID() == userID )
					{
						ret = ContactsManager.getContactName(_chatMger.getCore().getPreferencesManager().getContactsNameFormat(), item.getUserFirstName(), item.getUserMiddleName(), item.getUserLastName() );
						return ret;
					}
				}
			}
			ret = ContactsManager.getContactName(_chatMger.getCore().getPreferencesManager().getContactsNameFormat(), _msgItem.getFromFirstName(), _msgItem.getFromMiddleName(), _msgItem.getFromLastName());
		}
		return ret;
	}

	// distribution lists first, then the other users, all separated by "; "
	private String getChatConferenceUserParticipantsStr(
			ChatConferenceUserParticipantItem[] ParticipantItems) {
		String dls = "";
		String users = "";
		IntVector dlIDs = new IntVector();
		for( int i = 0; i<ParticipantItems.length; i++ )
		{
			if ( ParticipantItems[i].isDistList() )
			{
				if ( dlIDs.contains( ParticipantItems[i].getDistListID() ) ) continue;
				DistListItem dItem = _chatMger.getCore().getContactsManager().getDistList( ParticipantItems[i].getDistListID() );
				if ( dItem != null )
				{
					if ( dls.length() > 0 )
					{
						dls += "; ";
					}
					dls += dItem.getName();
					dlIDs.addElement( ParticipantItems[i].getDistListID() );
				}
			}
			else
			{
				if ( ParticipantItems[i].getUserID() == _chatMger.getCore().getPreferencesManager().getDeviceUserID() ) continue;
				if ( users.length() > 0 )
				{
					users += "; ";
				}
				users += ContactsManager.getContactName(_chatMger.getCore().getPreferencesManager().getContactsNameFormat(), ParticipantItems[i].getUserFirstName(), ParticipantItems[i].getUserMiddleName(), ParticipantItems[i].getUserLastName());
			}
		}
		if ( dls.length()>0 && users.length()>0 )
		{
			dls += "; ";
		}
		dls += users;
		return dls;
	}

	public ChatMessageItem getChatMessageItem()
	{
		return this._msgItem;
	}
	
	public int getMessageCount()
	{
		return this._msgIDList.size();
	}
	
	public boolean isValid()
	{
		return this._msgIDList != null && !CommonUtility.isIntegerEmpty( this._msgID );
	}
	
	public int[] getMessageIDs()
	{
		return this._msgIDList.toArray();
	}
	
	public void addMessage( int msgID )
	{
		if ( !this._msgIDList.contains( msgID ) )
		{
			this._msgIDList.addElement( msgID );
		}
	}
		
	public boolean isBllowThis( int msgID )
	{
		boolean result = false;
		ChatMessageItem msgItem = this._chatMger.getChatMessage( msgID );
		if ( msgItem == null ) return false;
		if ( !msgItem.isUser2User() )
		{
			ChatConferenceItem cItem = this._chatMger.getConference( msgItem.getConferenceID() );
			if ( cItem == null ) return false;
			if ( msgItem.getConferenceID() == this._confID )
				result = true;
		}
		else
		{
			int userID = msgItem.getFromUserID();
			if ( !msgItem.isIncoming() ) userID = msgItem.getU2URecipientID();
			if ( userID == _userID )
			{
				result = true;
			}
		}
		return result;
	}
	
	private void initail( int msgID )
	{
		this._msgItem = this._chatMger.getChatMessage( msgID );
		if ( this._msgItem != null )
		{
			this._msgIDList = new IntVector();
			if ( !this._msgItem.isUser2User() )
			{
				ChatConferenceItem cItem = this._chatMger.getConference( this._msgItem.getConferenceID() );
				if ( cItem == null ) return;
				this._msgID = msgID;
				this._confID = this._msgItem.getConferenceID();
			}
			else
			{
				this._msgID = msgID;
				this._userID = this._msgItem.getFromUserID();
				if ( !this._msgItem.isIncoming() ) this._userID = this._msgItem.getU2URecipientID();
			}
			addMessage( msgID );
		}
	}
}
