// Stand-in for the scanner's camera (the QR screen's preview and frame source). A camera is a
// device this build does not drive: open reports that no camera could be opened, and no preview
// frame is ever delivered.
package com.nb.richscan;

public class CameraManager {

    /** Receives one preview frame in the camera's YUV (NV21) layout. */
    public interface PreviewCallback {
        void onPreviewFrame(byte[] data, int width, int height);
    }

    /**
     * @return whether the camera is open; always false here.
     */
    public boolean open() {
        return false;
    }

    /** Asks for the next preview frame; with no camera none comes. */
    public void requestPreviewFrame(PreviewCallback callback) {
    }

    public void close() {
    }
}
