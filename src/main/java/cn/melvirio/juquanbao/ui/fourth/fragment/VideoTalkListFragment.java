/*
 * Lists the comments for one item, identified by the id given to the constructor. It reuses the
 * talk-list rows and adapter of DynamicTalkListFragment, but pages through microblog_forum_list.
 * Tapping a comment starts a reply through a DynamicPresenter bound to the hosting activity.
 */
package cn.melvirio.juquanbao.ui.fourth.fragment;

import android.view.View;

import cn.melvirio.juquanbao.bean.DynamicTalkList;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.presenter.DynamicPresenter;
import cn.melvirio.juquanbao.ui.second.fragment.DynamicTalkListFragment;
import cn.melvirio.juquanbao.view.DynamicView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.HashMap;
import java.util.Map;

public class VideoTalkListFragment extends DynamicTalkListFragment {

    private String id;

    /**
     * With this constructor id stays null, and the "id" request parameter is then null.
     */
    public VideoTalkListFragment() {
    }

    public VideoTalkListFragment(String id) {
        this.id = id;
    }

    @Override
    public String setUrl() {
        return API.microblog_forum_list;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("userid", API.getUserId());
        params.put("pageindex", pageindex + "");
        // Pages are a fixed ten comments, and pageindex comes from the base class.
        params.put("pagesize", "10");
        return params;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A comment row opens the reply to its writer; the details screen reloads the comments after it.
        DynamicTalkList talk = dataList.get(position);
        DynamicPresenter presenter = new DynamicPresenter();
        // The hosting activity must implement DynamicView, or this cast throws ClassCastException.
        presenter.onAttach((DynamicView) mActivity);
        presenter.addReply(mActivity, id, talk.ID, talk.UserID, talk.NickName);
    }

    /**
     * Lets callers outside the fragment, such as the details screen, reload the comments through
     * the base pull-to-refresh path.
     */
    @Override
    public void refresh() {
        onRefresh(refreshLayout);
    }
}
