/*
 * Shows one row per recipient of a red envelope: avatar, nickname, time and amount received.
 */
package cn.melvirio.juquanbao.adapter;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.bean.RedEnvelopeUserList;
import cn.melvirio.juquanbao.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RedEnvelopeUserListAdapter extends BaseQuickAdapter<RedEnvelopeUserList, BaseViewHolder> {

    public RedEnvelopeUserListAdapter(int layoutResId, List<RedEnvelopeUserList> data) {
        super(R.layout.item_red_envelope_user_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final RedEnvelopeUserList item) {
        // The item is used without a null check, so each list entry must be non-null; the avatar
        // path is appended to API.IMAGE_URL.
        MyApplication.imageLoader.loadImage(API.IMAGE_URL + item.Avatar,
                (ImageView) helper.getView(R.id.iv_user_avatar), R.drawable.default_avatar);
        helper.setText(R.id.tv_user_name, item.NickName);
        helper.setText(R.id.tv_user_time, item.AddTime);
        // The amount text is AtyUtils.get2Point of Amount followed by the yuan unit.
        helper.setText(R.id.tv_user_amount, AtyUtils.get2Point(item.Amount) + "元");
        helper.itemView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }
}
