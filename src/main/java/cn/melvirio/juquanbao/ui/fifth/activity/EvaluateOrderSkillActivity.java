/*
 * Collects a star rating, review text and an anonymity choice for one ordered skill item, then
 * posts them as an order evaluation. initIntent reads the order, shop and goods ids plus the cover
 * and name to show, and closes the screen if any of the three ids is empty. The radio buttons keep
 * the shared star field current through onCheckedChanged. addEvaluate reads star, the text box and
 * the checkbox when the button is tapped. On success it posts an OrderState event, returns
 * RESULT_OK to the caller and finishes.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.OrderForumJson;
import cn.melvirio.juquanbao.model.OrderState;
import cn.melvirio.juquanbao.net.API;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class EvaluateOrderSkillActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private String order_id, shop_id, goods_id, goods_cover, goods_name;
    private ImageView iv_skill_cover;
    private TextView tv_skill_name;

    private RadioButton btn_star_2, btn_star_3, btn_star_4, btn_star_5;
    private EditText et_content;
    private CheckBox cb_anonymous;
    private TextView tv_add_evaluate;

    /**
     * Starts at 5 to match btn_star_5, which initView checks. There is no one-star button, so the
     * value is always between 2 and 5.
     */
    private int star = 5;

    @Override
    public void initIntent(Intent intent) {
        order_id = intent.getStringExtra("order_id");
        shop_id = intent.getStringExtra("shop_id");
        goods_id = intent.getStringExtra("goods_id");
        goods_cover = intent.getStringExtra("goods_cover");
        goods_name = intent.getStringExtra("goods_name");
        if (TextUtils.isEmpty(order_id) || TextUtils.isEmpty(shop_id) || TextUtils.isEmpty(goods_id)) {
            finish();
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity).setTitle("技能评价").setTitleBold().setBackImage(R.drawable.back_black).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_evaluate_order_skill);
    }

    @Override
    public void initView() {
        iv_skill_cover = (ImageView) findViewById(R.id.iv_skill_cover);
        tv_skill_name = (TextView) findViewById(R.id.tv_skill_name);

        btn_star_2 = (RadioButton) findViewById(R.id.btn_star_2);
        btn_star_3 = (RadioButton) findViewById(R.id.btn_star_3);
        btn_star_4 = (RadioButton) findViewById(R.id.btn_star_4);
        btn_star_5 = (RadioButton) findViewById(R.id.btn_star_5);
        et_content = (EditText) findViewById(R.id.et_content);
        cb_anonymous = (CheckBox) findViewById(R.id.cb_anonymous);
        tv_add_evaluate = (TextView) findViewById(R.id.tv_add_evaluate);

        // The default button is checked before any listener is attached, so this does not call
        // onCheckedChanged. star is already 5 to match it.
        btn_star_5.setChecked(true);
        btn_star_2.setOnCheckedChangeListener(this);
        btn_star_3.setOnCheckedChangeListener(this);
        btn_star_4.setOnCheckedChangeListener(this);
        btn_star_5.setOnCheckedChangeListener(this);

        tv_add_evaluate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addEvaluate();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Callbacks for a button being unchecked are ignored, so only the button turning on sets
        // star. For example, moving from five stars to three fires btn_star_5 with false, which is
        // skipped, and btn_star_3 with true, which sets star to 3.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.btn_star_2:
                    star = 2;
                    break;
                case R.id.btn_star_3:
                    star = 3;
                    break;
                case R.id.btn_star_4:
                    star = 4;
                    break;
                case R.id.btn_star_5:
                    star = 5;
                    break;
            }
        }
    }

    @Override
    public void initData() {
        MyApplication.imageLoader.loadImage(API.IMAGE_URL + goods_cover, iv_skill_cover);
        tv_skill_name.setText(goods_name);
    }

    /**
     * The loading indicator is shown before the request is built. Nothing checks the review text,
     * so an empty review is sent as it is.
     */
    private void addEvaluate() {
        showLoading("正在发表评价...");
        // The token map is built from the current user id, and the same id is also sent as userid.
        Map<String, String> params = API.getTokenMap(API.getUserId());
        params.put("userid", API.getUserId());
        params.put("orderid", order_id);
        params.put("shopid", shop_id);

        // post_json is a JSON array that always holds exactly one entry for this screen's
        // goods_id. The rating goes in as text, so a choice of 4 stars sends score "4", and piccon
        // is sent empty.
        List<OrderForumJson> list = new ArrayList<OrderForumJson>();
        OrderForumJson data = new OrderForumJson();
        data.orderdetailid = goods_id;
        data.score = String.valueOf(star);
        data.textcon = AtyUtils.getText(et_content);
        data.piccon = "";
        list.add(data);
        params.put("post_json", JSON.toJSONString(list));

        // The anonymity checkbox is sent as "1" when checked and "0" otherwise.
        params.put("anonymousstate", cb_anonymous.isChecked() ? "1" : "0");
        ZmVolley.request(new ZmStringRequest(API.orderforum_add, params,
                new VolleySuccessListener(this, "发表评价", 3) {
                    @Override
                    public void onSuccessResponse(String response) {
                        // Before the screen closes, bus subscribers are told that this order's
                        // state changed, with code 7 and the order id. The caller then gets
                        // RESULT_OK with an empty Intent.
                        BusProvider.getInstance().post(new OrderState(7, order_id));
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }
                }, new VolleyErrorListener(this, "发表评价", "发表评价失败，请稍后再试！")), REQUEST_TAG);
    }
}
