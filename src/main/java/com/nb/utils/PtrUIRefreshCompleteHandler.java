/*
 * Gives a pull-to-refresh UI handler whose five callbacks all do nothing. A subclass then
 * overrides only the callbacks it needs. Because the class is abstract, it has to be subclassed
 * before use.
 */
package com.nb.utils;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * PtrUIHandler with empty callbacks; subclasses override onUIRefreshComplete.
 */
public abstract class PtrUIRefreshCompleteHandler implements PtrUIHandler {

    @Override
    public void onUIReset(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
    }

    /**
     * Runs while the header moves. Being empty, it ignores position changes unless a subclass
     * overrides it.
     */
    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
                                   PtrIndicator ptrIndicator) {
    }
}
