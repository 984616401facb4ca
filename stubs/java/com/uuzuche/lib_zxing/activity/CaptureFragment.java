// Stand-in for lib_zxing's CaptureFragment: no camera; its frame is the image file named by -Dstub.scan.image, decoded with zxing core.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * Shows the layout passed in its arguments, or an empty frame. On each resume a background thread
 * decodes the image named by the system property, and on a hit the main thread hands the text to
 * the callback.
 */
public class CaptureFragment extends Fragment {

    /** System property naming the image file that stands in for the camera's frame. */
    public static final String SCAN_IMAGE_PROPERTY = "stub.scan.image";

    private CodeUtils.AnalyzeCallback analyzeCallback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getInt(CodeUtils.LAYOUT_ID, -1) != -1) {
            return inflater.inflate(bundle.getInt(CodeUtils.LAYOUT_ID), null);
        }
        return new FrameLayout(inflater.getContext());
    }

    /** The camera starts with the screen: the frame is read and decoded off the main thread. */
    @Override
    public void onResume() {
        super.onResume();
        final String path = System.getProperty(SCAN_IMAGE_PROPERTY);
        if (path == null || path.isEmpty()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap frame = BitmapFactory.decodeFile(path);
                final Result result = frame == null ? null : decode(frame);
                if (result == null) {
                    return; // nothing readable in view: the scan goes on
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleDecode(result, frame);
                    }
                });
            }
        }, "stub-scan").start();
    }

    private void handleDecode(Result result, Bitmap barcode) {
        // A result that arrives after the fragment has paused, or while no callback is set, is
        // dropped.
        if (analyzeCallback == null || !isResumed()) {
            return;
        }
        String text = result.getText();
        if (text == null || text.isEmpty()) {
            analyzeCallback.onAnalyzeFailed();
        } else {
            analyzeCallback.onAnalyzeSuccess(barcode, text);
        }
    }

    private static Result decode(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (ReaderException e) {
            return null;
        }
    }
}
