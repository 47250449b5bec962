/*
 * Walks one new account through editing every profile field and the avatar, then checks both the
 * server's copy and the main screen. Nickname and signature go through edit, which opens the input
 * screen, types, saves and returns. Sex and birthday are chosen in dialogs. The avatar is picked
 * by answering the gallery intent with a generated PNG and then leaving the crop screen. The test
 * then polls getuserinfo until an avatar path is stored, compares the other stored fields with
 * what was entered, and downloads the avatar.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import static cn.melvirio.juquanbao.ui.Flow.back;
import static cn.melvirio.juquanbao.ui.Flow.click;
import static cn.melvirio.juquanbao.ui.Flow.newPhone;
import static cn.melvirio.juquanbao.ui.Flow.open;
import static cn.melvirio.juquanbao.ui.Flow.post;
import static cn.melvirio.juquanbao.ui.Flow.returnTo;
import static cn.melvirio.juquanbao.ui.Flow.text;
import static cn.melvirio.juquanbao.ui.Flow.type;
import static cn.melvirio.juquanbao.ui.Flow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import cn.melvirio.juquanbao.MainActivity;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.Flow;

/**
 * 我的 → 个人资料：头像（相册选图、裁剪）、昵称、性别、生日、个性签名，改好后我的页面显示新资料
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    @BeforeClass
    public static void startBackend() {
        Flow.backend();
    }

    @After
    public void leaveIm() {
        EMClient.getInstance().logout(true);
    }

    @Test
    public void editProfile() throws Exception {
        String phone = newPhone();
        Flow.signUp(phone, "secret1");
        Flow.logIn(phone, "secret1");
        MainActivity main = Flow.meTab();
        click(main, R.id.iv_user_avatar);
        UserInfoActivity info = open(main, UserInfoActivity.class);
        // Waits for a nickname starting with this prefix, meaning the profile has loaded, before
        // editing anything.
        until("profile shown", () -> text(info, R.id.tv_user_nick).startsWith("用户"));

        edit(info, R.id.tv_user_nick, "小明");
        until("nick", () -> "小明".equals(text(info, R.id.tv_user_nick)));
        edit(info, R.id.tv_user_autograph, "天天向上");
        until("signature", () -> "天天向上".equals(text(info, R.id.tv_user_autograph)));

        click(info, R.id.tv_user_sex);
        Dialog sex = ShadowDialog.getLatestDialog();
        // Chooses the male option, which the server must later store as Sex 1.
        click(sex.findViewById(R.id.tv_sex_man));
        until("sex", () -> "男".equals(text(info, R.id.tv_user_sex)));

        click(info, R.id.tv_user_birthday);
        // The birthday picker is confirmed with whatever date it starts on. The test only requires
        // a birthday and a constellation to appear, and later compares the stored birthday with
        // the displayed text.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm));
        until("birthday", () -> !text(info, R.id.tv_user_birthday).isEmpty()
                && !text(info, R.id.tv_user_constellation).isEmpty());

        // 头像：相册里选一张图，裁剪后上传
        shadowOf(info.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // With the storage permission already granted, tapping the avatar opens the upload-source
        // dialog.
        click(info, R.id.iv_user_avatar);
        click(ShadowDialog.getLatestDialog().findViewById(cn.melvirio.aframework.R.id.tv_upload_from_album));
        // The album choice must start a pick-for-result intent asking for images of any type.
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        File picked = new File(info.getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(picked);
        // A blank 40x40 PNG in the cache directory serves as the picked photo.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Delivers the file's URI as a successful pick result. The crop screen must open next.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        CropImageActivity crop = open(info, CropImageActivity.class);
        // The crop screen is left with back and no cropping is done. Afterwards the test only
        // checks that some avatar reached the server.
        back(crop, info);

        // A one-element array lets the polling lambda hand the last fetched user record out to the
        // assertions below.
        JSONObject[] user = new JSONObject[1];
        until("avatar stored", () -> {
            user[0] = JSON.parseObject(post("getuserinfo", "userid", API.getUserId())).getJSONArray("data")
                    .getJSONObject(0);
            return !user[0].getString("Avatar").isEmpty();
        });
        assertEquals("小明", user[0].getString("NickName"));
        assertEquals("天天向上", user[0].getString("SignDesc"));
        // Sex is stored as a number, and 1 matches the male choice made above.
        assertEquals(1, user[0].getIntValue("Sex"));
        assertEquals(text(info, R.id.tv_user_birthday), user[0].getString("Birthday"));
        // The stored avatar path is relative to API.IMAGE_URL. Reading one byte shows the image
        // can be downloaded.
        InputStream avatar = new URL(API.IMAGE_URL + user[0].getString("Avatar")).openStream();
        assertTrue(avatar.read() >= 0);
        avatar.close();


        // 回到我的页面，看到新的资料
        info.finish();
        // The profile screen is finished first, so the main screen is in front when its name is
        // polled.
        returnTo(main);
        until("me tab updated", () -> "小明".equals(text(main, R.id.tv_user_name)));
        // Index 2 of the compound drawables is the right-hand icon, and it must be set once a sex
        // is stored.
        assertNotNull(((TextView) main.findViewById(R.id.tv_user_name)).getCompoundDrawables()[2]);// 性别图标
    }

    /** 点一项资料，在输入页改好保存 */
    private static void edit(UserInfoActivity info, int item, String value) {
        // Opens the input screen from the tapped item, types the value, saves and goes back.
        // Callers then poll for the new text.
        click(info, item);
        InputTextActivity input = open(info, InputTextActivity.class);
        type(input, R.id.et_text, value);
        click(input, R.id.tv_save);
        back(input, info);
    }
}
