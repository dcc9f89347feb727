package com.nb.view;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class AHMainDrawer$5
  implements Animation.AnimationListener
{
  AHMainDrawer mainDrawer;

  public void onAnimationEnd(Animation animation)
  {
    mainDrawer.onFadeInEnd();
  }

  public void onAnimationRepeat(Animation animation)
  {
  }

  /**
   * The drawer opens as this animation starts. The mask fades in over 300 ms and fillAfter keeps
   * it opaque.
   */
  public void onAnimationStart(Animation animation)
  {
    AlphaAnimation fadeIn;
    mainDrawer.drawer.open();
    fadeIn = new AlphaAnimation(0.0F, 1.0F);
    fadeIn.setFillAfter(true);
    fadeIn.setDuration(300L);
    mainDrawer.mask.startAnimation(fadeIn);
    mainDrawer.mask.setVisibility(View.VISIBLE);
  }
}
