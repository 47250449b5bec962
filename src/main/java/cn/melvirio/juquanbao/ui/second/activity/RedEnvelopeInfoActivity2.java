/*
 * Shows a red envelope split into several shares: the total amount, the sender, how many shares
 * were taken out of how many, and a list of who claimed what. setData fills the header from the
 * envelope bean. setDataList binds the records to a ListView inside a ScrollView, then scrolls the
 * page back to the top.
 */
package cn.melvirio.juquanbao.ui.second.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melvirio.aframework.adapter.ZmAdapter;
import cn.melvirio.aframework.adapter.ZmHolder;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.bean.RedEnvelopeInfo;
import cn.melvirio.juquanbao.bean.RedEnvelopeInfoLogger;
import cn.melvirio.juquanbao.net.API;

import java.util.List;

public class RedEnvelopeInfoActivity2 extends RedEnvelopeInfoActivity {

    private ScrollView mScrollView;
    private TextView tv_red_package_count;
    private TextView tv_red_package_price;
    private TextView tv_red_package_title;
    private TextView tv_user_name;
    private ImageView iv_user_avatar;
    private ListView lv_people;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_red_envelope_info2);
    }

    @Override
    public void initView() {
        mScrollView = (ScrollView) findViewById(R.id.mScrollView);
        tv_red_package_title = (TextView) findViewById(R.id.tv_red_package_title);
        tv_red_package_price = (TextView) findViewById(R.id.tv_red_package_price);
        iv_user_avatar = (ImageView) findViewById(R.id.iv_user_avatar);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_red_package_count = (TextView) findViewById(R.id.tv_red_package_count);
        lv_people = (ListView) findViewById(R.id.lv_people);
    }

    @Override
    protected void setData(RedEnvelopeInfo dataBean) {
        if (dataBean != null) {
            tv_red_package_title.setText(dataBean.PostScript);
            // Builds 共, then the formatted amount, then 元. setProportion(0.3f) is applied after 共
            // and after 元, but not after the amount.
            tv_red_package_price.setText(SpannableStringUtils.getBuilder("共")
                    .setProportion(0.3f).append(AtyUtils.get2Point(dataBean.Amount))
                    .append("元").setProportion(0.3f).create());
            MyApplication.imageLoader.loadImage(API.IMAGE_URL + dataBean.Avatar, iv_user_avatar, R.drawable.default_avatar);
            tv_user_name.setText(dataBean.NickName + "的红包");
            // Count2 is the number claimed and Count1 the total. For example, Count2 = 3 and
            // Count1 = 5 give 领取3/5个.
            tv_red_package_count.setText("领取" + dataBean.Count2 + "/" + dataBean.Count1 + "个");
        }
    }

    @Override
    protected void setDataList(List<RedEnvelopeInfoLogger> dataList) {
        // A null or empty list leaves the ListView without an adapter. The scroll reset below
        // still runs.
        if (dataList != null && dataList.size() > 0) {
            lv_people.setAdapter(new ZmAdapter<RedEnvelopeInfoLogger>(mActivity, dataList,
                    R.layout.item_red_envelope_info_logger) {

                @Override
                public void init(ZmHolder zmHolder, RedEnvelopeInfoLogger item, int position) {
                    ImageView iv_user_avatar = (ImageView) zmHolder.getView(R.id.iv_user_avatar);
                    MyApplication.imageLoader.loadImage(API.IMAGE_URL + item.Avatar,
                            iv_user_avatar, R.drawable.default_avatar);
                    zmHolder.setText(R.id.tv_user_name, item.NickName);
                    zmHolder.setText(R.id.tv_add_time, item.AddTime);
                    zmHolder.setText(R.id.tv_amount, AtyUtils.get2Point(item.Amount) + "元");
                }
            });
        }
        // Posted 300 ms later so it runs after the list has been filled in. It puts the scroll
        // view back at its top edge so the header is in view.
        mScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScrollView.scrollTo(0, 0);
            }
        }, 300);
    }
}
