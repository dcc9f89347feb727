/*
 * An ImageView that carries an integer line type, defaulting to 2, taken from a constructor
 * argument, the color XML attribute or setType.
 */
package com.nb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AHLine extends ImageView
{
  private int color = 2;

  public AHLine(Context context)
  {
    super(context);
  }

  public AHLine(Context context, int type)
  {
    super(context);
    this.color = type;
  }

  public AHLine(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    // The attribute is looked up under the namespace string "null"; when it is not found there,
    // the default 2 is kept.
    this.color = attrs.getAttributeIntValue("null", "color", 2);
  }

  public AHLine(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    this.color = attrs.getAttributeIntValue("null", "color", 2);
  }

  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
  }

  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
  }

  public void setType(int type)
  {
    this.color = type;
  }
}
