/*
 * Loads and tallies delivery statistics for one sent paging alert and pushes them, as text, to the
 * send-alert screen. The constructor registers the instance as a paging listener and takes the
 * alert from AlertDataTransporter. It then takes one of three paths: failed alerts get a locally
 * computed recipient count, alerts without a server ID get placeholder values, and any other alert
 * asks the paging manager to load its stats. When stats arrive, onAlertStatLoaded stores them and
 * updateView counts them and posts the totals to the UI thread. cleanUp removes the listener
 * registration made in the constructor.
 */
package syvario.vmp.app.ui.alert;

import java.util.Date;
import java.util.Vector;

import syvario.vmp.R;
import syvario.vmp.app.ui.common.CommonUtility;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.common.SyvarioPair;
import syvario.vmp.app.ui.eventlistener.PagingEventsListener;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.ICore;
import syvario.vmp.core.contacts.ContactsManager;
import syvario.vmp.core.contacts.items.DistListItem;
import syvario.vmp.core.contacts.items.UserItem;
import syvario.vmp.core.paging.PagingManager;
import syvario.vmp.core.paging.items.PagingAlertItem;
import syvario.vmp.core.paging.items.PagingAlertResponseItem;
import syvario.vmp.core.paging.items.PagingAlertStatItem;
import syvario.vmp.core.paging.items.PagingAlertTemplateItem;

public class SendAlertProcess implements PagingEventsListener
/**
 * this class query and saves all alert details. The result used by ActivityViewSendAlertScreen
 * the class implements {@link PagingEventsListener}
 * 
 */
{
	private ActivityViewSendAlertScreen activity;
	private PagingManager paginMgr;
	private PagingAlertItem alertItem;
	/**
	 * Set only by onAlertStatLoaded and null until then; getItemStat and updateMCR skip it while
	 * it is null.
	 */
	private PagingAlertStatItem[] alertStatus;
	private PagingAlertTemplateItem[] templates;
	private int recipients;
	private int delivered;
	private int opened;
	private int responded;
	private int commented;
	private int failed;
	
	/**
	 * Makes sure the stat-load error is handled at most once per instance.
	 */
	private boolean isMsgAlreadyShown;
	public SendAlertProcess(ActivityViewSendAlertScreen a)
	{
		activity = a;
		ICore iCore = activity.getCore();
		paginMgr = iCore.getPagingManager();	
		iCore.getUIManager().getPagingUIManager().addPagingListener(this);	
		alertItem = AlertDataTransporter.get().getPagingAlertItem();
		isMsgAlreadyShown = false;
		try
		{
			// An alert that failed to send never asks the server for stats.
			if(alertItem.isFailedToSend())
				showFaildAlertInfo();
			else
			{
				PagingAlertItem lastItem = AlertDataTransporter.get().getLastSentAlertItem();
				if(lastItem != null)
				{
					// When the last sent alert has the same local ID, that object replaces the one
					// passed in and is written back to the transporter, so both sides hold the
					// same instance.
					if(alertItem.getID() == lastItem.getID())
					{
						alertItem = lastItem;
						AlertDataTransporter.get().setPagingAlertItem(alertItem);
					}
				}
				// A server ID of -1 means there is nothing to query, so placeholders are shown
				// instead.
				if(alertItem.getServerID() == -1)
					updateViewUndefinedAlert();
				else
					paginMgr.loadAlertStat(alertItem.getServerID());
			}			
		}
		catch(Throwable e)
		{
			// Any Throwable is reported through RM.verify rather than escaping the constructor.
			RM.verify(activity, "SendAlertProcess-Ctor", e);
		}
	}
	
	public void cleanUp()
	{
		activity.getCore().getUIManager().getPagingUIManager().removePagingListener(this);
	}
	public PagingAlertTemplateItem[] getTemplates()
	{
		return templates;
	}
	private void updateUndefinedAlertViews()
	{
		try
		{
			activity.runOnUiThread(new Runnable()
			{
				public void run() 
				{	
					// Unlike updateView, only Delivered, Opened, Can't Deliver and Comments show
					// numbers here; Responded and the total show "-".
					recipients = alertItem.getTotalRecipients();
					activity.updateDeliveredAlertsCount("0");
					activity.updateOpenedAlertsCount("0");
					activity.updateRespondedAlertsCount("-");
					activity.updateCantDeliverAlertsCount("0");
					activity.updateComments("0");
					activity.updateTotalRecipientsCount("-");
					activity.updateMCR(updateMCR());
				}
			});
		}
		catch(Exception ex)
		{
		}
	}
	private void updateViewUndefinedAlert()
	{	
		// If the layout is not ready yet, a background thread polls every 100 ms until it is, then
		// posts the placeholders. An interrupt is ignored and the polling goes on.
		if(activity.isLayoutCreated())
			updateUndefinedAlertViews();
		else
		{
			Thread t = new Thread(new Runnable()
			{
				public void run() 
				{	
					while(!activity.isLayoutCreated())
					{
						try 
						{
							Thread.sleep(100);
						}
						catch(InterruptedException e)
						{							
						}
					}
					updateUndefinedAlertViews();
				}
			});
			t.start();
		}
	}
	private void updateView()
	{
		// The counters must be reset because getItemStat only increments them; without this, each
		// stat reload would add onto the previous totals.
		commented = 0;
		failed = 0;
		responded = 0;
		opened = 0;
		delivered = 0;	
		getItemStat();
		try
		{
			activity.runOnUiThread(new Runnable()
			{
				public void run() 
				{	
					recipients = alertItem.getTotalRecipients();
					activity.updateDeliveredAlertsCount(""+delivered);
					activity.updateOpenedAlertsCount(""+opened);
					// Shown as responded over total, e.g. "2/5".
					activity.updateRespondedAlertsCount(""+responded + "/" + recipients);
					activity.updateCantDeliverAlertsCount(""+failed);
					activity.updateComments(""+commented);
					activity.updateTotalRecipientsCount(""+recipients);
					activity.updateMCR(updateMCR());				
				}
			});
		}
		catch(Exception ex)
		{
			
		}
	}
	/**
	 * calculate item statistic
	 * iterates alert status items array
	 */
	private void getItemStat()
	{
		// The counts are cumulative: a responded status (4) also counts as opened and delivered,
		// and opened (3) also counts as delivered. For example, statuses [4, 3, 2, -1] with a
		// non-empty comment on the 4 give delivered 3, opened 2, responded 1, commented 1 and
		// failed 1. Other codes are not counted.
		if(alertStatus != null && alertStatus.length > 0)
		{
			for(int i=0; i < alertStatus.length; i++)
			{
				// status codes: 4 responded, 3 opened, 2 delivered, -1 failed
				int type = alertStatus[i].getStatus();
				if(type == 4)
				{
					String strComment = alertStatus[i].getResponseComment();
					if(strComment != null && strComment.length() > 0)
						commented ++;
					responded ++;
					opened ++;
					delivered ++;
				}
				else if(type == 3)
				{
					opened ++;					
					delivered ++;
				}
				else if(type == 2)
					delivered ++;
				else if(type == -1)
					failed ++;
			}
		}
	}
	
	/**
	 * Builds one pair per choice for a multiple-choice alert with a positive server ID. Each
	 * responded status is resolved by its response server ID, and it is counted for the choice at
	 * the same position. For example, choices at positions 0 and 1 with three responses resolving
	 * to 1, 1 and 0 give counts 1 and 2. The vector is also stored in the transporter. The method
	 * returns null when there is nothing to show.
	 */
	private Vector<SyvarioPair<PagingAlertResponseItem, Integer>> updateMCR()
	{
		// response type 1: multiple choice
		if(alertItem != null && alertItem.getServerID() > 0 && alertItem.getResponseType() == 1)
		{
			PagingAlertResponseItem[] items = activity.getCore().getPagingManager().getAlertMCRResponses(alertItem.getID());
			if(items != null && items.length > 0)
			{
				Vector<SyvarioPair<PagingAlertResponseItem, Integer>> vector = new Vector<SyvarioPair<PagingAlertResponseItem, Integer>>();
				for(int i =0 ; i < items.length; i++)
				{
					int resPos = items[i].getPosition();
					int numRes = 0;
					// A choice with a negative position keeps a count of 0.
					if(resPos > -1 && alertStatus != null)
					{
						for(int j=0; j < alertStatus.length; j++)
						{
							if(alertStatus[j].isResponded()){
								
								PagingAlertResponseItem  responseItem = activity.getCore().getPagingManager().getAlertMCRResponseByServerID(alertStatus[j].getResponseServerID());
								if(responseItem != null)
								{
									if(responseItem.getPosition() == resPos)					
										numRes ++;
								}
							}
						}
					}
					vector.add(new SyvarioPair(items[i], numRes));
				}
				AlertDataTransporter.get().setMCR(vector);
				return vector;
			}
		}
		return null;		
	}
	
	public String getRecepientNames()
	{
		ContactsManager mgr = activity.getCore().getContactsManager();
		// User names are each followed by "; " and distribution-list names by ", ", including the
		// last one. IDs that are not found are skipped.
		String names = "";
		int[] userIDs = alertItem.getToUsers();
		if(userIDs != null && alertItem != null)
		{
			for(int i=0; i < userIDs.length; i++)
			{
				UserItem curUser = mgr.getUser(userIDs[i]);
				if(curUser != null)
					names += curUser.getName() + "; ";   
			}
		}
		
		userIDs = alertItem.getToDistLists();
		if (userIDs != null) {
			for (int i = 0; i < userIDs.length; i++) {				
				DistListItem dl = mgr.getDistList(userIDs[i]);
				if (dl != null)
					names += dl.getName() + ", ";
			}
		}		
		return names;
	}	
	
	public String getSendTime(BaseActivity activity)
	{
		return CommonUtility.getTimestampDescription(activity, alertItem.getCreateTime(), "-");
	}
	
	public String getReceivedTime(BaseActivity activity)
	{	
		return CommonUtility.getTimestampDescription(activity, alertItem.getReceivedByDeviceTime(), "-");
	}
	
	public String getSubject()
	{
		return alertItem.getSubject();
	}
	
	public String getPriorityLabel()
	{
		return AlertComposeProcess.get(activity).getPriorityLabelById(alertItem.getSeverity());
	}
	
	public String isOverridePersonalAlarmSettings()
	{
		return alertItem.isOverridePersonalAlarmSettings() ? "ON" : "OFF";
	}
	
	public String getAlertBody()
	{
		return alertItem.getBody();
	}
	public String getExpirationDate()
	{
		// Adds the response interval, converted from seconds to milliseconds (3600 gives
		// +3,600,000 ms), to the create time. Unlike the overload that takes an activity, this one
		// ignores the TTL.
		return CommonUtility.getTimestampDescription(activity, (alertItem.getCreateTime() + alertItem.getResponseInterval() * 1000L), "-");
	}	
	
	public String getAlertHasExpiredMsg(BaseActivity activity)
	{
		return ConstantData.getStringByID(activity, R.string.Alert_Expire_on) + " " + CommonUtility.getTimestampDescription(activity, (alertItem.getCreateTime() + alertItem.getResponseInterval() * 1000L), "-");
	}	
	
	public boolean isAlertExpired()
	{
		// The TTL is preferred, and the response interval is the fallback; both are seconds. If
		// neither is positive, the alert counts as expired. For example, with a TTL of 60 the
		// alert expires once now reaches create time + 60000 ms.
		long ttl = alertItem.getTTL();
		if(ttl <= 0)
			ttl = alertItem.getResponseInterval();
		if(ttl > 0)
		{
			ttl = ttl * 1000;
			long createTime = alertItem.getCreateTime() + ttl;
			Date d = new Date();
			if(createTime > d.getTime())
				return false;
		}
		return true;
	}
	
	public boolean isAlertExpirationExist()
	{
		return (alertItem.getTTL() > 0 || alertItem.getResponseInterval() > 0) ? true : false;
	}
	
	public boolean isResponseExpired()
	{
		return alertItem.isResponseExpired();
	}
	
	public String getExpirationDate(BaseActivity activity)
	{
		// Uses the same TTL-then-interval fallback as isAlertExpired.
		long ttl = alertItem.getTTL();
		if(ttl <= 0)
			ttl = alertItem.getResponseInterval();
		ttl = ttl * 1000;
		ttl += alertItem.getCreateTime();	
		return CommonUtility.getTimestampDescription(activity, ttl, "-");
	}
	
	public boolean toShowResponded()
	{
		return alertItem.isResponseRequired();
	}
	
	public boolean toShowComments()
	{
		return toShowResponded() && alertItem.isAllowResponseComment(); 
	}	
	
	public String getCreatorFullName()
	{
		// Uses the device user's name, not a field of the alert.
		int id = activity.getCore().getPreferencesManager().getDeviceUserID();
		UserItem user = activity.getCore().getContactsManager().getUser(id);
		return user != null ? user.getName() : "";
	}
	
	private void updateViewFailedAlert()
	{
		// For failed alerts, the total is the direct users plus every member of each known list,
		// minus one for each list that contains the device user. For example, 2 users and one list
		// of 4 that includes the device user give 2 - 1 + 4 = 5. Users who appear in more than one
		// list are counted more than once.
		recipients = alertItem.getToUsers() != null ? alertItem.getToUsers().length : 0;
		int[] DLIDs = alertItem.getToDistLists();
		if (DLIDs != null) 
		{
			ContactsManager mgr = activity.getCore().getContactsManager();
			int deviceUserID = activity.getCore().getPreferencesManager().getDeviceUserID();
			for (int i = 0; i < DLIDs.length; i++) 
			{
				DistListItem dl = mgr.getDistList(DLIDs[i]);
				if (dl != null) 
				{
					if (dl.hasUser(deviceUserID))
						recipients--;
					int[] usersIDs = dl.getUsers();
					if (usersIDs != null)
						recipients += usersIDs.length;
				}
			}			
		}	
		activity.runOnUiThread(new Runnable()
		{
			public void run() 
			{					
				activity.updateDeliveredAlertsCount("0");
				activity.updateOpenedAlertsCount("0");
				activity.updateRespondedAlertsCount("0/"+recipients);
				// Every recipient is shown as undeliverable.
				activity.updateCantDeliverAlertsCount(""+recipients);
				activity.updateComments(""+commented);
				activity.updateTotalRecipientsCount(""+recipients);
				activity.updateMCR(updateMCR());
				// The error is shown only when the alert had reached the server.
				if(alertItem.getServerID() > 0)
					activity.showError("Unable to retrieve updated Alert status information");				
			}
		});
	}
	private void showFaildAlertInfo()
	{
		// This always waits on a background thread; if the layout already exists, the loop exits
		// at once.
		Thread t = new Thread(new Runnable()
		{
			public void run() 
			{	
				while(!activity.isLayoutCreated())
				{
					try 
					{
						Thread.sleep(100);
					}
					catch(InterruptedException e)
					{						
					}
				}
				updateViewFailedAlert();
			}
		});
		t.start();
	}
	@Override
	public void onPagingHistoryLoaded(ICore c) 
	{
	
	}
	@Override
	public void onNewAlert(ICore c, PagingAlertItem item) {
		
		// Stats are reloaded for this alert's server ID, whatever alert the event refers to.
		paginMgr.loadAlertStat(alertItem.getServerID());
		
	}
	@Override
	public void onDeletedAlert(ICore c, int alertID) 
	{
	
	}
	@Override
	public void onAlertUserResponded(ICore c, int alertID) {
		
		// Recounts the stored stats without reloading them.
		updateView();
		
	}
	@Override
	public void onAlertResponseSent(ICore c, int alertServerID) {
	
		updateView();	
		
	}
	@Override
	public void onAlertResponseSendError(ICore c, int alertServerID,String errorMessage) {
	
		
	}
	@Override
	public void onAlertSent(ICore c, int alertID) {
	
		paginMgr.loadAlertStat(alertItem.getServerID());
		
	}
	@Override
	public void onAlertSendError(ICore c, int alertID, String errorMessage) 
	{
		showFaildAlertInfo();		
	}
	@Override
	public void onAlertStatLoaded(ICore c, int alertServerID,
			PagingAlertStatItem[] stat) 
	{
		try
		{
			// The server ID argument is not compared with this alert's ID.
			alertStatus = stat;
			AlertDataTransporter.get().setPagingAlertStatItems(alertStatus);
			updateView();
		}
		catch(Throwable e)
		{
			RM.verify(activity, "SendAlertProcess-onAlertStatLoaded", e);
		}
	}
	@Override
	public void onAlertStatLoadError(ICore c, int alertServerID, String errorMessage) 
	{
		if(isMsgAlreadyShown)
			return;
		// The flag is set before the check on the server ID, so a later error is ignored even when
		// this one showed nothing.
		isMsgAlreadyShown = true;
		activity.runOnUiThread(new Runnable() 
		{	
			@Override
			public void run() 
			{
				if(alertItem.getServerID() > 0)
				{
					// This runs on the UI thread. If the layout is not created yet, it starts the
					// polling thread.
					updateViewUndefinedAlert();
					activity.showError("Unable to retrieve Alert status information from the Server.");					
				}				
			}
		});
	}
	@Override
	public void onAlertStatusChanged(ICore c, int alertID) 
	{		
		paginMgr.loadAlertStat(alertItem.getServerID());		
	}	
}
