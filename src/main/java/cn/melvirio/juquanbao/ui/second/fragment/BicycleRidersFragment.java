/*
 * Lists posts of one of three kinds around the user's location. A header of three radio buttons
 * sets the type field, which setParams sends with the user id, coordinates and paging, and each
 * change reloads the list. Post events received on the Otto bus are mirrored into this list's
 * adapter or trigger a reload.
 */
package cn.melvirio.juquanbao.ui.second.fragment;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.adapter.DynamicListAdapter;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.bean.DynamicList;
import cn.melvirio.juquanbao.model.DynamicState;
import cn.melvirio.juquanbao.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

public class BicycleRidersFragment extends DynamicListFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private View headerView;
    private RadioButton btn_type1;
    private RadioButton btn_type2;
    private RadioButton btn_type3;

    /**
     * 0, 1 or 2 for the first, second or third header button; starts at 0, matching the first
     * button checked in the header.
     */
    private int type;

    @Override
    public String setUrl() {
        return API.microblog_list6;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", API.getUserId());
        params.put("type", type + "");
        params.put("latitude", MyApplication.latitude + "");
        params.put("longitude", MyApplication.longitude + "");
        params.put("pageindex", pageindex + "");
        params.put("pagesize", "10");
        return params;
    }

    @Override
    public void initHeaderView(BaseQuickAdapter<DynamicList, BaseViewHolder> adapter) {
        // Removing the old header first keeps repeated calls from stacking headers on the adapter.
        if (headerView != null) {
            adapter.removeHeaderView(headerView);
            headerView = null;
        }
        headerView = View.inflate(mActivity, R.layout.fragment_bicycle_riders_header, null);
        btn_type1 = (RadioButton) headerView.findViewById(R.id.btn_type1);
        btn_type2 = (RadioButton) headerView.findViewById(R.id.btn_type2);
        btn_type3 = (RadioButton) headerView.findViewById(R.id.btn_type3);
        // Checked before the listeners are attached, so setting the default does not trigger a
        // refresh.
        btn_type1.setChecked(true);
        btn_type1.setOnCheckedChangeListener(this);
        btn_type2.setOnCheckedChangeListener(this);
        btn_type3.setOnCheckedChangeListener(this);
        adapter.addHeaderView(headerView);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecked calls are ignored, so only the newly checked button sets type and reloads;
        // checking the third button, for example, sets type 2 and the next request sends "2".
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.btn_type1:
                    type = 0;
                    break;
                case R.id.btn_type2:
                    type = 1;
                    break;
                case R.id.btn_type3:
                    type = 2;
                    break;
            }
            onRefresh(refreshLayout);
        }
    }

    @Subscribe
    public void updateDynamicState(DynamicState state) {
        if (state != null) {
            // Codes 1 and 9 reload the list; 2 and 3 add or remove a like, 4 and 5 raise the
            // comment count through the inherited handlers, and 6 raises the read count.
            switch (state.type) {
                case 1:
                    onRefresh(refreshLayout);
                    break;
                case 2:// 添加点赞
                    addPraiseSuccess(state.id, true);
                    break;
                case 3:// 取消点赞
                    addPraiseSuccess(state.id, false);
                    break;
                case 4:// 添加评论
                    // The inherited comment and reply handlers use only the post id, so the other
                    // arguments are passed as null.
                    addTalkSuccess(state.id, null);
                    break;
                case 5:// 回复评论
                    addReplySuccess(state.id, null, null, null, null);
                    break;
                // The inherited addReadCountSuccess does nothing, so the read count goes straight
                // to the adapter.
                case 6:// 更新阅读次数
                    ((DynamicListAdapter) adapter).addReadCountSuccess(state.id);
                    break;
                case 9:
                    onRefresh(refreshLayout);
                    break;
            }
        }
    }
}
