/*
 * Shows the nearby/friends feed of DynamicList posts. A top bar holds the city label with add and
 * search buttons, a header holds an eight-entry menu, a news-flash marquee and three filter radio
 * buttons, and a floating add icon sits at the end. The type field is shared by the filter buttons
 * and setParams. Checking a button changes type and reloads the list. Otto events for location,
 * region, user state and post changes, as well as a successful login, all reload the feed or patch
 * single items in place.
 */
package cn.melvirio.juquanbao.ui.second;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.widget.pager.UPMarqueeView;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.adapter.DynamicListAdapter;
import cn.melvirio.juquanbao.adapter.NearbyCategoryAdapter2;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.bean.DynamicList;
import cn.melvirio.juquanbao.bean.NearbyCategory;
import cn.melvirio.juquanbao.bean.QuickArticle;
import cn.melvirio.juquanbao.bean.RegionList;
import cn.melvirio.juquanbao.model.DynamicState;
import cn.melvirio.juquanbao.model.UserState;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.pop.AddFriendPop;
import cn.melvirio.juquanbao.ui.WebViewActivity;
import cn.melvirio.juquanbao.ui.second.activity.AddDynamicPicActivity;
import cn.melvirio.juquanbao.ui.second.activity.AddNewFriendListActivity;
import cn.melvirio.juquanbao.ui.second.activity.BicycleRidersActivity;
import cn.melvirio.juquanbao.ui.second.activity.ChooseCityActivity;
import cn.melvirio.juquanbao.ui.second.activity.CreateGroupMainActivity;
import cn.melvirio.juquanbao.ui.second.activity.FriendDynamicListActivity;
import cn.melvirio.juquanbao.ui.second.activity.LookingForServiceActivity;
import cn.melvirio.juquanbao.ui.second.activity.MyFriendListActivity;
import cn.melvirio.juquanbao.ui.second.activity.MyGroupListActivity;
import cn.melvirio.juquanbao.ui.second.activity.NearbyCircleActivity;
import cn.melvirio.juquanbao.ui.second.fragment.DynamicListFragment;

import com.baidu.location.BDLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class SecondFragment extends DynamicListFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Feed filter sent as the "type" parameter: 0, 1 or 2 for btn_type1, btn_type2 and btn_type3.
     * It starts at 0, matching btn_type1 being checked.
     */
    private int type;
    private View headerView;
    private GridView gv_menu;
    private RecyclerView rv_menu;
    private UPMarqueeView marqueeView;
    private RadioButton btn_type1, btn_type2, btn_type3;
    private View topView;
    private TextView tv_city;
    private ImageView iv_add, iv_search;
    private ImageView endView;
    /**
     * Created on the first tap of the add button and reused after that.
     */
    private AddFriendPop popAdd;

    @Override
    public String setUrl() {
        return API.microblog_list;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", API.getUserId());
        params.put("type", type + "");
        // Coordinates come from the static fields in MyApplication and are turned into text by
        // string concatenation.
        params.put("latitude", MyApplication.latitude + "");
        params.put("longitude", MyApplication.longitude + "");
        params.put("pageindex", pageindex + "");
        params.put("pagesize", "10");
        return params;
    }

    /**
     * Any location update reloads the feed. The request then reads the coordinates from
     * MyApplication in setParams.
     */
    @Subscribe
    public void updateBDLocation(BDLocation location) {
        onRefresh(refreshLayout);
    }

    @Override
    public void toLoginSuccess(Intent data) {
        onRefresh(refreshLayout);
    }

    @Override
    public void initData() {
        // The news flash is fetched only for the first page, so loading further pages does not
        // rebuild the marquee.
        if (pageindex == 1) {
            getQuickArticle();
        }
        super.initData();
    }

    @Override
    public void initTopView() {
        // The old top view is removed before a new one is inflated, so repeated calls do not stack
        // duplicate bars.
        if (topView != null) {
            topLayout.removeView(topView);
            topView = null;
        }
        topView = View.inflate(mActivity, R.layout.fragment_second_top, null);
        tv_city = (TextView) topView.findViewById(R.id.tv_city);
        tv_city.setOnClickListener(this);
        tv_city.setText(MyApplication.local_city_name);
        iv_add = (ImageView) topView.findViewById(R.id.iv_add);
        iv_search = (ImageView) topView.findViewById(R.id.iv_search);
        iv_add.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        topLayout.addView(topView);
    }

    @Override
    public void initHeaderView(BaseQuickAdapter<DynamicList, BaseViewHolder> adapter) {
        // The old header is removed first for the same reason, so rebuilding never leaves two
        // headers in the list.
        if (headerView != null) {
            adapter.removeHeaderView(headerView);
            headerView = null;
        }
        headerView = View.inflate(mActivity, R.layout.fragment_second_header, null);
        gv_menu = (GridView) headerView.findViewById(R.id.gv_menu);
        rv_menu = (RecyclerView) headerView.findViewById(R.id.rv_menu);
        rv_menu.setLayoutManager(new GridLayoutManager(mActivity, 4));
        marqueeView = (UPMarqueeView) headerView.findViewById(R.id.marqueeView);
        btn_type1 = (RadioButton) headerView.findViewById(R.id.btn_type1);
        btn_type2 = (RadioButton) headerView.findViewById(R.id.btn_type2);
        btn_type3 = (RadioButton) headerView.findViewById(R.id.btn_type3);
        // The button is checked before any listener is attached, so this initial check does not
        // trigger onCheckedChanged or an extra refresh.
        btn_type1.setChecked(true);
        btn_type1.setOnCheckedChangeListener(this);
        btn_type2.setOnCheckedChangeListener(this);
        btn_type3.setOnCheckedChangeListener(this);
        initMenus();
        adapter.addHeaderView(headerView);
    }

    private void initMenus() {
        // Each entry's ID string is what onCategoryClick checks. The icon is passed as the
        // drawable resource id turned into a string.
        List<NearbyCategory> itemList = new ArrayList<>();
        itemList.add(new NearbyCategory("1", R.drawable.second_menu_01 + "", "邻里圈", NearbyCircleActivity.class));
        itemList.add(new NearbyCategory("2", R.drawable.second_menu_09 + "", "车友圈", BicycleRidersActivity.class));
        itemList.add(new NearbyCategory("3", R.drawable.second_menu_03 + "", "建群", CreateGroupMainActivity.class));
        itemList.add(new NearbyCategory("4", R.drawable.second_menu_04 + "", "添加朋友", AddNewFriendListActivity.class));
        itemList.add(new NearbyCategory("5", R.drawable.second_menu_05 + "", "我的好友", MyFriendListActivity.class));
        itemList.add(new NearbyCategory("6", R.drawable.second_menu_06 + "", "群聊", MyGroupListActivity.class));
        itemList.add(new NearbyCategory("7", R.drawable.second_menu_07 + "", "找服务", LookingForServiceActivity.class));
        itemList.add(new NearbyCategory("8", R.drawable.second_menu_08 + "", "我的动态", FriendDynamicListActivity.class));

        NearbyCategoryAdapter2 categoryAdapter = new NearbyCategoryAdapter2(R.layout.item_nearby_category, itemList);
        categoryAdapter.setOnCallbackListener(new OnCallbackListener() {
            @Override
            public void onCallback(int type, Object... obj) {
                NearbyCategory item = (NearbyCategory) obj[0];
                onCategoryClick(item);
            }
        });
        rv_menu.setAdapter(categoryAdapter);
    }

    private void onCategoryClick(NearbyCategory item) {
        if (item != null) {
            // Entry "1" opens without a login. Every other entry first requires isLogin(), or it
            // sends the user to login.
            if (TextUtils.equals(item.ID, "1")) {
                if (item.clazz != null) {
                    startActivity(new Intent(mActivity, item.clazz));
                }
            } else {
                if (isLogin()) {
                    if (item.clazz != null) {
                        Intent intent = new Intent(mActivity, item.clazz);
                        // Only entry "8" passes the current user id as "id". For example, a
                        // logged-in tap on entry 8 starts FriendDynamicListActivity with id =
                        // API.getUserId().
                        if (TextUtils.equals(item.ID, "8")) {
                            intent.putExtra("id", API.getUserId());
                        }
                        startActivity(intent);
                    }
                } else {
                    toLoginActivity();
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Calls with isChecked false are ignored, so only a button becoming checked changes type
        // and reloads. For example, checking btn_type3 sets type to 2, and the next request sends
        // "type"="2".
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_city:
                startActivity(new Intent(mActivity, ChooseCityActivity.class));
                break;
            case R.id.iv_search:
                if (isLogin()) {
                    startActivity(new Intent(mActivity, AddNewFriendListActivity.class));
                } else {
                    toLoginActivity();
                }
                break;
            case R.id.iv_add:
                if (isLogin()) {
                    // The popup and its dismiss listener are built once. The listener restores the
                    // window alpha that is dimmed to 0.6 when the popup is shown.
                    if (popAdd == null) {
                        popAdd = new AddFriendPop(mActivity);
                        popAdd.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                popAdd.setBackAlpha(mActivity, 1.0f);
                            }
                        });
                    }
                    popAdd.showAsDown(v);
                    // The background is dimmed only after the popup is shown, and dismissal sets
                    // it back to 1.0.
                    popAdd.setBackAlpha(mActivity, 0.6f);
                } else {
                    toLoginActivity();
                }
                break;
        }
    }

    @Subscribe
    public void updateRegionList(RegionList city) {
        // Null events are ignored. The label is updated only if the top bar already exists, but
        // the feed reloads either way.
        if (city != null) {
            if (tv_city != null) {
                tv_city.setText(city.name);
            }
            onRefresh(refreshLayout);
        }
    }

    private void getQuickArticle() {
        Map<String, String> params = new HashMap<>();
        params.put("pageindex", pageindex + "");
        // All news items are asked for in one page of up to 100. The pageindex here is 1, since
        // initData calls this only on the first page.
        params.put("pagesize", "100");
        ZmStringRequest request = new ZmStringRequest(API.notice_list, params, new VolleyDatasListener<QuickArticle>(this, "快报", QuickArticle.class) {
            @Override
            public void onDatasResponse(List<QuickArticle> datas) {
                setQuickArticle(datas);
            }
        }, new VolleyErrorListener(this, "快报"));
        // Tagged with REQUEST_TAG like the other requests of this fragment.
        ZmVolley.request(request, REQUEST_TAG);
    }

    private void setQuickArticle(List<QuickArticle> datas) {
        // Old marquee views are always cleared. For a null or empty list, setViews is never called
        // and the marquee stays empty.
        marqueeView.removeAllViews();
        if (datas != null && datas.size() > 0) {
            List<View> views = new ArrayList<>();
            for (int i = 0; i < datas.size(); i++) {
                // Each row captures its own final QuickArticle, so every row opens its own
                // article.
                final QuickArticle data = datas.get(i);
                View view = View.inflate(mActivity, R.layout.item_quick_article, null);
                TextView tv_quick_article = (TextView) view.findViewById(R.id.tv_quick_article);
                tv_quick_article.setText(data.Title);
                tv_quick_article.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(mActivity, WebViewActivity.class)
                                .putExtra("type", 0)
                                .putExtra("url", API.IP + data.Url));
                    }
                });
                views.add(view);
            }
            marqueeView.setViews(views);
        }
    }

    @Subscribe
    public void updateDynamicState(DynamicState state) {
        if (state != null) {
            // Codes 1 and 9 reload the whole feed. Codes 2 and 3 call addPraiseSuccess for
            // state.id with true and false. Codes 4 and 5 pass only the id to the talk and reply
            // handlers. Code 6 goes to the adapter's read counter. Any other code is ignored.
            switch (state.type) {
                case 1:
                    onRefresh(refreshLayout);
                    break;
                case 2:
                    addPraiseSuccess(state.id, true);
                    break;
                case 3:
                    addPraiseSuccess(state.id, false);
                    break;
                case 4:
                    addTalkSuccess(state.id, null);
                    break;
                case 5:
                    addReplySuccess(state.id, null, null, null, null);
                    break;
                case 6:
                    ((DynamicListAdapter) adapter).addReadCountSuccess(state.id);
                    break;
                case 9:
                    onRefresh(refreshLayout);
                    break;
            }
        }
    }

    @Subscribe
    public void updateUserState(UserState state) {
        // Any non-null UserState event reloads the feed.
        if (state != null) {
            onRefresh(refreshLayout);
        }
    }

    @Override
    public void initEndView() {
        // The previous end view is removed first, so rebuilding keeps a single add icon.
        if (endView != null) {
            endLayout.removeView(endView);
            endView = null;
        }
        endView = new ImageView(mActivity);
        endView.setImageResource(R.drawable.ic_add);
        endView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users go to AddDynamicPicActivity, and everyone else is sent to login.
                if (isLogin()) {
                    startActivity(new Intent(mActivity, AddDynamicPicActivity.class));
                } else {
                    toLoginActivity();
                }
            }
        });
        endLayout.addView(endView);
    }

}
