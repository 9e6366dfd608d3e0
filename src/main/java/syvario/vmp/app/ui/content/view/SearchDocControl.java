/*
 * Search bar for the content web view. Typing shows the prev/next buttons while the box is
 * non-empty, Enter runs WebView.findAll on the trimmed text, and the buttons step through matches
 * with findNext. A position counter switches the button images between enabled and disabled. The
 * constructor order matters: the handlers must exist before LoadButtons attaches them, and the
 * buttons before createButtonsLayout places them.
 */
package syvario.vmp.app.ui.content.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import syvario.vmp.R;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.component.SearchUI;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;

public class SearchDocControl extends SearchUI
{

  private SyvarioImageButton        btnNext;
  private SyvarioImageButton        btnPrev;
  private RelativeLayout           btnLayout;
  private Activity      activity;
  private IAction       handlerNext;
  private IAction       handlerPrev;

  private int           numFoundWords; // keeps total words been found
  private int           curWordIndex;  // keeps current found word during
                                        // next/prev navigation
  private WebView       webView;

  public SearchDocControl(Activity activity, ControlListener controlListener, WebView webView)
  {
    super(activity, controlListener);
    this.activity = activity;
    this.webView = webView;
    createHanlers();
    LoadButtons();
    createButtonsLayout();
    // Enter starts a search and is consumed; other keys are left to the field's default handling.
    _searchText.setOnKeyListener(new View.OnKeyListener()
    {

      public boolean onKey(View view, int keyCode, KeyEvent event)
      {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_ENTER)
        {
          startSearching();
          handled = true;
        }
        return handled;
      }
    });
  }

  private void createHanlers()
  {
    handlerNext = new IAction()
    {
      public void doAction(Object data)
      {
        // Steps only while curWordIndex is below the match count. Moving from 0 to 1 enables prev,
        // and reaching the count disables next; with 3 matches, three presses take the index from
        // 0 to 3.
        if (numFoundWords > 0)
        {
          if (curWordIndex < numFoundWords)
          {
            webView.findNext(true);
            curWordIndex++;
            if (curWordIndex == 1)
            {
              btnPrev.setNewImageResource(activity, R.drawable.previous_enable);
            }
            if (curWordIndex == numFoundWords)
            {
              btnNext.setNewImageResource(activity, R.drawable.next_disable);
            }
          }
        }
      }
    };

    handlerPrev = new IAction()
    {
      public void doAction(Object data)
      {
        if (numFoundWords > 0)
        {
          // Mirrors next: leaving the last position re-enables next before stepping back, and
          // reaching 0 disables prev again.
          if (curWordIndex > 0)
          {
            if (curWordIndex == numFoundWords)
            {
              btnNext.setNewImageResource(activity, R.drawable.next_enable);
            }
            webView.findNext(false);
            curWordIndex--;
            if (curWordIndex == 0)
            {
              btnPrev.setNewImageResource(activity, R.drawable.previous_disable);
            }
          }
        }

      }
    };

    // Shows the buttons while the text is non-empty and hides them when it is cleared.
    handlerTextChanged = new IAction()
    {
      public void doAction(Object data)
      {
        String txt = (String) data;
        addRemoveButtons(txt.length() > 0);
      }
    };
  }

  private void LoadButtons()
  {
    // Both buttons start with their disabled images until a search finds matches.
    btnNext = RM.getImageButton(activity, R.drawable.next_disable, 80, 40, handlerNext);
    btnPrev = RM.getImageButton(activity, R.drawable.previous_disable, 80, 40, handlerPrev);
  }

  private void createButtonsLayout()
  {
    int offset = RM.lpToPx(20.0);
    btnLayout = new RelativeLayout(activity);
    btnLayout.setId(9876);
    btnLayout.setBackgroundColor(Color.TRANSPARENT);
    // Two button widths plus 20 for the gap, with prev pinned to the left and next to the right,
    // placed at the right of the search box.
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(btnNext.getBtnWidth() * 2 + 20, RelativeLayout.LayoutParams.WRAP_CONTENT);
    lp.setMargins(offset, 0, offset, 0);
    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    lp.addRule(RelativeLayout.CENTER_VERTICAL);
    btnLayout.setLayoutParams(lp);

    RelativeLayout.LayoutParams lpPrev = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    lpPrev.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    lpPrev.addRule(RelativeLayout.CENTER_VERTICAL);
    btnPrev.setLayoutParams(lpPrev);

    RelativeLayout.LayoutParams lpNext = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    lpNext.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    lpNext.addRule(RelativeLayout.CENTER_VERTICAL);
    btnNext.setLayoutParams(lpNext);

    btnLayout.addView(btnPrev);
    btnLayout.addView(btnNext);
  }

  /**
   * Adds the buttons only if absent and removes them only if present, switching curLayout to
   * match; any exception is swallowed.
   */
  private void addRemoveButtons(boolean addBtns)
  {
    try
    {
      if (addBtns)
      {
        if (searchBoxLayout.indexOfChild(btnLayout) == -1)
        {
          searchBoxLayout.addView(btnLayout);
          curLayout = btnLayout;
          searchBoxLayout.requestLayout();
        }
      }
      else
      {
        if (searchBoxLayout.indexOfChild(btnLayout) > -1)
        {
          searchBoxLayout.removeView(btnLayout);
          curLayout = emptyLayout;
          searchBoxLayout.requestLayout();
        }
      }
    }
    catch (Exception ignored)
    {
    }
  }

  private void startSearching()
  {
    // Blank text leaves the previous count and the button state unchanged.
    String text = _searchText.getText().toString().trim();
    if (text.length() > 0)
    {
      curWordIndex = 0;
      // A new search restarts the position at 0; findAll returns the match count, so 0 matches
      // leaves both buttons disabled.
      numFoundWords = webView.findAll(text);
      btnPrev.setNewImageResource(activity, R.drawable.previous_disable);
      btnNext.setNewImageResource(activity, numFoundWords > 0 ? R.drawable.next_enable : R.drawable.next_disable);
    }
  }

}
