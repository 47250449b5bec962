/*
 * Collects a merchant application (shop name, two-level category, address with coordinates,
 * contact details, two ID-card images, a business image and a grid of shop photos) and posts it to
 * the shop-apply endpoint. The first location fix pre-fills the address, and the address picker
 * can replace it through request code 1. A tap on one of the three single images sets `type`
 * before the inherited upload dialog opens, and getImageBitmap uses that value to route the bitmap
 * to the matching preview and Base64 field. applyShop validates everything, then has the grid
 * produce Base64 photos, which openShop sends along with the form.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BMapLocationActivity;
import cn.melvirio.juquanbao.dialog.ChooseShopCateDialog;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.third.activity.ChooseAddressActivity;
import cn.melvirio.wximageselector.view.PhotoPickerGridView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;
import com.bumptech.glide.Glide;

import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class ApplyShopActivity2 extends BMapLocationActivity implements View.OnClickListener {

	private EditText et_shop_name, et_contact_people, et_contact_phone;
	private TextView tv_shop_category, tv_region_desc, tv_apply_shop;
	private ImageView iv_idcart_pic1, iv_idcart_pic2, iv_buss_pic;
	private PhotoPickerGridView mPhotoPickerGridView;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("商家入驻").setTitleBold().setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_apply_shop2);
	}

	@Override
	public void initView() {
		et_shop_name = (EditText) findViewById(R.id.et_shop_name);
		tv_shop_category = (TextView) findViewById(R.id.tv_shop_category);
		tv_region_desc = (TextView) findViewById(R.id.tv_region_desc);
		et_contact_people = (EditText) findViewById(R.id.et_contact_people);
		et_contact_phone = (EditText) findViewById(R.id.et_contact_phone);
		iv_idcart_pic1 = (ImageView) findViewById(R.id.iv_idcart_pic1);
		iv_idcart_pic2 = (ImageView) findViewById(R.id.iv_idcart_pic2);
		iv_buss_pic = (ImageView) findViewById(R.id.iv_buss_pic);
		mPhotoPickerGridView = (PhotoPickerGridView) findViewById(R.id.mPhotoPickerGridView);
		tv_apply_shop = (TextView) findViewById(R.id.tv_apply_shop);

		tv_shop_category.setOnClickListener(this);
		tv_region_desc.setOnClickListener(this);
		iv_idcart_pic1.setOnClickListener(this);
		iv_idcart_pic2.setOnClickListener(this);
		iv_buss_pic.setOnClickListener(this);
		tv_apply_shop.setOnClickListener(this);

		mPhotoPickerGridView.setDefaultAddRes(R.drawable.add_dynamic_pic);
		// getRequestCode returns 2, the same code onActivityResult handles by adding the returned
		// "select_result" paths to this grid.
		mPhotoPickerGridView.setImageLoader(new PhotoPickerGridView.PhotoPickerImageLoader() {
			
			private static final long serialVersionUID = 1L;

			@Override
			public void onClickAddPic() {
				
			}
			
			@Override
			public void loadImage(String path,ImageView iv) {
				// Each photo path is loaded into its grid cell with Glide.
				Glide.with(mActivity).load(path).into(iv);
			}
			
			@Override
			public boolean isUploadSelf() {
				return false;
			}
			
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
	}
	
	@Override
	public void initData() {
		
	}
	
	/**
	 * Category ids taken from the first two dialog callback values; they stay null until a
	 * category is chosen, which applyShop rejects.
	 */
	private String cate1, cate2;
	/**
	 * Built on the first category tap and reused afterwards, so the dialog and its callback exist
	 * only once.
	 */
	private ChooseShopCateDialog dialogCate;
	private String regiondesc, addrdesc;
	/**
	 * -1 marks "no address yet"; applyShop refuses to submit while either coordinate still holds
	 * it.
	 */
	private double latitude = -1, longitude = -1;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_shop_category:
			if (dialogCate == null) {
				dialogCate = new ChooseShopCateDialog(mActivity, new OnCallbackListener() {

					@Override
					public void onCallback(int type, Object... obj) {
						cate1 = (String) obj[0];
						cate2 = (String) obj[1];
						// The label joins the third and fourth callback values with no separator.
						tv_shop_category.setText((String) obj[2] + (String) obj[3]);
					}
				});
			}
			dialogCate.showDialog();
			break;
		case R.id.tv_region_desc:
			// Request code 1 is the address branch in onActivityResult.
			startActivityForResult(new Intent(mActivity, ChooseAddressActivity.class), 1);
			break;
		case R.id.iv_idcart_pic1:
			// Records which image slot the upload dialog's bitmap belongs to: 1 and 2 for the
			// ID-card images, 3 for the business image.
			type = 1;
			dialogUpload.showDialog();
			break;
		case R.id.iv_idcart_pic2:
			type = 2;
			dialogUpload.showDialog();
			break;
		case R.id.iv_buss_pic:
			type = 3;
			dialogUpload.showDialog();
			break;
		case R.id.tv_apply_shop:
			applyShop();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or a result without data leaves the earlier address and photos
		// unchanged.
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case 1:
				// Province, city and district are joined without separators; a result missing
				// coordinates gets -1 and so still fails validation.
				regiondesc = data.getStringExtra("province") + data.getStringExtra("city") + data.getStringExtra("district");
				addrdesc = data.getStringExtra("address");
				latitude = data.getDoubleExtra("latitude", -1);
				longitude = data.getDoubleExtra("longitude", -1);
				tv_region_desc.setText(regiondesc + addrdesc);
				break;
			case 2:
				mPhotoPickerGridView.addPhotos(data.getStringArrayListExtra("select_result"));
				break;
			}
		}
	}

	private int type;
	private String idcart_pic1, idcart_pic2, buss_pic;
	
	/**
	 * Only the first location fix writes the address, so later fixes do not overwrite it.
	 */
	private boolean isFirstLocation = true;
	
	@Override
	public void onLocationSuccess(BDLocation location, MyLocationData locData) {
		if (isFirstLocation) {
			regiondesc = location.getProvince() + location.getCity() + location.getDistrict();
			addrdesc = location.getStreet() + location.getStreetNumber();
			tv_region_desc.setText(regiondesc + addrdesc);
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			isFirstLocation = false;
		}
	}

	@Override
	public void getImageBitmap(Bitmap imageBitmap) {
		
	}

	@Override
	public void getImageBitmap(Uri imageUri, String imagePath, Bitmap imageBitmap) {
		// A null bitmap is ignored, and a `type` of 0 (no image tapped yet) matches no case.
		if (imageBitmap != null) {
			switch (type) {
			case 1:
				iv_idcart_pic1.setImageBitmap(imageBitmap);
				idcart_pic1 = bitmapToBase64(imageBitmap);
				break;
			case 2:
				iv_idcart_pic2.setImageBitmap(imageBitmap);
				idcart_pic2 = bitmapToBase64(imageBitmap);
				break;
			case 3:
				iv_buss_pic.setImageBitmap(imageBitmap);
				buss_pic = bitmapToBase64(imageBitmap);
				break;
			}
		}
	}
	
	/**
	 * Checks run in form order and only the first failure is shown; for the text fields, the
	 * field's own hint is the message.
	 */
	private void applyShop() {
		if (AtyUtils.isTextEmpty(et_shop_name)) {
			AtyUtils.showShort(mActivity, et_shop_name.getHint(), false);
		} else if (TextUtils.isEmpty(cate1) || TextUtils.isEmpty(cate2)) {
			AtyUtils.showShort(mActivity, "请选择店铺分类", false);
		} else if (latitude == -1 || longitude == -1) {
			AtyUtils.showShort(mActivity, "请选择店铺地址", false);
		} else if (AtyUtils.isTextEmpty(et_contact_people)) {
			AtyUtils.showShort(mActivity, et_contact_people.getHint(), false);
		} else if (AtyUtils.isTextEmpty(et_contact_phone)) {
			AtyUtils.showShort(mActivity, et_contact_phone.getHint(), false);
		} else if (TextUtils.isEmpty(idcart_pic1)) {
			AtyUtils.showShort(mActivity, "请上传身份证正面照", false);
		} else if (TextUtils.isEmpty(idcart_pic2)) {
			AtyUtils.showShort(mActivity, "请上传身份证反面照", false);
		} else if (TextUtils.isEmpty(buss_pic)) {
			AtyUtils.showShort(mActivity, "请上传营业执照", false);
		} else if (mPhotoPickerGridView.getPhotoSize() == 0) {
			AtyUtils.showShort(mActivity, "请上传店铺信息图片", false);
		} else {
			// The loading indicator covers the asynchronous Base64 conversion; openShop runs from
			// its callback with the photos joined by ",".
			showLoading("正在开通店铺...");
			mPhotoPickerGridView.getBase64Photos(mActivity, ",", new PhotoPickerGridView.GetBase64PhotosListener() {
				
				@Override
				public void getBase64Photos(String base64) {
					openShop(base64);
				}
			});
		}
	}
	
	private void openShop(String piclist) {
		Map<String, String> params = API.getTokenMap(API.getUserId());
		params.put("userid", API.getUserId());
		params.put("cateid1", cate1);
		params.put("cateid2", cate2);
		params.put("shopname", AtyUtils.getText(et_shop_name));
		params.put("regiondesc", regiondesc);
		params.put("addrdesc", addrdesc);
		// Coordinates are sent as decimal strings, e.g. 30.5 becomes "30.5".
		params.put("latitude", latitude + "");
		params.put("longitude", longitude + "");
		params.put("contactpeople", AtyUtils.getText(et_contact_people));
		params.put("contactphone", AtyUtils.getText(et_contact_phone));
		params.put("idcart_pic1", idcart_pic1);
		params.put("idcart_pic2", idcart_pic2);
		params.put("buss_pic", buss_pic);
		params.put("piclist", piclist);
		ZmVolley.request(new ZmStringRequest(API.shop_apply_add, params, new VolleySuccessListener(this, "开通店铺", 3) {

			@Override
			public void onSuccessResponse(String response) {
				// Stores 1 under "user_shop_state", opens the pending screen and returns RESULT_OK
				// to the caller before closing.
				SpUtils.putData(mActivity, "user_shop_state", 1);
				startActivity(new Intent(mActivity, ApplyShopIngActivity.class));
				setResult(Activity.RESULT_OK);
				finish();
			}
		}, new VolleyErrorListener(this, "开通店铺", "开通店铺失败，请稍后再试！")), REQUEST_TAG);
	}
}
