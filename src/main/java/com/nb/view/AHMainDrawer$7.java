package com.nb.view;

import android.widget.SlidingDrawer;

class AHMainDrawer$7
  implements SlidingDrawer.OnDrawerCloseListener
{
  AHMainDrawer mainDrawer;

  /**
   * A cancelled drawer skips onClosed. Removal from the window runs only while this view still has
   * a parent.
   */
  public void onDrawerClosed()
  {
    if ((mainDrawer.drawerListener != null) && (!mainDrawer.cancelled))
      mainDrawer.drawerListener.onClosed();
    mainDrawer.isHiding = false;
    if (mainDrawer.closeSubDrawers)
    {
      mainDrawer.closeSubDrawer();
      mainDrawer.closeThirdDrawer();
    }
    if (mainDrawer.getParent() != null)
      mainDrawer.wm.removeView(mainDrawer);
    // 8 is View.GONE.
    mainDrawer.mask.setVisibility(8);
  }
}
