package syvario.vmp.app.ui.alert;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import syvario.vmp.app.ui.common.SyvarioCheckBox;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.managers.SyvarioFontMgr;
import syvario.vmp.core.contacts.items.BaseContactItem;

/** The recipient item in the recipients list: either a distribution
 *  list item or a single user item, with a check box, an icon and a label.
 */
class RecipientItem extends RelativeLayout implements View.OnClickListener
{
	private IAction  handlerItem, handlerCheckBox;
	private SyvarioImageButton icon;
	private TextView label;
	private SyvarioCheckBox checkBox;
	private Context context;
	private boolean isDistrList;
	private BaseContactItem contactItem;
	private RecipientsProcess recipientProcess;

	/**
	 * .ctor
	 * @param context Application context.
	 * @param recipientProcess The recipients processor handler.
	 * @param contactItem The contact shown by this item.
	 * @param handlerItem The handler for notifications when an item is selected.
	 * @param isChecked The initial state of the check box.
	 * @param isDistrItem true if the item is a distribution list, otherwise a single user.
	 */
	public RecipientItem(Context context,  RecipientsProcess recipientProcess, BaseContactItem contactItem, IAction handlerItem, boolean isChecked, boolean isDistrItem)
	{
		super(context);
		this.context = context;
		this.handlerItem = handlerItem;
		this.isDistrList = isDistrItem;
		this.contactItem = contactItem;
		this.recipientProcess = recipientProcess;
		
		handlerCheckBox = new IAction()
		{
			public void doAction(Object item)
			{
				onItemClicked();
			}
		};
		
		this.setOnClickListener(this);
		// ViewGroups skip onDraw by default, so without this the bottom border drawn in onDraw
		// would never appear.
		this.setWillNotDraw(false);
		this.setPadding(0, 15, 0, 15);
		
		// Order matters: the icon is placed right of the check box's id and the label right of the
		// icon's id, so each view must exist before the next.
		createCheckBox(isChecked);
		createIcon();
		createLabel();
	}
	
	private void createCheckBox(boolean isChecked)
	{
		checkBox = new SyvarioCheckBox (context, null, false, isChecked, handlerCheckBox);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The ids 1 and 2 are only anchors for the RIGHT_OF rules inside this item.
		checkBox.setId(1);
		p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		p.addRule(RelativeLayout.CENTER_VERTICAL);
		checkBox.setLayoutParams(p);
		checkBox.setPadding(0, 0, 10, 0);
		addView(checkBox);
	}
	
	private void createIcon()
	{
		// For a single user the icon comes from the process's current selected item, not from
		// contactItem, so setCurSelectedItem must be called before building such an item.
		icon = recipientProcess.getRecipientIcon(context, handlerItem, isDistrList);
		icon.setOnClickListener(this);

		// Copying the icon's own layout params keeps the width and height it was created with, so
		// getLayoutParams() must be non-null here.
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(icon.getLayoutParams());
		p.addRule(RelativeLayout.RIGHT_OF, checkBox.getId());
		p.addRule(RelativeLayout.CENTER_VERTICAL);
		icon.setId(2);
		icon.setPadding(0, 0, 10, 0);
		icon.setLayoutParams(p);
		addView(icon);
	}
	
	private void createLabel()
	{
		label = SyvarioFontMgr.get().createLabelView(context,contactItem.getName());
		label.setOnClickListener(this);
		
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p.addRule(RelativeLayout.RIGHT_OF, icon.getId());
		p.addRule(RelativeLayout.CENTER_VERTICAL);
		label.setLayoutParams(p);
		addView(label);
	}
	
	private void onItemClicked()
	{
		// With no handler, clicks reach only the check box.
		if(handlerItem != null)
			handlerItem.doAction(this);
	}
	
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		RM.drawBottomHorzBorder(canvas, this);
	}
	
	/**
	 * Getter for determining whether the item is checked.
	 * @return true if item is checked, otherwise false.
	 */
  public boolean isItemChecked()
  {
  	return checkBox.isChecked();
  }
  
  public String getItemText()
  {
  	return label.getText().toString();
  }
  
  public void setItemChecked(boolean isChecked)
  {
  	checkBox.setChecked(isChecked);
  }
  
  public boolean isDistrList()
  {
  	return isDistrList;
  }
  
  public BaseContactItem getContactItem()
  {
  	return contactItem;
  }

	@Override
	public void onClick(View v)
	{
		// Clicks on the row, icon or label are passed to the check box. A click coming from the
		// check box itself only notifies the item handler.
		if(!(v instanceof SyvarioCheckBox))
			checkBox.onClick(v);
		else
			onItemClicked();
	}
}
