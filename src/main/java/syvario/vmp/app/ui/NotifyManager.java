package syvario.vmp.app.ui;

import java.util.Vector;

import syvario.vmp.app.ui.eventlistener.MassNotificationsEventsListener;
import syvario.vmp.core.ICore;
import syvario.vmp.core.app.BaseManager;
import syvario.vmp.core.massnotifications.MassNotificationsManager;

public class NotifyManager extends BaseManager implements MassNotificationsEventsListener
{
	private MassNotificationsManager m_MassNotificationsManager;
	private Vector<MassNotificationsEventsListener> m_NotificationListeners;

	public void addNotificationListener( MassNotificationsEventsListener listener )
	{
		if ( listener != null && !this.m_NotificationListeners.contains( listener ) )
		{	this.m_NotificationListeners.addElement( listener );}
	}
	
	public void removeNotificationListener( MassNotificationsEventsListener listener )
	{
		if ( listener != null && this.m_NotificationListeners.contains( listener ) )
		{	this.m_NotificationListeners.remove( listener );}
	}
	
	protected NotifyManager( ICore core )
	{
		super( core );
		this.m_MassNotificationsManager = core.getMassNotificationsManager();
		this.m_NotificationListeners = new Vector<MassNotificationsEventsListener>();
	}

	@Override
	public void onNotificationSent( ICore core, long notificationID )
	{
		for ( int i=0; i < this.m_NotificationListeners.size(); i++ )
		{
			MassNotificationsEventsListener listener = this.m_NotificationListeners.elementAt(i);
			listener.onNotificationSent( core, notificationID );
		}
	}
	
	@Override
	public void onNotificationSendingError( ICore core, String message, Exception ex, int notificationID )
	{
		for ( int i=0; i < this.m_NotificationListeners.size(); i++ )
		{
			MassNotificationsEventsListener listener = this.m_NotificationListeners.elementAt(i);
			listener.onNotificationSendingError( core, message, ex, notificationID );
		}
	}
	
	@Override
	public void onNotificationChanged( ICore core, long notificationID )
	{
		for ( int i=0; i < this.m_NotificationListeners.size(); i++ )
		{
			MassNotificationsEventsListener listener = this.m_NotificationListeners.elementAt(i);
			listener.onNotificationChanged( core, notificationID );
		}
	}
	
	@Override
	public void onNotificationDeleted( ICore core, long notificationID )
	{
		for ( int i=0; i < this.m_NotificationListeners.size(); i++ )
		{
			MassNotificationsEventsListener listener = this.m_NotificationListeners.elementAt(i);
			listener.onNotificationDeleted( core, notificationID );
		}
	}
	
	@Override
	public void onNotificationReportCompleted( ICore core, long tag )
	{
		for ( int i=0; i < this.m_NotificationListeners.size(); i++ )
		{
			MassNotificationsEventsListener listener = this.m_NotificationListeners.elementAt(i);
			listener.onNotificationReportCompleted( core, tag );
		}
	}
	
	@Override
	public void onNotificationReportError( ICore core, String message, Exception ex, long tag )
	{
		for ( int i=0; i < this.m_NotificationListeners.size(); i++ )
		{
			MassNotificationsEventsListener listener = this.m_NotificationListeners.elementAt(i);
			listener.onNotificationReportError( core, message, ex, tag );
		}
	}
	
	@Override
	public void onTemplateSaved( ICore core, long templateID )
	{
		for ( int i=0; i < this.m_NotificationListeners.size(); i++ )
		{
			MassNotificationsEventsListener listener = this.m_NotificationListeners.elementAt(i);
			listener.onTemplateSaved( core, templateID );
		}
	}
	
	@Override
	public void onTemplateReceived( ICore core, long templateID )
	{
		for ( int i=0; i < this.m_NotificationListeners.size(); i++ )
		{
			MassNotificationsEventsListener listener = this.m_NotificationListeners.elementAt(i);
			listener.onTemplateReceived( core, templateID );
		}
	}
	
	@Override
	public void onTemplateDeleted( ICore core, long templateID )
	{
		for ( int i=0; i < this.m_NotificationListeners.size(); i++ )
		{
			MassNotificationsEventsListener listener = this.m_NotificationListeners.elementAt(i);
			listener.onTemplateDeleted( core, templateID );
		}
	}
}
