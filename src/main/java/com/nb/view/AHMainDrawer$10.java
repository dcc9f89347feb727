package com.nb.view;

class AHMainDrawer$10
  implements Runnable
{
  AHMainDrawer mainDrawer;

  /**
   * Both views are built before focus is requested, so keys reach onKeyDown.
   */
  public void run()
  {
    mainDrawer.initMainView();
    mainDrawer.initSubView();
    mainDrawer.setFocusable(true);
    mainDrawer.setFocusableInTouchMode(true);
    mainDrawer.requestFocus();
  }
}
