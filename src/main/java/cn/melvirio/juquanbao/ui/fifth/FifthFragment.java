/*
 * Shows the signed-in user's profile page: a header with banner, avatar, name and sex icon, four
 * counters, a three-cell order grid and a twelve-item menu grid. Resume, login success, notifyData
 * and a non-null UserState event all call initData. initData resets the page to its logged-out
 * defaults and asks the UserInfoPresenter for the user. setUserInfo then loads images, relabels
 * menu cells by shop and proprietor state and requests counts, which setUserInfoCount writes into
 * the counters and order badges. Clicks and grid taps check isLogin first and otherwise open
 * login, and a banner edit returns its new image path through onActivityResult.
 */
package cn.melvirio.juquanbao.ui.fifth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.adapter.NearbyCategoryAdapter;
import cn.melvirio.juquanbao.base.BaseFragment;
import cn.melvirio.juquanbao.bean.NearbyCategory;
import cn.melvirio.juquanbao.bean.UserInfo;
import cn.melvirio.juquanbao.bean.UserInfoCount;
import cn.melvirio.juquanbao.chat.ChatActivity;
import cn.melvirio.juquanbao.model.UserState;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.presenter.UserInfoPresenter;
import cn.melvirio.juquanbao.ui.fifth.activity.AddressListActivity;
import cn.melvirio.juquanbao.ui.fifth.activity.ApplyProprieterActivity;
import cn.melvirio.juquanbao.ui.fifth.activity.ApplyShopActivity;
import cn.melvirio.juquanbao.ui.fifth.activity.ApplyShopIngActivity;
import cn.melvirio.juquanbao.ui.fifth.activity.CollectionListActivity;
import cn.melvirio.juquanbao.ui.fifth.activity.CommunityManageListActivity;
import cn.melvirio.juquanbao.ui.fifth.activity.CouponListActivity;
import cn.melvirio.juquanbao.ui.fifth.activity.FootmarkListActivity;
import cn.melvirio.juquanbao.ui.fifth.activity.InvitationFriendActivity;
import cn.melvirio.juquanbao.ui.fifth.activity.JuQuanCoinActivity;
import cn.melvirio.juquanbao.ui.fifth.activity.JuQuanWalletActivity;
import cn.melvirio.juquanbao.ui.fifth.activity.MyQrCodeActivity;
import cn.melvirio.juquanbao.ui.fifth.activity.MyReleaseListActivity;
import cn.melvirio.juquanbao.ui.fifth.activity.OrderListActivity;
import cn.melvirio.juquanbao.ui.fifth.activity.SettingActivity;
import cn.melvirio.juquanbao.ui.fifth.activity.ShopInfoActivity;
import cn.melvirio.juquanbao.ui.fifth.activity.ShoppingCarActivity;
import cn.melvirio.juquanbao.ui.fifth.activity.UserInfoActivity;
import cn.melvirio.juquanbao.ui.second.activity.UpdateBannerActivity;
import cn.melvirio.juquanbao.view.UserInfoView;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own presenter view, click listener and grid item listener, so one instance handles
 * every callback on this page.
 */
public class FifthFragment extends BaseFragment<UserInfoPresenter> implements
        UserInfoView, View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView iv_setting;
    private ImageView iv_user_info_bg;
    private ImageView iv_user_avatar;
    private TextView tv_user_name;
    private ImageView iv_user_qrcode;
    private LinearLayout ll_follow_shop;
    private TextView tv_follow_shop;
    private LinearLayout ll_my_history;
    private TextView tv_my_history;
    private LinearLayout ll_my_balance;
    private TextView tv_my_balance;
    private LinearLayout ll_my_coupon;
    private TextView tv_my_coupon;
    private TextView tv_user_order;
    private GridView gv_order;
    private GridView gv_menu;

    /**
     * Both adapters and lists are built once in initView; setUserInfo later edits menuList entries
     * in place and tells menuAdapter to redraw.
     */
    private NearbyCategoryAdapter orderAdapter;
    private List<NearbyCategory> orderList;
    private NearbyCategoryAdapter menuAdapter;
    private List<NearbyCategory> menuList;

    /**
     * Cached results from the presenter. user stays null while logged out or still loading, and
     * count stays null until the count request answers.
     */
    private UserInfo user;
    private UserInfoCount count;

    @Override
    public View initFragment(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's root layout params are not applied.
        return inflater.inflate(R.layout.fragment_fifth, null);
    }

    @Override
    public void initView(View view) {
        iv_setting = (ImageView) view.findViewById(R.id.iv_setting);
        iv_user_info_bg = (ImageView) view.findViewById(R.id.iv_user_info_bg);
        iv_user_avatar = (ImageView) view.findViewById(R.id.iv_user_avatar);
        tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
        iv_user_qrcode = (ImageView) view.findViewById(R.id.iv_user_qrcode);
        ll_follow_shop = (LinearLayout) view.findViewById(R.id.ll_follow_shop);
        tv_follow_shop = (TextView) view.findViewById(R.id.tv_follow_shop);
        ll_my_history = (LinearLayout) view.findViewById(R.id.ll_my_history);
        tv_my_history = (TextView) view.findViewById(R.id.tv_my_history);
        ll_my_balance = (LinearLayout) view.findViewById(R.id.ll_my_balance);
        tv_my_balance = (TextView) view.findViewById(R.id.tv_my_balance);
        ll_my_coupon = (LinearLayout) view.findViewById(R.id.ll_my_coupon);
        tv_my_coupon = (TextView) view.findViewById(R.id.tv_my_coupon);
        tv_user_order = (TextView) view.findViewById(R.id.tv_user_order);
        gv_order = (GridView) view.findViewById(R.id.gv_order);
        gv_menu = (GridView) view.findViewById(R.id.gv_menu);

        iv_setting.setOnClickListener(this);
        iv_user_info_bg.setOnClickListener(this);
        iv_user_avatar.setOnClickListener(this);
        iv_user_qrcode.setOnClickListener(this);
        ll_follow_shop.setOnClickListener(this);
        ll_my_history.setOnClickListener(this);
        ll_my_balance.setOnClickListener(this);
        ll_my_coupon.setOnClickListener(this);
        tv_user_order.setOnClickListener(this);

        // setUserInfo touches orderAdapter and menuList, so both grids must be built before any
        // initData call.
        initOrder();
        initMenu();
    }

    private void initOrder() {
        orderList = new ArrayList<NearbyCategory>();
        // The order of these three cells matters. onItemClick passes position + 1 as the status,
        // and setUnReadCount indexes 0, 1 and 2 map to unpaid, in-progress and awaiting-review
        // counts. Drawable ids are kept as strings.
        orderList.add(new NearbyCategory("1", R.drawable.ic_order_01 + "", "待付款"));
        orderList.add(new NearbyCategory("2", R.drawable.ic_order_02 + "", "进行中"));
        orderList.add(new NearbyCategory("3", R.drawable.ic_order_03 + "", "待评价"));
        orderAdapter = new NearbyCategoryAdapter(mActivity, orderList);
        gv_order.setAdapter(orderAdapter);
        gv_order.setOnItemClickListener(this);
    }

    private void initMenu() {
        menuList = new ArrayList<NearbyCategory>();
        // IDs are not in list order, and the code reads entries by position. setUserInfo rewrites
        // index 4 (ID "7") and index 11 (ID "12"), so inserting or reordering entries shifts which
        // cells get relabelled.
        menuList.add(new NearbyCategory("2", R.drawable.fifth_menu_02 + "", "巨全钱包", JuQuanWalletActivity.class));
        menuList.add(new NearbyCategory("3", R.drawable.fifth_menu_03 + "", "我的收藏", CollectionListActivity.class));
        menuList.add(new NearbyCategory("5", R.drawable.fifth_menu_05 + "", "我要推广", InvitationFriendActivity.class));
        menuList.add(new NearbyCategory("6", R.drawable.fifth_menu_06 + "", "我的发布", MyReleaseListActivity.class));
        menuList.add(new NearbyCategory("7", R.drawable.fifth_menu_07 + "", "社长申请", ApplyProprieterActivity.class));
        // A null class sends the tap to the ID checks in onItemClick; ID "8" opens the customer
        // service chat.
        menuList.add(new NearbyCategory("8", R.drawable.fifth_menu_08 + "", "客服中心", null));
        menuList.add(new NearbyCategory("9", R.drawable.fifth_menu_09 + "", "我的足迹", FootmarkListActivity.class));
        menuList.add(new NearbyCategory("10", R.drawable.fifth_menu_10 + "", "巨全币", JuQuanCoinActivity.class));
        menuList.add(new NearbyCategory("11", R.drawable.fifth_menu_11 + "", "巨全卡券", CouponListActivity.class));
        menuList.add(new NearbyCategory("1", R.drawable.fifth_menu_01 + "", "购物车", ShoppingCarActivity.class));
        menuList.add(new NearbyCategory("4", R.drawable.fifth_menu_04 + "", "地址管理", AddressListActivity.class));
        // Also has no class. The tap is routed by the stored shop state, and this entry reuses the
        // fifth_menu_07 icon until setUserInfo swaps it.
        menuList.add(new NearbyCategory("12", R.drawable.fifth_menu_07 + "", "商家入驻", null));
        menuAdapter = new NearbyCategoryAdapter(mActivity, menuList, R.layout.item_nearby_category1_1);
        gv_menu.setAdapter(menuAdapter);
        gv_menu.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every grid tap requires a logged-in user; otherwise the login screen opens and the tap
        // is dropped.
        if (isLogin()) {
            if (parent.getId() == R.id.gv_order) {
                // Status is one-based. For example, tapping the third cell (position 2) opens the
                // order list with status 3.
                startActivity(new Intent(mActivity, OrderListActivity.class).putExtra("status", position + 1));
            } else {
                // Order-grid taps were handled above, so position here indexes menuList.
                NearbyCategory item = menuList.get(position);
                // A class wins over the ID checks. Once setUserInfo gives index 4
                // CommunityManageListActivity, that screen opens instead of the application
                // screen.
                if (item.clazz != null) {
                    startActivity(new Intent(mActivity, item.clazz));
                } else if (TextUtils.equals(item.ID, "8")) {
                    ChatActivity.navToKeFu(mActivity);
                } else if (TextUtils.equals(item.ID, "12")) {
                    // Shop entry target depends on the stored shop application state
                    int Shop_State = (int) SpUtils.getData(mActivity, "user_shop_state", 0);
                    // The state comes from the stored "user_shop_state" preference (default 0),
                    // not from user.Shop_State. -1 or 0 opens the application form, 1 opens the
                    // pending screen and 2 opens the shop info. Any other value does nothing.
                    switch (Shop_State) {
                        case -1:
                        case 0:
                            startActivity(new Intent(mActivity, ApplyShopActivity.class));
                            break;
                        case 1:
                            startActivity(new Intent(mActivity, ApplyShopIngActivity.class));
                            break;
                        case 2:
                            startActivity(new Intent(mActivity, ShopInfoActivity.class));
                            break;
                    }
                }
            }
        } else {
            toLoginActivity();
        }
    }

    @Override
    public void onClick(View v) {
        // The same login gate as the grids: header and counter clicks do nothing but open login
        // while logged out.
        if (isLogin()) {
            switch (v.getId()) {
                case R.id.iv_user_avatar:
                    startActivity(new Intent(mActivity, UserInfoActivity.class));
                    break;
                case R.id.iv_user_info_bg:
                    // Request code 1 is the one onActivityResult checks to pick up the new banner
                    // path.
                    startActivityForResult(new Intent(mActivity, UpdateBannerActivity.class), 1);
                    break;
                case R.id.iv_setting:
                    startActivityForResult(new Intent(mActivity, SettingActivity.class), 998);
                    break;
                case R.id.iv_user_qrcode:
                    // The name comes from user and the QR image from count, so a tap before both
                    // requests finish is silently ignored.
                    if (user != null && count != null) {
                        startActivity(new Intent(mActivity, MyQrCodeActivity.class)
                                .putExtra("type", 1)
                                .putExtra("name", user.NickName)
                                .putExtra("image", count.qrcode));
                    }
                    break;
                case R.id.tv_user_order:
                    startActivity(new Intent(mActivity, OrderListActivity.class));
                    break;
                case R.id.ll_follow_shop:
                    startActivity(new Intent(mActivity, CollectionListActivity.class));
                    break;
                case R.id.ll_my_history:
                    startActivity(new Intent(mActivity, FootmarkListActivity.class));
                    break;
                case R.id.ll_my_balance:
                    // The balance cell opens the coin screen, matching tv_my_balance, which shows
                    // count.coin.
                    startActivity(new Intent(mActivity, JuQuanCoinActivity.class));
                    break;
                case R.id.ll_my_coupon:
                    startActivity(new Intent(mActivity, CouponListActivity.class));
                    break;
            }
        } else {
            toLoginActivity();
        }
    }

    @Override
    public UserInfoPresenter initPresenter() {
        return new UserInfoPresenter();
    }

    @Override
    public void onAttachView() {
        // Binds this fragment as the presenter's view so results come back through setUserInfo and
        // setUserInfoCount.
        mPresenter.onAttach(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, so changes made on other screens show when the user returns.
        initData();
    }

    @Override
    public void toLoginSuccess(Intent data) {
        initData();
    }

    @Override
    public void notifyData() {
        initData();
    }

    @Override
    public void initData() {
        // Clearing first stops the previous account's data from staying on screen while the new
        // fetch is in flight.
        setUserInfo(null);
        mPresenter.getUserInfo(mActivity);
    }

    @Override
    public void setUserInfo(UserInfo user) {
        this.user = user;
        // Every widget is reset to its default before the null check. The same method serves both
        // as the logged-out state and as the base for a loaded user.
        iv_user_info_bg.setImageResource(R.drawable.user_info_bg_top);
        iv_user_avatar.setImageResource(R.drawable.default_avatar);
        tv_user_name.setText("请登录");
        tv_user_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        tv_follow_shop.setText("0");
        tv_my_history.setText("0");
        tv_my_balance.setText("0");
        tv_my_coupon.setText("0");
        // Clears all three order badges so they show zero until counts arrive.
        orderAdapter.setUnReadCount(0, 0L);
        orderAdapter.setUnReadCount(1, 0L);
        orderAdapter.setUnReadCount(2, 0L);
        if (user != null) {
            // The stored paths are relative and get the API.IMAGE_URL prefix. The default drawable
            // is passed as the fallback image.
            AfApplication.imageLoader.loadImage(API.IMAGE_URL + user.Banner, iv_user_info_bg, R.drawable.user_info_bg_top);
            AfApplication.imageLoader.loadImage(API.IMAGE_URL + user.Avatar, iv_user_avatar, R.drawable.default_avatar);
            tv_user_name.setText(user.NickName);
            // Sex 1 shows the male icon and 2 the female icon. Any other value keeps 0, which
            // shows no right drawable.
            int rightResId = 0;
            if (user.Sex == 1) {
                rightResId = R.drawable.ic_man;
            } else if (user.Sex == 2) {
                rightResId = R.drawable.ic_woman;
            }
            tv_user_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightResId, 0);
            // Only the icon and label change here. The entry's class stays null, so taps still go
            // through the stored shop state.
            if (user.Shop_State == 2) {
                NearbyCategory menu = menuList.get(11);
                menu.Pic = String.valueOf(R.drawable.fifth_menu_12);
                menu.Name = "我的店铺";
                menuAdapter.notifyDataSetChanged();
            }
            // Unlike the shop entry, this also replaces the class, so index 4 launches community
            // management directly.
            if (user.ProprieterState == 2) {
                NearbyCategory menu = menuList.get(4);
                menu.Pic = String.valueOf(R.drawable.fifth_menu_12);
                menu.Name = "社长管理";
                menu.setClass(CommunityManageListActivity.class);
                menuAdapter.notifyDataSetChanged();
            }
            // Counts are requested only for a loaded user, so a logged-out page keeps all counters
            // at 0.
            mPresenter.getUserInfoCount();
        }
    }

    @Override
    public void setUserInfoCount(UserInfoCount count) {
        this.count = count;
        if (count != null) {
            // The count fields are passed straight to setText as text.
            tv_follow_shop.setText(count.shop_subscribe_count);
            tv_my_history.setText(count.footmark_count);
            tv_my_balance.setText(count.coin);
            tv_my_coupon.setText(count.coupon_count);
            // Long.parseLong throws NumberFormatException if any order count is null or not a
            // plain integer.
            orderAdapter.setUnReadCount(0, Long.parseLong(count.order_nopay_count));
            orderAdapter.setUnReadCount(1, Long.parseLong(count.order_handing_count));
            orderAdapter.setUnReadCount(2, Long.parseLong(count.order_noforum_count));
        }
    }

    @Subscribe
    public void updateUserState(UserState state) {
        // Any non-null state change reloads the whole page, for example after login or logout
        // elsewhere.
        if (state != null) {
            initData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 1) {
                if (user != null) {
                    // Updates the cached user so a later QR or header use sees the new banner
                    // without refetching. Nothing happens if user is still null.
                    user.Banner = data.getStringExtra("image_url");
                    AfApplication.imageLoader.loadImage(API.IMAGE_URL + user.Banner, iv_user_info_bg, R.drawable.user_info_bg_top);
                }
            }
        }
    }

}
