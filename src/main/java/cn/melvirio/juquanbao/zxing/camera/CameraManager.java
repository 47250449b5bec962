package cn.melvirio.juquanbao.zxing.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * 扫码用的后置摄像头：ZmQRCodeFragment打开、预览、取帧、关闭，扫一扫页面开关闪光灯。
 * 取帧用一次性的预览回调，每次只拿一帧，解码失败后再要下一帧
 */
public class CameraManager {

    private static final CameraManager cameraManager = new CameraManager();

    private Camera camera;
    private boolean previewing;
    private boolean hasDisplay;

    private CameraManager() {
    }

    /**
     * 扫码页面正在用的摄像头
     */
    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * 打开摄像头并开始预览；没有摄像头或被占用时返回false
     */
    public synchronized boolean openDriver() {
        if (camera == null) {
            try {
                camera = Camera.open();
            } catch (RuntimeException e) {
                camera = null;
            }
            if (camera == null) {
                return false;
            }
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setDisplayOrientation(90);
        }
        if (!previewing) {
            // 预览界面的Surface可以稍后交给摄像头（setPreviewDisplay），有了它才真正出画面
            camera.startPreview();
            previewing = true;
        }
        return true;
    }

    /**
     * 预览界面的Surface已创建
     */
    public synchronized void setPreviewDisplay(SurfaceHolder holder) {
        if (camera != null && !hasDisplay) {
            try {
                camera.setPreviewDisplay(holder);
                hasDisplay = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 要一帧预览画面（NV21），到达时交给callback
     */
    public synchronized void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(callback);
        }
    }

    /**
     * 预览画面的宽高
     */
    public synchronized Camera.Size getPreviewSize() {
        return camera == null ? null : camera.getParameters().getPreviewSize();
    }

    /**
     * 停止预览并释放摄像头
     */
    public synchronized void closeDriver() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            if (previewing) {
                camera.stopPreview();
            }
            camera.release();
            camera = null;
            previewing = false;
            hasDisplay = false;
        }
    }

    /**
     * 打开闪光灯
     */
    public synchronized void openLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    /**
     * 关闭闪光灯
     */
    public synchronized void offLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            List<String> flashModes = parameters.getSupportedFlashModes();
            if (flashModes == null || !flashModes.contains(mode)) {
                return;
            }
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }
}
