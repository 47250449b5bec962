/*
 * Shows the user's friends as an alphabetically indexed list with a letter side bar, loaded from
 * the friendship list endpoint. initView wires up the side bar, and initData starts from a new
 * sortList and sends the request. The response builds one Sort per friend plus a parallel dataList
 * of the raw beans, sorts the Sorts with PinyinComparator and installs a new SortFriendAdapter.
 * Side-bar presses scroll the ListView to the first entry for a letter, and a row click maps its
 * Sort back to the bean by ID before handing it to OnFriendClickListener. A FriendState event on
 * the Otto bus repeats the whole load.
 */
package cn.melvirio.juquanbao.ui.second.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.widget.side.PinyinComparator;
import cn.melvirio.aframework.widget.side.SideBar;
import cn.melvirio.aframework.widget.side.Sort;
import cn.melvirio.aframework.widget.side.SortBaseAdapter;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.adapter.SortFriendAdapter;
import cn.melvirio.juquanbao.base.BaseFragment;
import cn.melvirio.juquanbao.bean.FriendShipList;
import cn.melvirio.juquanbao.model.FriendState;
import cn.melvirio.juquanbao.net.API;

import com.alibaba.fastjson.JSON;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 好友列表(带A-Z字母)
 */
public class FriendSideBarFragment extends BaseFragment implements SideBar.OnPressDownLetterListener, SortBaseAdapter.OnSortClickListener {

    private ListView mListView;
    private TextView mTextView;
    private SideBar mSideBar;
    /**
     * Holds the same friends as sortList after filtering, but in server order rather than sorted
     * order, so lookups into it go by ID and not by list position.
     */
    private List<FriendShipList> dataList;
    SortBaseAdapter adapter;
    List<Sort> sortList;
    private OnFriendClickListener onFriendClickListener;

    /**
     * 是否是选择状态
     */
    private boolean isChoose;
    /**
     * 不显示的联系人ID
     */
    private List<String> idList;

    public FriendSideBarFragment() {
    }

    /**
     * ids is a JSON array of user IDs to leave out; for example ["12","34"] hides those two
     * friends, and null or empty gives an empty list. isChoose is passed on to the adapter.
     */
    public FriendSideBarFragment(boolean isChoose, String ids) {
        this.isChoose = isChoose;
        if (TextUtils.isEmpty(ids)) {
            idList = new ArrayList<>();
        } else {
            idList = JSON.parseArray(ids, String.class);
        }
    }

    @Override
    public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_side_bar, null);
    }

    @Override
    public void initView(View view) {
        mListView = (ListView) view.findViewById(R.id.mListView);
        mTextView = (TextView) view.findViewById(R.id.mTextView);
        mSideBar = (SideBar) view.findViewById(R.id.mSideBar);
        mSideBar.setDialogView(mTextView);
        // 设置SideBar的TextView颜色与背景
        mSideBar.setLetterColor(ContextCompat.getColor(mActivity, R.color.colorTextLighterGray),
                ContextCompat.getColor(mActivity, R.color.colorPointRed));
        mSideBar.setBackgroundColor(Color.WHITE, Color.WHITE);
        mSideBar.setBackgroundResource(R.drawable.shape_solid_white_0dp_stroke_divider);
        // 设置字母按下监听
        mSideBar.setOnPressDownLetterListener(this);
    }

    @Override
    public void initData() {
        // Reloads start from a fresh list, so a refresh from updateFriendState does not append
        // duplicates of friends already shown, and the current adapter keeps its own list.
        sortList = new ArrayList<>();
        // 获取好友列表
        getFriendList();
    }

    private void getFriendList() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", API.getUserId());
        ZmStringRequest request = new ZmStringRequest(API.friendship_list, params, new VolleyDatasListener<FriendShipList>(this, "好友列表",
                FriendShipList.class) {

            @Override
            public void onDatasResponse(List<FriendShipList> datas) {
                // A null or empty response changes nothing, so dataList and the adapter from an
                // earlier load stay in place.
                if (datas != null && datas.size() > 0) {
                    FriendSideBarFragment.this.dataList = new ArrayList<>();
                    for (int i = 0; i < datas.size(); i++) {
                        FriendShipList data = datas.get(i);
                        // idList is null only when the no-arg constructor was used, and then no
                        // friend is filtered out.
                        if (idList != null && idList.contains(data.UserID2)) {
                            continue;
                        }
                        // The Sort is built from RemarkDesc. The other fields are carried as
                        // custom info, and onSortClick reads them back under the "ID" and
                        // "isSelected" keys.
                        Sort s = new Sort(data.RemarkDesc);
                        s.setCustomInfo("ID", data.UserID2);
                        s.setCustomInfo("Avatar", API.IMAGE_URL + data.Avatar);
                        s.setCustomInfo("NickName", data.NickName);
                        s.setCustomInfo("isSelected", data.isSelected);//好友是否被选中
                        sortList.add(s);
                        dataList.add(data);
                    }
                    // 对sortList进行排序
                    Collections.sort(sortList, new PinyinComparator());
                    // A new adapter is created on every non-empty load, so the click listener has
                    // to be attached again each time.
                    adapter = new SortFriendAdapter(mActivity, sortList,isChoose);
                    adapter.setOnSortClickListener(FriendSideBarFragment.this);
                    mListView.setAdapter(adapter);
                }
            }
        }, new VolleyErrorListener(this, "好友列表"));
        ZmVolley.request(request, REQUEST_TAG);
    }

    /**
     * 按下字母的操作
     */
    @Override
    public void onPressDownLetter(int index, String letter) {
        // "↑" is the side-bar entry for the top of the list; it jumps to row 0 without looking up
        // a section.
        if (TextUtils.equals(letter, "↑")) {
            if (mListView != null) {
                mListView.setSelection(0);
            }
        } else {
            int position = -1;
            if (adapter != null) {
                // getPositionForSection takes the letter's first char. A result of -1, which also
                // stays in place when no adapter exists yet, means no row for that letter, and the
                // press is ignored.
                position = adapter.getPositionForSection(letter.charAt(0));
            }
            if (position == -1) {
                return;
            }
            if (mListView != null) {
                // ListView positions count header views first, so the header count is added; with
                // one header and section position 5, row 6 is selected.
                mListView.setSelection(mListView.getHeaderViewsCount() + position);
            }
        }
    }

    @Override
    public void onSortClick(int position, Sort sort) {
        if (onFriendClickListener != null) {
            FriendShipList data = null;
            // Linear search on the "ID" custom info; the first bean with a matching UserID2 wins.
            for (int i = 0; i < dataList.size(); i++) {
                FriendShipList d = dataList.get(i);
                if (TextUtils.equals(d.UserID2, (String) sort.getCustomInfo("ID"))) {
                    data = d;
                    break;
                }
            }
            if (data != null) {
                // The Sort's isSelected value is copied onto the bean before the callback, so the
                // listener sees the selection state held in the Sort rather than the value from
                // the server response.
                data.isSelected = (Boolean) sort.getCustomInfo("isSelected");
                onFriendClickListener.onFriendClick(data);
            }
        }
    }

    public interface OnFriendClickListener {
        public void onFriendClick(FriendShipList friend);
    }

    public void setOnFriendClickListener(OnFriendClickListener onFriendClickListener) {
        this.onFriendClickListener = onFriendClickListener;
    }

    /*
    * 好友状态变化后 刷新通讯录
    * */
    @Subscribe
    public void updateFriendState(FriendState state) {
        // Any non-null FriendState, whatever its content, triggers a full reload through initData.
        if (state != null) {
            //重新加载通讯录数据
            initData();
        }
    }
}
