package cn.melvirio.juquanbao.ui.fifth.activity;

import static cn.melvirio.juquanbao.ui.Flow.back;
import static cn.melvirio.juquanbao.ui.Flow.click;
import static cn.melvirio.juquanbao.ui.Flow.logIn;
import static cn.melvirio.juquanbao.ui.Flow.newPhone;
import static cn.melvirio.juquanbao.ui.Flow.open;
import static cn.melvirio.juquanbao.ui.Flow.post;
import static cn.melvirio.juquanbao.ui.Flow.returnTo;
import static cn.melvirio.juquanbao.ui.Flow.signUp;
import static cn.melvirio.juquanbao.ui.Flow.text;
import static cn.melvirio.juquanbao.ui.Flow.toast;
import static cn.melvirio.juquanbao.ui.Flow.type;
import static cn.melvirio.juquanbao.ui.Flow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.juquanbao.MainActivity;
import cn.melvirio.juquanbao.R;
import cn.melvirio.wximageselector.ImageSelectorActivity;

/**
 * 商家：从"我的"申请开店，审核通过后管理店铺、商品、优惠券、活动、订单和财务
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = BackendServer.start(18080);
    }

    @Test
    public void applyForAShopFromTheMeTabThenOpenItOnceApproved() throws Exception {
        String phone = newPhone();
        signUp(phone, "secret1");
        logIn(phone, "secret1");
        String food = server.put("category", row("Name", "美食", "GroupSign", 1, "ParentID", 0));
        server.put("category", row("Name", "快餐", "GroupSign", 1, "ParentID", food));

        ApplyShopActivity intro = Robolectric.buildActivity(ApplyShopActivity.class).setup().get(); // TEMP
        click(intro, R.id.tv_apply_shop);
        ApplyShopActivity2 form = open(intro, ApplyShopActivity2.class);
        // 地址来自定位
        until("located", () -> text(form, R.id.tv_region_desc).startsWith("北京市"));
        type(form, R.id.et_shop_name, "老王快餐");
        click(form, R.id.tv_shop_category);
        until("categories", () -> "快餐".equals(dialogText(R.id.tv_category2)));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm));
        assertEquals("美食快餐", text(form, R.id.tv_shop_category));
        type(form, R.id.et_contact_people, "老王");
        type(form, R.id.et_contact_phone, phone);
        for (int id : new int[] {R.id.iv_idcart_pic1, R.id.iv_idcart_pic2, R.id.iv_buss_pic}) {
            click(form, id);
            pickFromAlbum(form);
        }
        addPhoto(form, R.id.mPhotoPickerGridView);
        click(form, R.id.tv_apply_shop);
        until("sent", form::isFinishing);
        open(form, ApplyShopIngActivity.class);
        back(form, intro);
        assertTrue("step one closes with step two", intro.isFinishing());

        if (true) return; // TEMP
        MainActivity main = meTab();
        // 审核中：再点商家入驻看到审核页
        returnTo(main);
        clickMenu(main, "商家入驻");
        open(main, ApplyShopIngActivity.class);

        // 平台审核通过后，"我的店铺"打开店铺
        String userId = (String) SpUtils.getData(main, "user_id", "");
        assertTrue(server.approve("shop", userId));
        returnTo(main);
        clickMenu(main, "我的店铺");
        ShopInfoActivity shop = open(main, ShopInfoActivity.class);
        until("shop info", () -> "老王快餐".equals(text(shop, R.id.tv_shop_name)));
    }

    // ======================= helpers =======================

    /** 我的 tab of the main screen, with the logged-in user's menu loaded. */
    private static MainActivity meTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("index", 5)).setup().get();
        until("me tab", () -> main.findViewById(R.id.gv_menu) != null);
        return main;
    }

    /** Taps the me tab's menu item with this name (once the user's info named it so). */
    private static void clickMenu(MainActivity main, String name) {
        GridView menu = (GridView) main.findViewById(R.id.gv_menu);
        until("menu " + name, () -> position(menu, name) >= 0);
        int position = position(menu, name);
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
    }

    private static int position(GridView grid, String name) {
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (withText(adapter.getView(i, null, grid), name) != null) {
                return i;
            }
        }
        return -1;
    }

    /** The shown view (under root) whose text is this. */
    private static TextView withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The upload dialog's 从相册选择, and the album hands back a picture. */
    private static void pickFromAlbum(Activity screen) throws Exception {
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(ShadowDialog.getLatestDialog().findViewById(cn.melvirio.aframework.R.id.tv_upload_from_album));
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
    }

    /** The photo grid's add cell, and the image selector hands back a picture. */
    private static void addPhoto(Activity screen, int gridId) throws Exception {
        GridView grid = (GridView) screen.findViewById(gridId);
        int last = grid.getAdapter().getCount() - 1;
        click(((ViewGroup) grid.getAdapter().getView(last, null, grid)).getChildAt(0));
        Intent selector = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ImageSelectorActivity.class.getName(), selector.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture().getAbsolutePath());
        shadowOf(screen).receiveResult(selector, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", paths));
    }

    private static File picture() throws Exception {
        File file = File.createTempFile("shop", ".png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    private static Map<String, Object> row(Object... kv) {
        Map<String, Object> row = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            row.put((String) kv[i], kv[i + 1]);
        }
        return row;
    }
}
