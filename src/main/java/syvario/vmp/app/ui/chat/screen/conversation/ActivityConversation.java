/*
 * Runs one chat conversation screen. It reads the conversation kind from the intent's screentype
 * extra, builds a ConversationUI and registers with the core's UI manager as chat listener and
 * close-screen listener. Chat events from the core become message IDs queued on an inner worker
 * thread, which hands them in batches to the UI on the main thread, with new messages ahead of
 * refreshes. Images come from a camera-or-gallery choice, are written as a JPEG to external
 * storage and sent as an image message, and the temporary file is deleted once the send is
 * confirmed. closeScreen runs preprocessForClose, which stops the worker and unregisters the
 * listeners.
 */
package syvario.vmp.app.ui.chat.screen.conversation;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import syvario.vmp.R;
import syvario.vmp.app.ui.ChatUIManager;
import syvario.vmp.app.ui.alert.SyvarioActivity;
import syvario.vmp.app.ui.common.CommonUtility;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.component.CloseScreenListener;
import syvario.vmp.app.ui.component.DialogManager;
import syvario.vmp.app.ui.component.DialogNotificationListener;
import syvario.vmp.app.ui.component.ProgressDlg;
import syvario.vmp.app.ui.component.ctrl.ControlButtonTypeInterface;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.eventlistener.ChatEventsListener;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.SyvarioActivityMgr;
import syvario.vmp.app.ui.userpicker.UserSelectedList;
import syvario.vmp.core.ICore;
import syvario.vmp.core.chat.items.ChatMessageItem;
import syvario.vmp.core.paging.items.PagingAlertItem;
import syvario.vmp.core.paging.items.PagingAlertStatItem;
import syvario.vmp.utils.AppLog;
import syvario.vmp.utils.IntVector;

/**
 * Acts at once as the chat event sink, the control-action target and the close-screen target for
 * the conversation view.
 */
public class ActivityConversation extends SyvarioActivity	implements ControlListener,
		ChatEventsListener, CloseScreenListener {

	
	/**
	 * Request codes given to startActivityForResult; onActivityResult, retrieveImage and
	 * retrieveImagePath branch on them.
	 */
	private static final int CAMERA_PIC_REQUEST = 1337;
	private static final int IMAGE_PICK = 1338;
	
	private static final int ACTIVITY_SELECT_IMAGE = 212;
	public static final String PICKING_IMAGE_NAME = "pickedimage";
	
	/**
	 * closeProgressDlg only dismisses this dialog and keeps the reference; showProgressDlg
	 * replaces it when it is not showing.
	 */
	private ProgressDlg _dialog;
	/**
	 * Parsed from the "requestCode" extra in onCreate; stays -1 when the extra is missing or is
	 * not a number.
	 */
	private int m_requestCode;

	private MsgRefeshThread m_MsgRefeshThread;
	/**
	 * True from the start of onCreate until initialScreen has run. While it is set, addNewMsg and
	 * addRefreshMsg only queue and do not wake the worker. It is volatile because the worker
	 * thread reads it.
	 */
	private volatile boolean isInit;
	private Handler m_Handler;
	private DialogManager m_ChatCloseDlg = null;
	private ChatUIManager m_ChatUIManager;
	private UserSelectedList m_UserSelectedList;
	private int m_screenType;
	private ConversationUI m_ConversationUI;
	private IAction handlerBackBtn;
	private IAction handlerViewBtn;
	private IAction handlerCameraBtn;
	private IAction handlerSendBtn;
	
	private boolean isChatingNotify;
	/**
	 * Set when an activity result comes back not OK or without data; onKeyUp then swallows one
	 * key-up and clears it.
	 */
	private boolean isNotNormalExit;
	/**
	 * Action of the broadcast sent for every new chat message this screen receives.
	 */
	public static final String CHAT_NEW_MSG_COMMING = "ActivityConversation.new.msg.comming";

	/**
	 * Display names of the external images that existed before the camera launched; retrieveImage
	 * and retrieveImagePath compare against it.
	 */
	public ArrayList<String> GalleryList = new ArrayList<String>();

	public ActivityConversation() {
		super();		
	}
	
	public void cleanAll() {
		m_MsgRefeshThread.cleanAll();
	}
	
	public void closeProgressDlg() {
		if (_dialog != null) {
			_dialog.dismiss();
		}
	}
	
	@Override
	public void closeScreen(boolean isAlertNotification) {
		closeProgressDlg();
		preprocessForClose();		
		getCore().getUIManager().setPickedUsers(null);
		if(isAlertNotification) {
			finish();
		}
	}

	/**
	 * Returns the DATA column of the first row for uri, or null when the query yields no cursor.
	 */
	public String getPath(Uri uri) {
		String[] projection = {  MediaStore.Images.Media.DATA};
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = 0; 
		String result = null;
		if(cursor!=null) {
			column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			result = cursor.getString(column_index);
		}
		return result;
	}

	public boolean isChatingNotify() {
		return isChatingNotify;
	}

		
	@Override
	public boolean isChatScreenActive() {

		
		// Wakes the worker as a side effect and still reports false.
		m_MsgRefeshThread.notification();
		return false;
	}
	
	@Override
	public void onChatImageLoaded(ICore core, int serverMessageID, String fileName) {
		showImage(fileName);
	}
	
	@Override
	public void onChatImageLoadError(ICore core, int serverMessageID,
			String errorString) {
		if (errorString != null)
			showErrDialog(errorString);
	}

	@Override
	public void onChatMessageSendError(ICore core, int id, String errorString) {
		closeProgressDlg();
		if(errorString != null)
			showErrDialog(errorString);		
		// The failed message is still queued for refresh after the error dialog.
		refreshUI(id);
	}

	@Override
	public void onChatMessageSent(ICore core, int id) {
		
		// After the refresh is queued, the temporary image recorded on the sent message is
		// removed. removeImageTempFile keeps camera-folder files, and any lookup failure is
		// ignored.
		closeProgressDlg();
		refreshUI(id);
		try {
		ChatMessageItem msg = getCore().getChatManager().getChatMessage(id);
		if(msg != null) {
			removeImageTempFile(msg.getImageFileName());
		}
		}catch(Exception e) {
			
		}
	}

	@Override
	public void onChatU2UMessageOpened(ICore core, int id) {
		refreshUI(id);
	}

	@Override
	public void onChatU2UMessageReceived(final ICore core, final int id) {
		refreshUI(id);
	}
	
	@Override
	public void onConferenceClosed(ICore core, int conferenceID) {
		// Only the conference shown on this screen triggers the close dialog.
		if (m_ConversationUI.getConferenceID() == conferenceID)	chatClosed();
	}

	@Override
	public void onConferenceCloseError(ICore core, int conferenceID,
			String errorString) {
		if(errorString != null)
			showErrDialog(errorString);
	}

	@Override
	public void onConferenceCreated(ICore core,  int conferenceID) {

		closeProgressDlg();
		// resetConference goes through runOnUiThread, so it runs on the main thread whatever
		// thread delivered the event.
		runOnUiThread(new Runnable() {
			public void run() {
				m_ConversationUI.resetConference(conferenceID);
			}});
	}

	@Override
	public void onConferenceCreateError(ICore core, String errorString) {
		if(errorString != null)
			showErrDialog(errorString);
	}

	@Override
	public void onConferenceInfoReceived(ICore core, int conferenceID) {
		
	}

	@Override
	public void onConferenceInfoReceiveError(ICore core,  int conferenceID,
			String errorString) {
		if(errorString != null)
			showErrDialog(errorString);		
	}

	@Override
	public void OnControlAction(View v, ControlContentInterface cc) {

		// Acts only for a button-type control with no content whose type is 9; every other action
		// is ignored.
		if(v instanceof ControlButtonTypeInterface) {
			ControlButtonTypeInterface cbt = (ControlButtonTypeInterface)v;
			if(cc == null) {
				switch(cbt.getButtonType()) {
				case 9: // camera button
					onCameraOptions();
					break;
				}
			}
		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything registers, so events arriving during setup are only queued.
		this.isInit = true;
    	m_ChatUIManager = this.getCore().getUIManager().getChatUIManager();
		
		m_requestCode = -1;
		try {
			// A missing extras bundle or a non-numeric value throws here and is swallowed, leaving
			// -1.
			m_requestCode = Integer.parseInt(this.getIntent().getExtras().getString("requestCode"));
		}catch(Exception e) {
		}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		m_Handler = new Handler();
		this.getLastNonConfigurationInstance();
		createHandlers();
    	// The worker starts before the UI exists; isInit keeps it idle until initialScreen is
    	// done.
    	m_MsgRefeshThread = new MsgRefeshThread();

    	showProgressDlg();
		// Called from onCreate on the main thread, so runOnUiThread runs this at once.
		// initialScreen builds the view, clearing isInit lets wake-ups through, and notification
		// starts a first pass over anything queued meanwhile.
		runOnUiThread(new Runnable() {

	    	public void run() {
	    		try {
		    		initialScreen(false);
		    		isInit= false;
		    		m_MsgRefeshThread.notification();
		    		closeProgressDlg();
	    		}catch(Exception e) {
	    			AppLog.d("Chat screen initial", e.toString());
	    		}
			}}); 
		// Registered last, so a close request reaches the screen only after setup.
		getCore().getUIManager().addCloseScreenListener(this);
	}	
	
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		// Returning true here keeps a key release that follows a canceled picker or camera from
		// closing the chat.
		if(isNotNormalExit) {
			isNotNormalExit = false;
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.closeProgressDlg();
			this.closeScreen(true);
			
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	

	
	@Override
	public void onNewChatMessage(ICore core,  int id) {
		closeProgressDlg();
		// Every new message is broadcast, but it is queued only when the chat manager knows the
		// ID; addNewMsg also drops IDs already queued.
		Intent intent = new Intent(CHAT_NEW_MSG_COMMING);
		getApplicationContext().sendBroadcast(intent);
		SyvarioActivityMgr.get().clearPendingNotifications(4);
		 
		if( getCore().getChatManager().getChatMessage(id) != null) {
			
			
			m_MsgRefeshThread.addNewMsg(id);
		}

		
	}	

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Hands the worker thread over as the object kept across a configuration change.
		return m_MsgRefeshThread;
	}
	
	public void pickImage() 
	{
		closeProgressDlg();
		runOnUiThread(new Runnable() {
	    	public void run() {
	    		try{
					Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
					photoPickerIntent.setType("image/*");
					startActivityForResult(photoPickerIntent, IMAGE_PICK);
					AppLog.i("Gallery ImagePicker", "Started");
	    		} catch (Throwable e) {
					AppLog.e("Image Picker", e.toString());
	    		} 		  		
			}}); 			
	}

	@Override
	public void preprocessForClose()
	{
		// Clears the chatting flag that onResume sets, then detaches from chat events and stops
		// the worker.
		getCore().getUIManager().getChatUIManager().setChatingFlag(false);
		m_ChatUIManager.removeChatListener(this);
		m_MsgRefeshThread.close(); 
		// The close-screen listener is removed only when the UI manager does not report that it is
		// closing.
		if(!getCore().getUIManager().isClosing())
			getCore().getUIManager().removeCloseScreenListener(this);

		if(m_requestCode == 35) {
		}
	}


	
	public void removeImageTempFile(String filename) {
		// Null or blank names are ignored. Paths containing /DCIM/Camera in any letter case are
		// kept, so "/sdcard/dcim/camera/a.jpg" survives while "/sdcard/image1a.jpg" is deleted.
		// Delete failures are only logged.
		if(filename == null || filename.trim().length() == 0)return;
		if(filename.toUpperCase().contains("/DCIM/Camera".toUpperCase())) {
		}else {
			try {
				File f = new File(filename);
				f.delete();
			}catch(Exception ex) {
				AppLog.e("Remove Image", ex.toString() + "\n" + filename);
			}
		}
	}
		
		
	public void setChatingNotify(boolean isChatingNotify) {
		this.isChatingNotify = isChatingNotify;
	}

	public void setScreenType(int screenType) {
		m_screenType = screenType;
	}

	public void showImage(String imageFileName) {
		
		closeProgressDlg();
		
		Intent launcher = new Intent(this, ActivityImageViewer.class);
		// The viewer receives the file path under the "screentypeImageViewerpath" extra.
		launcher.putExtra("screentypeImageViewerpath", imageFileName);
		startActivity(launcher);
		
		AppLog.i("ActivityImageViewer", "Started");
	}

	public void showProgressDlg() {

		// A new dialog is created only when none exists or the current one is hidden, so repeated
		// calls while it shows do nothing.
		if(_dialog == null || !_dialog.isShowing()) {
			closeProgressDlg();			
			_dialog = new ProgressDlg(ActivityConversation.this);
			runOnUiThread(new Runnable() {
				public void run() { _dialog.show(); }});
		}
	}
	

	
	/**
	 * Dismisses any earlier close alert, then builds alert type 27 on the main thread. When that
	 * alert reports back, m_Handler waits 100 ms and closes the screen only if the UI is still a
	 * conference.
	 */
	private void chatClosed() {
		 
		if(m_ChatCloseDlg != null) {
			m_ChatCloseDlg.dismiss();
		}
		runOnUiThread(new Runnable() {
					
			@Override
			public void run() {
				String message = "\n" + ConstantData.getStringByID(ActivityConversation.this
						, R.string.DIALOG_CHAT_Conference_Closed) + "\n";
				m_ChatCloseDlg = DialogManager.alert(ActivityConversation.this,
						27, message);
				DialogManager.setDialogNotificationListener(new DialogNotificationListener() {

					@Override
					public void dialogNotificationResult(int dialogType,
							int selectIndex, Object returnValue) {
						if(dialogType == 27) {
							m_Handler.postDelayed(new Runnable() {
								public void run() {
									boolean isConference = m_ConversationUI.isConference();
									
							 		if(isConference) {
							 			try {
							 				closeProgressDlg();
							 				closeScreen(true);
							 			}catch(Throwable e) {}
							 		}
								}
							}, 100);
						}
					}});
			}
		});
	}
	
	/**
	 * Must run before initialScreen, because ConversationUI receives these four actions when it is
	 * built.
	 */
	private void createHandlers() {
		handlerBackBtn = new IAction() {

			@Override
			public void doAction(Object data) {
				ActivityConversation.this.closeProgressDlg();
				ActivityConversation.this.closeScreen(true);
			}};
		
		handlerViewBtn = new IAction() {

			@Override
			public void doAction(Object data) {
				ActivityConversation.this.onViewClicked();
			}};
		
		handlerCameraBtn = new IAction() {

			@Override
			public void doAction(Object data) {
				ActivityConversation.this.onCameraBtnClicked();
			}};
		
		handlerSendBtn = new IAction() {

			@Override
			public void doAction(Object data) {
				ActivityConversation.this.onSendBtnClicked();
			}};
	}
	
	// Remembers the gallery images present before the camera is launched
	private void FillPhotoList()
	{
		// Cleared first so each camera launch starts from a fresh snapshot; the list stays empty
		// when the query gives no cursor or no rows.
		GalleryList.clear();
		
		String[] projection = {MediaStore.Images.Media.DISPLAY_NAME};
        
        Cursor c = null;
        
        Uri u = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        
        if(u!=null)
        {
            c = managedQuery(u, projection, null, null, null);
        }
        
        if(c!=null && c.moveToFirst())
        {
            do 
            {
                GalleryList.add(c.getString(0));
            } while(c.moveToNext());
        }			
		
	}
	
	/**
	 * isReinit is false from onCreate and true from refreshUI. A reinit whose inputs are missing
	 * returns early and leaves the current view; a first-time failure closes the screen instead.
	 */
	private void initialScreen(boolean isReinit) {
		// A missing or non-numeric screentype extra throws here; onCreate's caller logs it.
		m_screenType = Integer.parseInt(this.getIntent().getExtras().getString("screentype"));
		this.getCore().getChatManager();
    	m_ChatUIManager = this.getCore().getUIManager().getChatUIManager();
    	// Picked users are set on the UI manager by whoever opened the screen, and closeScreen
    	// resets them to null.
    	UserSelectedList userSelectedList = this.getCore().getUIManager().getPickedUsers();
 		if(userSelectedList == null) {
 			if(isReinit)
 				return;
 			closeScreen(true);
		}

		m_UserSelectedList = userSelectedList;       	
		m_ChatUIManager.initailNotificationInfo();
 		if(!isReinit) {
 			m_ConversationUI = new ConversationUI(this, this, m_screenType, m_ChatUIManager, 
 					handlerBackBtn, handlerViewBtn, handlerCameraBtn, handlerSendBtn);
 		} else {
 			// A screen brought back for another kind of chat sends as that kind.
 			m_ConversationUI.setScreenType(m_screenType);
 		}
		m_ChatUIManager.addChatListener(this);
		// 22 and 26 are conference screens, 23, 24 and 27 user-to-user screens
		if(m_screenType == 22) {

			m_ConversationUI.initialNewChat();
			if(m_UserSelectedList != null && m_UserSelectedList.getCount() > 0) {
	 			// The pending conference ID is read and then reset to -1, so it applies to this
	 			// opening only; resetConference is skipped when isIntegerEmpty reports it empty.
	 			int confID = getCore().getUIManager().getChatUIManager().getCurrentConferenceID();
				getCore().getUIManager().getChatUIManager().setCurrentConferenceID(-1);
				if(!CommonUtility.isIntegerEmpty(confID))
					m_ConversationUI.resetConference(confID);
			}else {
	 			if(isReinit)
	 				return;
				closeScreen(true);
			}
			
		}else if(m_screenType == 23) {
				
			// A user-to-user chat needs exactly one recipient; zero or several recipients close
			// the screen.
			int[] tousers = m_UserSelectedList.getToUsers();
			if(tousers != null && tousers.length == 1) {
				
				m_ConversationUI.resetChatForUserToUser(tousers[0]);
			}else {
	 			if(isReinit)
	 				return;
				 closeScreen(true);
			}
		}else if(m_screenType == 24) {

			int[] tousers = m_UserSelectedList.getToUsers();
			// Type 24 also needs the pager message in temp object 2; the stat item in temp object
			// 3 is written back unchanged and may be null.
			PagingAlertItem pagerMsg = (PagingAlertItem)getCore().getUIManager().getTempObject2();
			PagingAlertStatItem pagingAlertStatItem = (PagingAlertStatItem)getCore().getUIManager().getTempObject3();
			getCore().getUIManager().setTempObject3(pagingAlertStatItem);
			if(tousers != null && tousers.length == 1 && pagerMsg != null) {
				
				m_ConversationUI.resetChatForUserToUserFromAlert(tousers[0], pagerMsg, pagingAlertStatItem);
			}else {
	 			if(isReinit)
	 				return;
				 closeScreen(true);
			}
		}else if(m_screenType == 26) {
	 		int confID = getCore().getUIManager().getChatUIManager().getCurrentConferenceID();
			getCore().getUIManager().getChatUIManager().setCurrentConferenceID(-1);
			if(!CommonUtility.isIntegerEmpty(confID))
				m_ConversationUI.resetConference(confID);
			else
				closeScreen(true);
		
		}else if(m_screenType == 27) {
			int[] tousers = m_UserSelectedList.getToUsers();
			if(tousers != null && tousers.length == 1) {
				
				m_ConversationUI.resetChatForUserToUser(tousers[0]);
			}
			else
				closeScreen(true);
		
		}else {
			closeScreen(true);
		}
		// The content view is set for every type, even after a closeScreen call above.
		this.setContentView(m_ConversationUI);
	}
 
	private void launchCamera()	{
		try 
		{
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        	// The gallery snapshot is taken before capture starts, so the image the camera adds is
        	// the one missing from GalleryList.
        	FillPhotoList();
		    startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
		} 
		catch (Throwable e) {
			AppLog.e("Image camera", e.toString());
		}	
	}

	private void onCameraBtnClicked() {
		onCameraOptions();
		
	}


	private void onSendBtnClicked() {
		m_ConversationUI.sendMessage();
	}
	
	private void onViewClicked() {
		Toast.makeText(ActivityConversation.this, "testing", Toast.LENGTH_LONG).show();
	}
	
	/**
	 * synchronized serializes refreshes arriving from several event callbacks. An empty ID drops
	 * the queued refreshes, hands pending new IDs back to the chat UI manager and rebuilds the
	 * screen; any other ID is queued for the worker.
	 */
	private synchronized void refreshUI(int msgID) {
		closeProgressDlg();
		if(CommonUtility.isIntegerEmpty(msgID)) {
			m_MsgRefeshThread.cleanAll();
			
			initialScreen(true);
			m_ConversationUI.cleanText();
			m_ConversationUI.refreshAll();
		}else {

			m_MsgRefeshThread.addRefreshMsg(msgID);
		}
	}
	
	// Deletes the first gallery image that was not there before the camera was launched
	private void retrieveImage(int requestCode, int resultCode, Intent data) {
		// Column 1 is DISPLAY_NAME and column 3 is _ID. Names are compared case-insensitively. For
		// the first unknown name, the file of that name under CAMERA_IMAGE_BUCKET_NAME is deleted
		// and its MediaStore row is removed with the selection "_id=<id>", then the scan stops.
		if (requestCode == CAMERA_PIC_REQUEST	&& resultCode == RESULT_OK) 
		{

			String[] projection = {MediaStore.Images.Media.SIZE
								  ,MediaStore.Images.Media.DISPLAY_NAME
								  ,MediaStore.Images.Media.DATA
			                      ,MediaStore.Images.ImageColumns._ID};
		
			Cursor c = null;
			Uri u = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			
			if(u!=null)
			{
				c = managedQuery(u, projection, null, null, null);
			}
			
			if(c!=null && c.moveToFirst())
			{
				do 
				{
					boolean bFound = false;
					for (String sGallery : GalleryList) {
						if(sGallery.equalsIgnoreCase(c.getString(1))) {
							bFound = true;
							break;
						}
					}
					
					String sFile = c.getString(1);
					
					if(!bFound) 
					{
						File f = new File(ActivityImagePicker.CAMERA_IMAGE_BUCKET_NAME, sFile);
						f.delete();
						
						ContentResolver cr = getContentResolver();
						Uri uDelete = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
						String[] whereArgs = new String[1]; 
						whereArgs[0] = "_id=" + c.getString(3);  
						cr.delete(uDelete, whereArgs[0], null);
						break;
					}
				} while(c.moveToNext());
			}		
		}
	}

	private void sendImage(String imageFileName) {
		if(imageFileName != null)
			try {
				int id = -1;
				// The target is the conference ID for types 22 and 26, the user ID for 23, 24 and
				// 27, and -1 for any other type.
				if(m_screenType == 22
						|| m_screenType == 26) {
					id = m_ConversationUI.getConferenceID();
				}else if(m_screenType == 23 
						|| m_screenType == 24
						|| m_screenType == 27) {
					id = m_ConversationUI.getUserID();
				}
				
				int msgID = m_ConversationUI.sendMessage(m_screenType, id
					, ConstantData.getStringByID(this, R.string.CHAT_LABEL_Image_Attached), imageFileName);
				// A returned message ID is queued as new, so the sent image shows without waiting
				// for a core event.
				if(!CommonUtility.isIntegerEmpty(msgID)) {
		        	m_MsgRefeshThread.addNewMsg(msgID);
				}
			}catch(Exception e) {
				AppLog.d("Send Image error:" , e.toString());
			}
		
	}
	
	private void sendImageMessage(Bitmap bitmap) {
		File sdCard = Environment.getExternalStorageDirectory();
		
		if(!sdCard.exists())sdCard.mkdirs();
		FileOutputStream fOut = null;
		try
		{
		// The name is "image" plus the hex hash of the current time in milliseconds as text; the
		// file goes in the external storage root.
		String imgName = "image" + Integer.toHexString(String.valueOf(System.currentTimeMillis()).hashCode()) + ".jpg";
		File imageFile = new File(sdCard, imgName);
		fOut = new FileOutputStream(imageFile);
		// JPEG at quality 85. Any failure is logged and no message is sent.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
		fOut.flush();
		
		try {
			fOut.close();
		}catch(Exception e) {
		}
		sendImage(imageFile.getAbsolutePath());
		}catch(Exception e) {AppLog.d("Save Taken Picture from Camera", e.toString());
		}finally {
			if(fOut != null) {
				try {
					fOut.close();
				}catch(Exception e) {
					
					
				}
			}
				
		}
	}
	
	/**
	 * The dialog is built on the main thread; a null message only dismisses the progress dialog.
	 */
	private synchronized void showErrDialog(final String errStr) {
		closeProgressDlg();
		if(errStr != null) {
			runOnUiThread(new Runnable() {
				public void run() {
					DialogManager.alert(ActivityConversation.this, errStr);
				}});
		}
	}

	@Override
	protected void createLayout() {

	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera and gallery results need RESULT_OK and non-null data; anything else arms
		// isNotNormalExit.
		if(resultCode == RESULT_OK && data != null) {
			if (requestCode == CAMERA_PIC_REQUEST) 
			{
				try {
					runOnUiThread(new Runnable() {
			        	public void run() {
					           try {
					        	   // The camera's "data" extra carries the capture as a bitmap. A
					        	   // null bitmap sends nothing, but retrieveImage still removes
					        	   // the new gallery image.
					        	   Bitmap bitmap = (Bitmap) data.getExtras().get("data");
					        	   
					        	   if(bitmap != null) {
					        		   sendImageMessage(bitmap);
					        	   }
					        	   
					        	   retrieveImage(requestCode, resultCode, data);
					           }catch(Exception e) {
					        		AppLog.d("Take Picture from camera", e.toString());
					           }
			        	}
					});
				}catch(Exception e) {
	        		AppLog.d("Take Picture from Camera", e.toString());
				}
			}
			else if (requestCode == IMAGE_PICK) 
			{
				runOnUiThread(new Runnable() {
		        	public void run() {
			        	try 
			        	{
					        Uri selectedImage = data.getData();
					        String[] filePathColumn = { MediaStore.Images.Media.DATA };
					        Cursor cursor = getContentResolver().query(selectedImage,
					                filePathColumn, null, null, null);
					        cursor.moveToFirst();
					        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					        String filePath = cursor.getString(columnIndex);
					        cursor.close();
					        
					        // Sample size is the smaller ratio of photo to target. A 1600x1200
					        // photo gives min(1600/200, 1200/200) = min(8, 6) = 6.
					        int targetW = 200;
					        int targetH = 200;
					         
					        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
					        // First decode reads only the dimensions; no pixels are allocated.
					        bmOptions.inJustDecodeBounds = true;
					        BitmapFactory.decodeFile(filePath, bmOptions);
					        int photoW = bmOptions.outWidth;
					        int photoH = bmOptions.outHeight;
					         
					        int scaleFactor = 1;
					        if ((targetW > 0) || (targetH > 0)) {
					            scaleFactor = Math.min(photoW/targetW, photoH/targetH);
					        }
					         
					        bmOptions.inJustDecodeBounds = false;
					        bmOptions.inSampleSize = scaleFactor;
		  				    bmOptions.inPurgeable = true;
		  				    Bitmap bitmap = BitmapFactory.decodeFile(filePath, bmOptions); 
		      				ExifInterface exif = new ExifInterface(filePath);
		      				int orientation = exif.getAttributeInt(
		      				ExifInterface.TAG_ORIENTATION, 1);
		      				Matrix matrix = new Matrix();
		
		      				// EXIF orientation codes 6, 3 and 8 mean the image is stored rotated,
		      				// so it is turned 90, 180 or 270 degrees; code 1 (the default) leaves
		      				// the matrix as identity.
		      				if (orientation == 6) {
		      				    matrix.postRotate(90);
		      				}
		      				else if (orientation == 3) {
		      				    matrix.postRotate(180);
		      				}
		      				else if (orientation == 8) {
		      				    matrix.postRotate(270);
		      				}
		      				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		        			sendImageMessage(bitmap);
			        	}catch(Exception e) {
			        		AppLog.d("Take Picture from image picking", e.toString());
			        	} 				
		        	}
				});
			} 
			else if(requestCode == ACTIVITY_SELECT_IMAGE && resultCode == RESULT_OK) {
		        // This path sends the chosen file as it is, with no scaling or rotation, and runs
		        // directly on the calling thread.
		        Uri selectedImage = data.getData();
		        String[] filePathColumn = { MediaStore.Images.Media.DATA };
		        Cursor cursor = getContentResolver().query(selectedImage,
		                                               filePathColumn, null, null, null);
		        cursor.moveToFirst();
		        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		        String imagePath = cursor.getString(columnIndex);
		        cursor.close();  
		        sendImage(imagePath);
			}
		}else {
			isNotNormalExit = true;
		}
	}
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes initialScreen read the new intent's extras; refreshUI(-1) then rebuilds
		// the screen.
		setIntent(intent);
		refreshUI(-1);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The progress dialog is dismissed whenever the screen leaves the foreground.
		closeProgressDlg();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Marks the chat as active each time the screen returns; preprocessForClose clears it.
		getCore().getUIManager().getChatUIManager().setChatingFlag(true);
	}

	String getContent() {

		// Text of the close-chat confirmation, followed by a newline.
		int action  = R.string.DIALOG_ALERT_MSG_CHAT_FAVORITES_CONFIRM_Close_chat;
		return ConstantData.getStringByID(ActivityConversation.this
				, action) + "\n";
	}
	
	int[] getOptionLabelIDs(int[] options) {

		// Each option value indexes the label table; options {0, 1} give the table's entries 0 and
		// 1.
		int[] labelIDs = new int[options.length];
		for(int i = 0; i < options.length; i++) {
			labelIDs[i] = ConstantData.DIALOG_BUTTON_TYPE_LABELS_SELECTION_CHAT_CONVERSATION_OPTIONS_Photo[options[i]];
		}
		
		return labelIDs;
	}

	/**
	 * Returns the same two options as getOptionsForChat.
	 */
	int[] getOptions() {
		int[] rets = {
				 0
				,1
					};
		
		return rets;
		
	}

	// 0 = take a photo, 1 = pick an existing image
	int[] getOptionsForChat() {
		int[] rets = {
				 0
				,1
					};
		
		return rets;
	}


	void onCameraOptions() {
		int[] options = getOptionsForChat();
		// Shows options dialog type 26. The listener below maps index 0 to launchCamera and 1 to
		// pickImage; any other index is ignored.
		DialogManager.options48SelecttionWithCancel(this, 26
			,options, this.getOptionLabelIDs(options), 2)
			;
		
		DialogManager.setDialogNotificationListener(new DialogNotificationListener() {

			@Override
			public void dialogNotificationResult(int dialogType, int selectIndex,
					Object returnValue) {
				if(dialogType == 26) {
					switch(selectIndex) {
					case 0:
						launchCamera();
						break;
	
					case 1:
						pickImage();
						break;
					}
				}
			}
			
		});
	}

	/**
	 * Runs the same scan as retrieveImage without deleting anything. It returns the DISPLAY_NAME,
	 * not a path, of the first image missing from GalleryList, or null when there is none or the
	 * result is not a successful camera capture.
	 */
	String retrieveImagePath(int requestCode, int resultCode, Intent data) {
		if (requestCode == CAMERA_PIC_REQUEST && resultCode == RESULT_OK) 
		{

			String[] projection = {MediaStore.Images.Media.SIZE
								  ,MediaStore.Images.Media.DISPLAY_NAME
								  ,MediaStore.Images.Media.DATA
			                      ,MediaStore.Images.ImageColumns._ID};
		
			Cursor c = null;
			Uri u = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			
			if(u!=null)
			{
				c = managedQuery(u, projection, null, null, null);
			}
			
			if(c!=null && c.moveToFirst())
			{
				do 
				{
					boolean bFound = false;
					for (String sGallery : GalleryList) {
						if(sGallery.equalsIgnoreCase(c.getString(1))) {
							bFound = true;
							break;
						}
					}
					
					String sFile = c.getString(1);
					
					if(!bFound) 
					{
						return sFile;
					}
				} while(c.moveToNext());
			}		
		}
		return null;

	}
	
	/**
	 * Background worker that hands queued message IDs to the UI. The constructor starts it at
	 * once. Each pass delivers at most one batch, then waits with no timeout until notification()
	 * is called, unless it was called during the pass. New messages take priority: the refresh
	 * list is drained only on a pass that finds the new-message list empty. While isInit is true
	 * the loop does no work.
	 */
	private class MsgRefeshThread extends Thread {

		/**
		 * Set once by close; the loop checks it at the top of each pass and while polling the UI.
		 */
		private boolean _stop;
		/**
		 * Records a notification that arrived before the worker reached wait().
		 */
		private boolean _notified;
    	/**
    	 * Message IDs waiting for a refresh or a first display; each is filled under its own lock
    	 * and emptied as one batch.
    	 */
    	private IntVector _refreshList = new IntVector();
    	private IntVector _newMsgList = new IntVector();
    		    	
    	MsgRefeshThread() {
			this.start();
		}
    	
		public void run() {
			while(!_stop) {

				if(!isInit) {
					// No batch is delivered while the chat notification screen is started, but the
					// worker still waits for the next wake-up.
					if(!m_ChatUIManager.isChatNotificationScreenStarted()) {
						try {
							// Polls every 100 ms while the UI is busy, and stops early when close
							// is called.
							while(m_ConversationUI.isProcessing()) {
								synchronized (this) {
									this.wait(100);
								}
								if(_stop) {
									break;
								}
							}
							if(!m_ConversationUI.isProcessing()) {
								
								if(_newMsgList.size() > 0) {
									
									
									final int[] msgIDs;
									// Copy and clear happen under one lock, so an ID added at the
									// same time lands in either this batch or the next.
									synchronized(_newMsgList) {
										msgIDs = _newMsgList.toArray();
										_newMsgList.removeAllElements();
									}
									if(msgIDs != null && msgIDs.length > 0) {
										proceessNewMsgs(msgIDs);
									}
								}else {
									if(_refreshList.size() > 0) {
										int[] msgIDs = null;
										synchronized(_refreshList) {
											msgIDs = _refreshList.toArray();
											_refreshList.removeAllElements();
										}
										if(msgIDs != null && msgIDs.length > 0) {
											refreshOldMsgs(msgIDs);
										}
									}
								}
							}
						}catch(Throwable e) {
							AppLog.e("Chat Refresh Err",  e.toString());
						}
					}
					try{
						synchronized(this){
							// A wake-up that came while this pass ran is not lost.
							if(!_notified)
								wait();
							_notified = false;
						}
					}catch(Exception e) {
						
					}
				}
			}
		
		}
		
		/**
		 * Delivery is posted to the main thread. The posted task wakes the worker after the UI
		 * update, so the next batch follows only when this one is shown.
		 */
		private void proceessNewMsgs(final int[] msgIDs) {
				
			runOnUiThread(new Runnable() {

		    	public void run() {
		    		m_ConversationUI.addNewMsgToCurrentChat(msgIDs);
		    		m_MsgRefeshThread.notification();
				}
			});
		}
		
		private void refreshOldMsgs(final int[] msgIDs) {
			
			runOnUiThread(new Runnable() {

		    	public void run() {
		    		m_ConversationUI.refreshAll(msgIDs);
		    		m_MsgRefeshThread.notification();
				}
			});
		}
		
		void addNewMsg(int msgID) {

			// IDs already queued are ignored. Before init ends the ID is only queued, and
			// onCreate's first notification picks it up.
			if(!_newMsgList.contains(msgID)) {
				
				synchronized(_newMsgList) {
					_newMsgList.addElement(msgID);
				}
				if(!isInit)notification();
			}
			
		}
		
		void addRefreshMsg(int msgID) {
			
			if(!_refreshList.contains(msgID)) {
				synchronized(_refreshList) {
					_refreshList.addElement(msgID);
				}
				if(!isInit)notification();
			}
		}
		
		/**
		 * Queued refreshes are dropped. Pending new IDs are each passed to
		 * m_ChatUIManager.addNewChatMessage rather than discarded.
		 */
		void cleanAll() {
			_refreshList.removeAllElements();
			if(_newMsgList.size() > 0) {
								
				synchronized(_newMsgList) {
					int[] msgIDs = _newMsgList.toArray();
					_newMsgList.removeAllElements();
					for(int msgID : msgIDs) {
						m_ChatUIManager.addNewChatMessage(msgID);
					}
				}
			}
		}
		
		
		/**
		 * After _stop is set, the worker wakes, clears _notified and leaves the loop on its next
		 * check.
		 */
		void close() {
			_stop = true;
			cleanAll();
			notification();
		}
		
		void notification() {
			try {
				// Setting the flag under the same lock as notify lets the worker skip wait() when
				// a notification came early.
				synchronized(this){
					_notified = true;
					this.notify();
				}
			}catch(Exception e) {
				
			}
		}
	}

	
}
