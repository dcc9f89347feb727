package com.nb.view;

import android.view.View;

class AHMainDrawer$3
  implements View.OnClickListener
{
  AHMainDrawer mainDrawer;

  /**
   * The subclass action runs before hiding, so it sees the drawer still open.
   */
  public void onClick(View view)
  {
    mainDrawer.onRightButtonClick();
    mainDrawer.hide();
  }
}
