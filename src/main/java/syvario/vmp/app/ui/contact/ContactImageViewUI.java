/*
 * Shows one contact photo full screen: a title bar above a black web view that loads the image
 * from a local file path. The constructor creates the button actions, then initial builds the
 * views and resetImage loads the file. resetImage can be called again later to swap the image
 * without rebuilding the views. The button actions reach into the host activity only when it is an
 * ActivityContactImageView.
 */
package syvario.vmp.app.ui.contact;

import android.graphics.Color;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import syvario.vmp.R;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.core.BaseActivity;

public class ContactImageViewUI extends RelativeLayout
{
	// Activity
	private BaseActivity m_activity;
	/**
	 * Set once in the constructor; it decides whether the title bar gets an edit button.
	 */
	private boolean isAllowUploadImage = false;
	
	// Image view
	private WebView m_picturesWebView;
	private String m_imageFileName;
	
	// UI 	
	private SyvarioImageButton btnBack;
	private SyvarioImageButton btnEdit;
	private SyvarioTitleBar title;
	
	// Event handlers
	private IAction handlerBack;
	private IAction handlerEdit;
	
	// ************************************************************************
	//
	//	$fn ContactImageViewUI::ContactImageViewUI()
	//
	//------------------------------------------------------------------------
	//	$desc Constructor
	//
	//	$param $p activity $endp $p imageFileName $endp $p isAllowUploadImage $enddesc
	//
	// ************************************************************************
	public ContactImageViewUI(BaseActivity activity, String imageFileName, boolean isAllowUploadImage)
	{
		super(activity);
		m_activity = activity;
		// Stored before initial runs, because initial reads it to choose the title bar layout.
		this.isAllowUploadImage = isAllowUploadImage;
		
		// Runs before initial, because the buttons built there take these handlers.
		createHandlers();
		initial(imageFileName);
	}
		
	private void createHandlers()
	{
		// Back saves the image through the host activity when it can, then finishes the activity.
		handlerBack = new IAction()
			{
				public void doAction(Object data)
				{
					if (m_activity instanceof ActivityContactImageView)
					{
						((ActivityContactImageView)m_activity).saveImage();
					}
					
					m_activity.finish();
				}
			};
			
		handlerEdit = new IAction()
			{
				public void doAction(Object data)
				{
					if (m_activity instanceof ActivityContactImageView)
					{
						((ActivityContactImageView)m_activity).showChoiceDlg();
					}
				}
			};
	}
	
	/**
	 * removeAllViews runs first, so this method can be called again to rebuild the whole view.
	 */
	public void initial(String imageFileName)
	{
		// Clean up all the views
		removeAllViews();
		
		// Add Title bar
		btnBack = RM.getBackButton(m_activity, handlerBack);
		if (isAllowUploadImage)
		{
			btnEdit = RM.getDefaultImageButton(m_activity, R.drawable.compose_alert, handlerEdit);
			
			title = new SyvarioTitleBar(m_activity, btnBack, "View Photo", btnEdit);
		}
		else
		{
			title = new SyvarioTitleBar(m_activity, btnBack, true, "View Photo");
		}
		addView(title);
		
		// Add Picture
		m_picturesWebView = new WebView(m_activity);
		m_picturesWebView.setBackgroundColor(Color.BLACK);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(0, 0, 0, 0);
		// Places the web view under the title bar by the title bar's view id.
		layoutParams.addRule(RelativeLayout.BELOW, title.getId());
		addView(m_picturesWebView, layoutParams);
		
		// Load the image
		resetImage(imageFileName);
	}
	
	public void resetImage(String imageFileName)
	{
        m_imageFileName = imageFileName;
        
        WebSettings settings = m_picturesWebView.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		m_picturesWebView.removeAllViews();
		m_picturesWebView.loadUrl("file://" + m_imageFileName);
	}
	

}
