/*
 * Collects one review per ordered item and submits them all together. The goods list arrives as
 * JSON in the intent. initData inflates a block per item and records its text field and photo grid
 * in two lists kept in the same order as goodsList, so index i always means the same item.
 * Submitting copies the texts into the goods, then converts each grid's photos to base64 one item
 * after another through callbacks. Only after the last one does it send a single request; success
 * posts an OrderState event and returns RESULT_OK.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.OrderForumJson;
import cn.melvirio.juquanbao.bean.OrderGoodsList;
import cn.melvirio.juquanbao.model.OrderState;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.wximageselector.view.PhotoPickerGridView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 商品订单评价：每件商品一块（星级、评价内容、图片），一起提交
 */
public class EvaluateOrderGoodsActivity extends BaseActivity {

    private String order_id, shop_id;
    /**
     * Parsed from the json extra; its order defines the indexes used by contentViews, photoViews
     * and the photo request codes.
     */
    private List<OrderGoodsList> goodsList;

    private LinearLayout ll_goods;
    private CheckBox cb_anonymous;
    private TextView tv_add_evaluate;

    /**
     * Filled in initData in the same order as goodsList, so contentViews.get(i) and
     * photoViews.get(i) belong to goodsList.get(i).
     */
    private List<EditText> contentViews = new ArrayList<EditText>();
    private List<PhotoPickerGridView> photoViews = new ArrayList<PhotoPickerGridView>();

    @Override
    public void initIntent(Intent intent) {
        order_id = intent.getStringExtra("order_id");
        shop_id = intent.getStringExtra("shop_id");
        String json = intent.getStringExtra("json");
        if (!TextUtils.isEmpty(json)) {
            goodsList = JSON.parseArray(json, OrderGoodsList.class);
        }
        // All three values are needed for the submission, so the screen closes when any is missing
        // or the list is empty.
        if (TextUtils.isEmpty(order_id) || TextUtils.isEmpty(shop_id) || goodsList == null || goodsList.isEmpty()) {
            finish();
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity).setTitle("商品评价").setTitleBold().setBackImage(R.drawable.back_black).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_evaluate_order_goods);
    }

    @Override
    public void initView() {
        ll_goods = (LinearLayout) findViewById(R.id.ll_goods);
        cb_anonymous = (CheckBox) findViewById(R.id.cb_anonymous);
        tv_add_evaluate = (TextView) findViewById(R.id.tv_add_evaluate);

        tv_add_evaluate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addEvaluate();
            }
        });
    }

    @Override
    public void initData() {
        // goodsList stays null when the json extra was empty, so no blocks are built.
        if (goodsList == null) {
            return;
        }
        for (int i = 0; i < goodsList.size(); i++) {
            // final so the star listener below can write the rating into this item.
            final OrderGoodsList goods = goodsList.get(i);
            View view = getLayoutInflater().inflate(R.layout.item_evaluate_order_goods, ll_goods, false);
            MyApplication.imageLoader.loadImage(API.IMAGE_URL + goods.GoodsPic, (ImageView) view.findViewById(R.id.iv_goods_cover));
            ((TextView) view.findViewById(R.id.tv_goods_name)).setText(goods.GoodsName);

            // 每件商品的星级各自记在goods.star上
            CompoundButton.OnCheckedChangeListener starListener = new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only the newly checked button is handled; the unchecking of the previous one
                    // is ignored. Each button id maps to its rating, e.g. checking btn_star_4 sets
                    // goods.star to 4.
                    if (isChecked) {
                        switch (buttonView.getId()) {
                            case R.id.btn_star_2:
                                goods.star = 2;
                                break;
                            case R.id.btn_star_3:
                                goods.star = 3;
                                break;
                            case R.id.btn_star_4:
                                goods.star = 4;
                                break;
                            case R.id.btn_star_5:
                                goods.star = 5;
                                break;
                        }
                    }
                }
            };
            int[] stars = {R.id.btn_star_2, R.id.btn_star_3, R.id.btn_star_4, R.id.btn_star_5};
            for (int id : stars) {
                RadioButton btn = (RadioButton) view.findViewById(id);
                // btn_star_5 starts checked, but setChecked runs before the listener is attached,
                // so this default does not write goods.star; the value sent is whatever goods.star
                // already holds until the user checks a star.
                btn.setChecked(id == R.id.btn_star_5);
                btn.setOnCheckedChangeListener(starListener);
            }
            contentViews.add((EditText) view.findViewById(R.id.et_content));

            // Each item gets its own request code so the picked photos come back to the right
            // grid: the third item (i = 2) uses 102, and onActivityResult subtracts 100 to get
            // index 2.
            final int requestCode = 100 + i;
            PhotoPickerGridView photoView = (PhotoPickerGridView) view.findViewById(R.id.mPhotoPickerGridView);
            photoView.setDefaultAddRes(R.drawable.add_dynamic_pic);
            // At most three photos per item.
            photoView.setMax(3);
            photoView.setImageLoader(new PhotoPickerGridView.PhotoPickerImageLoader() {
                private static final long serialVersionUID = 1L;

                @Override
                public void loadImage(String path, ImageView iv) {
                    AfApplication.imageLoader.loadImage(path, iv);
                }

                @Override
                public boolean isUploadSelf() {
                    return false;
                }

                @Override
                public void onClickAddPic() {
                }

                @Override
                public int getRequestCode() {
                    return requestCode;
                }

                @Override
                public int getLayoutId() {
                    return 0;
                }

                @Override
                public void deletePic() {
                }
            });
            photoViews.add(photoView);
            ll_goods.addView(view);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reverses the 100 + i request code; the range check ignores codes that belong to no grid,
        // such as any below 100.
        int index = requestCode - 100;
        if (resultCode == RESULT_OK && data != null && index >= 0 && index < photoViews.size()) {
            // The picked photo paths come back in the select_result string list.
            photoViews.get(index).addPhotos(data.getStringArrayListExtra("select_result"));
        }
    }

    private void addEvaluate() {
        showLoading("正在发表评价...");
        // Texts are copied into the goods before conversion starts, relying on contentViews having
        // the same order as goodsList.
        for (int i = 0; i < goodsList.size(); i++) {
            goodsList.get(i).content = AtyUtils.getText(contentViews.get(i));
        }
        getBase64Photos(0);
    }

    /**
     * 依次把每件商品的图片转成base64（逗号连接），全部转完后提交
     */
    private void getBase64Photos(final int index) {
        // The recursion ends once every item has been converted; with a single item, index 1
        // already triggers the submit.
        if (index >= goodsList.size()) {
            commitEvaluate();
            return;
        }
        photoViews.get(index).getBase64Photos(mActivity, ",", new PhotoPickerGridView.GetBase64PhotosListener() {

            @Override
            public void getBase64Photos(String base64) {
                goodsList.get(index).base64 = base64;
                // The next item is converted only inside this callback, so the conversions run
                // strictly one after another and commitEvaluate sees every base64 string.
                EvaluateOrderGoodsActivity.this.getBase64Photos(index + 1);
            }
        });
    }

    private void commitEvaluate() {
        Map<String, String> params = API.getTokenMap(API.getUserId());
        params.put("userid", API.getUserId());
        params.put("orderid", order_id);
        params.put("shopid", shop_id);

        List<OrderForumJson> list = new ArrayList<OrderForumJson>();
        for (OrderGoodsList goods : goodsList) {
            OrderForumJson data = new OrderForumJson();
            data.orderdetailid = goods.ID;
            // The rating is sent as a string, e.g. star 4 becomes "4".
            data.score = String.valueOf(goods.star);
            data.textcon = goods.content;
            // An item without photos sends an empty string rather than null.
            data.piccon = goods.base64 == null ? "" : goods.base64;
            list.add(data);
        }
        // All items travel in one post_json parameter as a JSON array of OrderForumJson objects.
        params.put("post_json", JSON.toJSONString(list));

        // The anonymous checkbox maps to "1" when checked and "0" otherwise.
        params.put("anonymousstate", cb_anonymous.isChecked() ? "1" : "0");
        ZmVolley.request(new ZmStringRequest(API.orderforum_add, params,
                new VolleySuccessListener(this, "发表评价", 3) {
                    @Override
                    public void onSuccessResponse(String response) {
                        // An OrderState with code 7 and the order id is posted for subscribers
                        // before the screen returns RESULT_OK and closes.
                        BusProvider.getInstance().post(new OrderState(7, order_id));
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }
                }, new VolleyErrorListener(this, "发表评价", "发表评价失败，请稍后再试！")), REQUEST_TAG);
    }
}
