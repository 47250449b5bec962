/*
 * Lists shop promotions with a type icon, title and on/off switch, and toggles the shop's
 * participation when a row is tapped. A tap sends the opposite of the current JoinState to the
 * server through Volley. Only when the request succeeds does it store the new state on the item
 * and redraw the switch.
 */
package cn.melvirio.juquanbao.adapter;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.bean.ShopBoonList;
import cn.melvirio.juquanbao.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class ShopBoonListAdapter extends BaseQuickAdapter<ShopBoonList, BaseViewHolder> {

    public ShopBoonListAdapter(int layoutResId, List<ShopBoonList> data) {
        super(R.layout.item_shop_boon_list, data);
    }

    /**
     * Indexed by GroupSign, so GroupSign must lie in 0 to 5; index 0 holds resource ID 0, and 1 to
     * 5 hold the type badges.
     */
    private int[] boonBgs = new int[]{0, R.drawable.jian2, R.drawable.zhe2, R.drawable.fan2, R.drawable.xin2, R.drawable.shou2};

    @Override
    protected void convert(BaseViewHolder helper, final ShopBoonList item) {
        helper.setImageResource(R.id.iv_boon_type, boonBgs[item.GroupSign]);
        helper.setText(R.id.tv_boon_title, item.Title);
        final ImageView iv_switch = helper.getView(R.id.iv_switch);
        iv_switch.setImageResource(item.JoinState == 1 ? R.drawable.switch_on : R.drawable.switch_off);

        helper.itemView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                joinBoon(item, iv_switch);
            }
        });
    }

    private void joinBoon(final ShopBoonList item, final ImageView iv_switch) {
        // Example: JoinState 1 gives newState 0 to leave; any other value gives 1 to join.
        final int newState = item.JoinState == 1 ? 0 : 1;

        // The hosting context must implement IBaseView, because it shows the loading state and
        // supplies the request tag.
        IBaseView mView = (IBaseView) mContext;
        mView.showLoading("正在参加活动...");

        Map<String, String> params = new HashMap<String, String>();
        params.put("shopid", API.getShopId());
        params.put("boonid", item.ID);
        // The type is sent as the string "0" or "1".
        params.put("type", newState + "");

        ZmStringRequest request = new ZmStringRequest(API.shop_boon_join, params, new VolleySuccessListener(
                mView, "参加活动", 3) {

            @Override
            public void onSuccessResponse(String response) {
                // The item and the icon change only here, so a failed request leaves the switch as
                // it was.
                item.JoinState = newState;
                iv_switch.setImageResource(item.JoinState == 1 ? R.drawable.switch_on : R.drawable.switch_off);
            }
        }, new VolleyErrorListener(mView, "参加活动", "参加活动失败，请稍后再试！"));
        ZmVolley.request(request, mView.getRequestTag());
    }
}
