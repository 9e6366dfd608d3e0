package syvario.vmp.app.ui;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import syvario.vmp.app.ui.chat.screen.conversation.ActivityConversation;
import syvario.vmp.app.ui.chatting.ActivityOpenChats;
import syvario.vmp.app.ui.common.CommonUtility;
import syvario.vmp.app.ui.eventlistener.ChatEventsListener;
import syvario.vmp.app.ui.main.LaunchScreen;
import syvario.vmp.app.ui.managers.SyvarioActivityMgr;
import syvario.vmp.app.ui.userpicker.UserSelectedList;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.ICore;
import syvario.vmp.core.app.BaseManager;
import syvario.vmp.core.chat.ChatManager;
import syvario.vmp.core.chat.items.ChatMessageItem;
import syvario.vmp.core.paging.items.PagingAlertItem;
import syvario.vmp.core.paging.items.PagingAlertStatItem;
import syvario.vmp.utils.AppLog;

public class ChatUIManager extends BaseManager implements ChatEventsListener
{
	private ChatManager m_ChatManager;
	private boolean isInit;
	private int _currentConferenceID;
	private ICore m_service;
	private boolean isChatMainScreenStarted;
	private boolean isChatNotificationScreenStarted;
	private boolean isChating;
	
	private Vector<ChatEventsListener> m_chatListeners;
	private Vector<NewChatMeassgeItem> m_newMessagesList;
	private Hashtable<NewChatMeassgeItem , Long> m_msgDismissList;
	private int m_lastUnreadMsgCount;
	private static final int DISMISS_TIMEOUT = 120 * 1000;	// ms
	
	public void addChatListener( ChatEventsListener listener )
	{
		if ( listener != null )
		{
			// only one open-chats screen and one conversation screen are registered at a time
			for ( int i=0; i < this.m_chatListeners.size(); i++ )
			{
				if ( ( listener instanceof ActivityOpenChats && this.m_chatListeners.elementAt(i) instanceof ActivityOpenChats ) 
						|| ( listener instanceof ActivityConversation && this.m_chatListeners.elementAt(i) instanceof ActivityConversation ) )
				{
					this.m_chatListeners.removeElementAt(i);
					break;
				}
			}
			if ( listener != null && !this.m_chatListeners.contains( listener ) )
				this.m_chatListeners.addElement( listener );
		}
	}
	
	public synchronized void addNewChatMessage( int msgID )
	{
		if ( this.m_msgDismissList == null ) {
			initailNotificationInfo();
		}
		ChatMessageItem msgItem = this.m_ChatManager.getChatMessage( msgID );
		if ( msgItem == null ) return;
		if ( isDismissed( msgID ) ) {
			return;
		}
		for ( int i=0; i<this.m_newMessagesList.size(); i++ )
		{
			NewChatMeassgeItem chatItem = this.m_newMessagesList.elementAt( i );
			if ( chatItem.isBllowThis( msgID ) )
			{
				chatItem.addMessage( msgID );
				return;
			}
		}
		
		NewChatMeassgeItem item = new NewChatMeassgeItem( this.m_ChatManager, msgID );
		if ( item.isValid() )
		{
			this.m_newMessagesList.addElement( item );
		}
	}
	
	public void createUToUNewChatFromAlert(BaseActivity activity, int userID, PagingAlertItem pagerMsg, PagingAlertStatItem pagingAlertStatItem) {
		UserSelectedList userSelectedList = new UserSelectedList( getCore().getContactsManager(), new int[] { userID } , null, false);
		getCore().getUIManager().setPickedUsers(userSelectedList);
		getCore().getUIManager().setTempObject2(pagerMsg);
		getCore().getUIManager().setTempObject3(pagingAlertStatItem);
		LaunchScreen.launchScreen( activity, 24 );
	}
	
	public void dismiss( ChatMessageItem msgItem ) {
		if ( msgItem == null ) {
			return;
		}
		if ( isDismissed( msgItem.getID() ) ) {
			return;
		}
		
		boolean isConference = msgItem.isUser2User() ? false : true;
		int ID = msgItem.getConferenceID();
		if ( !isConference ) {
			ID = msgItem.getFromUserID();
			if ( !msgItem.isIncoming() ) {
				ID = msgItem.getU2URecipientID();
			}
		}
		if ( !CommonUtility.isIntegerEmpty( ID ) ) {
			pickOutCurrentMsgByID( ID , isConference );
		}
		NewChatMeassgeItem item = new NewChatMeassgeItem( this.m_ChatManager, msgItem.getID() );
		this.m_msgDismissList.put(item, System.currentTimeMillis());
	}
	
	public void dismiss( NewChatMeassgeItem item ) {
		if ( item != null ) {
			boolean isConference = item.isConference();
			int conferenceID;
			if ( isConference ) {
				conferenceID = item.getConferenceID();
			} else {
				conferenceID = item.getUserID();
			}
			if ( !CommonUtility.isIntegerEmpty( conferenceID ) ) {
				pickOutCurrentMsgByID( conferenceID , isConference );
			}
			this.m_msgDismissList.put(item, System.currentTimeMillis());
		}
	}

	public void dismissALL () {
		for ( int i = 0; this.m_newMessagesList.size() > 0; i--, i++ ) {
			NewChatMeassgeItem chatItem = this.m_newMessagesList.elementAt(i);
			dismiss( chatItem );
		}
	}
	
	public ChatManager getChatManager()
	{
		return this.m_service.getChatManager();
	}

	public int getCurrentConferenceID()
	{
		return this._currentConferenceID;
	}
	
	public NewChatMeassgeItem getNewChatMessageByIndex(int index)
	{
		return m_newMessagesList.elementAt(index);
	}
	
	public int getNewChatMessagesCount()
	{
		return this.m_newMessagesList.size();
	}
	
	public boolean hasNewChatMessage()
	{
		return this.m_newMessagesList.size() > 0;
	}
	
	public void initailNotificationInfo()
	{
		if ( !this.isInit )
		{
			this.m_lastUnreadMsgCount = this.m_ChatManager.getUnreadChatMessagesCount();
			this.m_newMessagesList = new Vector<NewChatMeassgeItem>();
			this.m_msgDismissList = new Hashtable<NewChatMeassgeItem, Long>();
			int[] unreadMsgs = this.m_ChatManager.getUnreadChatMessages();
			if ( unreadMsgs != null )
			{
				for ( int i=0; i<unreadMsgs.length; i++ )
				{
					addNewChatMessage( unreadMsgs[i] );
				}
			}
			this.isInit = true;
		}
	}
	
	public boolean isChatMainScreenStarted()
	{
		return isChatMainScreenStarted;
	}
	
	public boolean isChatNotificationScreenStarted()
	{
		return isChatNotificationScreenStarted;
	}
	
	@Override
	public boolean isChatScreenActive()
	{
		return isChating;
	}
	
	public boolean isMultipleNewChatMessage()
	{
		return this.m_newMessagesList.size() > 1;
	}
	
	@Override
	public void onChatImageLoaded( ICore core, int serverMessageID, String fileName )
	{
		for ( int i=0; i < this.m_chatListeners.size(); i++ )
			this.m_chatListeners.elementAt(i).onChatImageLoaded( core, serverMessageID, fileName );
	}
	
	@Override
	public void onChatImageLoadError(ICore core, int serverMessageID, String message )
	{
		for ( int i=0; i < this.m_chatListeners.size(); i++ )
			this.m_chatListeners.elementAt(i).onChatImageLoadError( core, serverMessageID, message );
	}
	
	@Override
	public void onChatMessageSendError(ICore core, int id, String message )
	{
		for ( int i=0; i < this.m_chatListeners.size(); i++ )
			this.m_chatListeners.elementAt(i).onChatMessageSendError( core, id, message );
	}
	
	@Override
	public void onChatMessageSent(ICore core, int id )
	{
		for ( int i=0; i < this.m_chatListeners.size(); i++ )
			this.m_chatListeners.elementAt(i).onChatMessageSent( core, id );
	}
	
	@Override
	public void onChatU2UMessageOpened( ICore core, int id )
	{
		for ( int i=0; i < this.m_chatListeners.size(); i++ )
			this.m_chatListeners.elementAt(i).onChatU2UMessageOpened( core, id );
	}
	
	@Override
	public void onChatU2UMessageReceived(ICore core, int id )
	{
		for ( int i=0; i < this.m_chatListeners.size(); i++ )
			this.m_chatListeners.elementAt(i).onChatU2UMessageReceived( core, id );
	}
	
	@Override
	public void onConferenceClosed(ICore core, int conferenceID )
	{
		for ( int i=0; i < this.m_chatListeners.size(); i++ )
			this.m_chatListeners.elementAt(i).onConferenceClosed( core, conferenceID );
	}
	
	@Override
	public void onConferenceCloseError(ICore core, int conferenceID, String message )
	{
		for ( int i=0; i < this.m_chatListeners.size(); i++ )
			this.m_chatListeners.elementAt(i).onConferenceCloseError( core, conferenceID, message );
	}
	
	@Override
	public void onConferenceCreated(ICore core, int conferenceID )
	{
		for ( int i=0; i < this.m_chatListeners.size(); i++ )
			this.m_chatListeners.elementAt(i).onConferenceCreated( core, conferenceID );
	}
	
	@Override
	public void onConferenceCreateError(ICore core, String message )
	{
		for ( int i=0; i < this.m_chatListeners.size(); i++ )
			this.m_chatListeners.elementAt(i).onConferenceCreateError( core, message );
	}
	
	@Override
	public void onConferenceInfoReceived(ICore core, int conferenceID )
	{
		for ( int i=0; i < this.m_chatListeners.size(); i++ )
			this.m_chatListeners.elementAt(i).onConferenceInfoReceived( core, conferenceID );
	}
	
	@Override
	public void onConferenceInfoReceiveError(ICore core, int conferenceID, String message )
	{
		for ( int i=0; i < this.m_chatListeners.size(); i++ )
			this.m_chatListeners.elementAt(i).onConferenceInfoReceiveError( core, conferenceID, message );
	}
	
	@Override
	public void onNewChatMessage(ICore core, int id )
	{
		SyvarioActivityMgr.get().incrementReceivedEvent( 4 );
		getCore().getPreferencesManager().incNewChatMessagesCount();
		
		if ( this.m_chatListeners.size() == 0 )
		{
			addNewChatMessage( id );
		}
		else
		{
			for ( int i=0; i < this.m_chatListeners.size(); i++ )
			{
				this.m_chatListeners.elementAt(i).onNewChatMessage( core, id );
			}
		}
	}
	
	public void pickOutCurrentMsgByID( int ID, boolean isConference )
	{
		for ( int i=0; i < this.m_newMessagesList.size(); i++ )
		{
			NewChatMeassgeItem chatItem = this.m_newMessagesList.elementAt( i );
			puckoutFromDismissed( chatItem.getMsgID() );
			if ( isConference )
			{
				if ( chatItem.isConference() && chatItem.getConferenceID() == ID )
				{
					this.m_newMessagesList.removeElementAt(i);
					return;
				}
			}
			else if ( chatItem.getUserID() == ID )
			{
				this.m_newMessagesList.removeElementAt(i);
				return;
			}
		}
	}
	
	private void puckoutFromDismissed ( int msgID ) {
		Enumeration<NewChatMeassgeItem> keys = this.m_msgDismissList.keys();
		while ( keys.hasMoreElements() ) {
			NewChatMeassgeItem item = keys.nextElement();
			if ( item.isBllowThis( msgID ) ) {
				this.m_msgDismissList.remove( item );
			}
		}
	}
	
	public void pickOutCurrentMsgByID ( NewChatMeassgeItem cur ) {
		boolean isConference = cur.isConference();
		int conferenceID;
		if ( isConference ) {
			conferenceID = cur.getConferenceID();
		} else {
			conferenceID = cur.getUserID();
		}
		if ( !CommonUtility.isIntegerEmpty( conferenceID ) ) {
			pickOutCurrentMsgByID( conferenceID , isConference );
		}
	}
	
	public void removeAllChatListener()
	{
		this.m_chatListeners.removeAllElements();
	}
	
	public void removeChatListener( ChatEventsListener listener )
	{
		if ( listener != null && this.m_chatListeners.contains( listener ) )
			this.m_chatListeners.remove( listener );
	}
	
	public void removeNewChatMessage( int msgID )
	{
		for ( int i=0; i<this.m_newMessagesList.size(); i++ )
		{
			NewChatMeassgeItem chatItem = this.m_newMessagesList.elementAt(i);
			if ( chatItem.getMsgID() == msgID )
			{
				this.m_newMessagesList.remove(i);
				break;
			}
		}
	}
	
	public void setChatingFlag( boolean chating )
	{
		this.isChating = chating;
		AppLog.i( "isChatScreenActive", String.valueOf( this.isChating ) );
	}
	
	public void setChatNotificationScreenStarted( boolean isChatNotificationScreenStarted )
	{
		this.isChatNotificationScreenStarted = isChatNotificationScreenStarted;
		if ( !isChatNotificationScreenStarted && this.m_chatListeners.size() != 0 )
		{
			for ( int i=0; i < this.m_chatListeners.size(); i++ )
			{
				this.m_chatListeners.elementAt(i).isChatScreenActive();
			}
		}
	}

	public void setCurrentConferenceID( int confID )
	{
		this._currentConferenceID = confID;
	}

	public void setIsChatMainScreenStarted( boolean isChatMainScreenStarted )
	{
		this.isChatMainScreenStarted = isChatMainScreenStarted;	
	}
	
	protected ChatUIManager( ICore core )
	{
		super( core );
		this.m_ChatManager = core.getChatManager();
		this._currentConferenceID = -1;
		this.m_service = core;
		this.m_chatListeners = new Vector<ChatEventsListener>();
		m_lastUnreadMsgCount = -1;
	}
	
	@Override
	public void start()
	{
		super.start();
	}
	
	@Override
	public void stop()
	{
		super.stop();
	}

	// a dismissed item stays dismissed for DISMISS_TIMEOUT, after that it is shown again
	private boolean isDismissed( int msgID) {
		Enumeration<NewChatMeassgeItem> keys = this.m_msgDismissList.keys();
		while ( keys.hasMoreElements() ) {
			NewChatMeassgeItem item = keys.nextElement();
			if ( item.isBllowThis( msgID ) ) {
				long time = m_msgDismissList.get( item ).longValue();
				if ( Math.abs( System.currentTimeMillis() - time ) > DISMISS_TIMEOUT ) {
					this.m_msgDismissList.remove( item );
					this.m_newMessagesList.addElement( item );
				} else {
					item.addMessage(msgID);
					return true;
				}
			}
		}
		return false;
	}
}
