/*
 * A list row pairing a RadioButton with a text label, with the radio on the left or on the right
 * edge. It implements Checkable so a ListView in choice mode can drive its state; the radio itself
 * takes no clicks or focus and only mirrors the checked flag set through setChecked or toggle.
 */
package com.nb.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AHSingleORMultipleView extends RelativeLayout implements Checkable
{
  private boolean checked = false;
  private Context context;
  private RadioButton radio;
  private TextView label;
  private Boolean isLeft=true;

  public AHSingleORMultipleView(Context context,boolean isLeft)
  {
    super(context);
    this.isLeft=isLeft;
    init(context);
  }


  private void init(Context context)
  {
    this.context = context;
    this.radio = new RadioButton(context);
    this.label = new TextView(context);
    this.label.setGravity(16);
    // Text size unit 2 is TypedValue.COMPLEX_UNIT_SP, giving 16sp.
    this.label.setTextSize(2, 16.0F);
    // Keeping the radio unclickable and unfocusable lets the row itself receive the list's item
    // click.
    this.radio.setFocusable(false);
    this.radio.setClickable(false);
    // -2 is WRAP_CONTENT for both children.
    RelativeLayout.LayoutParams radioParams = new RelativeLayout.LayoutParams(-2, -2);
    RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(-2, -2);
    if(isLeft){
    	radioParams.addRule(CENTER_VERTICAL);
    	addView(this.radio, radioParams);
    	addView(this.label, labelParams);
    }
    else{
    	// The fixed id 1023 lets the label's LEFT_OF rule place it against the radio, which is
    	// pinned to the right edge.
    	radio.setId(1023);
    	radioParams.addRule(ALIGN_PARENT_RIGHT);
    	radioParams.addRule(CENTER_VERTICAL);
    	addView(this.radio, radioParams);
        labelParams.addRule(CENTER_VERTICAL);
        labelParams.addRule(ALIGN_PARENT_LEFT);
        labelParams.addRule(LEFT_OF,1023);
        addView(this.label, labelParams);
    }
    // AbsListView.LayoutParams with MATCH_PARENT width, so the row fills the list's width.
    setLayoutParams(new AbsListView.LayoutParams(-1, -2));
    setGravity(Gravity.CENTER_VERTICAL);
    setChangeModeForBg(context);
  }

  public boolean isChecked()
  {
    return this.checked;
  }

  public void setChangeModeForBg(Context context)
  {
  
  }

  public void setChecked(boolean checked)
  {
    // A call with the current state does nothing, so the radio is only touched on a real change.
    if (this.checked != checked){
      this.checked = checked;
      this.radio.setChecked(checked);
    }
  }

  /**
   * Rebuilds the children with the same rules as init, so the two blocks must be kept alike;
   * nothing happens when the side already matches.
   */
  public void setIsLeft(boolean isLeft){
	  if(isLeft!=this.isLeft){
		  this.isLeft=isLeft;
		  removeAllViews();
		    RelativeLayout.LayoutParams radioParams = new RelativeLayout.LayoutParams(-2, -2);
		    RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(-2, -2);
		    if(isLeft){
		    	radioParams.addRule(CENTER_VERTICAL);
		    	addView(this.radio, radioParams);
		    	addView(this.label, labelParams);
		    }
		    else{
		    radio.setId(1023);
	    	radioParams.addRule(ALIGN_PARENT_RIGHT);
	    	radioParams.addRule(CENTER_VERTICAL);
	    	addView(this.radio, radioParams);
	        labelParams.addRule(CENTER_VERTICAL);
	        labelParams.addRule(ALIGN_PARENT_LEFT);
	        labelParams.addRule(LEFT_OF,1023);
	        addView(this.label, labelParams);
		    }
	  }
  }
  
  public void setText(String text)
  {
    this.label.setText(text);
  }

  public void setTextColor(int color)
  {
    this.label.setTextColor(color);
  }

  public void toggle()
  {
    setChecked(!this.checked);
  }

}
