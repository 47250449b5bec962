/*
 * Lets a shop owner create a goods item, or edit an existing one passed in as the "goods" extra,
 * and submit it to the add or update endpoint. Categories are fetched on demand into a wheel
 * dialog. Specs come back as JSON from AddShopGoodsSpecActivity, and photos come from the picker
 * grid; these fill the cateid, specList and grid state that addGoods reads. Submitting takes two
 * steps: addGoods(int) validates the input and encodes the photos asynchronously, then
 * addGoods(int, String) builds the form and sends it. On success a ShopGoodsState event is posted
 * on the bus, RESULT_OK is set and the screen finishes.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.listener.Edit2PointTextWatcher;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.ShopGoodsCategoryList;
import cn.melvirio.juquanbao.bean.ShopGoodsList;
import cn.melvirio.juquanbao.bean.ShopGoodsSpec;
import cn.melvirio.juquanbao.bean.SpecPriceList;
import cn.melvirio.juquanbao.dialog.StringWheelDialog;
import cn.melvirio.juquanbao.model.ShopGoodsState;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.wximageselector.view.PhotoPickerGridView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class AddShopGoodsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {

    /**
     * Item being edited, or null when adding; this null check decides the title, the title-bar
     * menu, which panels appear, the token key, the endpoint and the event code.
     */
    private ShopGoodsList goods;
    private String title;
    /**
     * Value 0 to 3 of the checked group radio button, kept current by onCheckedChanged and sent as
     * "groupsign"; it stays 0 until a button is checked.
     */
    private int groupsign;

    private PhotoPickerGridView mPhotoPickerGridView;
    private TextView tv_goods_category, tv_goods_spec;
    private EditText et_goods_name, et_goods_intro, et_goods_boxamount;
    private RadioButton btn_groupsign0, btn_groupsign1, btn_groupsign2,
            btn_groupsign3;
    private RelativeLayout rl_goods_up, rl_goods_down, rl_goods_save,
            rl_goods_del;

    /**
     * Categories from the last fetch; the wheel dialog's selected index is looked up here to get
     * cateid.
     */
    private List<ShopGoodsCategoryList> cateList;
    private StringWheelDialog dialogCate;
    /**
     * Chosen category ID; an empty value means none is chosen, and addGoods rejects that.
     */
    private String cateid = "";
    /**
     * Spec and price rows sent as JSON in "specprice_list" and handed to the spec screen; the list
     * is created in initView, so initData must run after initView to append to it.
     */
    private List<SpecPriceList> specList;

    @Override
    public void initIntent(Intent intent) {
        goods = (ShopGoodsList) intent.getSerializableExtra("goods");
        // The title is also used in the loading text, the success listener and the failure
        // message.
        title = goods == null ? "添加商品" : "编辑商品";
    }

    @Override
    public BaseTitlebar initTitlebar() {
        DefaultTitlebar.Builder builder = new DefaultTitlebar.Builder(mActivity)
                .setTitle(title).setTitleBold().setBackImage(R.drawable.back_black);
        // Only the edit screen gets a title-bar Save, which resubmits with the item's current
        // SaleState, so editing leaves its listing state as it was.
        if (goods != null) {
            builder.setMenuText("保存").setMenuListener(new BaseTitlebar.OnClickMenuListener() {

                @Override
                public void onClickMenu(View v) {
                    addGoods(goods.SaleState);
                }
            });
        }
        return builder.create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_add_shop_goods);
    }

    @Override
    public void initView() {
        mPhotoPickerGridView = (PhotoPickerGridView) findViewById(R.id.mPhotoPickerGridView);
        tv_goods_category = (TextView) findViewById(R.id.tv_goods_category);
        et_goods_name = (EditText) findViewById(R.id.et_goods_name);
        tv_goods_spec = (TextView) findViewById(R.id.tv_goods_spec);
        et_goods_intro = (EditText) findViewById(R.id.et_goods_intro);
        btn_groupsign0 = (RadioButton) findViewById(R.id.btn_groupsign0);
        btn_groupsign1 = (RadioButton) findViewById(R.id.btn_groupsign1);
        btn_groupsign2 = (RadioButton) findViewById(R.id.btn_groupsign2);
        btn_groupsign3 = (RadioButton) findViewById(R.id.btn_groupsign3);
        et_goods_boxamount = (EditText) findViewById(R.id.et_goods_boxamount);
        rl_goods_up = (RelativeLayout) findViewById(R.id.rl_goods_up);
        rl_goods_down = (RelativeLayout) findViewById(R.id.rl_goods_down);
        rl_goods_save = (RelativeLayout) findViewById(R.id.rl_goods_save);
        rl_goods_del = (RelativeLayout) findViewById(R.id.rl_goods_del);

        btn_groupsign0.setOnCheckedChangeListener(this);
        btn_groupsign1.setOnCheckedChangeListener(this);
        btn_groupsign2.setOnCheckedChangeListener(this);
        btn_groupsign3.setOnCheckedChangeListener(this);
        tv_goods_category.setOnClickListener(this);
        tv_goods_spec.setOnClickListener(this);
        rl_goods_up.setOnClickListener(this);
        rl_goods_down.setOnClickListener(this);
        rl_goods_save.setOnClickListener(this);
        rl_goods_del.setOnClickListener(this);

        et_goods_boxamount.addTextChangedListener(new Edit2PointTextWatcher(
                et_goods_boxamount));

        mPhotoPickerGridView
                .setImageLoader(new PhotoPickerGridView.PhotoPickerImageLoader() {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public void onClickAddPic() {

                    }

                    @Override
                    public void loadImage(String path, ImageView iv) {
                        Glide.with(mActivity).load(path).into(iv);
                    }

                    @Override
                    public boolean isUploadSelf() {
                        return false;
                    }

                    // 2 matches the case in onActivityResult that adds the returned
                    // "select_result" paths to the grid.
                    @Override
                    public int getRequestCode() {
                        return 2;
                    }

                    @Override
                    public int getLayoutId() {
                        return 0;
                    }

                    @Override
                    public void deletePic() {

                    }
                });

        specList = new ArrayList<SpecPriceList>();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_goods_category:
                // The list is fetched on the first tap only. A dialog exists only after a
                // non-empty fetch, so while there are no categories each tap fetches again and
                // picks up any category added from the prompt.
                if (dialogCate == null) {
                    getGoodsCategory();
                } else {
                    dialogCate.showDialog();
                }
                break;
            case R.id.tv_goods_spec:
                // Passes the current specs as JSON and waits on request code 1, which
                // onActivityResult handles.
                startActivityForResult(
                        new Intent(mActivity, AddShopGoodsSpecActivity.class)
                                .putExtra("spec",
                                        JSON.toJSONString(specList)),
                        1);
                break;
            case R.id.rl_goods_up:// 上架
                // Up submits with sale state 0; down and save submit with 1. initData uses the
                // same 0/1 split to pick the visible panel.
                addGoods(0);
                break;
            case R.id.rl_goods_down:// 下架
                addGoods(1);
                break;
            case R.id.rl_goods_save:// 保存
                addGoods(1);
                break;
            case R.id.rl_goods_del:// 删除
                new DefaultHintDialog(mActivity).showHintDialog2("确定删除该商品？",
                        new ConfirmHintDialogListener() {

                            @Override
                            public void clickConfirmButton() {
                                delGoods();
                            }
                        });
                break;
            default:
                break;
        }
    }

    private void getGoodsCategory() {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("shopid", API.getShopId());
        ZmVolley.request(new ZmStringRequest(API.shop_cate_list, maps,
                new VolleyDatasListener<ShopGoodsCategoryList>(this, "商品分类",
                        ShopGoodsCategoryList.class) {

                    @Override
                    public void onDatasResponse(List<ShopGoodsCategoryList> datas) {
                        AddShopGoodsActivity.this.setGoodsCategory(datas);
                    }
                }, new VolleyErrorListener(this, "商品分类")));
    }

    /**
     * Builds the names in the same order as cateList, so the wheel index maps straight back to a
     * category. A null or empty list offers to open AddShopGoodsCategoryActivity instead.
     */
    private void setGoodsCategory(List<ShopGoodsCategoryList> list) {
        cateList = list;
        if (cateList != null && cateList.size() > 0) {
            List<String> cateName = new ArrayList<String>();
            for (int i = 0; i < cateList.size(); i++) {
                cateName.add(cateList.get(i).Name);
            }
            dialogCate = new StringWheelDialog(mActivity,
                    new OnCallbackListener() {

                        @Override
                        public void onCallback(int index, Object... result) {
                            // result[0] is the chosen index and result[1] its label; the ID is
                            // taken from cateList at that index.
                            int which = (Integer) result[0];
                            String select_value = (String) result[1];
                            cateid = cateList.get(which).ID;
                            tv_goods_category.setText(select_value);
                        }
                    }, 1);
            dialogCate.showStringWheelDialog("分类", cateName);
        } else {
            new DefaultHintDialog(mActivity).showHintDialog2("还没有添加商品分类，立即添加？",
                    new ConfirmHintDialogListener() {

                        @Override
                        public void clickConfirmButton() {
                            startActivity(new Intent(mActivity,
                                    AddShopGoodsCategoryActivity.class));
                        }
                    });
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Acting only on the checked button ignores the unchecked callback that the previously
        // checked button fires.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.btn_groupsign0:
                    groupsign = 0;
                    break;
                case R.id.btn_groupsign1:
                    groupsign = 1;
                    break;
                case R.id.btn_groupsign2:
                    groupsign = 2;
                    break;
                case R.id.btn_groupsign3:
                    groupsign = 3;
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void initData() {
        // A new item shows only the up and save panels and checks the first group button, which
        // sets groupsign to 0 through onCheckedChanged.
        if (goods == null) {
            rl_goods_up.setVisibility(View.VISIBLE);
            rl_goods_save.setVisibility(View.VISIBLE);
            btn_groupsign0.setChecked(true);
        } else {
            // Pic comes first, then each comma-separated PicList entry, each prefixed with
            // API.IMAGE_URL. For Pic "a.jpg" and PicList "b.jpg,c.jpg" the grid gets three URLs.
            ArrayList<String> photos = new ArrayList<String>();
            if (!TextUtils.isEmpty(goods.Pic)) {
                photos.add(API.IMAGE_URL + goods.Pic);
            }
            if (!TextUtils.isEmpty(goods.PicList)) {
                String[] PicList = goods.PicList.split(",");
                for (int i = 0; i < PicList.length; i++) {
                    photos.add(API.IMAGE_URL + PicList[i]);
                }
            }
            if (photos.size() > 0) {
                mPhotoPickerGridView.addPhotos(photos);
            }
            cateid = goods.CategoryID;
            tv_goods_category.setText(goods.CategoryName);
            et_goods_name.setText(goods.Name);
            // Each spec is copied into specList with prices formatted by get2Point, and its name
            // is appended to the label. Names "S" and "L" give "S,L" once the trailing comma is
            // cut.
            if (goods.GoodsSpec != null && goods.GoodsSpec.size() > 0) {
                String spec = "";
                for (int i = 0; i < goods.GoodsSpec.size(); i++) {
                    ShopGoodsSpec goodsSpec = goods.GoodsSpec.get(i);
                    spec += goodsSpec.SpecName + ",";
                    specList.add(new SpecPriceList(goodsSpec.SpecName, AtyUtils.get2Point(goodsSpec.Price), AtyUtils.get2Point(goodsSpec.Price2)));
                }
                if (!TextUtils.isEmpty(spec) && spec.endsWith(",")) {
                    spec = spec.substring(0, spec.length() - 1);
                }
                tv_goods_spec.setText(spec);
            }
            et_goods_intro.setText(goods.Intro);
            // A GroupSign outside 0 to 3 checks no button, so groupsign stays 0.
            switch (goods.GroupSign) {
                case 0:
                    btn_groupsign0.setChecked(true);
                    break;
                case 1:
                    btn_groupsign1.setChecked(true);
                    break;
                case 2:
                    btn_groupsign2.setChecked(true);
                    break;
                case 3:
                    btn_groupsign3.setChecked(true);
                    break;
                default:
                    break;
            }
            // A box amount of 0 or less leaves the field empty, and addGoods then sends "0.00".
            if (goods.BoxAmount > 0) {
                et_goods_boxamount.setText(AtyUtils.get2Point(goods.BoxAmount));
            }
            // A SaleState of 0 shows only the down panel, and any other value only the up panel;
            // the delete panel is shown whenever an item is being edited.
            if (goods.SaleState == 0) {
                rl_goods_down.setVisibility(View.VISIBLE);
            } else {
                rl_goods_up.setVisibility(View.VISIBLE);
            }
            rl_goods_del.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or a missing Intent is ignored for both request codes.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 1:
                    String spec = data.getStringExtra("spec");
                    // An empty "spec" extra keeps the old list. A returned empty array replaces
                    // the list but leaves the label showing the old names.
                    if (!TextUtils.isEmpty(spec)) {
                        specList = JSON.parseArray(spec, SpecPriceList.class);
                    }
                    if (specList != null && specList.size() > 0) {
                        String specs = "";
                        for (int i = 0; i < specList.size(); i++) {
                            specs += specList.get(i).spec + ",";
                        }
                        if (!TextUtils.isEmpty(specs) && specs.endsWith(",")) {
                            specs = specs.substring(0, specs.length() - 1);
                        }
                        tv_goods_spec.setText(specs);
                    }
                    break;
                case 2:
                    mPhotoPickerGridView.addPhotos(data
                            .getStringArrayListExtra("select_result"));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads goods.ID, so it needs an existing item; initData makes the delete panel visible only
     * in that case. On success it posts ShopGoodsState(3), sets RESULT_OK and finishes.
     */
    private void delGoods() {
        showLoading("正在删除商品...");
        Map<String, String> maps = API.getTokenMap(goods.ID);
        maps.put("id", goods.ID);
        ZmVolley.request(
                new ZmStringRequest(API.shop_goods_delete,
                        maps,
                        new VolleySuccessListener(AddShopGoodsActivity.this,
                                "删除商品", 3) {

                            @Override
                            public void onSuccessResponse(String result) {
                                BusProvider.getInstance().post(
                                        new ShopGoodsState(3));
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        }, new VolleyErrorListener(AddShopGoodsActivity.this,
                                "删除商品", "删除商品失败，请稍后再试！")), REQUEST_TAG);
    }

    /**
     * Checks the category, then the name, then that at least one spec exists, and shows a toast
     * for the first check that fails. Only after all pass are the grid's photos encoded as Base64,
     * joined with ",", and passed on in the callback.
     */
    private void addGoods(final int salestate) {
        if (TextUtils.isEmpty(cateid)) {
            AtyUtils.showShort(mActivity, "请选择商品所在分类", false);
        } else if (AtyUtils.isTextEmpty(et_goods_name)) {
            AtyUtils.showShort(mActivity, "请输入商品名称", false);
        } else if (specList == null || specList.size() == 0) {
            AtyUtils.showShort(mActivity, "请添加商品规格", false);
        } else {
            mPhotoPickerGridView.getBase64Photos(mActivity, ",",
                    new PhotoPickerGridView.GetBase64PhotosListener() {

                        @Override
                        public void getBase64Photos(String base64) {
                            addGoods(salestate, base64);
                        }
                    });
        }
    }

    /**
     * Builds the form for an add or an update. A new item's token map is keyed on the shop ID and
     * sends "shopid"; an existing item's map is keyed on its own ID and sends "id".
     */
    private void addGoods(final int salestate, String piclist) {
        showLoading("正在" + title + "...");
        Map<String, String> maps;
        if (goods == null) {
            maps = API.getTokenMap(API.getShopId());
            maps.put("shopid", API.getShopId());
        } else {
            maps = API.getTokenMap(goods.ID);
            maps.put("id", goods.ID);
        }
        maps.put("piclist", piclist);
        maps.put("cateid", cateid);
        maps.put("name", AtyUtils.getText(et_goods_name));
        maps.put("intro", AtyUtils.getText(et_goods_intro));
        maps.put("groupsign", groupsign + "");
        // An empty field sends "0.00"; otherwise the text is reformatted by get2Point.
        maps.put("boxamount",
                AtyUtils.isTextEmpty(et_goods_boxamount) ? "0.00"
                        : AtyUtils.get2Point(AtyUtils.getText(et_goods_boxamount)));
        maps.put("salestate", salestate + "");
        maps.put("specprice_list", JSON.toJSONString(specList));
        ZmVolley.request(new ZmStringRequest(goods == null ? API.shop_goods_add
                : API.shop_goods_update, maps, new VolleySuccessListener(this,
                title, 3) {

            @Override
            public void onSuccessResponse(String result) {
                // The event code is 1 after an add and 2 after an update; delGoods posts 3.
                BusProvider.getInstance().post(
                        new ShopGoodsState(goods == null ? 1 : 2));
                setResult(Activity.RESULT_OK, new Intent());
                finish();
            }
        }, new VolleyErrorListener(this, title, title + "失败，请稍后再试！")),
                REQUEST_TAG);
    }

}
