/*
 * Builds a content browser screen with a title bar and main-menu/back button, a search box, a
 * subtitle line showing the current path, and a scrolling list with one row per child of the
 * current node. Tapping a row reaches OnControlAction. For a folder, it reloads the list through
 * refreshListUI and then rebuilds the path through filePathProcess. Any other item is opened on a
 * posted runnable between showProgressDlg and closeProgressDlg, and actionProcess picks a viewer
 * by item type. The items for the viewer go through the UIManager temp object and an activity is
 * then started. All parts share the current node, the filePath vector and the item snapshot that
 * findText filters; going back from the top level with an empty path finishes the activity.
 */
package syvario.vmp.app.ui.content;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Vector;

import syvario.vmp.R;
import syvario.vmp.app.ui.UIManager;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.component.DataLoadListener;
import syvario.vmp.app.ui.component.DialogManager;
import syvario.vmp.app.ui.component.SearchIDTextPair;
import syvario.vmp.app.ui.component.SearchUI;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.content.view.ActivityContentTable;
import syvario.vmp.app.ui.content.view.ActivityContentView;
import syvario.vmp.app.ui.content.view.ContentTableDspList;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.content.ContentManager;
import syvario.vmp.core.content.items.ContentDocument;
import syvario.vmp.core.content.items.ContentFolder;
import syvario.vmp.core.content.items.ContentItem;
import syvario.vmp.utils.AppLog;
import syvario.vmp.utils.UiUtils;

/**
 * ContentMainUI is the class which shows the contents of the LH.
 *
 */
public class ContentMainUI extends RelativeLayout implements ControlListener
{
    /**
     * Host activity; OnControlAction casts it to ActivityContentMain to show and close the
     * progress dialog.
     */
    private BaseActivity m_activity = null;
    private SyvarioTitleBar title = null;
    private SearchUI searchBox = null;
    private LinearLayout m_main = null;
    private SubtitleUI m_SubtitleUI = null;
    private ContentDisplayList m_ContentDisplayList = null;
    /**
     * Node whose children are listed; null means the top level, which is what initial loads and
     * what backToPerent treats as having no parent to return to.
     */
    private Object m_currentContentItemOtNode = null;
    /**
     * Snapshot taken at each refresh, so every search starts from the full list of the current
     * node rather than from an earlier filtered result.
     */
    private ContentItem [] allContentItemsList = null;
    /**
     * Length of the search text at the previous findText call, so that clearing the text still
     * triggers one pass that restores the full list.
     */
    private int searchTextLen = 0;
    private SyvarioImageButton btnMainMenu = null;
    /**
     * Names from the current item up through its parents, innermost first;
     * SubtitleUI.updateFilePath prints them in reverse, root first.
     */
    private Vector<String> filePath;
    private ContentManager m_ContentManager = null;
    private IAction handlerMainMenu = null;
    private IAction handlerItemBtn = null;
    
    /**
     * Always returns false.
     */
    public boolean isShowBusyCursor()
    {
        return false;
    }

    /**
     * Constructor
     *
     * @param activity BaseActivity instance
     * @param listener ControlListener instance
     */
    public ContentMainUI(BaseActivity activity, ControlListener listener)
    {
        super(activity);
        // Handlers must exist before initial runs, because initial hands handlerMainMenu to the
        // title button and each row's buttons use handlerItemBtn.
        createHandlers();
        m_activity = activity;
        // Read before initial, since initial calls refreshListUI, which builds the
        // ContentDisplayList from this manager.
        m_ContentManager = activity.getCore().getContentManager();
        initial(listener);
    }

    /**
     * createHandlers method initializes a handler for the UI
     */
    private void createHandlers()
    {
        handlerMainMenu = new IAction()
        {
            @Override
            public void doAction(Object data)
            {
                // The title bar button works as a back button, moving one level up or finishing at
                // the top.
                backToPerent();
            }
        };

        handlerItemBtn = new IAction()
        {
            @Override
            public void doAction(Object data)
            {
                // Only a FolderItemUI passed as data opens an item; null or any other object does
                // nothing.
                if (data != null)
                {
                    if (data instanceof FolderItemUI)
                    {
                        FolderItemUI cu = (FolderItemUI) data;
                        cu.openItem();
                    }
                }
            }
        };
    }

    /**
     * filePathProcess method processes the full path of the items(content,
     * documents, etc)
     *
     * @param isBackBtn boolean value
     */
    public void filePathProcess(boolean isBackBtn)
    {
        // The size is read before clearing so the exit check below can tell whether a path was
        // shown; at the top level with an empty path the activity finishes, while a non-empty path
        // is only cleared.
        int previousFilePathVectorCount = filePath.size();
        filePath.removeAllElements();
        // Refreshing the subtitle right after clearing makes it show "> " even when neither branch
        // below adds a name.
        m_SubtitleUI.updateFilePath();
        if (m_currentContentItemOtNode == null && previousFilePathVectorCount == 0)
        {
            m_activity.finish();
            return;
        }
        // Only folders and documents rebuild the path; for a null node or any other node type the
        // path stays empty.
        if ((m_currentContentItemOtNode instanceof ContentFolder) || (m_currentContentItemOtNode instanceof ContentDocument))
        {
            addRemoveFilePath(isBackBtn);
            // The button shows the main-screen image when the path is empty and the back image
            // when it holds one name; for deeper paths it keeps whatever image it already had.
            if (filePath.size() == 0)
                btnMainMenu.setNewImageResource(m_activity, R.drawable.app_main_screen_btn);
            else if (filePath.size() == 1)
                btnMainMenu.setNewImageResource(m_activity, R.drawable.back_button128);
        }
    }

    /**
     * Rebuilds the path from the current item up through its parents.
     *
     * @param isBackBtn true to leave the current item itself out of the path
     */
    private void addRemoveFilePath(boolean isBackBtn)
    {
        // Climbs through getParentNode until it returns null, appending each name, so the vector
        // ends innermost first; e.g. for item Q1 under Reports under Docs, a forward call gives
        // [Q1, Reports, Docs] and a back call gives [Reports, Docs].
        ContentItem t = (ContentItem) m_currentContentItemOtNode;
        ContentItem p = (ContentItem) m_ContentDisplayList.getParentNode(t); // parent
        if (isBackBtn == false)
        {
            filePath.add(t.getName());
        }
        while (p != null)
        {
            filePath.add(p.getName());
            t = p;
            p = (ContentItem) m_ContentDisplayList.getParentNode(t); // parent
        }
        m_SubtitleUI.updateFilePath();
    }

    /**
     * initial method shows the initial screen of this UI
     *
     * @param listener ControlListener instance
     */
    private void initial(ControlListener listener)
    {
        // Only called from the constructor, so clearing views here gives an empty layout to build
        // on.
        removeAllViews();
        filePath = new Vector<String>();
        btnMainMenu = RM.getDefaultImageButton(m_activity, R.drawable.app_main_screen_btn, handlerMainMenu);
        
        title = new SyvarioTitleBar(m_activity, btnMainMenu, true, "Content");
        addView(title);

        searchBox = new SearchUI(m_activity, listener);
        // Fixed ids let the RelativeLayout BELOW rules place the search box under the title, the
        // subtitle under the search box and the list under the subtitle.
        searchBox.setId(732);
        m_SubtitleUI = new SubtitleUI(m_activity);
        m_SubtitleUI.setId(4294);
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        llp.addRule(RelativeLayout.BELOW, title.getId());
        addView(searchBox, llp);
        
        llp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        llp.setMargins(0, 0, 0, 0);
        llp.addRule(RelativeLayout.BELOW, searchBox.getId());
        addView(m_SubtitleUI, llp);

        // The list container draws its own gray frame: a line down each side inset 9 px and one
        // along the bottom at height - 1 so it stays inside the view.
        m_main = new LinearLayout(m_activity)
        {
            @Override
            protected void onDraw(Canvas c)
            {
                super.onDraw(c);
                drawEditGrp(c, getWidth(), getHeight());
            }

            public void drawEditGrp(Canvas c, int width, int height)
            {
                Paint p = new Paint();
                p.setColor(Color.GRAY);
                p.setAlpha(255);
                p.setStyle(Paint.Style.FILL);
                c.drawLine(width - 9, 0, width - 9, height, p);
                c.drawLine(9, 0, 9, height, p);
                c.drawLine(9, height - 1, width - 9, height - 1, p);
            }
        };
        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        m_main.setLayoutParams(mainParams);
        m_main.setOrientation(LinearLayout.VERTICAL);
        // A LinearLayout skips onDraw by default, so without this the frame lines would not be
        // drawn.
        m_main.setWillNotDraw(false);

        // The scroll view lets a long item list scroll; it runs from below the subtitle to the
        // bottom of this layout.
        ScrollView scrollerVer = new ScrollView(m_activity);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        scrollerVer.addView(m_main, flp);

        llp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        llp.setMargins(10, 0, 10, 0);
        llp.addRule(RelativeLayout.BELOW, m_SubtitleUI.getId());
        llp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(scrollerVer, llp);
        // Starts at the top level by passing a null node.
        refreshListUI(false, null);
    }

    /**
     * backToPerent method performs the actions when back button is pressed
     */
    boolean backToPerent()
    {
        // Returns true after moving up one level, false when already at the top, where
        // filePathProcess may have finished the activity.
        boolean ret = true;
        if (m_currentContentItemOtNode != null)
        {
            searchBox.cleanText();
            // The parent is looked up before refreshListUI, which replaces the current node.
            Object perentNode = m_ContentDisplayList.getParentNode(m_currentContentItemOtNode);
            // Runs while the current node is still the child being left, so isBackBtn true drops
            // the child's name and keeps only its parents, matching the parent about to be shown.
            filePathProcess(true);
            refreshListUI(true, perentNode);
        }
        else
        {
            filePathProcess(true);
            ret = false;
        }
        return ret;
    }

    /**
     * resetAllClaern method
     */
    void resetAllClaern()
    {
        // Reloads the top level by passing a null node; filePath is left untouched.
        refreshListUI(true, null);
    }

    /**
     * resetAll method
     */
    void resetAll()
    {
        // Re-reads the children of the node already shown; filePath is left untouched.
        refreshListUI(true, m_currentContentItemOtNode);
    }

    /**
     * refreshListUI method refreshes the UI with child nodes
     *
     * @param isRefresh            boolean value
     * @param contentItemOtNode    content object
     */
    void refreshListUI(boolean isRefresh, Object contentItemOtNode)
    {
        
        // Created lazily on the first refresh, which comes from initial.
        if (m_ContentDisplayList == null)
            m_ContentDisplayList = new ContentDisplayList(m_ContentManager);
        // The display list is reset to the new node's children before the snapshot is taken.
        m_ContentDisplayList.reset(contentItemOtNode);
        // The snapshot is taken from the list shown at each refresh, so findText filters the
        // items of the current folder.
        allContentItemsList = m_ContentDisplayList.cloneContentItems();
        // The current node is set only after the list and snapshot are built, so all three
        // describe the same node when rows are added.
        m_currentContentItemOtNode = contentItemOtNode;

        addItemsToNMainView();
    }

    /**
     * addItemsToNMainView method adds items to NMainView
     */
    private void addItemsToNMainView()
    {
        // Rows are rebuilt from scratch because each FolderItemUI stores only an index into the
        // shared display list, so old rows would point at the wrong items after it changes.
        m_main.removeAllViews();
        
        for (int i = 0; i < m_ContentDisplayList.getCount(); i++)
        {
            FolderItemUI itemUI = new FolderItemUI(m_activity, m_ContentDisplayList);
            // A non-negative index makes the row store i and fill its name and icon from the
            // display list.
            itemUI.loadData(null, i);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // One-pixel top and bottom margins leave a gap between rows.
            lp.setMargins(0, 1, 0, 1);
            m_main.addView(itemUI, lp);
        }
    }

    /**
     * findText method is used for searching and refreshing the UI
     */
    public void findText()
    {
        // Runs when there is text or the previous call had text; e.g. going from "ab" to "" still
        // runs once and restores the full list, and a later call with "" and searchTextLen 0 does
        // nothing.
        if (searchBox.getText().length() > 0 || searchTextLen > 0)
        {
            
            @SuppressWarnings("unchecked")
            Vector<SearchIDTextPair> currentUnitItemNames = new Vector();
            for (int i = 0; i < allContentItemsList.length; i++)
            {
                ContentItem t = allContentItemsList[i];
                // Null entries in the snapshot are skipped; each remaining item gives SearchUI its
                // name paired with its ID.
                if (t != null)
                    currentUnitItemNames.add(new SearchIDTextPair(t.getName(), t.getID()));
            }
            @SuppressWarnings("unchecked")
            Vector<Integer> found = new Vector();
            // SearchUI fills found and reports whether every item matched; if so the display list
            // is restored from the snapshot, otherwise it is narrowed to the found entries.
            boolean isAll = searchBox.isAllFound(currentUnitItemNames, found);
            if (isAll)
            {
                m_ContentDisplayList.cloneContentItems(allContentItemsList);
            }
            else
            {
                m_ContentDisplayList.getFound(allContentItemsList, found);
            }
            addItemsToNMainView();
        }
        // Recorded on every call, including calls that skip the search, so the next call can tell
        // that the text was just cleared.
        searchTextLen = searchBox.getText().length();
    }

    /**
     * showImages method shows images on certain content which has images
     *
     * @param contentType   content type (document / image)
     * @param contentItems  content object
     * @param tilte         title of the item where image needs to be displayed
     */
    private void showImages(int contentType, Vector<Object> contentItems, String tilte)
    {
        
        // With nothing to show, no activity is started.
        if ((contentItems == null) || (contentItems.size() == 0))
        {
            return;
        }
        
        // The items go to the viewer through the UIManager temp object; the intent only carries
        // the type as a string and the title.
        m_activity.getCore().getUIManager().setTempObject(contentItems);
        
        Intent launcher = new Intent(m_activity, ActivityContentView.class);
        launcher.putExtra("CONTENT_TYPE", String.valueOf(contentType));
        launcher.putExtra("screentypeImageViewertitle", tilte);
        m_activity.startActivity(launcher);
        AppLog.i("ActivityContentView", "Started");

    }

    /**
     * showWord method shows words on certain content which has text
     *
     * @param contentType   content type (document / image)
     * @param contentItems  content object
     * @param tilte         title of the item where image needs to be displayed
     */
    private void showWord(int contentType, Vector<Object> contentItems, String tilte)
    {
        if ((contentItems == null) || (contentItems.size() == 0))
        {
            return;
        }
        // a single bitmap or table is shown in its own viewer
        if (contentItems.size() == 1)
        {
            Object word = contentItems.elementAt(0);
            if (word instanceof Bitmap)
            {
                // A lone bitmap is shown with type 1, as the image path in actionProcess does,
                // instead of the type passed in.
                showImages(1, contentItems, tilte);
                return;
            }
            else if (word instanceof ContentTableDspList)
            {
                // A lone table is sent to the table viewer with type 5.
                showContentTable(5, contentItems, tilte);
                return;
            }
        }
        // Any other content, including several items, opens ActivityContentView with the caller's
        // type.
        m_activity.getCore().getUIManager().setTempObject(contentItems);
        Intent launcher = new Intent(m_activity, ActivityContentView.class);
        launcher.putExtra("CONTENT_TYPE", String.valueOf(contentType));
        launcher.putExtra("screentypeImageViewertitle", tilte);
        m_activity.startActivity(launcher);
        AppLog.i("ActivityContentView", "Started");

    }

    /**
     * showContentTable method displays content tables to the user
     *
     * @param contentType   content type (document / image)
     * @param contentItems  content object
     * @param tilte         title
     */
    private void showContentTable(int contentType, Vector<Object> contentItems, String tilte)
    {
        // The table viewer needs exactly one ContentTableDspList; an empty vector, several items
        // or another object shows an alert and starts nothing.
        if ((contentItems == null) || (contentItems.size() == 0) || (contentItems.size() > 1)
                || (((contentItems.elementAt(0)) instanceof ContentTableDspList) == false))
        {
            DialogManager.alert(m_activity, "The selected document has no content.");              // not supposed to come here
            return;

        }
        ContentTableDspList contentTableDspList = (ContentTableDspList) contentItems.elementAt(0);
        // Unlike the other viewers, only the table object is stored as the temp object, not the
        // vector around it.
        m_activity.getCore().getUIManager().setTempObject(contentTableDspList);
        Intent launcher = new Intent(m_activity, ActivityContentTable.class);
        launcher.putExtra("CONTENT_TYPE", String.valueOf(contentType));
        m_activity.startActivity(launcher);
        AppLog.i("ActivityContentTable", "Started");
    }

    /**
     * FolderItemUI class displays folder details in the main UI
     *
     */
    private class FolderItemUI extends RelativeLayout implements DataLoadListener, ControlContentInterface
    {
        private BaseActivity _activity = null;
        /**
         * Shared with the outer class; this row reads its name, icon and node from it through
         * _index.
         */
        private ContentDisplayList m_ContentDisplayList = null;
        /**
         * Stays -1 until loadData gets a non-negative index.
         */
        private int _index = -1; // for displayList
        private FolderNameUI _FolderNameUI = null;
        private boolean isDataLoaded = false;

        void refresh()
        {
            _FolderNameUI.refresh();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
            // A touch that ends with ACTION_UP on the row opens the item; the event is still
            // passed to the base class.
            int action = event.getAction();
            switch (action)
            {
            case MotionEvent.ACTION_UP:
                openItem();
                break;
            }
            return super.onTouchEvent(event);
        }

        private void openItem()
        {
            // The row acts as both the view and the control content, so OnControlAction gets the
            // node from getObject and the index from getControlSubType.
            OnControlAction(this, this);
        }

        public FolderItemUI(BaseActivity activity, ContentDisplayList contactDisplayList)
        {
            super(activity);
            _activity = activity;
            this.setWillNotDraw(false);
            m_ContentDisplayList = contactDisplayList;
            UIManager.setTouchableToView(this);
            initial();
        }

        @Override
        protected void onDraw(Canvas c)
        {
            super.onDraw(c);
            RM.drawBottomHorzBorder(c, this);

        }

        void initial()
        {
            // The row holds a single FolderNameUI, left aligned and vertically centred.
            this.removeAllViews();
            _FolderNameUI = new FolderNameUI(_activity, this);
            _FolderNameUI.setId(333);
            RelativeLayout.LayoutParams llp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            llp.setMargins(0, 0, 0, 0);
            llp.addRule(RelativeLayout.CENTER_VERTICAL);
            llp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            addView(_FolderNameUI, llp);
        }

        @Override
        public void loadData(Object data, int index)
        {
            // A negative index is ignored, so the row keeps its old index and isDataLoaded is not
            // set.
            if (index >= 0)
            {
                this._index = index;
                refresh();
                isDataLoaded = true;
            }
        }

        @Override
        public boolean isDataLoaded()
        {
            return isDataLoaded;
        }

        @Override
        public void setIsDataLoadedToFalse()
        {
            isDataLoaded = false;
        }

        /**
         * FolderNameUI class
         *
         */
        private class FolderNameUI extends RelativeLayout
        {
            private TextView _folderName = null;
            private SyvarioImageButton _folderTypeIcon = null;
            private SyvarioImageButton btnRight = null;
            private BaseActivity _activity = null;
            private FolderItemUI parent = null;

            void refresh()
            {
                // Starts empty so that a failure while reading or parsing the name leaves a blank
                // label rather than stopping the refresh.
                String displayText = "";
                try
                {
                    // The name is parsed as HTML and only its plain text is kept, so markup in
                    // item names is not shown.
                    Spanned marked_up = Html.fromHtml(m_ContentDisplayList.getItemOrNodeName(_index));
                    displayText = marked_up.toString();
                }
                catch (Exception ex)
                {

                }
                _folderName.setText(displayText);
                // The icon is cleared first, so a refresh never keeps the previous icon when the
                // new item has none.
                _folderTypeIcon.setImageBitmap(null);
                int drawableID = m_ContentDisplayList.getItemIconDrawableID(_index);

                // -1 means no icon for this item, leaving the cleared image.
                if (drawableID != -1)
                {
                    _folderTypeIcon.setNewImageResource(_activity, drawableID);
                }
                // The typeface is reset before the check, so an item that becomes opened loses its
                // bold text; items not yet opened are bold.
                _folderName.setTypeface(Typeface.DEFAULT);
                if (!m_ContentDisplayList.isOpened(_index))
                    _folderName.setTypeface(Typeface.DEFAULT_BOLD);
            }

            FolderNameUI(BaseActivity activity, FolderItemUI parent)
            {
                super(activity);
                _activity = activity;
                this.parent = parent;
                initial();
            }

            void initial()
            {
                // Layout: an icon inside imageLayout on the left, the right button on the right,
                // and the name between them.
                btnRight = RM.getRightButton(_activity, handlerItemBtn);
                btnRight.setContainer(parent);
                btnRight.setId(923);
                RelativeLayout imageLayout = new RelativeLayout(_activity);
                imageLayout.setId(5361);
                _folderTypeIcon = RM.getImageButton(_activity, R.drawable.empty, 120, 60, handlerItemBtn);
                _folderTypeIcon.setId(1111);
                _folderTypeIcon.setFocusable(false);
                _folderTypeIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The icon margin is converted with RM.lpToPx, and its top and bottom margins are
                // twice the side margins.
                int subImageMargin = RM.lpToPx(20);
                RelativeLayout.LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                llp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                llp.addRule(RelativeLayout.CENTER_VERTICAL);
                addView(imageLayout, llp);

                llp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                llp.setMargins(subImageMargin, subImageMargin * 2, subImageMargin, subImageMargin * 2);
                llp.addRule(RelativeLayout.CENTER_IN_PARENT);
                imageLayout.addView(_folderTypeIcon, llp);

                _folderName = new TextView(_activity);
                _folderName.setId(2222);
                _folderName.setMaxLines(2);
                _folderName.setEllipsize(TextUtils.TruncateAt.END);
                _folderName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                _folderName.setFocusable(false);
                _folderName.setFocusableInTouchMode(false);
                _folderName.setTextColor(Color.WHITE);
                _folderName.setEllipsize(TextUtils.TruncateAt.END);
                _folderName.setTypeface(Typeface.DEFAULT);
                llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                llp.setMargins(5, 0, 5, 0);
                // The name sits between the icon and the right button; RelativeLayout resolves
                // these rules by id, so btnRight only needs its id, set above, and not to be added
                // first.
                llp.addRule(RelativeLayout.RIGHT_OF, imageLayout.getId());
                llp.addRule(RelativeLayout.LEFT_OF, btnRight.getId());

                llp.addRule(RelativeLayout.CENTER_VERTICAL);

                addView(_folderName, llp);
                llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

                llp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                llp.addRule(RelativeLayout.CENTER_VERTICAL);
                addView(btnRight, llp);
            }
        }

        @Override
        public int getControlType()
        {
            return 34;
        }

        @Override
        public int getControlSubType()
        {
            // The subtype is the row index; OnControlAction and actionProcess use it to query the
            // display list.
            return _index;
        }

        @Override
        public Object getObject()
        {
            // Returns the node at this row's index, which OnControlAction passes to refreshListUI
            // when the row is a folder.
            return m_ContentDisplayList.getContentItemOtNode(_index);
        }
    }

    /**
     * SubtitleUI class shows the Subtitle UI
     *
     */
    private class SubtitleUI extends RelativeLayout
    {
        private BaseActivity _activity = null;
        private TextView _subTitleName = null;
        private SyvarioImageButton _folderTypeIcon = null;

        SubtitleUI(BaseActivity activity)
        {
            super(activity);
            _activity = activity;
            this.setBackgroundColor(Color.WHITE);
            UIManager.setTouchableToView(this);
            initial();
        }

        public void updateFilePath()
        {
            StringBuilder sb = new StringBuilder();
            // Iterates from the last element down to the first, so the root comes first; e.g. [Q1,
            // Reports, Docs] becomes "> Docs\Reports\Q1", and an empty vector gives "> ".
            int m = ContentMainUI.this.filePath.size() - 1;
            sb.append("");
            for (int i = m; i >= 0; i--)
            {
                if (i == m)
                    sb.append(ContentMainUI.this.filePath.elementAt(i));
                else
                    sb.append("\\" + ContentMainUI.this.filePath.elementAt(i));
            }
            _subTitleName.setText("> " + sb.toString());
        }

        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
            int action = event.getAction();
            switch (action)
            {
            case MotionEvent.ACTION_UP:
                showDetails();
                break;
            }
            return super.onTouchEvent(event);
        }

        private void showDetails()
        {
            // At the top level there is no path to show, so a tap does nothing.
            if (ContentMainUI.this.m_currentContentItemOtNode == null)
                return;
            // The full subtitle text, which the two-line label may cut with an ellipsis, is shown
            // in a dialog posted to run after the touch is handled.
            Runnable r = new Runnable()
            {
                @Override
                public void run()
                {
                    String s = SubtitleUI.this._subTitleName.getText().toString();
                    DialogManager.alert(_activity, 16, s + "\n");
                }
            };
            SubtitleUI.this.post(r);
        }

        void initial()
        {
            RelativeLayout imageLayout = new RelativeLayout(_activity);
            imageLayout.setId(3531);
            _folderTypeIcon = RM.getImageButton(_activity, R.drawable.home, 70, 40, null);
            _folderTypeIcon.setId(1111);
            _folderTypeIcon.setFocusable(false);
            _folderTypeIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // The icon area's height is the button height plus lpToPx(50).
            RelativeLayout.LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT, _folderTypeIcon.getBtnHeight() + RM.lpToPx(50));
            llp.setMargins(RM.lpToPx(20), 0, RM.lpToPx(20), 0);
            llp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            llp.addRule(RelativeLayout.CENTER_VERTICAL);
            addView(imageLayout, llp);

            llp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            llp.setMargins(0, 0, 0, 0);
            llp.addRule(RelativeLayout.CENTER_IN_PARENT);
            imageLayout.addView(_folderTypeIcon, llp);

            _subTitleName = new TextView(_activity);
            _subTitleName.setId(2222);
            _subTitleName.setMaxLines(2);
            _subTitleName.setEllipsize(TextUtils.TruncateAt.END);
            _subTitleName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            _subTitleName.setFocusable(false);
            _subTitleName.setFocusableInTouchMode(false);
            _subTitleName.setTextColor(Color.BLACK);
            _subTitleName.setEllipsize(TextUtils.TruncateAt.END);
            _subTitleName.setTypeface(Typeface.DEFAULT_BOLD);
            _subTitleName.setText("> ");

            llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            llp.setMargins(5, 0, 5, 0);
            llp.addRule(RelativeLayout.RIGHT_OF, imageLayout.getId());
            // Placed right of the icon and aligned to the parent's right edge so the path text
            // fills the rest of the row.
            llp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            llp.addRule(RelativeLayout.CENTER_VERTICAL);
            addView(_subTitleName, llp);
        }
    }

    /**
     * OnControlAction opens a folder in the list, or shows the selected
     * item's content while a progress dialog is displayed.
     *
     * @param v    View instance
     * @param cc   ControlContentInterface instance
     */
    @Override
    public void OnControlAction(final View v, final ControlContentInterface cc)
    {
        final Object contactItemObj = cc.getObject();

        // Folders are opened in place: refreshListUI first sets the new current node, and only
        // then filePathProcess(false) adds that folder's name along with its parents.
        if (m_ContentDisplayList.isFolder(cc.getControlSubType()))
        {
            refreshListUI(true, contactItemObj);
            filePathProcess(false);
        }
        else
        {
            ((ActivityContentMain) m_activity).showProgressDlg();
            // The opening work is posted so the progress dialog can show before it runs on the UI
            // thread.
            this.post(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        actionProcess(v, cc);
                    }
                    catch (Exception ex)
                    {
                        // Exceptions are caught so that the progress dialog is closed on failure
                        // as well as on success.
                        AppLog.i("ContentMainUI", "Opening item failed: " + ex);
                        DialogManager.alert(m_activity, "The selected item could not be opened.");
                    }
                    // this call closes the progress dialog after the action.
                    ((ActivityContentMain) m_activity).closeProgressDlg();
                }
            });

        }
    }

    /**
     * actionProcess method processes the action
     *
     * @param v   View instance
     * @param cc  ControlContentInterface instance
     */
    private void actionProcess(View v, ControlContentInterface cc)
    {
        String tilte = null;
        Vector<Object> contentItems = null;
        // Dispatch by item type code: 10, 11, 15 and 19 go to showWord with type 6; 12 and 21 go
        // to showContentTable with type 5; 13 and 20 wrap one image holder for showImages with
        // type 1. Type 16 passes the string from extractTemporaryPdfItem to UiUtils.showPdf. Any
        // other code opens nothing.
        int type = m_ContentDisplayList.getItemType(cc.getControlSubType());
        switch (type)
        {
        case 10:
        case 11:
            tilte = m_ContentDisplayList.getNodeSubTitle(cc.getControlSubType());
            contentItems = m_ContentDisplayList.getWordNodeHtmlTable(cc.getControlSubType());
            showWord(6, contentItems, tilte);
            break;
        case 12:
        case 21:
            tilte = m_ContentDisplayList.getNodeSubTitle(cc.getControlSubType());
            contentItems = m_ContentDisplayList.getWordNodeHtmlTable(cc.getControlSubType());
            showContentTable(5, contentItems, tilte);
            break;
        case 13:
        case 20:
            ContemtImageHolder cIm = m_ContentDisplayList.getImageNodeBitmap(cc.getControlSubType());

            tilte = m_ContentDisplayList.getNodeSubTitle(cc.getControlSubType());
            // The single image holder is wrapped in a one-element vector because showImages takes
            // a vector of items.
            contentItems = new Vector<Object>();
            contentItems.addElement(cIm);
            showImages(1, contentItems, tilte);
            break;
        case 15:
        case 19:
            tilte = m_ContentDisplayList.getNodeSubTitle(cc.getControlSubType());
            contentItems = m_ContentDisplayList.getWordNodeHtmlTable(cc.getControlSubType());
            showWord(6, contentItems, tilte);
            break;
        case 16:
            String oString = m_ContentDisplayList.extractTemporaryPdfItem(cc.getControlSubType());
            UiUtils.showPdf(m_activity, oString);
            break;
        }
    }
}
