package com.nb.view;

import android.widget.SlidingDrawer;

class AHMainDrawer$8
  implements SlidingDrawer.OnDrawerOpenListener
{
  AHMainDrawer mainDrawer;

  /**
   * Opening also clears isHiding. cancelled suppresses onOpened, as it does onClosed.
   */
  public void onDrawerOpened()
  {
    if ((mainDrawer.drawerListener != null) && (!mainDrawer.cancelled))
      mainDrawer.drawerListener.onOpened();
    mainDrawer.isHiding = false;
  }
}
