/*
 * Stand-in for me.dm7.barcodescanner.zxing.ZXingScannerView (+ its ResultHandler) of
 * me.dm7.barcodescanner:zxing, which is not served. A plain view with only the members the app calls
 * (SimpleScannerActivity): it opens the back camera on startCamera, takes its preview frames as the real
 * view does (one frame at a time), decodes each with the real ZXing core (com.google.zxing:core) and
 * hands the first result to the ResultHandler on the main thread, then stops taking frames until
 * resumeCameraPreview. It draws no camera preview or viewfinder.
 */
package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

@SuppressWarnings("deprecation")
public class ZXingScannerView extends FrameLayout implements Camera.PreviewCallback {

    private static final String TAG = "ZXingScannerView";

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private final MultiFormatReader multiFormatReader = new MultiFormatReader();
    private Camera camera;
    private ResultHandler resultHandler;

    public ZXingScannerView(Context context) {
        super(context);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    /** Opens the default (back) camera and starts taking preview frames. */
    public void startCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            Log.e(TAG, "camera not available", e);
            camera = null;
        }
        if (camera == null) {
            return;
        }
        camera.startPreview();
        camera.setOneShotPreviewCallback(this);
    }

    public void stopCamera() {
        if (camera == null) {
            return;
        }
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    /** Sets the handler again and takes frames again after a result stopped them. */
    public void resumeCameraPreview(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
        if (camera != null) {
            camera.startPreview();
            camera.setOneShotPreviewCallback(this);
        }
    }

    /** The luminance plane of a width x height frame turned 90 degrees clockwise. */
    private static byte[] rotateLuminance(byte[] data, int width, int height) {
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        return rotated;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (resultHandler == null || data == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;
        // The camera's frames are landscape; on a portrait screen they are turned upright first, as
        // the real view does, so that a bar code held level is read across its bars.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            data = rotateLuminance(data, width, height);
            int tmp = width;
            width = height;
            height = tmp;
        }
        Result rawResult = null;
        try {
            // NV21 preview frames start with the luminance plane, which is all ZXing reads.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                    0, 0, width, height, false);
            rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            // no code in this frame
        } finally {
            multiFormatReader.reset();
        }

        if (rawResult == null) {
            camera.setOneShotPreviewCallback(this);
            return;
        }
        final Result finalRawResult = rawResult;
        new Handler(Looper.getMainLooper()).post(() -> {
            // Frames stop until resumeCameraPreview sets a handler again.
            ResultHandler handler = resultHandler;
            resultHandler = null;
            if (this.camera != null) {
                this.camera.stopPreview();
            }
            if (handler != null) {
                handler.handleResult(finalRawResult);
            }
        });
    }
}
