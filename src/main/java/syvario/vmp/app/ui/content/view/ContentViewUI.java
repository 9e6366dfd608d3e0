/*
 * Builds a content screen with a title bar whose back button finishes the activity, a tappable
 * subtitle strip, and, for result types 6 and 1, a WebView showing an HTML page built from a mixed
 * list of text strings, image holders and table lists. resetLayout must follow construction: it
 * stores the item list, and the table-link handler later looks items up by their position in that
 * list. Image paths written into the page are recorded so deleteImages can remove those files. A
 * table is handed to ActivityContentTable through the UI manager's temp object when its link is
 * tapped, or straight away when it is the only item.
 */
package syvario.vmp.app.ui.content.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.MailTo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Vector;

import syvario.vmp.app.ui.UIManager;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.component.DialogManager;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.content.ContemtImageHolder;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.utils.AppLog;

/**
 * Every child is placed with RelativeLayout rules that refer to the fixed ids of the views above
 * it, so those ids must stay distinct.
 */
@SuppressLint("ViewConstructor")
public class ContentViewUI extends RelativeLayout implements ControlListener 
{

  /**
   * Items from the latest resetLayout; the number in a "table=N" link is a position in this list.
   */
  private Vector<Object>   m_contentItems = null;
  private LinearLayout     m_main;
  private SubtitleUI       m_SubtitleUI;
  private WebView          webView;
  /**
   * Page built by resetLayout: htmlHeader, then the markup for each item, then htmlEnd.
   */
  private String           m_html;
  private BaseActivity     m_activity;
  private SearchDocControl m_searchBarUI;
  /**
   * When non-null, onPageFinished highlights every match of this pattern after each page load.
   */
  private String           m_patternStr;
  /**
   * Built once in the constructor: a style block with the body font size in pixels, the highlight
   * style, the opening body tag and a line break.
   */
  private String           htmlHeader;
  /**
   * Paths of every image emitted into a page, kept for deleteImages.
   */
  private Vector<String>   m_imdexPathes;

  private static final int FONT_SIZE     = 40;
  private static final String   encoding     = "utf-8";
  private static final String   mime         = "text/html";
  private static final String   htmlHeader1  = "<html><head><style>body {font-size:";
  private static final String   htmlHeader2  = 
         "px;} highlight{background-color:blue;color:white;}</style></head><body>";
  private static final String   htmlEnd       = "</body></html>";
  /**
   * A table link is six non-breaking spaces and then an anchor whose href is TABLE_LINK_TAG
   * followed by the item position, which shouldOverrideUrlLoading parses back.
   */
  private static final String   TABLE_HEADER1 = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<a href=\"table=";
  private static final String   TABLE_HEADER2 = "\">";
  private static final String   TABLE_END     = "</a>";
  /**
   * Link text used when a table has no non-blank title.
   */
  private static final String   TABLE_LINK    = "View Table";
  private static final String   TABLE_LINK_TAG    = "table=";
  
  public ContentViewUI(BaseActivity act, ControlListener controlListener) {
    super(act);
    m_activity = act;
    htmlHeader = htmlHeader1;
    int fontSize = (int) (FONT_SIZE * UIManager.getPortaitProportionRatio(m_activity));
    TextView tempView = new TextView(m_activity);
    // The page font size comes from a throwaway TextView set to 10 dip, and getTextSize returns
    // pixels: at density 2.0 the body style becomes font-size:20px, and at 1.5 it becomes 15px.
    tempView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
    int fontsize = (int) tempView.getTextSize();
    htmlHeader = htmlHeader + String.valueOf(fontsize);
    htmlHeader = htmlHeader + htmlHeader2 + "<br />";
    m_imdexPathes = new Vector<String>();
    // Adds only the title and subtitle; the web view and search bar are added by resetLayout.
    initial();
  }

  /**
   * Removes any existing children first, then stacks the title bar and the subtitle strip, which
   * is ruled BELOW the title's id.
   */
  private void initial() {
    removeAllViews();

    IAction handlerBackBtn = new IAction() {
      public void doAction(Object data) {
        m_activity.finish();
      }
    };

    SyvarioImageButton btnBack = RM.getBackButton(m_activity, handlerBackBtn);
    SyvarioTitleBar title = new SyvarioTitleBar(m_activity, btnBack, true, "Syvario Content");
    addView(title);

    m_SubtitleUI = new SubtitleUI(m_activity);
    // The search bar or the web view is placed BELOW this id.
    m_SubtitleUI.setId(2123);
    RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    llp.addRule(RelativeLayout.BELOW, title.getId());
    addView(m_SubtitleUI, llp);

    m_main = new LinearLayout(m_activity);
    m_main.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    m_main.setOrientation(LinearLayout.VERTICAL);
  }
  
  /**
   * Null or blank paths are skipped. File.delete reports failure by returning false rather than
   * throwing, so a missing file is passed over quietly.
   */
  public void deleteImages()
  {
    for(String strPath : m_imdexPathes)
    {
      if( strPath != null && strPath.trim().length() != 0)
      {
        try 
        {
          File imageFile = new File(strPath);
          imageFile.delete();
        } 
        catch (Exception e) 
        {
          AppLog.e("Remove Image", "Cannot rotate AppLog", e);
        }
      }
    }
  }
  
  
  private String generateImageHTML(String strPath)
  {
    m_imdexPathes.addElement(strPath);
    String html = "&nbsp;&nbsp;<img src=\"file://"+ strPath + "\"/>";
    return html;
  }
  
  /**
   * For example, position 3 with a blank title gives six spaces and <a href="table=3">View
   * Table</a><br />. A non-blank title is inserted as it is, without escaping.
   */
  private String generateTableLink(ContentTableDspList item, int linkIndex)
  {
    String html = "";
    html += TABLE_HEADER1;
    html += String.valueOf(linkIndex);
    html += TABLE_HEADER2;
    if(item.getTableTitle() != null && item.getTableTitle().trim().length() > 0)
    {
      html += item.getTableTitle();
    }
    else
    {
      html += TABLE_LINK;
    }
    html += TABLE_END;
    html += "<br />";
    return html;
  }
  
  public boolean isShowBusyCursor()
  {
    return false;
  }
  
  /**
   * Types 6 and 1 get a web view page; any other type goes straight to preprocessForClose on the
   * host activity.
   */
  public void resetLayout(int resultType, String urlString, String imageTitle, Vector<Object> contentItems)
  {
    m_contentItems = contentItems;
    m_SubtitleUI.refresh(imageTitle);
    
    // content types 6 and 1 are rendered in the web view; type 1 has no search bar
    if(resultType == 6 || resultType == 1)
    {
      // The client installed here handles link taps and re-runs any search when a page finishes
      // loading.
      webView = new WebView(m_activity);
      webView.getSettings().setBuiltInZoomControls(true);
      webView.setWebViewClient(new MyWebViewClient());
      
      // Only type 6 gets a search bar, and it is wired to this same web view.
      if(resultType != 1)
      {
        m_searchBarUI = new SearchDocControl(m_activity, this, webView);
        m_searchBarUI.setId(12323);
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        llp.addRule(RelativeLayout.BELOW, m_SubtitleUI.getId());
        addView(m_searchBarUI, llp);
      }
      
      RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
      llp.setMargins(0, 0, 0, 0);
      // The web view fills the space from under the search bar, or under the subtitle if there is
      // none, down to the parent's bottom. m_searchBarUI is a field, so once it has been created
      // it stays non-null on later calls.
      if(m_searchBarUI != null)
      {
        llp.addRule(RelativeLayout.BELOW, m_searchBarUI.getId());
      }
      else
      {
        llp.addRule(RelativeLayout.BELOW, m_SubtitleUI.getId());
      }
      llp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      addView(webView, llp);
      m_html = htmlHeader;
      // index counts every item, not only tables, so link numbers equal positions in
      // m_contentItems, which is the lookup showContentTable(int) performs.
      int index = 0;
      for(Object item :contentItems)
      {
        if(item instanceof String)
        {
          String text = (String)item;
          m_html += text;
        }
        else if(item instanceof ContemtImageHolder)
        {
          // An image among several items is framed by line breaks to separate it from the text; a
          // lone image is appended with no breaks.
          if(contentItems.size() > 1)
          {
            m_html += "<br />" + generateImageHTML(generateImagePath((ContemtImageHolder)item)) + "<br />" + "<br />";
          }
          else
          {
            m_html += generateImageHTML(generateImagePath((ContemtImageHolder) item));
          }
        }
        else if(item instanceof ContentTableDspList)
        {
          // When the only item is a table, no page is shown: the table screen is opened, the host
          // prepares to close, and the return skips loading the HTML.
          if(m_contentItems.size() == 1)
          {
            showContentTable((ContentTableDspList) item);
            ((ActivityContentView)m_activity).preprocessForClose();
            return;
          }
          m_html += generateTableLink((ContentTableDspList) item, index);
        }
        index++;
      }
      
      m_html += htmlEnd;
      webView.loadDataWithBaseURL(null, m_html, mime, encoding, null);
    }
    else
    {
      ((ActivityContentView)m_activity).preprocessForClose();
    }
  }

  public void OnControlAction(View actionControl, ControlContentInterface controlInfo)
  {
  }
  
  private class MyWebViewClient extends WebViewClient
  {
    @Override
    public void onPageFinished(WebView view, String url)
    {
      // findNext(true) runs before findAll(m_patternStr), which highlights every match of the
      // pattern.
      if( m_patternStr != null )
      {
        webView.findNext(true);
        webView.findAll(m_patternStr);
        
        // Posted so it runs after the current message; it calls setFindIsUp on WebView by
        // reflection, first as a public method and then by searching the declared methods and
        // making the match accessible. Any failure, including the method being absent, is
        // swallowed.
        post(new Runnable()
        {
          public void run() 
          {
            try
            {
              try
              {
                Method m = WebView.class.getMethod("setFindIsUp", Boolean.TYPE);
                m.invoke(webView, true);
              }
              catch(NoSuchMethodException e)
              {
                Method[] methods = WebView.class.getDeclaredMethods();
                for (Method method : methods) 
                {
                  if (method.getName().equals("setFindIsUp")) 
                  {
                    method.setAccessible(true);
                    method.invoke(webView, true);
                    break;
                  }
                }
              }
            }
            catch(Throwable ignored)
            {
              
            }
          }
        });
        
      }
    } 
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
      if(url != null && url.startsWith("http://")) 
      {
          view.getContext().startActivity(
              new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
      }
      else if(url.startsWith("mailto:"))
      {
       
        // Only the recipient is taken from the mailto URL and put into an ACTION_SEND chooser.
        MailTo mt = MailTo.parse(url);
        Intent i = newEmailIntent(m_activity, mt.getTo());
        m_activity.startActivity(Intent.createChooser(i, "Send mail..."));
      } 
      else if( url.startsWith("tel:"))
      {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
        m_activity.startActivity(intent);
      }
      else if( url.startsWith( TABLE_LINK_TAG ))
      {
        // linkIndex stays -1 if the suffix is not an integer; -1 matches no position, so
        // showContentTable receives null and does nothing.
        int linkIndex = -1;
        try
        {
          String linkStr = url.substring(TABLE_LINK_TAG.length());
          linkIndex = Integer.parseInt(linkStr);
        }
        catch(Exception ignored)
        {}
        showContentTable(linkIndex);
      }
      else if(url.endsWith(".pdf"))
      {
        Uri path = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(path, "application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        m_activity.startActivity(intent);
      }
      else 
      {
        // Unmatched URLs get the default WebViewClient behaviour; each handled branch returns true
        // so the WebView does not also load the URL.
        return super.shouldOverrideUrlLoading(view, url);
      }
      return true;
    }
    /**
     * Builds a plain-text send intent carrying one recipient address.
     */
    public Intent newEmailIntent(Context context, String address) {
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
      intent.setType("text/plain");
      return intent;
    }
    
  }

  private String generateImagePath(ContemtImageHolder ci)
  {
    String fileName = ci.getImagePath();
    
    return fileName;
  }
  
  /**
   * White strip with a centred bold title of at most two lines, cut with an ellipsis; tapping it
   * shows the full text in a dialog.
   */
  private class SubtitleUI extends RelativeLayout
  {
    private TextView  _subTitleName;
    private BaseActivity _activity; 
   
    void refresh(String title)
    {
      _subTitleName.setText(title);
    }
    
    SubtitleUI(BaseActivity act)
    {
      super(act);
      _activity = act;
      setBackgroundColor(Color.WHITE);
      UIManager.setTouchableToView(this);
      initial();
    }
     
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
      // On finger lift the dialog is posted, and super still runs so normal touch handling
      // continues.
      if(event.getAction() == MotionEvent.ACTION_UP )
      {
        showDetails();
      }
       
      return super.onTouchEvent(event);
    }
    
    private void showDetails()
    {
      post( new Runnable()
      {
        public void run() 
        {
          String msg = _subTitleName.getText().toString();
          DialogManager.alert(_activity, 16, msg + "\n");
        };
      });
      return ;
    }
     
    void initial() {
        // The strip's minimum height is 80 scaled by the portrait ratio; the TextView gets the
        // same height, so the text stays centred in the strip.
        int h = (int) (80 * UIManager.getPortaitProportionRatio(_activity));
        setMinimumHeight(h);
        int fontSize = ConstantData.getFontSize(19);

        _subTitleName = new TextView(_activity);
        _subTitleName.setId(2222);
        _subTitleName.setMaxLines(2);
        _subTitleName.setEllipsize(TextUtils.TruncateAt.END);
        _subTitleName.setTextSize(fontSize);
        _subTitleName.setFocusable(false);
        _subTitleName.setFocusableInTouchMode(false);
        _subTitleName.setTextColor(Color.BLACK);
        _subTitleName.setEllipsize(TextUtils.TruncateAt.END);
        _subTitleName.setGravity(Gravity.CENTER);
        _subTitleName.setTypeface(Typeface.DEFAULT_BOLD);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, h);
        lp.setMargins(5, 0, 5, 0);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(_subTitleName, lp);

    }

  }
  
  /**
   * A null table does nothing. The table's title is overwritten with the current subtitle text,
   * and the object travels through the UI manager's temp object because the Intent carries only
   * CONTENT_TYPE "12". Posting the work runs the launch on the UI thread after the current event.
   */
  private void showContentTable(final ContentTableDspList contentTableDspList)
  {
    if(contentTableDspList != null)
    {
      post(new Runnable()
      {
        public void run()
        {
          contentTableDspList.setTableTitle(m_SubtitleUI._subTitleName.getText().toString());
          m_activity.getCore().getUIManager().setTempObject(contentTableDspList);
          Intent launcher = new Intent(m_activity, ActivityContentTable.class );
          launcher.putExtra("CONTENT_TYPE", String.valueOf(12));
          m_activity.startActivity(launcher);
          AppLog.i("ActivityContentTable", "Started");
        }
      });
    }    
  }
  
  /**
   * Counts every item and takes the one at linkIndex only if it is a table, otherwise null; for
   * items [text, image, table], link 2 gives the table and link 1 gives null.
   */
  private void showContentTable(int linkIndex)
  {
    int index = 0;
    ContentTableDspList contentTableDspList = null;
    
    for(Object obj : m_contentItems)
    {
      if(linkIndex == index)
      {
        if( obj instanceof ContentTableDspList)
        {
          contentTableDspList = (ContentTableDspList) obj;
          break;
        }
      }
      index++;
    }
    
    showContentTable(contentTableDspList);
    
  }
  
  
}
