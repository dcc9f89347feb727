package com.nb.view;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class AHMainDrawer$6
  implements Animation.AnimationListener
{
  AHMainDrawer mainDrawer;

  /**
   * The drawer closes and the mask goes away only after the hide animation ends.
   */
  public void onAnimationEnd(Animation animation)
  {
    mainDrawer.drawer.close();
    mainDrawer.mask.setVisibility(View.GONE);
  }

  public void onAnimationRepeat(Animation animation)
  {
  }

  /**
   * The mask fades out over 300 ms alongside the hide animation.
   */
  public void onAnimationStart(Animation animation)
  {
    AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.0F);
    fadeOut.setDuration(300L);
    fadeOut.setFillAfter(true);
    mainDrawer.mask.startAnimation(fadeOut);
  }
}
