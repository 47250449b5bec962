/*
 * Loads one red envelope's details from the server and hands them to a subclass for display. The
 * intent's "id" is stored, then sent along with the current user's id and token parameters. The
 * success callback splits the response into the envelope itself and its list of records.
 * Subclasses supply the layout and implement setData and setDataList, which are called in that
 * order from the same response.
 */
package cn.melvirio.juquanbao.ui.second.activity;

import android.content.Intent;
import android.text.TextUtils;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.RedEnvelopeInfo;
import cn.melvirio.juquanbao.bean.RedEnvelopeInfoLogger;
import cn.melvirio.juquanbao.net.API;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 抽象类，红包详情页面的基类
 */
public abstract class RedEnvelopeInfoActivity extends BaseActivity {

    /**
     * Envelope id taken from the intent extra "id" and sent as the "id" request parameter.
     */
    protected String id;

    @Override
    public void initIntent(Intent intent) {
        id = intent.getStringExtra("id");
        // An absent or empty id closes the page, since the request needs it.
        if (TextUtils.isEmpty(id)) {
            finish();
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity)
                .setTitle("红包详情")
                .setTitleBold()
                .setBackImage(R.drawable.back_black)
                .create();
    }

    @Override
    public void initData() {
        // Starts from the token parameters for the current user, then adds the user id and
        // envelope id on top.
        Map<String, String> map = API.getTokenMap(API.getUserId());
        map.put("userid", API.getUserId());
        map.put("id", id);
        ZmVolley.request(new ZmStringRequest(API.redenvelope_info, map,
                new VolleySuccessListener(this, "红包详情") {

                    @Override
                    public void onSuccessResponse(String response) {
                        // The response is expected to have a "data" object holding a "Redenvelope"
                        // object and a "RedenvelopeLogger" array. Each part is serialized back to
                        // a string and parsed into its bean type before being handed on.
                        JSONObject json = JSON.parseObject(response);
                        JSONObject data = json.getJSONObject("data");

                        JSONObject redenvelope = data.getJSONObject("Redenvelope");
                        setData(JSON.parseObject(redenvelope.toJSONString(), RedEnvelopeInfo.class));

                        JSONArray redenvelopeLogger = data.getJSONArray("RedenvelopeLogger");
                        setDataList(JSON.parseArray(redenvelopeLogger.toJSONString(), RedEnvelopeInfoLogger.class));
                    }
                }, new VolleyErrorListener(this, "红包详情")));
    }

    /**
     * 显示红包详情数据
     *
     * @param dataBean 红包详情数据
     */
    protected abstract void setData(RedEnvelopeInfo dataBean);

    /**
     * 显示红包记录数据
     *
     * @param dataList 红包记录数据
     */
    protected abstract void setDataList(List<RedEnvelopeInfoLogger> dataList);
}
