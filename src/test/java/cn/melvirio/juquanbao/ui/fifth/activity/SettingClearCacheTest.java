/*
 * Checks that the settings screen's clear-cache item asks for confirmation before deleting
 * anything. A 2048-byte file is written into the cache directory and the item is tapped twice.
 * Cancel must close the dialog and leave the file. Confirm must close it, delete the file and show
 * the size text "0.0Byte".
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import cn.melvirio.juquanbao.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 设置页“清除缓存”：DefaultHintDialog的确定按钮回调ConfirmHintDialogListener清理缓存，取消只关闭对话框
 */
@RunWith(RobolectricTestRunner.class)
public class SettingClearCacheTest {

    @Test
    public void confirmClearsCacheCancelKeepsIt() throws Exception {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        File cached = new File(activity.getCacheDir(), "cached.jpg");
        FileOutputStream out = new FileOutputStream(cached);
        // Writes 2048 zero bytes so the cache holds something, and the later exists checks have a
        // file to find.
        out.write(new byte[2048]);
        out.close();
        TextView tv_clear_cache = (TextView) activity.findViewById(R.id.tv_clear_cache);

        tv_clear_cache.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_hint_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(cached.exists());

        tv_clear_cache.performClick();
        // The dialog is fetched again after the second tap, since cancel closed the earlier one.
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_hint_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(cached.exists());
        // After clearing, the item's text must read a zero size in exactly this format.
        assertEquals("0.0Byte", tv_clear_cache.getText().toString());
    }
}
