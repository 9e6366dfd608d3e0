package syvario.vmp.app.ui.alert;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import syvario.vmp.R;
import syvario.vmp.app.ui.common.HSeparator;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.component.DialogManager;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.interfaces.IAlertComposeType;
import syvario.vmp.app.ui.interfaces.IAlertOptions;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.managers.SyvarioActivityMgr;
import syvario.vmp.app.ui.managers.SyvarioFontMgr;
import syvario.vmp.app.ui.paging.screen.pagerinboxsent.ActivityInboxSent;
import syvario.vmp.app.ui.recipientpicker.ActivityAlertUserPicker;
import syvario.vmp.core.paging.items.PagingAlertItem;
import syvario.vmp.core.paging.items.PagingAlertTemplateItem;

public class ActivityComposeAlert extends SyvarioActivity implements IAlertOptions, IAlertComposeType, View.OnClickListener
{
    private AlertDataTransporter dataBridge = AlertDataTransporter.get();

    private LinearLayout headerLayout;
    private RelativeLayout itemsLayout;
    private LinearLayout msgLayout;
    private LinearLayout optionsLayout;
    private RelativeLayout mainLayout;
    private ScrollView scrollView;
    private LinearLayout subjectLayout;

    private RelativeLayout toMainLayout;
    private LinearLayout toLayout;
    private TextView tvTo;
    private TextView tvSubject;
    private TextView tvAlertOptions;
    private TextView tvEmails;
    private EditText editSubject;
    private EditText editMsg;
    private TextView tvMsg;

    private AlertOptionsItem alertExpirationItem;
    private AlertOptionsItem priorityItem;
    private AlertOptionsItem responsesItem;
    private AlertOptionsItem overrideNotificationsItem;

    private AlertComposeProcess alertComposeProcess;

    private static final int fontSize = 17;

    private int offset;

    private IAction handlerItem;
    private IAction handlerSendBtn;
    private IAction handlerCancelBtn;

    private SyvarioTitleBar title;
    private SyvarioImageButton btnSend;
    private SyvarioImageButton btnCancel;

    private int alertComposeType;

    private boolean isFirstTime;

    private PagingAlertTemplateItem template;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try
        {
            isFirstTime = true;

            offset = RM.lpToPx(15);

            createHandlers();

            dataBridge.emptySelectedRecipientsList();

            Bundle extras = getIntent().getExtras();

            if (extras != null)
            {
                alertComposeType = extras.getInt("AlertComposeType");
            }

            if (alertComposeType == 0)
            {
                template = dataBridge.getTemplate();
            }

            AlertComposeProcess.setComposeAlertActivity(this);

            alertComposeProcess = AlertComposeProcess.get();

            mainLayout = new RelativeLayout(this);

            buildLayout();

            setContentView(mainLayout);

            setSelectedUserNames();

            if (alertComposeType == 1 || alertComposeType == 2)
            {
                alertComposeProcess.setResendAlertProperties();

                // Only type 1 also opens the recipient picker.
                if (alertComposeType == 1)
                {
                    onPlustBtnClicked();
                }
            }
        }
        catch (Throwable e)
        {
            RM.verify(this, "ActivityComposeAlert: - 89", e);
        }
    }

    private void createHandlers()
    {
        handlerItem = new IAction()
        {
            public void doAction(Object data)
            {
                if (data != null && data instanceof AlertOptionsItem)
                {
                    AlertOptionsItem item = (AlertOptionsItem)data;
                    onOptionsItemClicked(item);
                }
            }
        };

        handlerSendBtn = new IAction()
        {
            public void doAction(Object data)
            {
                alertComposeProcess.sendAlerts(editSubject.getText().toString(), editMsg.getText().toString());

                // Close everything that may be in the way.
                SyvarioActivityMgr.get().closeActivitiesUntil(ActivityInboxSent.class);
            }
        };

        handlerCancelBtn = new IAction()
        {
            public void doAction(Object data)
            {
                finish();
            }
        };
    }

    // Resets the compose process when the activity closes.
    @Override
    public void finish()
    {
        super.finish();

        AlertComposeProcess.get().reset();
    }

    private void onPlustBtnClicked()
    {
        // show "busy"
        SyvarioActivityMgr.get().showBusyCursor(this);

        Intent intent = new Intent(this, ActivityAlertUserPicker.class);
        startActivityForResult(intent, 0);
    }

    private void onOptionsItemClicked(AlertOptionsItem item)
    {
        int which = item.getAlertOptionsItemId();
        Intent intent = null;

        if (which == 0)
        {
            intent = new Intent(this, ActivityAlertPriorityOptions.class);
        }
        else if (which == 1)
        {
            intent = new Intent(this, ActivityAlertExpiration.class);
        }
        else if (which == 2)
        {
            // Override Notification
        }
        else if (which == 3)
        {
            intent = new Intent(this, ActivityAlertResponseOptions.class);
        }

        if (intent != null)
        {
            startActivity(intent);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        setSelectedUserNames();
    }

    public void onClick(View v)
    {
        if (v == tvTo || v == toLayout || v == tvEmails)
        {
            onPlustBtnClicked();
        }
    }

    private LinearLayout createHeaderLayout()
    {
        HSeparator h = new HSeparator(this, 2, Color.WHITE, Color.BLACK);
        headerLayout.addView(h);
        headerLayout.addView(createToLayout());
        headerLayout.addView(new HSeparator(this, 2, Color.WHITE, Color.BLACK));
        headerLayout.addView(createSubjectLayout());
        headerLayout.addView(new HSeparator(this, 2, Color.WHITE, Color.BLACK));
        headerLayout.addView(createMsgLayout());
        
        return headerLayout;
    }

    private RelativeLayout createToLayout()
    {
        toMainLayout = new RelativeLayout(this);
        toMainLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        toMainLayout.setBackgroundColor(Color.WHITE);
        toMainLayout.setGravity(Gravity.CLIP_VERTICAL);

        toLayout = new LinearLayout(this);
        toLayout.setId(77);
        toLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        toLayout.setBackgroundColor(Color.WHITE);
        toLayout.setGravity(Gravity.CLIP_VERTICAL);

        RelativeLayout.LayoutParams toParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        toParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        toParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        toLayout.setLayoutParams(toParams);

        tvTo = new TextView(this);
        tvTo.setText("To: ");
        tvTo.setPadding(offset, 0, 0, 0);
        tvTo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        tvTo.setTextColor(Color.rgb(0, 143, 185));
        tvTo.setBackgroundColor(Color.WHITE);
        tvTo.setTypeface(Typeface.DEFAULT_BOLD);
        tvTo.setOnClickListener(this);

        tvEmails = new TextView(this){
            @Override
            protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
            {
                super.onTextChanged(text, start, lengthBefore, lengthAfter);

                setLayoutHeight();
            }
        };
        tvEmails.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        tvEmails.setTextColor(Color.DKGRAY);
        tvEmails.setBackgroundColor(Color.WHITE);
        tvEmails.setMinLines(2);
        tvEmails.setMaxLines(3);
        tvEmails.setEllipsize(TextUtils.TruncateAt.END);
        tvEmails.setOnClickListener(this);
        tvEmails.setHint(" Tap here to add recipients");
        tvEmails.setHintTextColor(Color.LTGRAY);

        if (template != null)
        {
            alertComposeProcess.setRecipientsFromTemplate(template);

            setSelectedUserNames();
        }

        RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        tvEmails.setLayoutParams(editParams);

        toLayout.addView(tvTo);
        toLayout.addView(tvEmails);
        toMainLayout.addView(toLayout);

        return toMainLayout;
    }

    private LinearLayout createSubjectLayout()
    {
        subjectLayout = new LinearLayout(this);
        subjectLayout.setOrientation(LinearLayout.VERTICAL);
        subjectLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        subjectLayout.setBackgroundColor(Color.WHITE);
        subjectLayout.setGravity(Gravity.CLIP_VERTICAL);

        tvSubject = new TextView(this);
        tvSubject.setText("Subject: ");
        tvSubject.setPadding(offset, 0, 0, 0);
        tvSubject.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        tvSubject.setTextColor(Color.rgb(0, 143, 185));
        tvSubject.setBackgroundColor(Color.WHITE);
        tvSubject.setTypeface(Typeface.DEFAULT_BOLD);

        editSubject = new EditText(this){
            @Override
            protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
            {
                super.onTextChanged(text, start, lengthBefore, lengthAfter);

                alertComposeProcess.toggleButtonSend();

                setLayoutHeight();
            }

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event)
            {
                if (keyCode == KeyEvent.KEYCODE_ENTER)
                {
                    return true;
                }

                return super.onKeyDown(keyCode, event);
            }
        };

        editSubject.setMinLines(2);
        editSubject.setBackgroundColor(Color.WHITE);
        editSubject.setSingleLine(false);
        editSubject.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60)});

        editSubject.setGravity(Gravity.TOP);

        editSubject.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

        editSubject.setMaxLines(3);

        if (alertComposeType == 0)
        {
            if (template != null)
            {
                editSubject.setText(template.getSubject());
            }
        }
        else
        {
            PagingAlertItem alertItem = AlertDataTransporter.get().getPagingAlertItem();

            if (alertItem != null)
            {
                editSubject.setText(alertItem.getSubject());
            }
        }

        RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        editSubject.setLayoutParams(editParams);
        editSubject.setPadding(offset, 0, 0, 0);
        subjectLayout.addView(tvSubject);
        subjectLayout.addView(editSubject);

        return subjectLayout;
    }

    private LinearLayout createMsgLayout()
    {
        msgLayout = new LinearLayout(this);
        msgLayout.setOrientation(LinearLayout.VERTICAL);
        msgLayout.setGravity(Gravity.FILL_VERTICAL);
        msgLayout.setVerticalScrollBarEnabled(true);
        msgLayout.setGravity(Gravity.AXIS_PULL_AFTER);
        tvMsg = new TextView(this);
        editMsg = new EditText(this){
            @Override
            protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
            {
                super.onTextChanged(text, start, lengthBefore, lengthAfter);

                alertComposeProcess.toggleButtonSend();

                setLayoutHeight();
            }
        };

        if (alertComposeType == 0)
        {
            if(template != null)
            {
                editMsg.setText(template.getBody());
            }
        }
        else
        {
            PagingAlertItem alertItem = AlertDataTransporter.get().getPagingAlertItem();

            if (alertItem != null)
            {
                editMsg.setText(alertItem.getBody());
            }
        }

        msgLayout.setBackgroundColor(Color.WHITE);

        tvMsg.setText("Message: ");
        tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        tvMsg.setTextColor(Color.rgb(0, 143, 185));
        tvMsg.setTypeface(Typeface.DEFAULT_BOLD);
        tvMsg.setBackgroundColor(Color.WHITE);
        tvMsg.setPadding(offset, 0, 0, 0);

        editMsg.setBackgroundColor(Color.WHITE);
        editMsg.setMinLines(3);

        editMsg.setGravity(Gravity.TOP);

        editMsg.setPadding(offset, 0, 0, 0);

        editMsg.setGravity(Gravity.AXIS_PULL_AFTER);

        editMsg.setSingleLine(false);

        editMsg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

        msgLayout.addView(tvMsg);
        msgLayout.addView(editMsg);

        editMsg.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2048)});

        return msgLayout;
    }

    private LinearLayout createOptionsLayout()
    {
        tvAlertOptions = SyvarioFontMgr.get().createGroupTitleView(this, "Alert Options");
        tvAlertOptions.setPadding(10, 0, 0, 0);
        tvAlertOptions.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        tvAlertOptions.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        optionsLayout.addView(tvAlertOptions);

        priorityItem = new AlertOptionsItem(this, 0, handlerItem);
        alertExpirationItem = new AlertOptionsItem(this, 1, handlerItem);
        overrideNotificationsItem = new AlertOptionsItem(this, 2, handlerItem);
        responsesItem = new AlertOptionsItem(this, 3, handlerItem);

        optionsLayout.addView(priorityItem);
        optionsLayout.addView(alertExpirationItem);

        if (alertComposeProcess.isOverrideBarShown())
        {
            optionsLayout.addView(overrideNotificationsItem);

            if (!alertComposeProcess.isOverrideBarAllowed())
            {
                overrideNotificationsItem.getCheckBox().setReadOnly(true);
            }

            overrideNotificationsItem.getCheckBox().setChecked(alertComposeProcess.getOverrideBarState());
        }

        optionsLayout.addView(responsesItem);

        return optionsLayout;
    }

    public boolean getCheckBoxState()
    {
        return overrideNotificationsItem.getCheckBox().isChecked();
    }

    private void setSelectedUserNames()
    {
        tvEmails.setText(alertComposeProcess.getSelectedContactNames());
    }

    public void updateAlertPriority(String value)
    {
        if (priorityItem != null)
        {
            priorityItem.setValue(value, "");
        }
    }

    public void updateAlertExpiration(String value)
    {
        if (alertExpirationItem != null)
        {
            alertExpirationItem.setValue(value, "");
        }
    }

    public void updateAlertResponse(String value)
    {
        if (responsesItem != null)
        {
            responsesItem.setValue(value, "");
        }
    }

    public void updateOverrideNotification(boolean isChecked)
    {
        if (overrideNotificationsItem != null)
        {
            overrideNotificationsItem.getCheckBox().setChecked(isChecked);
        }
    }

    public void updateSendButton(boolean isEnabled)
    {
        if (isEnabled)
        {
            btnSend.setNewImageResource(this, R.drawable.send_btn_128);
            btnSend.setHandler(handlerSendBtn);
        }
        else
        {
            btnSend.setNewImageResource(this, R.drawable.send_disabled);
            btnSend.setHandler(null);
        }
    }

    public String getSubject()
    {
        return (editSubject  != null ? editSubject.getText().toString() : "");
    }

    public String getMsgBody()
    {
        return (editMsg  != null ? editMsg.getText().toString() : "");
    }

    @Override
    protected void createLayout()
    {
        setLayoutHeight();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        if (isFirstTime)
        {
            isFirstTime = false;

            setLayoutHeight();
        }
    }

    private void setLayoutHeight()
    {
        int ddd = 50;

        int minHeight = RM.getDisplayHeight(this) - title.getHeight() - ddd;

        int height = title.getHeight();

        height += (editMsg != null ? editMsg.getLineHeight() : 0);
        height += headerLayout.getHeight();
        height += optionsLayout.getHeight();
        height -= ddd;

        if (isPortraitMode())
        {
            scrollView.setMinimumHeight(height > minHeight ? height : minHeight);

            itemsLayout.setMinimumHeight(height > minHeight ? height : minHeight);
        }
        else
        {
            scrollView.setMinimumHeight(height);

            itemsLayout.setMinimumHeight(height);
        }
    }

    private void buildLayout()
    {
        mainLayout.removeAllViews();

        btnSend = RM.getDefaultImageButton(this, R.drawable.send_disabled, null);
        btnCancel = RM.getDefaultImageButton(this, R.drawable.cancel_btn_128, handlerCancelBtn);

        title = new SyvarioTitleBar(this, btnCancel, "New Alert", btnSend);

        mainLayout.addView(title);

        headerLayout = new LinearLayout(this);
        optionsLayout = new LinearLayout(this);

        itemsLayout = new RelativeLayout(this);
        scrollView = new ScrollView(this);

        headerLayout.setOrientation(LinearLayout.VERTICAL);
        optionsLayout.setOrientation(LinearLayout.VERTICAL);
        headerLayout.setId(882);
        optionsLayout.setId(342);

        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.BELOW, title.getId());
        scrollView.setLayoutParams(p);

        itemsLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        itemsLayout.setBackgroundColor(Color.WHITE);

        RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        p1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        headerLayout.setLayoutParams(p1);
        headerLayout.setGravity(Gravity.FILL_VERTICAL);
        headerLayout.setGravity(Gravity.AXIS_PULL_AFTER);

        // Options layout.
        RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        p2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        optionsLayout.setLayoutParams(p2);
        optionsLayout.setBackgroundColor(Color.BLACK);

        itemsLayout.addView(createHeaderLayout());
        itemsLayout.addView(createOptionsLayout());
        scrollView.addView(itemsLayout);

        mainLayout.addView(scrollView);

        mainLayout.setBackgroundColor(Color.BLACK);
    }

    public void showError(final String msg)
    {
        runOnUiThread(new Runnable(){
            public void run()
            {
                SyvarioActivityMgr.get().hideBusyCursor();

                DialogManager.alert(ActivityComposeAlert.this, msg);
            }});
    }
}
