package cn.melvirio.juquanbao.zxing.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.zxing.camera.CameraManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码扫描：摄像头预览铺满页面，一帧一帧地解码，识别出二维码后回调一次并停止取帧；
 * decodeBitmap解码相册里的图片。解码在后台线程，结果回到主线程
 */
public class ZmQRCodeFragment extends Fragment implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private SurfaceView surfaceView;
    private OnQRCodeResultListener onQRCodeResultListener;

    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * 已识别出结果，不再取帧
     */
    private boolean isDecoded;

    public ZmQRCodeFragment() {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    public void setOnQRCodeResultListener(OnQRCodeResultListener onQRCodeResultListener) {
        this.onQRCodeResultListener = onQRCodeResultListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        surfaceView = new SurfaceView(getActivity());
        surfaceView.getHolder().addCallback(this);
        return surfaceView;
    }

    @Override
    public void onResume() {
        super.onResume();
        decodeThread = new HandlerThread("qrcode-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        isDecoded = false;
        // 还没有相机权限时不打开（页面在申请，授权后回到这里再打开）
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (CameraManager.get().openDriver()) {
            if (surfaceView != null && surfaceView.getHolder().getSurface() != null
                    && surfaceView.getHolder().getSurface().isValid()) {
                CameraManager.get().setPreviewDisplay(surfaceView.getHolder());
            }
            CameraManager.get().requestPreviewFrame(this);
        } else {
            AtyUtils.showShort(getActivity(), "无法打开摄像头", false);
        }
    }

    @Override
    public void onPause() {
        CameraManager.get().closeDriver();
        decodeThread.quit();
        decodeThread = null;
        decodeHandler = null;
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        CameraManager.get().setPreviewDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * 摄像头送来一帧（NV21，前width*height个字节是亮度）
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        final Camera.Size size = CameraManager.get().getPreviewSize();
        if (data == null || size == null || decodeHandler == null || isDecoded) {
            return;
        }
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                        0, 0, size.width, size.height, false);
                final Result result = decode(source);
                if (result != null) {
                    final Bitmap barcode = toBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
                            source.getThumbnailHeight());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDecoded && isResumed()) {
                                isDecoded = true;
                                onResult(result.getText(), barcode);
                            }
                        }
                    });
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 没识别出来，要下一帧
                            if (!isDecoded && isResumed()) {
                                CameraManager.get().requestPreviewFrame(ZmQRCodeFragment.this);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 解码一张图片（相册），结果同样交给OnQRCodeResultListener
     */
    public void decodeBitmap(final Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        final int width = bitmap.getWidth(), height = bitmap.getHeight();
        final int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                final Result result = decode(new RGBLuminanceSource(width, height, pixels));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            onResult(result.getText(), bitmap);
                        } else if (getActivity() != null) {
                            AtyUtils.showShort(getActivity(), "未发现二维码", false);
                        }
                    }
                });
            }
        };
        if (decodeHandler != null) {
            decodeHandler.post(task);
        } else {
            new Thread(task).start();
        }
    }

    private Result decode(LuminanceSource source) {
        synchronized (reader) {
            try {
                return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException e) {
                return null;
            } finally {
                reader.reset();
            }
        }
    }

    private static Bitmap toBitmap(int[] pixels, int width, int height) {
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private void onResult(String text, Bitmap barcode) {
        if (onQRCodeResultListener != null) {
            onQRCodeResultListener.onQRCodeResult(text, barcode);
        }
    }

    public interface OnQRCodeResultListener {
        void onQRCodeResult(String result, Bitmap barcode);
    }
}
