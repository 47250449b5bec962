/*
 * Robolectric tests of two ways to find a person from the add-friend screen: scanning their QR
 * code through the camera and shaking the phone. Each test registers two people, logs in the
 * first, opens the screen from the second tab and checks that the second person's details page
 * opens with their id. The scan test feeds the camera one built NV21 preview frame. The shake test
 * first records the other person's shake in the backend and then sends an accelerometer event.
 */
package cn.melvirio.juquanbao.ui.second.activity;

import static cn.melvirio.juquanbao.ui.Flow.click;
import static cn.melvirio.juquanbao.ui.Flow.open;
import static cn.melvirio.juquanbao.ui.Flow.post;
import static cn.melvirio.juquanbao.ui.Flow.until;
import static cn.melvirio.juquanbao.ui.second.People.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.ui.Flow;
import cn.melvirio.juquanbao.ui.second.People;
import cn.melvirio.juquanbao.ui.second.SecondTab;
import cn.melvirio.juquanbao.zxing.camera.CameraManager;

/**
 * 扫一扫：摄像头对准一个用户的二维码，打开TA的资料；摇一摇：摇到同一时刻摇手机的人
 */
@RunWith(RobolectricTestRunner.class)
public class ScanShakeTest {

    @BeforeClass
    public static void startBackend() {
        // The backend is started for the class, and nothing here stops it afterwards.
        Flow.backend();
    }

    @Test
    public void scanningAUsersCodeOpensTheirDetails() throws Exception {
        People a = People.register("阿强"), b = People.register("小美");
        a.logIn();
        // Granted before the scanner opens, so it finds the camera and flashlight permissions
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.FLASHLIGHT);
        AddNewFriendListActivity add = SecondTab.open("添加朋友", AddNewFriendListActivity.class);
        click(add, R.id.ll_sao_yi_sao);
        SaoYiSaoActivity scan = open(add, SaoYiSaoActivity.class);

        // 摄像头拍到的一帧：小美的二维码
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        // The camera is read from CameraManager's field named camera, and the frame is built at
        // the preview size so it matches what the callback would get.
        Camera.Size size = CameraManager.get().getPreviewSize();
        // The payload has the shape of the group code the backend serves, {"type":2,"id":...}, but
        // with type 1 and the user's id.
        shadowOf(camera).invokePreviewCallback(frame("{\"type\":1,\"id\":\"" + b.id + "\"}", size.width, size.height));
        UserDetailsActivity details = open(scan, UserDetailsActivity.class);
        assertEquals(b.id, details.getIntent().getStringExtra("id"));
        // After a successful scan the scanner finishes itself once the details page is opened.
        assertTrue(scan.isFinishing());
    }

    @Test
    public void shakingFindsWhoShookAtTheSameTime() {
        People a = People.register("阿强"), b = People.register("小美");
        a.logIn();
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        // Robolectric's SensorManager starts with no accelerometer, so one is created and
        // registered before the shake screen looks for it.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        AddNewFriendListActivity add = SecondTab.open("添加朋友", AddNewFriendListActivity.class);
        click(add, R.id.ll_yao_yi_yao);
        YaoYiYaoActivity shake = open(add, YaoYiYaoActivity.class);

        // 小美在她的手机上刚摇过，阿强也摇
        ok(post("user_shake", "userid", b.id, "latitude", "39.915", "longitude", "116.404"));
        // The reading (21, 3, 9.8) is far stronger than gravity alone on z, so it stands for a
        // hard shake.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {21f, 3f, 9.8f}).build());
        until("found", () -> shake.findViewById(R.id.ll_shake_user).isShown());
        assertEquals("小美", Flow.text(shake, R.id.tv_user_name));
        click(shake, R.id.ll_shake_user);
        assertEquals(b.id, open(shake, UserDetailsActivity.class).getIntent().getStringExtra("id"));
    }

    /** An NV21 preview frame of that size showing the QR code of the text. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // The code is square, drawn from the top-left corner with a side equal to the shorter
        // edge; a 640x480 preview gets a 480x480 code, and the other 160 columns stay white.
        int side = Math.min(width, height);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 is a full Y plane of width*height bytes followed by interleaved VU at quarter
        // resolution, so half as many bytes again; for 640x480 that is 307200 + 153600 = 460800.
        byte[] nv21 = new byte[width * height * 3 / 2];
        // 128 is neutral chroma, so the VU half, which the loop never touches, leaves the picture
        // in pure grey levels.
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean dark = x < side && y < side && code.get(x, y);
                // Only luminance is written: 0 for a dark module and 255 everywhere else.
                nv21[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return nv21;
    }
}
