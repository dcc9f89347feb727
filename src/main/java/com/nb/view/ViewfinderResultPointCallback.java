/*
 * Passes each possible result point that ZXing decoding reports straight to the ViewfinderView
 * this callback was built with.
 */
package com.nb.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class ViewfinderResultPointCallback implements ResultPointCallback {

  private final ViewfinderView viewfinder;

  public ViewfinderResultPointCallback(ViewfinderView viewfinder) {
    this.viewfinder = viewfinder;
  }

  @Override
  public void foundPossibleResultPoint(ResultPoint point) {
    viewfinder.addPossibleResultPoint(point);
  }

}
