/*
 * Starts the image selector screen for a result, passing it how many images may be picked.
 */
package cn.melvirio.wximageselector.utils;

import android.app.Activity;
import android.content.Intent;

import cn.melvirio.wximageselector.ImageSelectorActivity;

/**
 * 打开图片选择页：选好后在onActivityResult中用
 * data.getStringArrayListExtra("select_result")取得所选图片的本地路径（按选择顺序）
 */
public class ImageSelectorUtils {

    /**
     * @param isSingle 是否只选一张
     * @param maxCount 最多可选几张
     */
    public static void openPhoto(Activity activity, int requestCode, boolean isSingle, int maxCount) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        // Single mode forces a limit of 1. Otherwise values below 1 are raised to 1, so a maxCount
        // of 0 or -3 still allows one pick.
        intent.putExtra(ImageSelectorActivity.EXTRA_MAX_COUNT, isSingle ? 1 : Math.max(1, maxCount));
        activity.startActivityForResult(intent, requestCode);
    }
}
