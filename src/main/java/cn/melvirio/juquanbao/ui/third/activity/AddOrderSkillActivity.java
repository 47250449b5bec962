/*
 * Shows one skill listing passed in the launching intent and submits a trade request for it with
 * the remark the user typed. The returned bill then goes to the payment dialog inherited from
 * BasePayActivity. initIntent must find the "skill" extra, because initData and addOrder both read
 * dataBean's fields. Unlike the goods order screen, no order-state event is posted to the bus on
 * success.
 */
package cn.melvirio.juquanbao.ui.third.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BasePayActivity;
import cn.melvirio.juquanbao.bean.AddOrder;
import cn.melvirio.juquanbao.bean.SkillList;
import cn.melvirio.juquanbao.net.API;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 交易申请
 */
public class AddOrderSkillActivity extends BasePayActivity {

    private TextView tv_skill_title;
    private TextView tv_skill_price;
    private EditText et_skill_remark;
    private TextView tv_skill_serviceway;
    private TextView tv_skill_servicetime;
    private TextView tv_add_order;

    /**
     * Set once from the intent. Its ID is the only item identifier sent when the order is
     * submitted.
     */
    private SkillList dataBean;

    @Override
    public void initIntent(Intent intent) {
        dataBean = (SkillList) intent.getSerializableExtra("skill");
        // With no skill there is nothing to display or order, so the screen closes.
        if (dataBean == null) {
            finish();
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity).setTitle("交易申请")
                .setTitleBold().setBackImage(R.drawable.back_black).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_add_order_skill);
    }

    @Override
    public void initView() {
        tv_skill_title = (TextView) findViewById(R.id.tv_skill_title);
        tv_skill_price = (TextView) findViewById(R.id.tv_skill_price);
        et_skill_remark = (EditText) findViewById(R.id.et_skill_remark);
        tv_skill_serviceway = (TextView) findViewById(R.id.tv_skill_serviceway);
        tv_skill_servicetime = (TextView) findViewById(R.id.tv_skill_servicetime);
        tv_add_order = (TextView) findViewById(R.id.tv_add_order);

        // Tapping submit sends the order at once; the remark is optional and is not checked.
        tv_add_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addOrder();
            }
        });
    }

    @Override
    public void initData() {
        tv_skill_title.setText(dataBean.Title);
        // The price is only formatted for display; the amount charged comes from the server's
        // PayAmount.
        tv_skill_price.setText(AtyUtils.get2Point(dataBean.Price));
        tv_skill_serviceway.setText(dataBean.ServiceWay);
        tv_skill_servicetime.setText(dataBean.ServiceTime);
    }

    @Override
    public void onDismiss(boolean isConfirm) {
        // When onDismiss reports no confirmation, the activity finishes.
        if (!isConfirm) {
            finish();
        }
    }

    @Override
    public void paySuccess() {

    }

    @Override
    public void payFailed() {

    }

    @Override
    public void payFinish() {
        // The screen is closed once payment finishes.
        finish();
    }

    private void addOrder() {
        showLoading("正在提交订单...");
        Map<String, String> params = API.getTokenMap(API.getUserId());
        params.put("userid", API.getUserId());
        params.put("id", dataBean.ID);
        // The remark is read when submit is tapped, so any edit made before the tap is sent.
        params.put("postscript", AtyUtils.getText(et_skill_remark));
        ZmVolley.request(new ZmStringRequest(API.order_add, params,
                new VolleyDatasListener<AddOrder>(this, "提交订单", 3,
                        AddOrder.class) {

                    @Override
                    public void onDatasResponse(List<AddOrder> datas) {
                        // Only the first returned record is used to open the pay-type dialog; an
                        // empty or null list opens nothing.
                        if (datas != null && datas.size() > 0) {
                            AddOrder data = datas.get(0);
                            dialogPay.showPayTypeDialog(true, data.BillNumber,
                                    data.PayAmount, data.AlipayNotify,
                                    data.WxpayNotify);
                        }
                    }
                }, new VolleyErrorListener(this, "提交订单", "提交订单失败，请稍后再试！")),
                REQUEST_TAG);
    }

}
