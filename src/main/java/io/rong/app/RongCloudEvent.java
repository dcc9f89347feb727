package io.rong.app;

/**
 * The IM listeners of the signed-in user, set once after RongIM.connect.
 * The IM kit of this build (the stubs/sdk RongIM) makes no connection and offers no listener
 * hooks, so setOtherListener has nothing to attach.
 */
public class RongCloudEvent {
    private static RongCloudEvent instance;

    public static synchronized RongCloudEvent getInstance() {
        if (instance == null) {
            instance = new RongCloudEvent();
        }
        return instance;
    }

    public void setOtherListener() {
    }
}
