package com.nb.richscan;

import android.os.Bundle;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.nb.activity.BaseActivity;
import com.nb.common.UiCommon;
import com.nb.utils.StringUtil;
import com.nb.utils.Tst;
import com.nb.view.ViewfinderResultPointCallback;
import com.nb.view.ViewfinderView;
import com.quavano.R;

import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫: decodes QR codes from the camera's preview frames. A code holding a user id (digits
 * only) opens that user's home page; any other text is shown.
 */
public class MipcaActivityCapture extends BaseActivity implements CameraManager.PreviewCallback {
    private ViewfinderView viewfinderView;
    private TextView hintView;
    private CameraManager cameraManager;
    private final QRCodeReader reader = new QRCodeReader();
    private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        hintView = (TextView) findViewById(R.id.capture_hint);
        // The decoder reports candidate points, which the viewfinder marks.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewfinderResultPointCallback(viewfinderView));
        cameraManager = new CameraManager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (cameraManager.open()) {
            cameraManager.requestPreviewFrame(this);
        } else {
            hintView.setText("无法打开相机");
        }
    }

    @Override
    protected void onPause() {
        cameraManager.close();
        super.onPause();
    }

    @Override
    public void onPreviewFrame(byte[] data, int width, int height) {
        Result result = decode(data, width, height);
        if (result != null) {
            handleDecode(result);
        } else {
            cameraManager.requestPreviewFrame(this);
        }
    }

    /**
     * Looks for a QR code in a YUV frame (its luminance plane); null when none is found.
     */
    public Result decode(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            return reader.decode(bitmap, hints);
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    /**
     * A user id opens that user's home page, other text is shown; the scanner closes either way.
     */
    public void handleDecode(Result result) {
        String text = result.getText();
        if (StringUtil.isEmpty(text)) {
            Tst.showShort(this, "扫描失败");
        } else if (text.matches("\\d{1,18}")) {
            startActivity(UiCommon.newIntentPerHome(this, Long.parseLong(text)));
        } else {
            Tst.showLong(this, text);
        }
        finish();
    }
}
