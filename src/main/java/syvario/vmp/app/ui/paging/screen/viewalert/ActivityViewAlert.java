/*
 * Shows one paging alert, either incoming or outgoing, chosen by the "screentype" extra that
 * onCreate parses as an integer. resetView builds a fresh LinearLayout root and creates one of two
 * inner controllers, IncomeAlertView or OutgoingAlertView. Each controller reads the alert to show
 * from the UI manager's temp object and then installs its own content views. Both controllers
 * share the activity fields m_pagerMsg, m_screenType, m_screenType0 and m_main. A swipe to an
 * alert of the other direction switches controllers by rewriting those fields and calling
 * resetView again, and closing goes through preprocessForClose and closeScreen.
 */
package syvario.vmp.app.ui.paging.screen.viewalert;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.util.Date;

import syvario.vmp.R;
import syvario.vmp.app.ui.common.CommonUtility;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.component.CloseScreenListener;
import syvario.vmp.app.ui.component.DialogManager;
import syvario.vmp.app.ui.component.DialogNotificationListener;
import syvario.vmp.app.ui.component.ctrl.ControlButtonTypeInterface;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.eventlistener.PagingEventsListener;
import syvario.vmp.app.ui.main.LaunchScreen;
import syvario.vmp.app.ui.paging.screen.viewalert.income.AlertCommentUI;
import syvario.vmp.app.ui.paging.screen.viewalert.income.AlertResponseSelectionUI;
import syvario.vmp.app.ui.paging.screen.viewalert.income.PagerViewAlertUI;
import syvario.vmp.app.ui.paging.screen.viewalert.outgoing.ActivityDetailedStatus;
import syvario.vmp.app.ui.paging.screen.viewalert.outgoing.ActivityFilterSettings;
import syvario.vmp.app.ui.paging.screen.viewalert.outgoing.FilterSelectedStatuses;
import syvario.vmp.app.ui.paging.screen.viewalert.outgoing.PagerViewSentAlertUI;
import syvario.vmp.app.ui.paging.screen.viewalert.outgoing.StatusOverviewUI;
import syvario.vmp.app.ui.paging.screen.viewalert.outgoing.StatusReportUI;
import syvario.vmp.app.ui.userpicker.ActivityUserPicker;
import syvario.vmp.app.ui.userpicker.UserSelectedList;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.ICore;
import syvario.vmp.core.paging.items.PagingAlertItem;
import syvario.vmp.core.paging.items.PagingAlertResponseItem;
import syvario.vmp.core.paging.items.PagingAlertStatItem;
import syvario.vmp.utils.AppLog;

/**
 * The activity registers itself as a CloseScreenListener on the UI manager in resetView, so
 * closeScreen can be driven from outside; each resetView call registers it again.
 */
public class ActivityViewAlert extends BaseActivity implements CloseScreenListener {

	/**
	 * Request code passed to startActivityForResult for the filter settings screen;
	 * onActivityResult routes it to OutgoingAlertView, which reads the chosen statuses from the UI
	 * manager's second temp object.
	 */
	public static final int				FILTER_SETTINGS_OK		= 22;
	public static final int				DETAILED_STATUS_OK		= 23;

	/**
	 * Current screen state, overwritten by the controllers as views change (9 once an incoming
	 * alert is shown, 14 for the status overview, 15 for the status report). resetView branches on
	 * it, so it must be 4 or 5 before resetView is called.
	 */
	private int							m_screenType;
	/**
	 * Screen type as last chosen by intent or swipe. Unlike m_screenType, view changes do not
	 * overwrite it, so OutgoingAlertView tests it to know the screen was entered as an outgoing
	 * alert.
	 */
	private int							m_screenType0;
	/**
	 * Root layout rebuilt on every resetView; the controllers add their first view to it, and
	 * button 32 returns to it.
	 */
	private LinearLayout				m_main;

	private OutgoingAlertView			m_OutgoingAlertView;
	private IncomeAlertView				m_IncomeAlertView;
	/**
	 * Alert currently shown, shared by both controllers; IncomeAlertView keeps the previous value
	 * when no new temp object is supplied.
	 */
	private PagingAlertItem				m_pagerMsg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra arrives as a string and is parsed here; a missing extras bundle or a
		// non-numeric value throws, and the activity does not start.
		m_screenType = m_screenType0 = Integer.parseInt(getIntent().getExtras().getString("screentype"));
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		resetView();
	}

	//Create the UI components
	public void resetView() {
		// A new root is created each time, so views added by a previous controller are not carried
		// into the new screen.
		m_main = new LinearLayout(ActivityViewAlert.this);
		m_main.setBackgroundColor(Color.LTGRAY);

		// The old outgoing controller removes its pending paging listener before its reference is
		// dropped, so that listener is no longer registered with the paging UI manager.
		if (m_OutgoingAlertView != null) {
			m_OutgoingAlertView.onDestroy();
		}
		m_IncomeAlertView = null;
		m_OutgoingAlertView = null;

		// 4: incoming alert, 5: outgoing alert
		if (m_screenType == 4) {
			m_IncomeAlertView = new IncomeAlertView(this);
		} else if (m_screenType == 5) {
			m_OutgoingAlertView = new OutgoingAlertView(this);
		} else {
			// Any other screen type closes the activity straight away.
			preprocessForClose();
		}
		// The temp object is cleared only after the controller constructor has read it; a
		// controller built after this line would see null.
		getCore().getUIManager().setTempObject(null);
		getCore().getUIManager().addCloseScreenListener(ActivityViewAlert.this);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back is consumed here and routed through canelAlert(false), so an incoming alert that
		// still needs a response asks for confirmation before closing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			canelAlert(false);
			ret = true;
		} else {
			ret = super.onKeyUp(keyCode, event);
		}
		return ret;
	}

	@Override
	public void preprocessForClose() {
		closeScreen(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results go only to the outgoing controller, because it is the one that starts activities
		// for a result.
		if (m_OutgoingAlertView != null) {
			m_OutgoingAlertView.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * With isForce, or when no incoming controller exists, the activity closes, and
	 * LaunchScreen.launchScreen is called with 1 if neither the chat main screen nor the
	 * inbox/sent screen is running. Otherwise the incoming controller decides, and it may show a
	 * confirmation first.
	 */
	public void canelAlert(boolean isForce) {
		if (isForce || m_IncomeAlertView == null) {
			preprocessForClose();
			if (!getCore().getUIManager().getChatUIManager().isChatMainScreenStarted() && !getCore().getUIManager().getPagingUIManager().isInboxSentScreenStarted()) {
				LaunchScreen.launchScreen(ActivityViewAlert.this, 1);
			}

		} else {
			m_IncomeAlertView.canelIncomeAlert();
		}
	}

	/**
	 * Controller for an incoming alert: it shows the alert, lets the user pick a multiple-choice
	 * answer or type a comment, and sends the response through the paging manager.
	 */
	private class IncomeAlertView implements ControlListener {
		private PagerViewAlertUI				m_PagerViewAlertUI;
		private AlertCommentUI					m_AlertCommentUI;

		private PagingAlertResponseItem			m_selectedPagingAlertResponseItem;
		private AlertResponseSelectionUI		m_AlertResponseSelectionUI;
		private BaseActivity					_activity;

		IncomeAlertView(BaseActivity activity) {
			_activity = activity;
			initial();
			_activity.getCore().getPreferencesManager().resetNewPagingAlertsCount();
		}

		private void initial() {
			// The alert to show is handed over through the UI manager's temp object by whoever
			// opened or swiped to this screen.
			PagingAlertItem pagerMsg = (PagingAlertItem) _activity.getCore().getUIManager().getTempObject();
			if (pagerMsg != null) {
				_activity.getCore().getPagingManager().removeAlertNotification(pagerMsg.getID());
			}
			_activity.getCore().getUIManager().setTempObject(null);
			// With no alert from either source there is nothing to show, so the screen is closed
			// with canelAlert(true).
			if (pagerMsg == null && m_pagerMsg == null) {
				canelAlert(true);
			}
			if (m_pagerMsg == null || pagerMsg != null) {
				// The view is rebuilt only when there is no previous alert, or when a new alert
				// arrives with a different ID. For example, a current alert with ID 7 and a temp
				// object with ID 7 skip the block, while ID 8 rebuilds it.
				if (m_pagerMsg == null || pagerMsg == null || m_pagerMsg.getID() != pagerMsg.getID()) {
					m_pagerMsg = pagerMsg;
					_activity.getCore().getAlarmRulesNotificator().cancelRemindLater(pagerMsg);

					// Records the current time as the opened time against the server ID, but only
					// when the alert is not already opened.
					if (m_pagerMsg != null && !m_pagerMsg.isOpened()) {
						_activity.getCore().getPagingManager().setOpened(m_pagerMsg.getServerID(), (new Date()).getTime());
					}

					_activity.getCore().getAlarmRulesNotificator().cancelRemindLater(m_pagerMsg);

					m_PagerViewAlertUI = new PagerViewAlertUI(_activity, IncomeAlertView.this, m_pagerMsg);
					LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
					m_main.addView(m_PagerViewAlertUI, llp);
					setContentView(m_main);
					// resetView has no branch for 9, so a later resetView call made without first
					// setting 4 or 5 would close the screen.
					m_screenType = 9;
				}
			}
		}

		public void swipeView(int swipeDirect) {
			// Direction 1 animates the new alert in from the left; any other value animates it in
			// from the right.
			if (swipeDirect == 1) {
				m_PagerViewAlertUI.setAnimation0(CommonUtility.inFromLeftAnimation());
			} else {
				m_PagerViewAlertUI.setAnimation0(CommonUtility.inFromRightAnimation());
			}
		}

		private String getContentofConfirmNotSend() {
			return ConstantData.getStringByID(_activity, R.string.DIALOG_ALERT_NOT_RESPONDED_SELECTTION) + "\n\n" + ConstantData.getStringByID(_activity, R.string.DIALOG_ALERT_NOT_RESPONDED_SELECTTION_Close_the_Alert);
		}

		private String getConfirmUnread() {
			return ConstantData.getStringByID(_activity, R.string.DIALOG_ALERT_INCOME_ALERT_NOT_RESPONSE);
		}

		/**
		 * Option indices for the confirm dialog; resetUnreadStatus treats index 0 as the choice
		 * that marks the alert unopened.
		 */
		private int[] getOptionsConfirmNotSend() {
			int[] rets = new int[2];
			rets[0] = 0;
			rets[1] = 1;
			return rets;
		}

		/**
		 * Sends the response that fits the response type and then force-closes. Type 1 sends the
		 * chosen answer's server ID with the optional comment, and type 2 requires a comment. A
		 * type 1 alert with no answer chosen, or any other type, sends nothing but still closes.
		 */
		private void sendAlertProcess() {
			if (m_pagerMsg != null) {
				// response type 1: multiple choice, 2: free text
				if (m_pagerMsg.getResponseType() == 1 && m_selectedPagingAlertResponseItem != null) {
					_activity.getCore().getPagingManager().setMCRResponse(m_pagerMsg.getServerID(), m_selectedPagingAlertResponseItem.getServerID(), m_AlertCommentUI != null ? m_AlertCommentUI.getComment() : null);
				} else if (m_pagerMsg.getResponseType() == 2) {
					// An empty or whitespace-only comment is rejected with a dialog, and the
					// screen stays open.
					if (m_AlertCommentUI == null || m_AlertCommentUI.getComment() == null || m_AlertCommentUI.getComment().trim().length() == 0) {
						DialogManager.alert(_activity, ConstantData.getStringByID(_activity, R.string.DIALOG_ALERT_MSG_ALERT_RESPONSE_COMMENT_EMPTY) + "\n");
						return;
					}
					// The limit is checked on the trimmed text, and the trimmed comment is sent.
					// For example, 905 characters with 10 trailing spaces count as 895 and pass.
					if (m_AlertCommentUI.getComment().trim().length() > 900) {
						DialogManager.alert(_activity, ConstantData.getStringByID(_activity, R.string.DIALOG_ALERT_MSG_ALERT_RESPONSE_COMMENT_OVER_LENGTH) + "\n");
						return;
					}
					_activity.getCore().getPagingManager().setTextResponse(m_pagerMsg.getServerID(), m_AlertCommentUI.getComment().trim());
				}
				canelAlert(true);
			}
		}

		void canelIncomeAlert() {
			// An alert still needs a response when it is not yet responded and its response type
			// is not 0. Such an alert gets the confirmation dialog; any other alert closes at
			// once.
			boolean hasRespable = !m_pagerMsg.isResponded() & m_pagerMsg.getResponseType() != 0;
			if (!hasRespable) {
				canelAlert(true);
			} else {
				resetUnreadStatus();
			}
		}

		void resetUnreadStatus() {
			// Shows a Yes/No confirmation with dialog type 9, and the listener below reacts only
			// to type 9. Selecting index 0 marks the alert unopened again, and either choice
			// closes the screen.
			DialogManager.confirmSelecttion(_activity, null, 9, getOptionsConfirmNotSend(), ConstantData.DIALOG_BUTTON_TYPE_LABELS_CONFIRM_SELECTION_Yes_No, getConfirmUnread());
			DialogManager.setDialogNotificationListener(new DialogNotificationListener() {
				@Override
				public void dialogNotificationResult(int dialogType, int selectIndex, Object returnValue) {
					if (dialogType == 9) {
						if (selectIndex == 0 && m_pagerMsg != null) {
							_activity.getCore().getPagingManager().setUnopened(m_pagerMsg.getServerID());
						}
						canelAlert(true);
					}
				}
			});
		}

		@Override
		public void OnControlAction(View v, ControlContentInterface cc) {
			// Button presses arrive with a null content object; list selections and swipes arrive
			// with cc set.
			if (v instanceof ControlButtonTypeInterface) {
				ControlButtonTypeInterface cbt = (ControlButtonTypeInterface) v;
				if (cc == null) {
					switch (cbt.getButtonType()) {
					case 10:
						sendAlertProcess();
						break;

					case 11:
						canelAlert(false);
						break;
					// Button 27 opens the response editor, which is the answer list for multiple
					// choice and otherwise the comment view. Each view is created once and reused,
					// so a selection or typed comment survives switching between views.
					case 27:
						View view;
						if (m_pagerMsg.getResponseType() == 1) {
							if (m_AlertResponseSelectionUI == null) {
								m_AlertResponseSelectionUI = new AlertResponseSelectionUI(_activity, IncomeAlertView.this, m_pagerMsg);
							}
							view = m_AlertResponseSelectionUI;
						} else {
							if (m_AlertCommentUI == null) {
								m_AlertCommentUI = new AlertCommentUI(_activity, IncomeAlertView.this, m_pagerMsg, null, -1);
							}
							view = m_AlertCommentUI;
						}
						setContentView(view);
						break;
					case 36:
						canelAlert(false);
						break;
					// Button 58 closes this screen and opens a one-to-one chat with the alert's
					// creator.
					case 58:

						preprocessForClose();

						int userID = m_pagerMsg.getCreatorUserID();
						_activity.getCore().getUIManager().getChatUIManager().createUToUNewChatFromAlert(_activity, userID, m_pagerMsg, null);

						break;
					default:
						break;
					}
				}
			} else if (cc != null) {
				// Control type 4 picks an answer and moves to the comment view. An existing
				// comment view is reused as it is, with the answer and subtype it was first built
				// with.
				if (cc.getControlType() == 4) {
					m_selectedPagingAlertResponseItem = (PagingAlertResponseItem) cc.getObject();
					if (m_AlertCommentUI == null) {
						m_AlertCommentUI = new AlertCommentUI(_activity, IncomeAlertView.this, m_pagerMsg, m_selectedPagingAlertResponseItem, cc.getControlSubType());
					}
					setContentView(m_AlertCommentUI);
				} else if (cc.getControlType() == 5) {
					m_selectedPagingAlertResponseItem = (PagingAlertResponseItem) cc.getObject();
					sendAlertProcess();
				} else if (cc.getControlType() == 6) {
					canelAlert(false);
				} else if (cc.getControlType() == 61) {
					// swiped to another alert
					PagingAlertItem newPagerMsg = (PagingAlertItem) cc.getObject();
					if (newPagerMsg != null) {
						// The new alert is stored as the temp object before branching, because
						// OutgoingAlertView.initial reads it back through resetView.
						_activity.getCore().getUIManager().setTempObject(newPagerMsg);
						if (newPagerMsg.isIncoming()) {

							// For a swipe to another incoming alert, the existing view is reset in
							// place, with the same opened and reminder bookkeeping as initial.
							m_pagerMsg = newPagerMsg;

							if (!m_pagerMsg.isOpened()) {
								_activity.getCore().getPagingManager().setOpened(m_pagerMsg.getServerID(), (new Date()).getTime());
							}

							_activity.getCore().getAlarmRulesNotificator().cancelRemindLater(m_pagerMsg);
							m_PagerViewAlertUI.reset(newPagerMsg);
							swipeView(cc.getControlSubType());

						} else {
							// A swipe to an outgoing alert sets both screen types to 5 and
							// rebuilds through resetView, which replaces this controller; the new
							// controller's swipeView then sets the entry animation.
							m_pagerMsg = newPagerMsg;
							m_screenType = 5;
							m_screenType0 = m_screenType;
							resetView();
							if (m_OutgoingAlertView != null) {
								m_OutgoingAlertView.swipeView(cc.getControlSubType());
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Controller for an alert the user sent. It shows a status overview, the sent alert and a
	 * status report, reloads recipient statuses, and can resend the alert to the same users or to
	 * newly picked ones.
	 */
	private class OutgoingAlertView implements ControlListener {
		private StatusOverviewUI				m_StatusOverviewUI;
		private PagerViewSentAlertUI			m_PagerViewSentAlertUI;
		private StatusReportUI					m_StatusReportUI;
		private PagingAlertStatItem[]			m_alertStatus;
		private BaseActivity					_activity;

		OutgoingAlertView(BaseActivity activity) {
			_activity = activity;
			initial();
		}

		private void initial() {
			// Takes the alert from the temp object; resetView clears the temp object right after
			// this constructor returns.
			m_pagerMsg = (PagingAlertItem) _activity.getCore().getUIManager().getTempObject();
			m_StatusOverviewUI = new StatusOverviewUI(_activity, OutgoingAlertView.this, m_pagerMsg);

			// Status loads only when the screen was entered as outgoing, the alert has been sent,
			// and its recipient count does not exceed the cap from preferences. With a cap of 50,
			// an alert to 50 recipients loads and one to 51 does not.
			if (m_screenType0 == 5 && m_pagerMsg != null) {
				if (m_pagerMsg.isSent()) {
					if (m_pagerMsg != null && !m_pagerMsg.isOpened()) {
						_activity.getCore().getPagingManager().setOpened(m_pagerMsg.getServerID(), (new Date()).getTime());
					}
					if (m_pagerMsg.getTotalRecipients() <= _activity.getCore().getPreferencesManager().getPagerDeviceMaxStatusRecipients()) {
						refreshSentAlertStatus(true);
					}
				}
			}

			m_screenType = 14;

			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			m_main.addView(m_StatusOverviewUI, llp);
			setContentView(m_main);
		}

		void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Cancelled results are ignored. Request 32 comes from the user picker, whose
			// selection is read from the UI manager and cleared there before use.
			// FILTER_SETTINGS_OK reapplies the filters from the second temp object to the report
			// and shows it.
			if (resultCode == RESULT_OK) {
				if (requestCode == 32) {
					UserSelectedList pickedUsers = _activity.getCore().getUIManager().getPickedUsers();
					_activity.getCore().getUIManager().setPickedUsers(null);
					sendAlertProcess(pickedUsers);
				} else if (requestCode == FILTER_SETTINGS_OK) {
					if (m_StatusReportUI != null) {
						FilterSelectedStatuses filterSelectedStatuses = (FilterSelectedStatuses) _activity.getCore().getUIManager().getTempObject2();
						m_StatusReportUI.resetFilterSelectedStatuses(filterSelectedStatuses);
						setContentView(m_StatusReportUI);
					}
				}
			}
		}

		/**
		 * Listener waiting for a status load. It is kept so it can be replaced or removed, and it
		 * is removed as soon as one result arrives.
		 */
		private PagingEventsListener		m_loadststListener;

		/**
		 * Unregisters the pending status listener, if any; resetView and closeScreen call this.
		 */
		void onDestroy() {
			if (m_loadststListener != null)
				_activity.getCore().getUIManager().getPagingUIManager().removePagingListener(m_loadststListener);
		}

		public void swipeView(int swipeDirect) {

			// Reuses the existing overview for the new m_pagerMsg instead of rebuilding the
			// screen, then applies the same status-load rules as initial before animating.
			m_StatusOverviewUI.reset(m_pagerMsg);

			// On a swipe the status reloads under the same sent and recipient cap checks as the
			// initial display.
			if (m_screenType0 == 5 && m_pagerMsg.isSent()) {
				if (m_pagerMsg != null && !m_pagerMsg.isOpened()) {
					_activity.getCore().getPagingManager().setOpened(m_pagerMsg.getServerID(), (new Date()).getTime());
				}
				if (m_pagerMsg.getTotalRecipients() <= _activity.getCore().getPreferencesManager().getPagerDeviceMaxStatusRecipients()) {
					refreshSentAlertStatus(true);
				}
			}

			m_screenType = 14;

			if (swipeDirect == 1) {
				m_StatusOverviewUI.setAnimation0(CommonUtility.inFromLeftAnimation());
			} else {
				m_StatusOverviewUI.setAnimation0(CommonUtility.inFromRightAnimation());
			}
		}

		@Override
		public void OnControlAction(View v, ControlContentInterface cc) {
			if (v instanceof ControlButtonTypeInterface && cc == null) {
				ControlButtonTypeInterface cbt = (ControlButtonTypeInterface) v;
				if (cc == null) {
					switch (cbt.getButtonType()) {
					case 11:
						preprocessForClose();
						break;
					// Button 30 shows the sent alert, 31 shows the status report, and 32 returns
					// to the overview root. The first two views are created once and reused.
					case 30:
						if (m_PagerViewSentAlertUI == null) {
							m_PagerViewSentAlertUI = new PagerViewSentAlertUI(_activity, OutgoingAlertView.this, m_pagerMsg, false);
						}
						setContentView(m_PagerViewSentAlertUI);
						m_screenType = 5;
						break;
					case 31:
						if (m_StatusReportUI == null) {
							m_StatusReportUI = new StatusReportUI(_activity, OutgoingAlertView.this, m_pagerMsg);
						}
						setContentView(m_StatusReportUI);
						m_screenType = 15;
						break;
					case 32:
						setContentView(m_main);
						m_screenType = 14;
						break;
					// Button 34 hands the alert, the current filters and the last loaded statuses
					// to the filter screen through the three temp slots; the result comes back in
					// onActivityResult.
					case 34:
						// get filter settings
						_activity.getCore().getUIManager().setTempObject(m_pagerMsg);
						_activity.getCore().getUIManager().setTempObject2(m_StatusReportUI.getFilterSelectedStatuses());
						_activity.getCore().getUIManager().setTempObject3(m_alertStatus);
						Intent launcher = new Intent(_activity, ActivityFilterSettings.class);
						launcher.putExtra("screentype", String.valueOf(16));
						startActivityForResult(launcher, FILTER_SETTINGS_OK);
						AppLog.i("ActivityFilterSsettings", "Started");
						break;
					// Buttons 33 and 64 resend to the original recipients, then delete the alert
					// by its ID rather than its server ID. Any exception from either step is
					// caught and ignored.
					case 33:
					case 64:
						// resend the alert, then delete the original
						if (m_pagerMsg != null) {
							try {
								sendAlertProcess(null);

								_activity.getCore().getPagingManager().deletePagingAlert(m_pagerMsg.getID());

							} catch (Exception e) {
							}

						}
						break;
					default:
						break;
					}
				}
			} else if (cc != null) {
				// Control type 5 opens the user picker. Subtype 0 first preloads the alert's
				// original users and distribution lists as the picked selection, subtype 1 opens
				// it without preloading, and other subtypes do nothing.
				if (cc.getControlType() == 5) {
					switch (cc.getControlSubType()) {
					case 0:
						_activity.getCore().getUIManager().setPickedUsers(new UserSelectedList(_activity.getCore().getContactsManager(), m_pagerMsg.getToUsers(), m_pagerMsg.getToDistLists(), false));
						break;
					case 1:
						break;
					default:
						return;
					}

					Intent launcher = new Intent(_activity, ActivityUserPicker.class);
					launcher.putExtra("screentype", String.valueOf(15));
					startActivityForResult(launcher, 32);
					AppLog.i("ActivityNewAlert", "Started");
				} else if (cc.getControlType() == 31) {
					switch (cc.getControlSubType()) {
					// Subtype 21 passes the clicked item through the temp object to the detailed
					// status screen.
					case 21:
						_activity.getCore().getUIManager().setTempObject(cc.getObject());
						Intent launcher = new Intent(_activity, ActivityDetailedStatus.class);
						launcher.putExtra("screentype", String.valueOf(17));
						// A negative request code means Android delivers no result, so
						// onActivityResult is not called for this screen.
						startActivityForResult(launcher, -1);
						AppLog.i("ActivityDetailedStatus", "Started");
						break;
					default:
						break;
					}
				} else if (cc.getControlType() == 61) {
					// swiped to another alert
					PagingAlertItem newPagerMsg = (PagingAlertItem) cc.getObject();
					_activity.getCore().getUIManager().setTempObject(newPagerMsg);
					// A swipe to another outgoing alert only updates m_pagerMsg and the existing
					// views through swipeView. A swipe to an incoming alert rebuilds through
					// resetView, which destroys this controller and reads the alert from the temp
					// object set just above.
					if (!newPagerMsg.isIncoming()) {
						m_screenType = 5;
						m_screenType0 = m_screenType;
						m_pagerMsg = newPagerMsg;
						swipeView(cc.getControlSubType());
					} else {
						m_screenType = 4;
						m_screenType0 = m_screenType;
						resetView();
						if (m_IncomeAlertView != null) {
							m_IncomeAlertView.swipeView(cc.getControlSubType());
						}
					}
				}
			}
		}

		/**
		 * Builds a new alert that copies the subject, body, severity and response settings from
		 * m_pagerMsg. It is addressed to the picked users, or to the original recipients when
		 * pickedUsers is null, and is sent with the original's answer texts before the screen
		 * closes. A picked list with zero users shows a dialog and sends nothing.
		 */
		private void sendAlertProcess(UserSelectedList pickedUsers) {
			if (pickedUsers != null) {
				int userCount = pickedUsers.getUsersSelected();
				if (userCount <= 0) {
					String msg = ConstantData.getStringByID(_activity, R.string.DIALOG_ALERT_MSG_ALERT_RESPONSE_RESPONSE_USERS_EMPTY);
					DialogManager.alert(_activity, msg + "\n");
					return;
				}
			}
			int[] toUsers;
			int[] toDistlists;
			if (pickedUsers == null) {
				toUsers = m_pagerMsg.getToUsers();
				toDistlists = m_pagerMsg.getToDistLists();
			} else {
				toUsers = pickedUsers.getToUsers();
				toDistlists = pickedUsers.getToDistLists();
			}
			PagingAlertItem newPagingAlertItem = new PagingAlertItem(new Date().getTime(), m_pagerMsg.getSubject(), m_pagerMsg.getBody(), m_pagerMsg.getSeverity(), m_pagerMsg.isOverridePersonalAlarmSettings(),
					m_pagerMsg.isAllowResponseComment(), m_pagerMsg.getResponseType(), toUsers, toDistlists);
			_activity.getCore().getPagingManager().sendAlert(newPagingAlertItem, getResponses());
			preprocessForClose();
		}

		private String[] getResponses() {
			// Answers are looked up by the alert's local ID and turned into their body strings in
			// the same order; a null lookup gives null, and an empty array gives an empty array.
			PagingAlertResponseItem[] items = getCore().getPagingManager().getAlertMCRResponses(m_pagerMsg.getID());
			String[] resps;
			if (items == null) {
				resps = null;
			} else {
				int size = items.length;
				resps = new String[size];
				for (int i = 0; i < size; i++) {
					resps[i] = items[i].getBody();
				}
			}
			return resps;
		}

		/**
		 * Replaces any earlier listener, so only one load is awaited at a time. The listener is
		 * registered before the load is requested, so even a result delivered during the request
		 * call reaches it. Only the two stat callbacks do anything.
		 */
		private void refreshSentAlertStatus(boolean isProgress) {
			if (m_loadststListener != null) {
				_activity.getCore().getUIManager().getPagingUIManager().removePagingListener(m_loadststListener);
			}

			m_loadststListener = new PagingEventsListener() {

				@Override
				public void onPagingHistoryLoaded(ICore core) {
				}

				@Override
				public void onNewAlert(ICore core, PagingAlertItem alert) {
				}

				@Override
				public void onDeletedAlert(ICore core, int alertID) {
				}

				@Override
				public void onAlertResponseSent(ICore core, int alertServerID) {
				}

				@Override
				public void onAlertResponseSendError(ICore core, int alertServerID, String errorMessage) {
				}

				@Override
				public void onAlertSent(ICore core, int alertID) {
				}

				@Override
				public void onAlertSendError(ICore core, int alertID, String errorMessage) {
				}

				@Override
				public void onAlertStatLoadError(ICore core, int alertServerID, String errorMessage) {
					refreshFromLoadStat(alertServerID, null, errorMessage);
				}

				@Override
				public void onAlertStatLoaded(ICore core, int alertServerID, PagingAlertStatItem[] stat) {
					refreshFromLoadStat(alertServerID, stat, null);
				}

				@Override
				public void onAlertUserResponded(ICore core, int alertID) {
				}

				@Override
				public void onAlertStatusChanged(ICore core, int alertID) {
				}
			};
			_activity.getCore().getUIManager().getPagingUIManager().addPagingListener(m_loadststListener);
			_activity.getCore().getPagingManager().loadAlertStat(m_pagerMsg.getServerID());
		}

		private void refreshFromLoadStat(int alertServerID, final PagingAlertStatItem[] stats, final String errorMessage) {
			// The listener is unregistered and cleared before the UI work. The view updates are
			// posted with runOnUiThread because the callback is not assumed to arrive on the UI
			// thread.
			_activity.getCore().getUIManager().getPagingUIManager().removePagingListener(m_loadststListener);
			m_loadststListener = null;
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// An error shows a dialog and leaves the current statuses in place; null stats
					// with no error change nothing.
					if (errorMessage != null) {
						DialogManager.alert(_activity, errorMessage);
					} else {
						if (stats != null) {

							// The statuses are kept for the filter screen and pushed to the
							// overview and to the report, which is created here if it has not been
							// opened yet.
							m_alertStatus = stats;
							if (m_StatusReportUI == null) {
								m_StatusReportUI = new StatusReportUI(_activity, OutgoingAlertView.this, m_pagerMsg);
							}
							m_StatusReportUI.refreshFromLoadStat(stats);

							if (m_StatusOverviewUI != null) {
								m_StatusOverviewUI.refreshFromLoadStat(stats);
							}

						}
					}
				}
			});
		}
	}

	@Override
	public void closeScreen(boolean isAlertNotification) {
		// Finishes first, then drops the status listener. The close listener is removed only when
		// the UI manager is not itself closing screens.
		finish();
		if (m_OutgoingAlertView != null) {
			m_OutgoingAlertView.onDestroy();
		}
		if (!getCore().getUIManager().isClosing()) {
			getCore().getUIManager().removeCloseScreenListener(ActivityViewAlert.this);
		}
	}

}
