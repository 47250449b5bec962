/*
 * Reports how a bitmap load ends; failure carries no cause.
 */
package zm.imageloader;

import android.graphics.Bitmap;

/**
 * 图片加载回调：成功时拿到解码后的原尺寸Bitmap（可用于转base64上传）
 */
public interface LoadingBitmapListener {

    void loadingBitmapSuccess(Bitmap bitmap);

    void loadingBitmapFailed();
}
