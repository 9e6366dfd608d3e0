/*
 * Builds the app manager screen: a title bar with an options button on top, and under it a
 * vertical column holding a list of AppItem rows followed by a NotificationsGroupLayout.
 * ListViewAdapter serves rows from the shared m_appItems Vector and recycles AppItemUI views, each
 * of which loads its icon and name from its AppItem. A touch on a row highlights it while pressed,
 * and on release forwards the row to the ControlListener given to the constructor. Callers replace
 * the rows through refreshList(Vector), which only works after the constructor has built the list
 * control.
 */
package syvario.vmp.app.ui.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Vector;

import syvario.vmp.R;
import syvario.vmp.app.ui.UIManager;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.common.SyvarioAbstractButton;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.component.DataLoadListener;
import syvario.vmp.app.ui.component.ListViewControl;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.options.ActivityOptionsScreen;
import syvario.vmp.core.BaseActivity;

public class AppMainUI
    extends RelativeLayout implements ControlListener
{
    private BaseActivity                           m_activity;
    private ControlListener                        m_controlListener;

    // List appicons
    private ListViewControl                        m_listMain;
    /**
     * Adapter behind m_listMain; created together with the list in refreshList(false).
     */
    private ListViewAdapter                        m_listViewAdapter;
    private LinearLayout                           m_main;
    /**
     * Pixel height shared by every row and its icon square, scaled by the portrait ratio.
     */
    private int                                    m_rowHeight;
 
    /**
     * Row data; refreshList(Vector) swaps in a new Vector and pushes it into the adapter.
     */
    private Vector<AppItem>                        m_appItems;

    
    private float                                  m_portaitProportion;
    

    public AppMainUI(BaseActivity activity, ControlListener controlListener, Vector<AppItem> alertItems)
    {
        super(activity);
        m_activity = activity;
        m_controlListener = controlListener;
        m_appItems = alertItems;

        m_portaitProportion = UIManager.getPortaitProportionRatio(m_activity);
        // The cast truncates toward zero: a ratio of 1.5 gives 180, and 0.33 gives 39.6, stored as
        // 39.
        m_rowHeight = (int)(120 * m_portaitProportion);
        initial();
    }
    
    private void initial()
    {
        // Clears any children so the title bar and content column are the only views this layout
        // holds.
        removeAllViews();

        IAction handlerOptionsBtn = new IAction()
        {
            public void doAction(Object item)
            {
                onControlBtnClicked();
            }
        };

        SyvarioAbstractButton optionButton = RM.getImageButton(m_activity,
                R.drawable.settings40x40,
                25,
                35,
                handlerOptionsBtn);
        
        SyvarioTitleBar pagerTitle = new SyvarioTitleBar(m_activity, optionButton, false, "App Manager");
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT);

        llp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(pagerTitle, llp);

        m_main = new LinearLayout(m_activity);
        m_main.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        m_main.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams llp1 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        llp1.setMargins(0, 0, 0, 0);
        llp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Together with ALIGN_PARENT_BOTTOM this stretches the content column from below the title
        // bar down to the bottom edge.
        llp1.addRule(RelativeLayout.BELOW, pagerTitle.getId());
        // main content
        addView(m_main, llp1);
        
        // Creates m_listMain and its adapter; it has to run before the next addView, which would
        // otherwise be handed a null list.
        refreshList(false);
        
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

        // Main ListView
        m_main.addView(m_listMain, lp);
        
        m_main.addView(new NotificationsGroupLayout(m_activity, null));
        
        m_main.setVerticalScrollBarEnabled(true);

    }

    /**
     * Holds a reference to the caller's Vector rather than a copy, so the rows shown follow
     * whatever that Vector holds when the list next asks.
     */
    private class ListViewAdapter
        extends BaseAdapter
    {
        Vector<AppItem> _appItems;

        public ListViewAdapter(Vector<AppItem> alertItems)
        {

            _appItems = alertItems;
        }

        void setitems(Vector<AppItem> alertItems)
        {
            _appItems = alertItems;
        }

        public int getCount()
        {
            // A null Vector gives an empty list, so getItem is never asked for a row.
            return _appItems != null ? _appItems.size() : 0;
        }

        public Object getItem(int position)
        {
            return _appItems.elementAt(position);
        }

        public long getItemId(int position)
        {

            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent)

        {
            AppItem appItem = (AppItem)getItem(position);
            if (appItem == null)
                return null;

            AppItemUI appItemUI;

            // New rows are built around their item; recycled rows are reused and reloaded, and in
            // both cases loadData sets the row's loaded flag.
            if (convertView == null)
            {

                appItemUI = new AppItemUI(m_activity, appItem);
                appItemUI.loadData(appItem, position);
                convertView = appItemUI;
            }
            else
            {
                appItemUI = (AppItemUI)convertView;
                appItemUI.loadData(appItem, position);
            }
            return convertView;
        }

    }

    /**
     * Replaces the row data and redraws; m_listMain must already exist, which the constructor
     * guarantees by calling refreshList(false).
     */
    void refreshList(Vector<AppItem> alertItems)
    {
        m_appItems = alertItems;
        refreshList(true);   

    }
    
    /**
     * With false, builds a fresh adapter and list control without attaching them; with true, hands
     * m_appItems to the existing adapter and redraws the list and this layout.
     */
    void refreshList(boolean isRefresh) {
        if (!isRefresh)
        {
            m_listViewAdapter = new ListViewAdapter(m_appItems);
            m_listMain = new ListViewControl(m_activity, m_listViewAdapter, true);
        
        }
        else
        {
            // Refresh the whole list with the new items
            ((ListViewAdapter)(m_listMain.getAdapter())).setitems(m_appItems);             
            ((ListViewAdapter)(m_listMain.getAdapter())).notifyDataSetChanged();
            m_listViewAdapter.notifyDataSetChanged();
            
            m_listMain.refreshDrawableState();
            m_listMain.invalidate();
            this.invalidate();
        }
    }

    /**
     * Opens the options screen when the title bar's settings button is pressed.
     */
    private void onControlBtnClicked()
    {

        Intent intent = new Intent(m_activity, ActivityOptionsScreen.class);
       
        m_activity.startActivity(intent);

    }


    // /////////////////////////////////////////////////////////////////////////////////////////////////////
    // classes

    private class AppItemUI
        extends RelativeLayout implements ControlContentInterface, DataLoadListener, OnTouchListener
    {

        private BaseActivity _activity;
        private AppItem      _appItem;
        private AppIcon      _appIcon;
        private TextView     _appName;

        private boolean isDataLoaded;

        private class AppIcon
            extends ImageView
        {

            AppIcon(BaseActivity activity)
            {
                super(activity);
            }

            @Override
            protected void onDraw(Canvas canvas)
            {
                super.onDraw(canvas);
            }
        }

        void refresh()
        {
            Bitmap appIconBmp = null;
            // Type codes 0 to 4 pick the alert, chat, contacts, content and notification icons;
            // for example type 2 decodes the contacts drawable. Any other type leaves the bitmap
            // null, which clears the icon.
            switch (_appItem.getType())
            {
                case 0:
                {
                     _activity.getCore().getPreferencesManager().getNewPagingAlertsCount();
                     appIconBmp = BitmapFactory.decodeResource(_activity.getResources(), R.drawable.syvario_alert);

                    break;
                }
                case 1:
                {
                    _activity.getCore().getPreferencesManager().getNewChatMessagesCount();
                     appIconBmp =  BitmapFactory.decodeResource(_activity.getResources(), R.drawable.syvario_chat);
 
                    break;
                }
                case 2:
                {
                    appIconBmp =  BitmapFactory.decodeResource(_activity.getResources(), R.drawable.syvario_contacts);
                    break;
                }
                case 3:
                {
                    appIconBmp =  BitmapFactory.decodeResource(_activity.getResources(), R.drawable.syvario_content);
                    break;
                }
                case 4:
                {
                    appIconBmp =  BitmapFactory.decodeResource(_activity.getResources(), R.drawable.syvario_notification);
                    break;
                }
            }

            _appIcon.setImageBitmap(appIconBmp);
            _appName.setText(_appItem.getName());
        }

        public int getAppType()
        {
            return _appItem.getType();
        }

        /**
         * Order matters: initial() creates _appIcon and _appName before refresh() writes to them,
         * so swapping the two calls would fail on null views. setWillNotDraw(false) lets this
         * ViewGroup's onDraw run.
         */
        AppItemUI(BaseActivity activity, AppItem appItem)
        {
            super(activity);

            _activity = activity;
            _appItem = appItem;
            UIManager.setTouchableToView(this);
            setOnTouchListener(this);
            setWillNotDraw(false);
            setBackgroundColor(Color.BLACK);

            setMinimumHeight(m_rowHeight);
            // Resolves to AppItemUI.initial(), not the outer layout's initial().
            initial();
            refresh();

        }

        /**
         * Lays out a square icon holder of m_rowHeight on each side at the left edge with a
         * 15-pixel left margin, and puts the name to its right. The holder's id is what the name's
         * RIGHT_OF rule points at.
         */
        void initial()
        {
            int iconHeight = m_rowHeight;

            int fontSize = ConstantData.getFontSize(0);

            _appName = new TextView(_activity);
            RelativeLayout imageLayout = new RelativeLayout(_activity);
            imageLayout.setId(165);
            
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(m_rowHeight, m_rowHeight);
            lp.setMargins(15, 0, 0, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            
            addView(imageLayout, lp);

            _appIcon = new AppIcon(_activity);
            _appIcon.setId(1);

            _appIcon.setFocusable(false);
            _appIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The icon is as tall as its holder and FIT_CENTER scales the bitmap to fit it,
            // keeping its aspect ratio.
            lp = new RelativeLayout.LayoutParams(iconHeight, iconHeight);
            lp.setMargins(0, 10, 0, 10);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            imageLayout.addView(_appIcon, lp);

            fontSize = ConstantData.getFontSize(19);
            _appName.setId(2);
            // Long names wrap onto a second line and are cut off after that.
            _appName.setMaxLines(2);
            _appName.setTextSize(fontSize);
            _appName.setFocusable(false);
            _appName.setFocusableInTouchMode(false);
            _appName.setTextColor(Color.WHITE);
            _appName.setTypeface(Typeface.DEFAULT_BOLD);
            _appName.setGravity(Gravity.CENTER_VERTICAL);

            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            lp.addRule(RelativeLayout.RIGHT_OF, imageLayout.getId());
            lp.addRule(RelativeLayout.CENTER_VERTICAL);

           
            addView(_appName, lp);

        }

        void setSelectedColor(boolean isSelected)
        {
            setBackgroundColor(isSelected ? ConstantData.COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED : Color.BLACK);

        }

        /**
         * Returning true for every event keeps this row receiving the gesture, so the UP or CANCEL
         * that ends a press arrives here and removes the highlight.
         */
        public boolean onTouch(View v, MotionEvent event)
        {

            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                setSelectedColor(true);

            }
            else if (event.getAction() == MotionEvent.ACTION_UP)
            {

                setSelectedColor(false);

                // Posting defers the listener call to the message queue, after this touch event
                // has been handled; the row is passed as both the control and its content, and
                // m_controlListener must not be null.
                AppItemUI.this.post(new Runnable()
                {
                    public void run()
                    {

                        m_controlListener.OnControlAction(AppItemUI.this, AppItemUI.this);

                    }
                });

            }
            else if (event.getAction() == MotionEvent.ACTION_CANCEL)
            {
                // A cancelled gesture only drops the highlight and does not notify the listener.
                setSelectedColor(false);
            }

            return true;
        }

        /**
         * Null or non-AppItem data is ignored and leaves the loaded flag as it was.
         */
        public void loadData(Object data, int index)
        {
            if (data != null && data instanceof AppItem)
            {
                _appItem = (AppItem)data;
                refresh();
    
                isDataLoaded = true;
            }

        }

        public boolean isDataLoaded()
        {
            return isDataLoaded;
        }

        public void setIsDataLoadedToFalse()
        {
            isDataLoaded = false;
        }

        public int getControlType()
        {    
            // All rows report the same control type; the listener tells them apart by
            // getControlSubType.
            return 0;
        }

        public Object getObject()
        {
            return null;
        }

        /**
         * Gives the listener the AppItem type code, the same value that chose the icon in
         * refresh().
         */
        public int getControlSubType()
        {
           return _appItem.getType();
        }
    }

    /**
     * Rows send their actions to m_controlListener, not to this method; its body does nothing.
     */
    public void OnControlAction(View control, ControlContentInterface controlContent)
    {

    }

}
