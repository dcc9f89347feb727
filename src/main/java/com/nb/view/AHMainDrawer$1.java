package com.nb.view;

class AHMainDrawer$1
  implements AHChildDrawer.onClickCloseListener
{
  AHMainDrawer mainDrawer;

  /**
   * Closing the child drawer hides the whole main drawer.
   */
  public void onClose()
  {
    mainDrawer.hide();
  }
}
