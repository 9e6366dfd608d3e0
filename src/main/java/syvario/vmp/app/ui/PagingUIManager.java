package syvario.vmp.app.ui;

import java.util.Vector;

import syvario.vmp.R;
import syvario.vmp.app.ui.eventlistener.CommonEventsListener;
import syvario.vmp.app.ui.eventlistener.ContactsEventsListener;
import syvario.vmp.app.ui.eventlistener.PagingEventsListener;
import syvario.vmp.app.ui.eventlistener.RegistrationListener;
import syvario.vmp.app.ui.managers.SyvarioActivityMgr;
import syvario.vmp.core.ICore;
import syvario.vmp.core.app.BaseManager;
import syvario.vmp.core.contacts.items.EscDistListMemberItem;
import syvario.vmp.core.contacts.items.UserOnCallStatusItem;
import syvario.vmp.core.contacts.items.SyvarioDistListInfoItem;
import syvario.vmp.core.paging.PagingManager;
import syvario.vmp.core.paging.items.PagingAlertItem;
import syvario.vmp.core.paging.items.PagingAlertStatItem;
import syvario.vmp.utils.IntVector;

/**
 * Class to manage UI logic of Paging feature
 */
public class PagingUIManager extends BaseManager implements PagingEventsListener,
 ContactsEventsListener, CommonEventsListener,
      RegistrationListener {

   /// Core service
   private ICore m_service;

   /// Listener for paging events
   private Vector<PagingEventsListener> m_PagingListeners;

   /// Listener for contacts events
   private Vector<ContactsEventsListener> m_ContactsEventsListeners;

   /// Listener for common events
   private Vector<CommonEventsListener> m_CommonEventsListener;

   /// Listener for registration events
   private RegistrationListener m_RegistrationListener;

   /// items in the alert list view of the inbox tab activity
   private IntVector m_alertItems;
   
   /// Whether the InboxSentScreen has been started.
   private boolean isInboxSentScreenStarted; 

   /**
    * Only one registration listener is kept; setting a new one replaces the previous one rather
    * than adding to it. Passing null is accepted and has the same effect as
    * removeRegistrationListener.
    */
   public void addRegistrationListener(RegistrationListener registrationListener) {
      m_RegistrationListener = registrationListener;
   }

   /**
    * Clears whichever listener is currently set, regardless of who registered it. Registration
    * events that arrive afterwards are dropped.
    */
   public void removeRegistrationListener() {
      m_RegistrationListener = null;
   }

   /**
    * Checks if given amount of recipients exceeds the limit defined in
    * preferences
    * 
    * @param amount
    *           of entries in recipients list
    * @return is recipients amount exceeds limit
    */
   public boolean isOverRecipientLimit(int amount) {
      // The comparison is strict, so reaching the limit exactly is allowed. With a preference
      // value of 10, 10 recipients pass and 11 are over the limit.
      return amount > getCore().getPreferencesManager().getPagerMaxSendRecipients();
   }

   /**
    * Gets error message about exceeding recipients limit. Message contains
    * limitation value defined in prefrerences
    * 
    * @param isTemplate
    *           is template there?
    * @return message about recipients limit exceeding
    */
   public String getOverRecipientLimitErrMsg(boolean isTemplate) {
      // The template message is the default, and the plain one replaces it when isTemplate is
      // false.
      int id = R.string.DIALOG_NEW_ALERT_USE_AMOUNT_OVER_LIMITION_FROM_TEMPLATE;
      if (!isTemplate) {
         id = R.string.DIALOG_NEW_ALERT_USE_AMOUNT_OVER_LIMITION;
      }

      // The limit is read again here, so the number shown matches the value isOverRecipientLimit
      // compares against. For a limit of 10 the text reads "<message> (10). ".
      String results = getCore().getContext().getString(id) + " (" +
                getCore().getPreferencesManager().getPagerMaxSendRecipients() + "). ";

      // Only the non-template message gets the second sentence and a trailing newline. The
      // template message ends with ". ".
      if (!isTemplate) {
         results += getCore().getContext().getString(
                   R.string.DIALOG_NEW_ALERT_USE_AMOUNT_OVER_LIMITION_2) + ".\n";
      }

      return results;
   }

   /**
    * Get the paging alert id list displayed in the inbox sent list view.
    * @return
    *    Paging alert id list.
    */
   public IntVector getLastAlertIDListInAlertListView() {
      // Returns the same object passed to setLastAlertIDListInAlertListView, with no copy made
      // here. It is null until that setter has been called.
      return m_alertItems;
   }
   
   /**
    * Set latest paging alert id list displayed in inbox sent list view.
    * @param items
    *    The alert id list displayed in the inbox sent list view.
    */
   public void setLastAlertIDListInAlertListView(IntVector items) {
      m_alertItems = items;
   }

   
   public boolean isInboxSentScreenStarted() {
      return isInboxSentScreenStarted;
   }
   
   /**
    * Only stores the flag; nothing in this class reads it apart from isInboxSentScreenStarted.
    */
   public void setIsInboxSentScreenStarted(boolean isStarted) {
      isInboxSentScreenStarted = isStarted;
   }
   
   /**
    * Protected constructor.
    * 
    * @param core
    *           Core service instance
    */
   protected PagingUIManager(ICore core) {
      // All three listener lists are created here, so the add and remove methods and the dispatch
      // loops never see a null list.
      super(core);
      m_service = core;
      m_PagingListeners = new Vector<PagingEventsListener>();
      m_ContactsEventsListeners = new Vector<ContactsEventsListener>();
      m_CommonEventsListener = new Vector<CommonEventsListener>();
   }

   @Override
   public void start() {
      super.start();
   }

   @Override
   public void stop() {
      super.stop();
   }

   /**
    * Gets Paging manager
    * 
    * @return instance of Paging manager
    */
   public PagingManager getPagingManager() {
      // Looked up from the core on every call rather than cached in this class.
      return m_service.getPagingManager();
   }

   // Listeners

   /**
    * Adds paging listener
    * 
    * @param listener
    *           PagingEventsListener instance
    */
   public void addPagingListener(PagingEventsListener listener) {
      // Null and already-registered listeners are ignored, so each listener is called at most once
      // per event.
      if (listener != null && !m_PagingListeners.contains(listener)) {
         m_PagingListeners.addElement(listener);
      }
   }

   /**
    * Removes paging listener
    * 
    * @param listener
    *           PagingEventsListener instance
    */
   public void removePagingListener(PagingEventsListener listener) {
      // Null or unregistered listeners are ignored. Since adding never creates duplicates, a
      // single remove detaches the listener completely.
      if (listener != null && m_PagingListeners.contains(listener)) {
         m_PagingListeners.remove(listener);
      }
   }

   /**
    * Adds contacts listener
    * 
    * @param listener
    *           ContactsEventsListener instance
    */
   public void addContactsEventsListener(ContactsEventsListener listener) {
      if (listener != null && !m_ContactsEventsListeners.contains(listener)) {
         m_ContactsEventsListeners.addElement(listener);
      }
   }

   /**
    * Removes contacts listener
    * 
    * @param listener
    *           ContactsEventsListener instance
    */
   public void removeContactsEventsListener(ContactsEventsListener listener) {
      if (listener != null && m_ContactsEventsListeners.contains(listener)) {
         m_ContactsEventsListeners.remove(listener);
      }
   }

   /**
    * Adds common events listener
    * 
    * @param listener
    *           CommonEventsListener instance
    */
   public void addCommonEventsListener(CommonEventsListener listener) {
      if (listener != null && !m_CommonEventsListener.contains(listener)) {
         m_CommonEventsListener.addElement(listener);
      }
   }

   /**
    * Removes common events listener
    * 
    * @param listener
    *           CommonEventsListener instance
    */
   public void removeCommonEventsListener(CommonEventsListener listener) {
      if (listener != null && m_CommonEventsListener.contains(listener)) {
         m_CommonEventsListener.remove(listener);
      }
   }

   /**
    * Notifies listeners that the paging history has been loaded.
    * 
    * @param core
    *           The core service instanse
    */
   @Override
   public void onPagingHistoryLoaded(ICore core) {
      // Listeners are called in registration order on the caller's thread. The size is read on
      // every pass, so a listener added during dispatch is also called in the same pass.
      for (int i = 0; i < m_PagingListeners.size(); i++) {
         m_PagingListeners.elementAt(i).onPagingHistoryLoaded(core);
      }
   }

   /**
    * Notifies listeners about new alert received.
    * 
    * @param core
    *           The core service instanse
    * @param alert
    *           Instance of the new AlertItem
    */
   @Override
   public void onNewAlert(ICore core, PagingAlertItem alert) {
      // 3: received event type for a new page
      SyvarioActivityMgr.get().incrementReceivedEvent(3);
      // The new-alert count is incremented before any listener is notified. A listener handling
      // onNewAlert therefore runs after this alert has already been counted.
      getCore().getPreferencesManager().incNewPagingAlertsCount();
      for (int i = 0; i < m_PagingListeners.size(); i++) {
         m_PagingListeners.elementAt(i).onNewAlert(core, alert);
      }
   }

   /**
    * Notifies listeners about alert deleting.
    * 
    * @param core
    *           The core service instanse
    * @param alertID
    *           Alert ID
    */
   @Override
   public void onDeletedAlert(ICore core, int alertID) {
      for (int i = 0; i < m_PagingListeners.size(); i++) {
         m_PagingListeners.elementAt(i).onDeletedAlert(core, alertID);
      }
   }

   /**
    * Notifies listeners about alert response.
    * 
    * @param core
    *           The core service instanse
    * @param alertServerID
    *           Server alert ID
    */
   @Override
   public void onAlertResponseSent(ICore core, int alertServerID) {
      for (int i = 0; i < m_PagingListeners.size(); i++) {
         m_PagingListeners.elementAt(i).onAlertResponseSent(core, alertServerID);
      }
   }

   /**
    * Notifies listeners about alert response send error.
    * 
    * @param core
    *           The core service instanse
    * @param alertServerID
    *           Alert ID
    * @param errorMessage
    *           Error message
    */
   @Override
   public void onAlertResponseSendError(ICore core, int alertServerID, String errorMessage) {
      for (int i = 0; i < m_PagingListeners.size(); i++) {
         m_PagingListeners.elementAt(i).onAlertResponseSendError(core, alertServerID,
                  errorMessage);
      }
   }

   /**
    * Notifies listeners about alert snding.
    * 
    * @param core
    *           The core service instanse
    * @param alertID
    *           Server alert ID
    */
   @Override
   public void onAlertSent(ICore core, int alertID) {
      for (int i = 0; i < m_PagingListeners.size(); i++) {
         m_PagingListeners.elementAt(i).onAlertSent(core, alertID);
      }
   }

   /**
    * Notifies about error occured during alert send operation. Error
    * messages passes to this function.
    * 
    * @param core
    *           The core service instanse
    * @param alertID
    *           Server alert ID
    * @param errorMessage
    *           Error message
    */
   @Override
   public void onAlertSendError(ICore core, int alertID, String errorMessage) {
      for (int i = 0; i < m_PagingListeners.size(); i++) {
         m_PagingListeners.elementAt(i).onAlertSendError(core, alertID, errorMessage);
      }
   }

   /**
    * Notifies about error occured during alert statistics loading operation.
    * Error messages passes to this function.
    * 
    * @param core
    *           The core service instanse
    * @param alertServerID
    *           Server alert ID
    * @param errorMessage
    *           Error message
    */
   @Override
   public void onAlertStatLoadError(ICore core, int alertServerID, String errorMessage) {
      for (int i = 0; i < m_PagingListeners.size(); i++) {
         m_PagingListeners.elementAt(i).onAlertStatLoadError(core, alertServerID,
                  errorMessage);
      }
   }

   /**
    * Notifies listeners about alert statistics loading. Alert statistics are
    * passed to this function as array of PagingAlertStatItem.
    * 
    * @param core
    *           The core service instanse
    * @param alertServerID
    *           Server alert ID
    * @param stat
    *           Array of PagingAlertStatItem to store paging alert stats.
    */
   @Override
   public void onAlertStatLoaded(ICore core, int alertServerID, PagingAlertStatItem[] stat) {
      for (int i = 0; i < m_PagingListeners.size(); i++) {
         m_PagingListeners.elementAt(i).onAlertStatLoaded(core, alertServerID, stat);
      }
   }

   /**
    * Notifies listeners about alert has changed its status.
    * 
    * @param core
    *           The core service instanse
    * @param alertID
    *           Server alert ID
    */
   @Override
   public void onAlertStatusChanged(ICore core, int alertID) {
      for (int i = 0; i < m_PagingListeners.size(); i++) {
         m_PagingListeners.elementAt(i).onAlertStatusChanged(core, alertID);
      }
   }

   /**
    * Notifies listeners about someone has responded to the alert.
    * 
    * @param core
    *           The core service instanse
    * @param alertID
    *           Server alert ID
    */
   @Override
   public void onAlertUserResponded(ICore core, int alertID) {
      for (int i = 0; i < m_PagingListeners.size(); i++) {
         m_PagingListeners.elementAt(i).onAlertUserResponded(core, alertID);
      }
   }

   /**
    * Contacts events are forwarded only to listeners added with addContactsEventsListener.
    */
   @Override
   public void onDLOnCallStatusesLoaded(ICore core, int distListID, UserOnCallStatusItem[] users) {
      for (int i = 0; i < m_ContactsEventsListeners.size(); i++) {
         m_ContactsEventsListeners.elementAt(i).onDLOnCallStatusesLoaded(core, distListID,
                  users);
      }
   }

   @Override
   public void onDLOnCallStatusesLoadError(ICore core, int userID, String message) {
      for (int i = 0; i < m_ContactsEventsListeners.size(); i++) {
         m_ContactsEventsListeners.elementAt(i).onDLOnCallStatusesLoadError(core, userID,
                  message);
      }
   }

   @Override
   public void onSetCallStatusesComplete(ICore core) {
      for (int i = 0; i < m_ContactsEventsListeners.size(); i++) {
         m_ContactsEventsListeners.elementAt(i).onSetCallStatusesComplete(core);
      }
   }

   @Override
   public void onSetCallStatusesError(ICore core, String message) {
      for (int i = 0; i < m_ContactsEventsListeners.size(); i++) {
         m_ContactsEventsListeners.elementAt(i).onSetCallStatusesError(core, message);
      }
   }

   /**
    * This event is not forwarded, so contacts listeners never receive it.
    */
   @Override
   public void onDeviceSecurityChanged(ICore core) {
   }

   @Override
   public void onContactsChanged(ICore core) {
      for (int i = 0; i < m_ContactsEventsListeners.size(); i++) {
         m_ContactsEventsListeners.elementAt(i).onContactsChanged(core);
      }
   }

   @Override
   public void onUsersChanged(ICore core) {
      for (int i = 0; i < m_ContactsEventsListeners.size(); i++) {
         m_ContactsEventsListeners.elementAt(i).onUsersChanged(core);
      }
   }

   @Override
   public void onDistListsChanged(ICore core) {
      for (int i = 0; i < m_ContactsEventsListeners.size(); i++) {
         m_ContactsEventsListeners.elementAt(i).onDistListsChanged(core);
      }
   }

   @Override
   public void onContactFieldsChanged(ICore core) {
      for (int i = 0; i < m_ContactsEventsListeners.size(); i++) {
         m_ContactsEventsListeners.elementAt(i).onContactFieldsChanged(core);
      }
   }

   @Override
   public void onUploadContactPhotoComplete(ICore core) {
      for (int i = 0; i < m_ContactsEventsListeners.size(); i++) {
         m_ContactsEventsListeners.elementAt(i).onUploadContactPhotoComplete(core);
      }
   }

   @Override
   public void onUploadContactPhotoError(ICore core, String errorMessage) {
      for (int i = 0; i < m_ContactsEventsListeners.size(); i++) {
         m_ContactsEventsListeners.elementAt(i).onUploadContactPhotoError(core,
                  errorMessage);
      }
   }

   @Override
   public void onGetContactImageComplete(ICore core, int contactFieldID, int spriteID,
            String fullFileName) {
      for (int i = 0; i < m_ContactsEventsListeners.size(); i++) {
         m_ContactsEventsListeners.elementAt(i).onGetContactImageComplete(core,
                  contactFieldID, spriteID, fullFileName);
      }
   }

   @Override
   public void onGetContactImageError(ICore core, int contactFieldID, int spriteID,
            String errorMessage) {
      for (int i = 0; i < m_ContactsEventsListeners.size(); i++) {
         m_ContactsEventsListeners.elementAt(i).onGetContactImageError(core,
                  contactFieldID, spriteID, errorMessage);
      }
   }

   @Override
   public void onEscDistListInfoLoaded(ICore core, int contactID,
            EscDistListMemberItem[] item) {
      for (int i = 0; i < m_ContactsEventsListeners.size(); i++) {
         m_ContactsEventsListeners.elementAt(i).onEscDistListInfoLoaded(core, contactID,
                  item);
      }
   }

   @Override
   public void onEscDistListInfoLoadError(ICore core, int contactID, String errorMessage) {
      for (int i = 0; i < m_ContactsEventsListeners.size(); i++) {
         m_ContactsEventsListeners.elementAt(i).onEscDistListInfoLoadError(core, contactID,
                  errorMessage);
      }
   }

   @Override
   public void onSyvarioDistListInfoLoaded(ICore core, int contactID,
            SyvarioDistListInfoItem item) {
      for (int i = 0; i < m_ContactsEventsListeners.size(); i++) {
         m_ContactsEventsListeners.elementAt(i).onSyvarioDistListInfoLoaded(core, contactID,
                  item);
      }
   }

   @Override
   public void onSyvarioDistListInfoLoadError(ICore core, int contactID, String errorMessage) {
      for (int i = 0; i < m_ContactsEventsListeners.size(); i++) {
         m_ContactsEventsListeners.elementAt(i).onSyvarioDistListInfoLoadError(core,
                  contactID, errorMessage);
      }
   }

   @Override
   public void onUserOnCallStatusChanged(ICore core, int contactID, int statusID) {
      for (int i = 0; i < m_ContactsEventsListeners.size(); i++) {
         m_ContactsEventsListeners.elementAt(i).onUserOnCallStatusChanged(core, contactID,
                  statusID);
      }
   }

   @Override
   public void onLicenseChanged(ICore core) {
      for (int i = 0; i < m_CommonEventsListener.size(); i++) {
         m_CommonEventsListener.elementAt(i).onLicenseChanged(core);
      }
   }

   /**
    * Common events are forwarded only to listeners added with addCommonEventsListener.
    */
   @Override
   public void onAutoDeviceRegistration(ICore core) {
      for (int i = 0; i < m_CommonEventsListener.size(); i++) {
         m_CommonEventsListener.elementAt(i).onAutoDeviceRegistration(core);
      }
   }

   @Override
   public void onEntryDataCleared(ICore core) {
      for (int i = 0; i < m_CommonEventsListener.size(); i++) {
         m_CommonEventsListener.elementAt(i).onEntryDataCleared(core);
      }
   }

   @Override
   public void onInitialDataProgressChanged(ICore core) {
      for (int i = 0; i < m_CommonEventsListener.size(); i++) {
         m_CommonEventsListener.elementAt(i).onInitialDataProgressChanged(core);
      }
   }

   /**
    * Registration events go only to the single listener from addRegistrationListener, never to the
    * listener lists. With none set, the event is silently dropped.
    */
   @Override
   public void onDeviceRegistered(ICore core) {
      if (m_RegistrationListener != null) {
         m_RegistrationListener.onDeviceRegistered(core);
      }
   }

   @Override
   public void onDeviceRegistrationError(ICore core, String errorMessage, Exception ex) {
      if (m_RegistrationListener != null) {
         m_RegistrationListener.onDeviceRegistrationError(core, errorMessage, ex);
      }
   }
}
