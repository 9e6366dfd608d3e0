/*
 * Builds a black panel of large image buttons for a selected contact and forwards taps to the
 * SelectedContactProcess. The panel always shows email and phone, plus two right-hand buttons
 * chosen from alert, notify, chat or blank placeholders. The constructor fixes sizes, colours and
 * paints, then creates the click handlers before the buttons, because each button keeps the
 * handler reference it is given. createBtnsLayout reads the process flags once and decides which
 * buttons are attached. onLayout then places them either as a 2x2 grid or, on a tablet in
 * landscape, as a single row of four. The inner ContactButton paints its own rounded gradient,
 * ringed icon and label.
 */
package syvario.vmp.app.ui.contacts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import syvario.vmp.R;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;

public class ContactButtonsLayout extends RelativeLayout {

	private SelectedContactProcess		contactProcess;
	private Paint						btnPaint;
	private static final String			ALERT_LABEL		= "Alert";
	private static final String			EMAIL_LABEL		= "Email";
	private static final String			PHONE_LABEL		= "Phone";
	private static final String			CHAT_LABEL		= "Chat";
	private static final String			NOTIFY_LABEL	= "Notify";
	/**
	 * These are static and rewritten by each constructor, so the latest instance's values apply to
	 * every button created afterwards.
	 */
	private static int					IMG_SIZE, BTN_OFFSET;	
	/**
	 * Each ContactButton scales this with RM.lpToPxWidth to get the width of the black ring around
	 * the white icon disc.
	 */
	private static int					CIRCLE_RADIS_OFFSET	= 20;
	private ActivitySelectedContact		activity;
	private IAction						handlerAlert;
	private IAction						handlerChat;
	private IAction						handlerEmail;
	private IAction						handlerPhone;
	private IAction						handlerNotify;
	private ContactButton				btnAlert, btnEmail, btnPhone, btnChat,btnNotify, 
										btnPosUp, btnPosDown;
	/**
	 * These are the gradient stops for the button background, getting darker towards the bottom;
	 * the last two are equal, so the lowest quarter is flat.
	 */
	private int[]						colors;
	private static int					FONT_SIZE;
	private Paint						whiteCirclePaint, blackCirclePaint, labelPaint;
	/**
	 * These are copied from the process once in createBtnsLayout; isNotify also tells the layout
	 * methods whether btnNotify was created at all.
	 */
	private boolean						isAlertable, isChatable,isNotify;
	
	public ContactButtonsLayout(ActivitySelectedContact activity, SelectedContactProcess contactProcess) {
		super(activity);
		BTN_OFFSET = RM.lpToPx(10);
		this.contactProcess = contactProcess;
		// The smaller icon size goes with the four-in-a-row tablet landscape layout; it is chosen
		// only here, while onLayout re-checks orientation on every pass.
		if (activity.isTabletDevice(activity) && !activity.isPortraitMode())
			IMG_SIZE = 160;
		else
			IMG_SIZE = 300;
		// This is 18 dp in pixels, used both as the label text size and to place the label
		// baseline half a font height above the button's bottom edge.
		FONT_SIZE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());

		colors = new int[5];
		colors[0] = Color.argb(0xff, 88, 98, 105);
		colors[1] = Color.argb(0xff, 82, 91, 97);
		colors[2] = Color.argb(0xff, 76, 84, 90);
		colors[3] = Color.argb(0xff, 70, 76, 81);
		colors[4] = Color.argb(0xff, 70, 76, 81);

		whiteCirclePaint = new Paint();
		whiteCirclePaint.setColor(Color.WHITE);
		
		blackCirclePaint = new Paint();
		blackCirclePaint.setColor(Color.BLACK);
		
		labelPaint = new Paint();
		labelPaint.setColor(Color.WHITE);
		labelPaint.setTextSize(FONT_SIZE);
		labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
		this.activity = activity;
		setBackgroundColor(Color.BLACK);
		// Handlers must exist before createBtnsLayout runs, since each button stores the handler
		// passed to its constructor.
		createHandlers();
		createBtnsLayout();
	}

	/**
	 * Each handler ignores the tapped button it receives and calls the matching send method on the
	 * process.
	 */
	private void createHandlers() {
		handlerAlert = new IAction() {
			@Override
			public void doAction(Object data) {
				contactProcess.sendAlert();
			}
		};
		handlerChat = new IAction() {
			@Override
			public void doAction(Object data) {
				contactProcess.sendChat();
			}
		};
		handlerEmail = new IAction() {
			@Override
			public void doAction(Object data) {
				contactProcess.sendEmail();
			}
		};
		handlerPhone = new IAction() {
			@Override
			public void doAction(Object data) {
				contactProcess.sendPhone();
			}
		};
		handlerNotify = new IAction() {
			
			@Override
			public void doAction(Object data) {
				contactProcess.sendNotify();
			}
		};
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);	
		if (activity.isTabletDevice(activity)) {
			if (activity.isPortraitMode())
				layoutPhone(l, t, r, b);
			else
				layoutTablet(l, t, r, b);
		} else
			layoutPhone(l, t, r, b);	
	}
	
	private void layoutTablet(int l, int t, int r, int b) {		
		// This splits r into four slots. With r = 1600 and BTN_OFFSET = 10, width = (1600 - 160) /
		// 4 = 360 and the slot step w = 380, so the left edges are 10, 400, 800 and 1200.
		int width = ((r - BTN_OFFSET*16)/4);
		int height = b - t;	 
		int w = width + BTN_OFFSET*2;
		btnEmail.layout(BTN_OFFSET, BTN_OFFSET, w, height-BTN_OFFSET);
		btnPhone.layout(BTN_OFFSET*2 + w, BTN_OFFSET, BTN_OFFSET*2 + 2*w, height-BTN_OFFSET);		
		btnAlert.layout(BTN_OFFSET*4 + 2*w, BTN_OFFSET, BTN_OFFSET*4 + 3*w, height-BTN_OFFSET);
		
		// btnNotify is only created when isNotify holds, so this guard avoids touching a null
		// field; it shares the third slot with alert and the upper placeholder, of which
		// createBtnsLayout attaches at most one.
		if (isNotify) btnNotify.layout(BTN_OFFSET*4 + 2*w, BTN_OFFSET, BTN_OFFSET*4 + 3*w, height-BTN_OFFSET);
		
		btnPosUp.layout(BTN_OFFSET*4 + 2*w, BTN_OFFSET, BTN_OFFSET*4 + 3*w, height-BTN_OFFSET);
		// The fourth slot shows whichever of chat or the blank lower placeholder was attached as
		// the second right-hand button.
		btnPosDown.layout(BTN_OFFSET*6 + 3*w, BTN_OFFSET, BTN_OFFSET*6 + 4*w, height-BTN_OFFSET);		
		
		// if not alertable but chatable, chat takes the alert slot
		if (btnAlert.getParent() == null && isNotify==false)
			btnChat.layout(BTN_OFFSET*4 + 2*w, BTN_OFFSET, BTN_OFFSET*4 + 3*w, height-BTN_OFFSET);
		else
			btnChat.layout(BTN_OFFSET*6 + 3*w, BTN_OFFSET, BTN_OFFSET*6 + 4*w, height-BTN_OFFSET);		
	}

	private void layoutPhone(int l, int t, int r, int b) {
		// This makes two columns of width r/2 and two rows of half the height, each inset by
		// BTN_OFFSET. For r = 1080, height 1200 and BTN_OFFSET = 10, email spans (10,10) to
		// (530,590) and the right column runs from x 550 to 1070.
		int width = r/2; 
		int height = b - t; 
		int h = height/2;
		btnEmail.layout(BTN_OFFSET, BTN_OFFSET, width-BTN_OFFSET, h-BTN_OFFSET);
		btnPhone.layout(BTN_OFFSET, BTN_OFFSET + h, width-BTN_OFFSET,height-BTN_OFFSET);		
		btnAlert.layout(BTN_OFFSET + width, BTN_OFFSET, r-BTN_OFFSET,h-BTN_OFFSET);
		// This uses the same null guard as the tablet layout; alert, notify and the upper
		// placeholder share the top-right cell.
		if (isNotify) btnNotify.layout(BTN_OFFSET + width, BTN_OFFSET, r-BTN_OFFSET,h-BTN_OFFSET);
		btnPosUp.layout(BTN_OFFSET + width, BTN_OFFSET, r-BTN_OFFSET,h-BTN_OFFSET);
		btnPosDown.layout(BTN_OFFSET + width, BTN_OFFSET + h, r-BTN_OFFSET,height-BTN_OFFSET);
		
		// A detached alert means canAlert was false; without notify, chat is then the first
		// right-hand button and moves to the top cell, otherwise it fills the bottom cell.
		if (btnAlert.getParent() == null && isNotify==false)
			btnChat.layout(BTN_OFFSET + width, BTN_OFFSET, r-BTN_OFFSET,h-BTN_OFFSET);
		else
			btnChat.layout(BTN_OFFSET + width, BTN_OFFSET + h, r-BTN_OFFSET,height-BTN_OFFSET);
	}
	
	/**
	 * Unavailable actions still get a gray button with a null handler, so tapping them does
	 * nothing; whether a button is actually attached is decided separately below from canAlert and
	 * canChat.
	 */
	private void createBtnsLayout() {
		isAlertable = contactProcess.isAlertable();
		isChatable = contactProcess.isChatable();
		isNotify = contactProcess.isNotify();
		boolean canAlert = contactProcess.canAlert();
		boolean canChat = contactProcess.canChat();
		
		if (isAlertable)
			btnAlert = new ContactButton(activity, R.drawable.btn_contact_alert, handlerAlert, ALERT_LABEL,false);
		else
			btnAlert = new ContactButton(activity, R.drawable.btn_contact_alert_gray, null, ALERT_LABEL,false);			
		if (contactProcess.isEmails())
			btnEmail = new ContactButton(activity, R.drawable.btn_contact_email, handlerEmail, EMAIL_LABEL,false);
		else
			btnEmail = new ContactButton(activity, R.drawable.btn_contact_email_gray, null, EMAIL_LABEL,false);
		if (isChatable)
			btnChat = new ContactButton(activity, R.drawable.btn_contact_chat, handlerChat, CHAT_LABEL, false);
		else
			btnChat = new ContactButton(activity, R.drawable.btn_contact_chat_gray, null, CHAT_LABEL,false);
		if (contactProcess.isPhones())
			btnPhone = new ContactButton(activity, R.drawable.btn_contact_phone, handlerPhone, PHONE_LABEL,false);
		else
			btnPhone = new ContactButton(activity, R.drawable.btn_contact_phone_gray, null, PHONE_LABEL,false);

		if (isNotify)
			btnNotify = new ContactButton(activity,R.drawable.btn_contact_notify,handlerNotify,NOTIFY_LABEL,false);
		
		// Placeholders draw only the gradient background and keep the grid filled when there is
		// nothing else to show; their label is never drawn.
		btnPosUp = new ContactButton(activity, R.drawable.empty, null, PHONE_LABEL,true);
		btnPosDown = new ContactButton(activity, R.drawable.empty, null, PHONE_LABEL,true);
		
		// The first right-hand button is chosen by priority: alert, then notify, then chat. The
		// second gets chat when canChat holds and still has room, and a blank placeholder
		// otherwise, so every branch attaches exactly two buttons beside email and phone.
		if (canAlert) {		
			addView(btnAlert);
			if (canChat)
				addView(btnChat);
			else 
				addView(btnPosDown);
		} else {			
			if (isNotify) {		
				addView(btnNotify);
				if (canChat)
					addView(btnChat);
				else 
					addView(btnPosDown);
				
			} else if (canChat){
				addView(btnChat);
				addView(btnPosDown);
			}  else {
				addView(btnPosUp);
				addView(btnPosDown);
			}
		}
		addView(btnEmail);
		addView(btnPhone);
	}

	/**
	 * This is an image view that paints itself entirely in onDraw and passes itself to its handler
	 * on a tap.
	 */
	private class ContactButton extends ImageView implements OnClickListener {
		private IAction	handler;
		private RectF	rect;
		private String	label;
		private Bitmap	img;
		private int		circleRadiusOffset;
		private int		imgSize;
		private boolean isEmpty;
		
		public ContactButton(Context context, int imgID, IAction callback, String label, boolean empty) {
			super(context);
			isEmpty = empty;
			setOnClickListener(this);
			handler = callback;
			rect = new RectF();
			this.label = label;
			setWillNotDraw(false);
			// The icon is scaled to a square of IMG_SIZE converted by RM.lpToPxWidth; imgSize
			// keeps the resulting bitmap width, which onDraw uses for centring and for the ring
			// radii.
			int dpValue = RM.lpToPxWidth(IMG_SIZE);
			circleRadiusOffset = RM.lpToPxWidth(CIRCLE_RADIS_OFFSET);
			ImageView v = RM.getImageView(context, imgID);
			img = RM.scaleImage(context, v, dpValue, dpValue);
			imgSize = img.getWidth();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);			 
			int width = getWidth();
			int height = getHeight();
			int imgOffset = RM.lpToPx(20);
			// The icon is centred horizontally and raised by imgOffset from the vertical centre to
			// leave room for the label below.
			float imgPosX = (width - imgSize)/2;			
			float imgPosY = (height - imgSize)/2 - imgOffset;
			rect.left = 0;
			rect.right = width;
			rect.top = 0;
			rect.bottom = height;
			int centerX = width/2;
			int centerY = height/2 - imgOffset;
			// btnPaint belongs to the outer layout, so the gradient is built once, from the height
			// of the first button drawn, and then reused by every button.
			if (btnPaint == null) {
				float[] floatIndices = new float[] { 0.0f, 0.25f, 0.5f, 0.75f, 1.0f};
				btnPaint = new Paint();
				// The gradient runs vertically from y 0 to the view height; MIRROR only affects
				// pixels outside that range.
				LinearGradient gradient = new LinearGradient(0, 0, 0, height, colors,floatIndices, Shader.TileMode.MIRROR);
				btnPaint.setShader(gradient);
			}
			
			canvas.drawRoundRect(rect, 10f, 10f, btnPaint);
			if (isEmpty==false) {
				// The black circle is drawn first, then a white one smaller by circleRadiusOffset,
				// then the icon on top, which leaves a black ring of that width around a white
				// disc.
				canvas.drawCircle(centerX, centerY, imgSize / 2 + imgOffset + (circleRadiusOffset*2), blackCirclePaint);
				canvas.drawCircle(centerX, centerY, imgSize / 2 + imgOffset + circleRadiusOffset, whiteCirclePaint);
				canvas.drawBitmap(img, imgPosX, imgPosY, null);				
				// The label is centred by its measured width, with its baseline half a font size
				// above the bottom edge.
				canvas.drawText(label,(width - labelPaint.measureText(label)) / 2,height - FONT_SIZE / 2, labelPaint);
			}
		}

		@Override
		public void onClick(View v) {
			// Gray and placeholder buttons carry a null handler, so taps on them are ignored.
			if (handler != null)
				handler.doAction(this);
		}
	}
}
