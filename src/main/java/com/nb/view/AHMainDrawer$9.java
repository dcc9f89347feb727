package com.nb.view;

import android.view.View;

class AHMainDrawer$9
  implements View.OnClickListener
{
  AHMainDrawer mainDrawer;

  /**
   * Delegates without hiding, unlike the right button, so the drawer stays open.
   */
  public void onClick(View view)
  {
    mainDrawer.onMainClick();
  }
}
