/*
 * Scans QR codes from the camera fragment or from an album picture, and acts on the result. The
 * fragment reports decoded text to onQRCodeResult. Album images are first cropped to a square and
 * then handed to the same fragment for decoding. Results starting with the registration URL open
 * in a browser, and JSON payloads with a type and id open a user or group page. The scanner closes
 * after any non-empty result, and a checkbox switches the camera light through CameraManager.
 */
package cn.melvirio.juquanbao.ui.second.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseImageActivity;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.zxing.camera.CameraManager;
import cn.melvirio.juquanbao.zxing.ui.ZmQRCodeFragment;

import com.alibaba.fastjson.JSONObject;
import com.anthonycr.grant.PermissionsResultAction;
import com.theartofdev.edmodo.cropper.CropImage;

/**
 * 扫一扫
 */
public class SaoYiSaoActivity extends BaseImageActivity implements
        CompoundButton.OnCheckedChangeListener, ZmQRCodeFragment.OnQRCodeResultListener {

    protected ZmQRCodeFragment fragment;

    protected CheckBox cb_qrcode_flash;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_sao_yi_sao);
    }

    @Override
    public void initView() {
        // The title bar is built here and added to rl_layout by hand rather than returned from
        // initTitlebar. Its 相册 menu starts album selection.
        RelativeLayout rl_layout = (RelativeLayout) findViewById(R.id.rl_layout);
        rl_layout.addView(new DefaultTitlebar.Builder(mActivity)
                .setTitle("扫一扫")
                .setTitleBold()
                .setBackImage(R.drawable.back_black)
                .setMenuText("相册")
                .setMenuListener(new BaseTitlebar.OnClickMenuListener() {

                    @Override
                    public void onClickMenu(View view) {
                        selectPicFromAlbum();
                    }
                })
                .create());
        cb_qrcode_flash = (CheckBox) findViewById(R.id.cb_qrcode_flash);
        cb_qrcode_flash.setOnCheckedChangeListener(this);
        fragment = new ZmQRCodeFragment();
        fragment.setOnQRCodeResultListener(this);
        // The fragment is registered as the result source before it replaces the contents of
        // rl_fragment.
        mFragmentManager.beginTransaction()
                .replace(R.id.rl_fragment, fragment)
                .commit();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked turns the camera light on and unchecked turns it off.
        if (isChecked) {
            CameraManager.get().openLight();
        } else {
            CameraManager.get().offLight();
        }
    }

    @Override
    public void initData() {
        final String[] permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.FLASHLIGHT,
        };
        // Camera and flashlight permissions are requested together. Refusing either one shows a
        // prompt and closes the page.
        requestPermissions(permissions, new PermissionsResultAction() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied(String permission) {
                AtyUtils.showShort(mActivity, "请开启扫一扫所需权限", false);
                finish();
            }
        });
    }

    private boolean isOpenSensorManager;

    private void openSensorManager() {
        isOpenSensorManager = true;
        SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor lightSensor = sm.getDefaultSensor(Sensor.TYPE_LIGHT);
        sm.registerListener(new SensorEventListener() {

            @Override
            public void onSensorChanged(SensorEvent event) {
                if (isOpenSensorManager) {
                    int retval = Float.compare(event.values[0], 10.0f);
                    cb_qrcode_flash.setChecked(retval <= 0);
                    isOpenSensorManager = false;
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        }, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onQRCodeResult(String result, Bitmap barcode) {
        AtyUtils.i("扫码结果", result);
        // An empty result is ignored and the page stays open.
        if (!TextUtils.isEmpty(result)) {
            // Text with the registration URL prefix goes to the browser and skips JSON parsing.
            if (result.startsWith(API.REG_URL)) {
                AtyUtils.openBrowser(mActivity, result);
                finish();
                return;
            }
            try {
                // Expects JSON such as {"type":2,"id":"42"}, which opens GroupDetailsActivity with
                // id "42". Type 1 opens UserDetailsActivity. A missing type reads as 0 and, like
                // any other value, opens nothing. Text that is not JSON throws and is logged, and
                // the finally block still closes the scanner.
                JSONObject obj = JSONObject.parseObject(result);
                int type = obj.getIntValue("type");
                String id = obj.getString("id");
                switch (type) {
                    case 1:
                        startActivity(new Intent(mActivity, UserDetailsActivity.class).putExtra("id", id));
                        break;
                    case 2:
                        startActivity(new Intent(mActivity, GroupDetailsActivity.class).putExtra("id", id));
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                finish();
            }
        }
    }

    @Override
    public void getImageBitmap(Uri imageUri, String imagePath, Bitmap imageBitmap) {
        // 打开图片裁剪页面
        CropImage.activity(imageUri)
                .setAspectRatio(1, 1)
                .start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the crop request is handled here. A null result or null URI skips decoding.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (result != null && result.getUri() != null) {
                // The cropped URI is turned into a Bitmap and passed to the single-argument
                // getImageBitmap.
                getImageBitmap(uriToBitmap(result.getUri()));
            }
        }
    }

    @Override
    public void getImageBitmap(Bitmap imageBitmap) {
        // Decoding is delegated to the scanning fragment, so album images are decoded by the same
        // fragment that reads the camera.
        fragment.decodeBitmap(imageBitmap);
    }
}
