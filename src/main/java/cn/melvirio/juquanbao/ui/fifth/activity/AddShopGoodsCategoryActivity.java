/*
 * Adds a goods category for the current shop, or edits the one passed in as the "cate" extra,
 * using a name field, a description field and a title-bar Save. Save checks that both fields are
 * filled and sends them to the add or update endpoint. On success it posts a
 * ShopGoodsCategoryState event, returns RESULT_OK with the category and finishes.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.ShopGoodsCategoryList;
import cn.melvirio.juquanbao.model.ShopGoodsCategoryState;
import cn.melvirio.juquanbao.net.API;

import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class AddShopGoodsCategoryActivity extends BaseActivity {

    /**
     * Category being edited, or null when adding; the null check decides the title, the token key,
     * the endpoint and the event posted.
     */
    private ShopGoodsCategoryList cate;
    private String title;

    private EditText et_category_name, et_category_desc;

    @Override
    public void initIntent(Intent intent) {
        cate = (ShopGoodsCategoryList) intent.getSerializableExtra("cate");
        // The title is also used in the loading text, the success listener and the failure
        // message.
        title = cate == null ? "添加分类" : "修改分类";
    }

    @Override
    public BaseTitlebar initTitlebar() {
        // Save appears in both modes and goes straight to addShopGoodsCategory.
        return new DefaultTitlebar.Builder(mActivity).setTitle(title)
                .setTitleBold().setMenuText("保存").setMenuListener(new BaseTitlebar.OnClickMenuListener() {

                    @Override
                    public void onClickMenu(View v) {
                        addShopGoodsCategory();
                    }
                }).setBackImage(R.drawable.back_black).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_add_shop_goods_category);
    }

    @Override
    public void initView() {
        et_category_name = (EditText) findViewById(R.id.et_category_name);
        et_category_desc = (EditText) findViewById(R.id.et_category_desc);
    }

    @Override
    public void initData() {
        if (cate != null) {
            et_category_name.setText(cate.Name);
            et_category_desc.setText(cate.CateDesc);
            // Puts the cursor after the prefilled name so typing continues at its end.
            et_category_name.setSelection(et_category_name.getText().length());
        }
    }

    private void addShopGoodsCategory() {
        if (AtyUtils.isTextEmpty(et_category_name)) {
            // The name is checked before the description, and each empty field's own hint text is
            // shown as the toast.
            AtyUtils.showShort(mActivity, et_category_name.getHint(), false);
        } else if (AtyUtils.isTextEmpty(et_category_desc)) {
            AtyUtils.showShort(mActivity, et_category_desc.getHint(), false);
        } else {
            showLoading("正在" + title + "...");
            Map<String, String> maps;
            // A new category's token map is keyed on the shop ID and sends "shopid"; an edit is
            // keyed on the category's ID and sends "id".
            if (cate == null) {
                maps = API.getTokenMap(API.getShopId());
                maps.put("shopid", API.getShopId());
            } else {
                maps = API.getTokenMap(cate.ID);
                maps.put("id", cate.ID);
            }
            maps.put("name", AtyUtils.getText(et_category_name));
            maps.put("catedesc", AtyUtils.getText(et_category_desc));
            ZmVolley.request(
                    new ZmStringRequest(cate == null ? API.shop_cate_add
                            : API.shop_cate_update, maps,
                            new VolleySuccessListener(this, title, 3) {

                                @Override
                                public void onSuccessResponse(String result) {
                                    // When editing, the passed object is updated in place with the
                                    // sent text, and those values travel in event code 2; an add
                                    // posts code 1 with no fields. The result Intent carries cate,
                                    // which is null after an add.
                                    if (cate != null) {
                                        cate.Name = AtyUtils.getText(et_category_name);
                                        cate.CateDesc = AtyUtils.getText(et_category_desc);
                                        BusProvider.getInstance().post(
                                                new ShopGoodsCategoryState(2, cate.ID, cate.Name, cate.CateDesc));
                                    } else {
                                        BusProvider.getInstance().post(
                                                new ShopGoodsCategoryState(1));
                                    }
                                    setResult(Activity.RESULT_OK, new Intent().putExtra("cate", cate));
                                    finish();
                                }
                            }, new VolleyErrorListener(this, title, title
                                    + "失败，请稍后再试！")), REQUEST_TAG);
        }
    }
}
