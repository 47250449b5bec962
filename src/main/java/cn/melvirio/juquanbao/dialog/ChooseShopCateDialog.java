/*
 * Bottom-sheet two-level shop category picker. initDialog requests the category list with type 1
 * through ZmVolley; the response preselects the first category and its first child and binds one
 * RecyclerView per level. Choosing a first-level category refreshes the second list and clears the
 * child choice. Confirm requires both IDs and reports them with their displayed names under
 * callback type 1.
 */
package cn.melvirio.juquanbao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.adapter.SkillCategoryAdapter1;
import cn.melvirio.juquanbao.adapter.SkillCategoryAdapter2;
import cn.melvirio.juquanbao.bean.NearbyCategory;
import cn.melvirio.juquanbao.net.API;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class ChooseShopCateDialog extends BaseDialog {
    private SkillCategoryAdapter1 adapter1;
    private SkillCategoryAdapter2 adapter2;
    private TextView tv_dialog_cancel;
    private TextView tv_dialog_title;
    private TextView tv_dialog_confirm;
    private TextView tv_category1;
    private TextView tv_category2;
    private RecyclerView rv_cate1;
    private RecyclerView rv_cate2;
    /**
     * IDs of the chosen first- and second-level categories; both must be non-empty before confirm
     * calls back.
     */
    private String cate1, cate2;

    public ChooseShopCateDialog(Context context, OnCallbackListener onCallbackListener) {
        super(context, onCallbackListener);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_choose_shop_cate, null);
        tv_dialog_cancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
        tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
        tv_dialog_confirm = (TextView) view.findViewById(R.id.tv_dialog_confirm);
        tv_category1 = (TextView) view.findViewById(R.id.tv_category1);
        tv_category2 = (TextView) view.findViewById(R.id.tv_category2);
        rv_cate1 = (RecyclerView) view.findViewById(R.id.rv_cate1);
        rv_cate2 = (RecyclerView) view.findViewById(R.id.rv_cate2);
        rv_cate1.setLayoutManager(new LinearLayoutManager(context));
        rv_cate2.setLayoutManager(new LinearLayoutManager(context));
        tv_dialog_cancel.setOnClickListener(this);
        tv_dialog_confirm.setOnClickListener(this);
        // Casts the context to IBaseView for the request's listeners and tag, so the dialog must
        // be created from a context that implements it or this throws ClassCastException.
        getCategory((IBaseView) context);
        return initBottomInputMethodDialog(view, context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_confirm:
                // Until the response fills these, or after a first-level change clears cate2,
                // confirm only shows a toast and leaves the dialog open.
                if (TextUtils.isEmpty(cate1) || TextUtils.isEmpty(cate2)) {
                    AtyUtils.showShort(context, "请选择分类", false);
                    return;
                }
                if (onCallbackListener != null) {
                    onCallbackListener.onCallback(1, cate1, cate2, AtyUtils.getText(tv_category1), AtyUtils.getText(tv_category2));
                }
            // Confirm falls through to here without a break, so a valid confirm also dismisses.
            case R.id.tv_dialog_cancel:
                dismissDialog();
                break;
        }
    }

    private void getCategory(IBaseView mView) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        // Tagged with the view's request tag; on success the parsed list goes to setCategory, and
        // on failure VolleyErrorListener receives the error and both lists stay unbound.
        ZmVolley.request(new ZmStringRequest(API.categorylist, params
                , new VolleyDatasListener<NearbyCategory>(mView, "分类", NearbyCategory.class) {

            @Override
            public void onDatasResponse(List<NearbyCategory> datas) {
                setCategory(datas);
            }
        }, new VolleyErrorListener(mView, "分类")), mView.getRequestTag());
    }

    private void setCategory(List<NearbyCategory> datas) {
        // An empty or null response binds no adapters, leaving both lists blank and both IDs
        // unset.
        if (datas != null && datas.size() > 0) {
            NearbyCategory data = datas.get(0);
            data.isSelected = true;
            tv_category1.setText(data.Name);
            cate1 = data.ID;
            // A null child list is replaced by an empty one so the second adapter always gets a
            // list.
            if (data.Children == null) {
                data.Children = new ArrayList<NearbyCategory.NearbyCategoryChild>();
            }
            if (data.Children.size() > 0) {
                NearbyCategory.NearbyCategoryChild child = data.Children.get(0);
                child.isSelected = true;
                tv_category2.setText(child.Name);
                cate2 = child.ID;
            }
            // This callback uses adapter2, which is only assigned a few lines below, so it must
            // not fire before that assignment.
            adapter1 = new SkillCategoryAdapter1(0, datas, new OnCallbackListener() {
                @Override
                public void onCallback(int type, Object... obj) {
                    NearbyCategory data = (NearbyCategory) obj[0];
                    tv_category1.setText(data.Name);
                    cate1 = data.ID;
                    if (data.Children == null) {
                        data.Children = new ArrayList<NearbyCategory.NearbyCategoryChild>();
                    }
                    // Unflags every child so the new second list shows nothing selected, matching
                    // the cleared label and cate2 below.
                    for (int i = 0; i < data.Children.size(); i++) {
                        data.Children.get(i).isSelected = false;
                    }
                    tv_category2.setText(null);
                    cate2 = null;
                    adapter2.setNewData(data.Children);
                }
            });
            rv_cate1.setAdapter(adapter1);

            adapter2 = new SkillCategoryAdapter2(0, data.Children, new OnCallbackListener() {
                @Override
                public void onCallback(int type, Object... obj) {
                    NearbyCategory.NearbyCategoryChild child = (NearbyCategory.NearbyCategoryChild) obj[0];
                    tv_category2.setText(child.Name);
                    cate2 = child.ID;
                }
            });
            rv_cate2.setAdapter(adapter2);
        }
    }
}
