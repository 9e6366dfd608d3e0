/*
 * Builds a row checkbox from a label and one image button, chosen from four: checked, unchecked,
 * and a read-only version of each. The button sits alone in an inner container and is swapped
 * whenever the state changes. A click on the row or on an editable button toggles the state unless
 * the box is read-only, swaps the image through updateCheckBox, then calls the handler. The
 * handler receives the container object if one is set, otherwise the new boolean. setChecked and
 * setReadOnly change the state without calling the handler.
 */
package syvario.vmp.app.ui.common;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;

public class SyvarioCheckBox extends LinearLayout implements View.OnClickListener
{
   private boolean isChecked, isReadOnly;
   private IAction handler;
   /**
    * When non-null, this object is passed to the handler instead of the checked state.
    */
   private Object container;
   private TextView label;
   private SyvarioImageButton btnChecked, btnUnchecked, btnReadOnlyChecked, btnReadOnlyUnchecked;
   private SyvarioImageButton curBtnState;
   /**
    * Holds exactly one button view at a time, so swapping images never moves the label.
    */
   private LinearLayout cbContainer;

   public SyvarioCheckBox(Context context, boolean isChecked)
   {
      this(context, null, false, isChecked, null);
   }

   public SyvarioCheckBox(Context context, TextView label, boolean isPrefix, boolean isChecked, IAction handler)
   {
      super(context);
      setGravity(Gravity.CENTER_VERTICAL);
      setOnClickListener(this);

      cbContainer = new LinearLayout(context);
      final LinearLayout.LayoutParams contParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);
      cbContainer.setLayoutParams(contParam);

      this.handler = handler;
      // Only the editable buttons get the handler and this listener; the read-only ones get null.
      // onClick also ignores clicks while read-only.
      this.btnChecked = RM.getCheckBoxButtonChecked(context, handler);
      this.btnUnchecked = RM.getCheckBoxButtonUnchecked(context, handler);
      this.btnReadOnlyChecked = RM.getCheckBoxButtonReadOnlyChecked(context, null);
      this.btnReadOnlyUnchecked = RM.getCheckBoxButtonReadOnlyUnchecked(context, null);
      this.btnChecked.setOnClickListener(this);
      this.btnUnchecked.setOnClickListener(this);
      this.isChecked = isChecked;

      // A missing label becomes an empty TextView, so addView and setNewTextSize always have a
      // view to work on.
      if (label == null)
      {
         this.label = new TextView(context);
         this.label.setText("");
      }
      else
         this.label = label;

      if (isChecked)
         curBtnState = btnChecked;
      else
         curBtnState = btnUnchecked;

      // isPrefix puts the label before the box; otherwise it follows the box.
      if (isPrefix)
      {
         addView(this.label);
         cbContainer.addView(curBtnState);
         addView(cbContainer);
      }
      else
      {
         cbContainer.addView(curBtnState);
         addView(cbContainer);
         addView(this.label);
      }
   }

   public OnClickListener getOnClickListener()
   {
      return this;
   }

   public void setContainer(Object container)
   {
      this.container = container;
   }

   public boolean isChecked()
   {
      return this.isChecked;
   }

   public void onClick(View v)
   {
      // In read-only mode a click neither toggles the state nor calls the handler.
      if (!isReadOnly)
      {
         isChecked = !isChecked;
         updateCheckBox();
         if (handler != null)
         {
            // If setContainer was given a row object, the handler gets that object and must call
            // isChecked() to learn the new state.
            if (container != null)
               handler.doAction(container);
            else
               handler.doAction(isChecked);
         }
      }
   }

   public void setReadOnly(boolean isReadOnly)
   {
      this.isReadOnly = isReadOnly;
      // Refreshes immediately so the read-only images replace the editable ones, keeping the
      // checked state.
      updateCheckBox();
   }

   public boolean isReadOnly()
   {
      return this.isReadOnly;
   }

   public void setChecked(boolean toChecked)
   {
      // An unchanged value skips the redraw, and the handler is never called from here.
      if (this.isChecked != toChecked)
      {
         this.isChecked = toChecked;
         updateCheckBox();
      }
   }

   private void updateCheckBox()
   {
      // The old button is removed first because a view can have only one parent.
      cbContainer.removeAllViews();
      if (isReadOnly)
      {
         if (isChecked)
            curBtnState = btnReadOnlyChecked;
         else
            curBtnState = btnReadOnlyUnchecked;
      }
      else
      {
         if (isChecked)
            curBtnState = btnChecked;
         else
            curBtnState = btnUnchecked;
      }
      cbContainer.addView(curBtnState);
   }

   public void setNewTextSize(int size)
   {
      if (label != null)
         label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
   }
}
