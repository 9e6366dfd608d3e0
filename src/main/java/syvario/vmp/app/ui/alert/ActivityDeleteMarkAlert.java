package syvario.vmp.app.ui.alert;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Date;

import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.managers.SyvarioActivityMgr;
import syvario.vmp.core.paging.items.PagingAlertItem;

public class ActivityDeleteMarkAlert extends SyvarioActivity
{
    private LinearLayout mainLayout;
    private PagingAlertItem pagingAlertItem;

    private View.OnClickListener handlerCancel;
    private View.OnClickListener handlerDelete;
    private View.OnClickListener handlerUnread;
    private View.OnClickListener hanlderRead;

    private static int PADDING;

    private SyvarioTitleBar title;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        createHandlers();
        
        pagingAlertItem = AlertDataTransporter.get().getPagingAlertItem();
        
        PADDING = RM.lpToPx(15);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        title = new SyvarioTitleBar(this, pagingAlertItem.getSubject(), false);
        title.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        
        mainLayout = new LinearLayout(this);
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mainLayout.setBackgroundColor(Color.BLACK);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.addView(title);

        if (pagingAlertItem.isOpened())
        {
            mainLayout.addView(createButton("Unread", handlerUnread));
        }
        else
        {
            mainLayout.addView(createButton("Read", hanlderRead));
        }
        
        mainLayout.addView(createButton("Delete", handlerDelete));
        mainLayout.addView(createButton("Cancel", handlerCancel));
        setContentView(mainLayout);
    }

    private void createHandlers()
    {
        handlerCancel = new View.OnClickListener()
        {
            public void onClick(View v)
            {
                onCancleButtonClicked();
            }
        };
        
        handlerDelete = new View.OnClickListener()
        {
            public void onClick(View v)
            {
                onDeleteButtonClicked();
            }
        };
        
        handlerUnread = new View.OnClickListener()
        {
            public void onClick(View v)
            {
                onUnreadButtonClicked();
            }
        };
        
        hanlderRead = new View.OnClickListener()
        {
            public void onClick(View v)
            {
                onReadButtonClicked();
            }
        };
    }
    
    private void onReadButtonClicked()
    {
        getCore().getPagingManager().setOpened(pagingAlertItem.getServerID(), new Date().getTime()); 

        finish();
    }
    
    private void onUnreadButtonClicked()
    {
        getCore().getPagingManager().setUnopened(pagingAlertItem.getServerID());
        
        finish();
    }
    
    private void onCancleButtonClicked()
    {
        finish();
    }
    
    private void onDeleteButtonClicked()
    {
        int id = pagingAlertItem.getID();

        getCore().getAlarmRulesNotificator().cancelRemindLater(pagingAlertItem);
        getCore().getPagingManager().removeAlertNotification(id);
        getCore().getPagingManager().deletePagingAlert(id);

        SyvarioActivityMgr.get().alertDeleted();

        finish();
    }
    
    private LinearLayout createButton(String name, View.OnClickListener listener)
    {
        LinearLayout btnLayout = new LinearLayout(this);
        btnLayout.setPadding(PADDING,PADDING,PADDING,PADDING);
        LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        btnLayout.setBackgroundColor(Color.rgb(0, 105, 145));
        btnLayoutParams.setMargins(PADDING,PADDING,PADDING,PADDING);
        btnLayout.setLayoutParams(btnLayoutParams);

        Button btn = new Button(this);
        btn.setPadding(PADDING,PADDING,PADDING,PADDING);
        btn.setText(name);
        btn.setTypeface(Typeface.DEFAULT_BOLD);
        btn.setTextSize(19);
        btn.setOnClickListener(listener);
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        btn.setLayoutParams(btnParams);

        btnLayout.addView(btn);
        
        return btnLayout;
    }

    @Override
    protected void createLayout()
    {
    }
}
