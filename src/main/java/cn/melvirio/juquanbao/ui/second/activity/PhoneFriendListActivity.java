/*
 * Reads every phone number in the device contacts on a worker thread and shows them in a
 * `PhoneFriendListFragment`. `initData` shows a loading message and starts the thread. The thread
 * builds a `PhoneFriend` list, with spaces removed from each number, then hands it to `setData` on
 * the UI thread. `setData` dismisses the loading message and either serializes the list to JSON
 * for the fragment or shows a failure toast when the list is empty.
 */
package cn.melvirio.juquanbao.ui.second.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.PhoneFriend;
import cn.melvirio.juquanbao.ui.second.fragment.PhoneFriendListFragment;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录朋友
 */
public class PhoneFriendListActivity extends BaseActivity {

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity)
                .setTitle("通讯录朋友")
                .setTitleBold()
                .setBackImage(R.drawable.back_black)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {

    }

    private PhoneFriendListFragment fragment;

    @Override
    public void initData() {
        // Shown before the thread starts; `setData` dismisses it on both the success path and the
        // empty path.
        showLoading("正在读取手机联系人，请稍后...");
        // The query runs off the UI thread; the result comes back through `runOnUiThread`, because
        // `setData` changes views and commits a fragment.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<PhoneFriend> phoneList = new ArrayList<PhoneFriend>();
                // No projection, filter or sort is given, so every phone row is returned; a
                // contact with two numbers becomes two entries.
                Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null, null, null, null);
                // A null cursor leaves the list empty, which `setData` reports as a failed read.
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // Only spaces are removed, so "123 456-7" becomes "123456-7".
                        if (number.contains(" ")) {
                            number = number.replace(" ", "");
                        }
                        PhoneFriend data = new PhoneFriend();
                        data.name = name;
                        data.phone = number;
                        phoneList.add(data);
                    }
                    // Closed only after every row has been read into the list.
                    cursor.close();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setData(phoneList);
                    }
                });
            }
        }).start();
    }

    private void setData(List<PhoneFriend> list) {
        dismissLoading();
        // An empty list covers both a null cursor and a contacts table with no phone rows.
        if (list.size() > 0) {
            // The list reaches the fragment as a JSON string made by fastjson, not as objects.
            fragment = new PhoneFriendListFragment(JSON.toJSONString(list));
            mFragmentManager.beginTransaction()
                    .replace(R.id.fl_fragment, fragment)
                    .commit();
        } else {
            AtyUtils.showShort(mActivity, "读取手机联系人失败", true);
        }
    }
}
