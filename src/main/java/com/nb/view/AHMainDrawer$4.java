package com.nb.view;

import android.view.View;

class AHMainDrawer$4
  implements View.OnClickListener
{
  /**
   * Does nothing; attaching it only makes the target view clickable.
   */
  public void onClick(View view)
  {
  }
}
