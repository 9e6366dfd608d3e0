/*
 * Shows a help page: a title bar with a back button above a WebView that loads a fixed address
 * with JavaScript and built-in zoom enabled. onCreate must create the handlers, title and WebView
 * before createMainLayout adds them to the vertical layout. The inner WebViewClient keeps followed
 * links inside this same WebView.
 */
package syvario.vmp.app.ui.main;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import syvario.vmp.app.ui.alert.SyvarioActivity;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;

public class ActivityVMPHelp extends SyvarioActivity {
	
	private LinearLayout mainLayout;
	private SyvarioImageButton btnBack;
	private SyvarioTitleBar title;
	private WebView webView;
	
	private IAction handlerBack;

	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createHandlers();
        createTitle();
        createWebView();
        createMainLayout();
        setContentView(mainLayout);
    }
	
	private void createHandlers() {
		handlerBack = new IAction() {
			@Override
			public void doAction(Object data) {
				mainLayout.removeAllViews();
				mainLayout = null;
				webView.removeAllViews();
				webView = null;
				finish();				
			}
		};
	}
	
	private void createTitle() {
		btnBack = RM.getBackButton(this, handlerBack);
		title = new SyvarioTitleBar(this, btnBack, true, "VMP Help");
	}
	
	private void createMainLayout() {
		mainLayout = new LinearLayout(this);
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.addView(title);
		mainLayout.addView(webView);
		
	}
	
	private void createWebView(){
		webView = new WebView(this);
		webView.setWebViewClient(new VMPWebView());
		webView.getSettings().setBuiltInZoomControls(true);
		WebSettings set = webView.getSettings();
		set.setJavaScriptEnabled(true);
		// Loading starts here, before the WebView is attached to mainLayout.
		webView.loadUrl("http://help.example/guides/vmp/android/4.8/"); 
	}
	
	@Override
	protected void createLayout() {
	}

	/**
	 * This sub-class allows using WebView inside application,
	 * without calling web browser application
	 *
	 */
	private class VMPWebView extends WebViewClient{
		
		@Override
		   public boolean shouldOverrideUrlLoading(WebView view, String url) {
			 view.loadUrl(url);
		     // Returning true marks the load as handled, after loadUrl has already opened the link
		     // in this same view.
		     return true;
		   }
	}
	
}
