package com.nb.view;

class AHMainDrawer$2
  implements AHChildDrawer.onClickCloseListener
{
  AHMainDrawer mainDrawer;

  /**
   * Finishing this child drawer also hides the whole main drawer.
   */
  public void onClose()
  {
    mainDrawer.hide();
  }
}
