/*
 * Lists the user's shipping addresses in a recycler view; the base fragment loads them using the
 * URL, parameters and parser supplied here. Row actions reach onCallback as a type code plus the
 * address: set as default, edit, delete after a confirmation dialog, or pick. Adding and editing
 * open AddAddressActivity with request code 4, and an OK result that carries data reloads the
 * list. The default and delete requests go through ZmVolley under REQUEST_TAG and refresh the list
 * when they succeed.
 */
package cn.melvirio.juquanbao.ui.fifth.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.adapter.AddressListAdapter;
import cn.melvirio.juquanbao.base.BaseRecyclerFragment;
import cn.melvirio.juquanbao.bean.AddressList;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.fifth.activity.AddAddressActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 收货地址
 */
public class AddressListFragment extends BaseRecyclerFragment<AddressList> implements OnCallbackListener {

    /**
     * Only when true does tapping an address (type 4) hand it back to the calling activity and
     * finish it. The no-argument constructor leaves it false, so a tap then does nothing.
     */
    private boolean isReturn;// 选择地址后是否返回

    public AddressListFragment() {
    }

    public AddressListFragment(boolean isReturn) {
        this.isReturn = isReturn;
    }

    @Override
    public View setEmptyView() {
        View emptyAddress = View.inflate(getActivity(), R.layout.fragment_address_list_empty, null);
        emptyAddress.findViewById(R.id.tv_address_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same request code 4 as editing, so onActivityResult treats a new
                // address and an edited one alike.
                startActivityForResult(new Intent(mActivity, AddAddressActivity.class), 4);
            }
        });
        return emptyAddress;
    }

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public BaseQuickAdapter<AddressList, BaseViewHolder> initAdapter() {
        // The adapter is given the base class's dataList, and registering this fragment routes
        // every row action to onCallback.
        AddressListAdapter mAdapter = new AddressListAdapter(0, dataList);
        mAdapter.setOnCallbackListener(this);
        return mAdapter;
    }

    @Override
    public boolean setRefreshMode() {
        return false;
    }

    @Override
    public String setUrl() {
        return API.address_list;
    }

    @Override
    public Map<String, String> setParams() {
        // The token map is built from the user id, and userid is added again as its own parameter.
        Map<String, String> params = API.getTokenMap(API.getUserId());
        params.put("userid", API.getUserId());
        return params;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public List<AddressList> filterResponse(String result) {
        // Stays null when API.filterJson rejects the response; otherwise it holds the parsed
        // AddressList items.
        List<AddressList> list = null;
        if (API.filterJson(result)) {
            list = API.parseJson(result, AddressList.class);
        }
        return list;
    }


    @Override
    public void onCallback(int type, Object... obj) {
        // The cast runs before the switch, so every action type, including unknown ones, must pass
        // an AddressList as the first argument. An empty obj throws ArrayIndexOutOfBoundsException
        // here.
        final AddressList item = (AddressList) obj[0];
        switch (type) {
            case 1:// 设为默认地址
                setDefaultAddress(item);
                break;
            case 2:// 去编辑地址
                startActivityForResult(new Intent(mActivity, AddAddressActivity.class).putExtra("address", item), 4);
                break;
            case 3:// 删除地址
                // Deletion runs only if the user confirms; cancelling leaves the list unchanged.
                new DefaultHintDialog(mActivity).showHintDialog2("确定删除该地址？", new ConfirmHintDialogListener() {
                    @Override
                    public void clickConfirmButton() {
                        delAddress(item);
                    }
                });
                break;
            case 4:// 点击地址
                if (isReturn) {
                    // The chosen address goes back under the "address" extra, the same key used to
                    // pass an address in for editing.
                    getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("address", item));
                    getActivity().finish();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result without a data Intent does not reload, so the add and edit screens must
        // return an Intent to trigger the refresh.
        if (requestCode == 4 && resultCode == Activity.RESULT_OK && data != null) {
            onRefresh(refreshLayout);
        }
    }

    public void setDefaultAddress(AddressList item) {
        showLoading("正在设置默认地址...");
        // Unlike the list request, this token map is built from the address ID rather than the
        // user id; moren is sent as "1".
        Map<String, String> params = API.getTokenMap(item.ID);
        params.put("id", item.ID);
        params.put("moren", "1");
        ZmVolley.request(new ZmStringRequest(API.address_update, params, new VolleySuccessListener(this, "设置默认地址", 3) {
            @Override
            public void onSuccessResponse(String result) {
                // 切换默认地址
                refresh();
            }
        }, new VolleyErrorListener(this, "设置默认地址", "设置默认地址失败，请稍后再试！")), REQUEST_TAG);
    }

    public void delAddress(final AddressList item) {
        showLoading("正在删除地址...");
        Map<String, String> params = API.getTokenMap(item.ID);
        params.put("id", item.ID);
        ZmVolley.request(new ZmStringRequest(API.address_delete, params, new VolleySuccessListener(this, "删除地址", 3) {
            @Override
            public void onSuccessResponse(String result) {
                // 刷新地址列表
                item.State = 1;
                BusProvider.getInstance().post(item);
                refresh();
            }
        }, new VolleyErrorListener(this, "删除地址", "删除地址失败，请稍后再试！")), REQUEST_TAG);
    }
}
