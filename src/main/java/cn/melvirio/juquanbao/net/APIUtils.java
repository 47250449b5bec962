package cn.melvirio.juquanbao.net;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.activity.AfActivity;
import cn.melvirio.aframework.utils.AESUtils;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.JsonUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.bean.RegionList;

import com.alibaba.fastjson.JSON;
import com.anthonycr.grant.PermissionsResultAction;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class APIUtils extends JsonUtils {

    public static Map<String, String> getTokenMap(String userId) {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(userId)) {
            String token = AESUtils.encode(userId.length() > 15 ? userId.substring(0, 15) : userId);
            map.put("token", token);
        }
        return map;
    }

    public static String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    public static List<RegionList> getProvinceList(Context mContext) {
        List<RegionList> datas = new ArrayList<>();
        String json = API.getJson(mContext, "province.json");
        if (!TextUtils.isEmpty(json)) {
            List<RegionList> datas2 = JSON.parseArray(json, RegionList.class);
            if (datas2 != null && datas2.size() > 0) {
                datas.addAll(datas2);
            }
        }
        return datas;
    }

    public static List<RegionList> getCityList(Context mContext, String pid) {
        List<RegionList> datas = new ArrayList<>();
        if (!TextUtils.isEmpty(pid)) {
            String json = API.getJson(mContext, "city.json");
            if (!TextUtils.isEmpty(json)) {
                List<RegionList> datas2 = JSON.parseArray(json, RegionList.class);
                if (datas2 != null && datas2.size() > 0) {
                    for (int i = 0; i < datas2.size(); i++) {
                        RegionList data = datas2.get(i);
                        if (TextUtils.equals(data.parent_id, pid)) {
                            datas.add(data);
                        }
                    }
                }
            }
        }
        return datas;
    }

    public static List<RegionList> getDistrictList(Context mContext, String pid) {
        List<RegionList> datas = new ArrayList<>();
        if (!TextUtils.isEmpty(pid)) {
            String json = API.getJson(mContext, "district.json");
            if (!TextUtils.isEmpty(json)) {
                List<RegionList> datas2 = JSON.parseArray(json, RegionList.class);
                if (datas2 != null && datas2.size() > 0) {
                    for (int i = 0; i < datas2.size(); i++) {
                        RegionList data = datas2.get(i);
                        if (TextUtils.equals(data.parent_id, pid)) {
                            datas.add(data);
                        }
                    }
                }
            }
        }
        return datas;
    }

    public static List<RegionList> getStreetList(Context mContext, String pid) {
        List<RegionList> datas = new ArrayList<>();
        if (!TextUtils.isEmpty(pid)) {
            String json = API.getJson(mContext, "street.json");
            if (!TextUtils.isEmpty(json)) {
                List<RegionList> datas2 = JSON.parseArray(json, RegionList.class);
                if (datas2 != null && datas2.size() > 0) {
                    for (int i = 0; i < datas2.size(); i++) {
                        RegionList data = datas2.get(i);
                        if (TextUtils.equals(data.parent_id, pid)) {
                            datas.add(data);
                        }
                    }
                }
            }
        }
        return datas;
    }

    public static boolean isLogin() {
        return (boolean) SpUtils.getData(MyApplication.appContext, "is_login", false);
    }

    public static String getUserId() {
        return (String) SpUtils.getData(MyApplication.appContext, "user_id", "0");
    }

    public static String getShopId() {
        return (String) SpUtils.getData(MyApplication.appContext, "user_shop_id", "");
    }

    public static String getUserChatId() {
        return (String) SpUtils.getData(MyApplication.appContext, "user_chat_name", "");
    }

    public static String getUserChatPwd() {
        return (String) SpUtils.getData(MyApplication.appContext, "user_chat_pwd", "");
    }

    public static void setUnReadCount(long unReadCount, TextView tvUnRead) {
        if (tvUnRead != null) {
            if (unReadCount <= 0) {
                tvUnRead.setVisibility(View.INVISIBLE);
                tvUnRead.setText(null);
            } else {
                tvUnRead.setVisibility(View.VISIBLE);
                tvUnRead.setText(unReadCount + "");
                tvUnRead.setBackgroundResource(R.drawable.unread_dot1);
                if (unReadCount > 9) {
                    tvUnRead.setBackgroundResource(R.drawable.unread_dot2);
                    if (unReadCount > 99) {
                        tvUnRead.setText("99+");
                    }
                }
            }
        }
    }

    /**
     * @param tabs TabLayout
     * @param leftDip item左边间距
     * @param rightDip item右边间距
     */
    public static void setTabLayoutIndicator(TabLayout tabs, int leftDip, int rightDip) {
        if (tabs != null) {
            Class<?> tabLayout = tabs.getClass();
            Field tabStrip;
            try {
                tabStrip = tabLayout.getDeclaredField("mTabStrip");
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                return;
            }
            tabStrip.setAccessible(true);
            LinearLayout llTab = null;
            try {
                llTab = (LinearLayout) tabStrip.get(tabs);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return;
            }
            int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources
                    .getSystem().getDisplayMetrics());
            int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources
                    .getSystem().getDisplayMetrics());
            for (int i = 0; i < llTab.getChildCount(); i++) {
                View child = llTab.getChildAt(i);
                child.setPadding(0, 0, 0, 0);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1);
                params.leftMargin = left;
                params.rightMargin = right;
                child.setLayoutParams(params);
                child.invalidate();
            }
        }
    }

    public static void saveQrcode(final AfActivity mActivity, final String url) {
        String[] permissions = new String[]{ // 要申请的权限
                "android.permission.WRITE_EXTERNAL_STORAGE",//写入
                "android.permission.READ_EXTERNAL_STORAGE",//读取
        };
        mActivity.requestPermissions(permissions, new PermissionsResultAction() { // 异步申请权限
            @Override
            public void onGranted() {// 用户授予了权限
                final String dirPath = Environment.getExternalStorageDirectory() +
                        "/juquanbao/qrcode";
                final String fileName = System.currentTimeMillis() + ".png";
                PRDownloader.download(url, dirPath, fileName).build().start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        AtyUtils.showLong(mActivity, "图片已保存至" + dirPath + "文件夹", false);
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        AtyUtils.showShort(mActivity, "保存失败", false);
                    }
                });
            }

            @Override
            public void onDenied(String permission) {// 用户拒绝了权限
                AtyUtils.showShort(mActivity, "请开启存储权限", false);
            }
        });
    }
}
