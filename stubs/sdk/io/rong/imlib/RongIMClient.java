// Stand-in for the Rong Cloud IM library (io.rong.imlib). There is no IM service here and no
// connection is ever made, so disconnecting and logging out have nothing to do.
package io.rong.imlib;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public void disconnect() {
    }

    public void logout() {
    }

    /** The result of RongIM.connect; the stand-in never connects, so it is never called back. */
    public interface ConnectCallback {
    }
}
