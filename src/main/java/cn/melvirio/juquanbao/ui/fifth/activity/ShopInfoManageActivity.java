/*
 * Shows and edits one shop's profile: initData fetches the shop record, and setData fills the
 * views and only then attaches the click and check listeners. Each edit goes through a dialog, a
 * child activity or the image picker before an update request is sent with the token map for the
 * shop id plus that id. Only a request's success callback writes the new value into the cached
 * shop and its view, so a failed request leaves both as they were. The type field carries an
 * avatar or cover tap through cropping, upload and the final view refresh.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.base.BaseImageActivity;
import cn.melvirio.juquanbao.bean.ShopInfo;
import cn.melvirio.juquanbao.dialog.ChooseShopCateDialog;
import cn.melvirio.juquanbao.dialog.ShopBusstimeDialog;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.third.activity.ChooseAddressActivity;

import com.theartofdev.edmodo.cropper.CropImage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * Acts as its own listener for the four radio buttons and the clickable views. dialogUpload,
 * bitmapToBase64, uriToBitmap and the two getImageBitmap callbacks used below are inherited.
 */
public class ShopInfoManageActivity extends BaseImageActivity implements CompoundButton.OnCheckedChangeListener,
		View.OnClickListener {

	private ImageView iv_shop_avatar, iv_shop_cover;
	private TextView tv_shop_name, tv_shop_category, tv_shop_busstime, tv_shop_dispatching;
	private TextView tv_shop_address, tv_shop_phone, tv_shop_average_price;
	private RadioButton btn_destine_yes, btn_destine_no, btn_o2o_yes, btn_o2o_no;
	/**
	 * Cached copy of the record loaded by initData, and null until that response arrives. Click
	 * handlers and success callbacks read and update it, which is why the listeners are attached
	 * only after it is set.
	 */
	private ShopInfo shop;
	/**
	 * Set when the avatar (1) or cover (2) is tapped, before the upload dialog opens. It stays set
	 * through picking, cropping and uploading, and the upload callback reads it again when the
	 * response arrives.
	 */
	private int type;// 1,设置店铺头像, 2,设置店铺封面
	/**
	 * Both dialogs are created on first use in onClick and reused afterwards, so each callback is
	 * built once per activity.
	 */
	private ChooseShopCateDialog dialogCate;
	private ShopBusstimeDialog dialogTime;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("店铺管理").setTitleBold()
				.setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_shop_info_manage);
	}

	@Override
	public void initView() {
		iv_shop_avatar = (ImageView) findViewById(R.id.iv_shop_avatar);
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		tv_shop_category = (TextView) findViewById(R.id.tv_shop_category);
		iv_shop_cover = (ImageView) findViewById(R.id.iv_shop_cover);
		tv_shop_busstime = (TextView) findViewById(R.id.tv_shop_busstime);
		tv_shop_dispatching = (TextView) findViewById(R.id.tv_shop_dispatching);
		tv_shop_address = (TextView) findViewById(R.id.tv_shop_address);
		tv_shop_phone = (TextView) findViewById(R.id.tv_shop_phone);
		tv_shop_average_price = (TextView) findViewById(R.id.tv_shop_average_price);
		btn_destine_yes = (RadioButton) findViewById(R.id.btn_destine_yes);
		btn_destine_no = (RadioButton) findViewById(R.id.btn_destine_no);
		btn_o2o_yes = (RadioButton) findViewById(R.id.btn_o2o_yes);
		btn_o2o_no = (RadioButton) findViewById(R.id.btn_o2o_no);
		
		// The no options are checked before any listener exists, so this default sends no update
		// request. setData switches to yes when the loaded state is 1.
		btn_destine_no.setChecked(true);
		btn_o2o_no.setChecked(true);
	}

	@Override
	public void initData() {
		// Requests the record for the stored shop and user ids and parses it into a list of
		// ShopInfo. Only the first item is shown; a null or empty list leaves the defaults on
		// screen with no listeners attached.
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", API.getShopId());
		params.put("userid", API.getUserId());
		ZmVolley.request(new ZmStringRequest(API.shop_info, params,
				new VolleyDatasListener<ShopInfo>(this, "店铺资料", ShopInfo.class) {

			@Override
			public void onDatasResponse(List<ShopInfo> datas) {
				if (datas != null && datas.size() > 0) {
					setData(datas.get(0));
				}
			}
		}, new VolleyErrorListener(this, "店铺资料")), REQUEST_TAG);
	}
	
	private void setData(ShopInfo shop) {
		this.shop = shop;
		if (shop != null) {
			// Image paths are appended to API.IMAGE_URL, and the default avatar serves as the
			// placeholder for both the avatar and the cover.
			MyApplication.imageLoader.loadImage(API.IMAGE_URL + shop.Pic, iv_shop_avatar,
					R.drawable.default_avatar);
			MyApplication.imageLoader.loadImage(API.IMAGE_URL + shop.Pic2, iv_shop_cover,
					R.drawable.default_avatar);
			tv_shop_name.setText(shop.Name);
			tv_shop_category.setText(shop.CategoryName);
			tv_shop_busstime.setText(shop.BussTime);
			// The dispatching summary is written only when a dispatching time is present;
			// otherwise the view keeps its layout text.
			if (!TextUtils.isEmpty(shop.DispatchingTime)) {
				tv_shop_dispatching.setText("起送价：" + shop.DispatchingPrice + "\n配送费：" + shop.DispatchingCost
						+ "\n配送时间：" + shop.DispatchingTime);
			}
			// Region and street are joined with no separator, for example region "XY" and address
			// "12" show as "XY12".
			tv_shop_address.setText(shop.RegionDesc + shop.AddrDesc);
			tv_shop_phone.setText(shop.ContactPhone);
			tv_shop_average_price.setText(shop.AveragePrice);
			if (shop.DestineState == 1) {
				btn_destine_yes.setChecked(true);
			}
			if (shop.O2OState == 1) {
				btn_o2o_yes.setChecked(true);
			}
			
			// Listeners are attached after the checked states above are restored, so restoring the
			// loaded state does not fire onCheckedChanged and send an update back.
			btn_destine_yes.setOnCheckedChangeListener(this);
			btn_destine_no.setOnCheckedChangeListener(this);
			btn_o2o_yes.setOnCheckedChangeListener(this);
			btn_o2o_no.setOnCheckedChangeListener(this);
			
			iv_shop_avatar.setOnClickListener(this);
			iv_shop_cover.setOnClickListener(this);
			tv_shop_name.setOnClickListener(this);
			tv_shop_busstime.setOnClickListener(this);
			tv_shop_dispatching.setOnClickListener(this);
			tv_shop_address.setOnClickListener(this);
			tv_shop_phone.setOnClickListener(this);
			tv_shop_average_price.setOnClickListener(this);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the button that becomes checked triggers a request, and an unchecked event is
		// ignored. Yes is sent as 1 and no as 2.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.btn_destine_yes:
				updateDestineState(1);
				break;
			case R.id.btn_destine_no:
				updateDestineState(2);
				break;
			case R.id.btn_o2o_yes:
				updateO2oState(1);
				break;
			case R.id.btn_o2o_no:
				updateO2oState(2);
				break;
			}
		}
	}

	/**
	 * Sends the reservation state. On success it is stored only in the cached shop, because the
	 * radio buttons already show the choice.
	 */
	private void updateDestineState(final int destinestate) {
		showLoading("正在修改...");
		Map<String, String> params = API.getTokenMap(API.getShopId());
		params.put("id", API.getShopId());
		params.put("destinestate", destinestate + "");
		ZmVolley.request(new ZmStringRequest(API.shop_updatedestinestate,
				params, new VolleySuccessListener(this, "修改店铺是否接受预定", 3) {

			@Override
			public void onSuccessResponse(String response) {
				shop.DestineState = destinestate;
			}
		}, new VolleyErrorListener(this, "修改店铺是否接受预定")), REQUEST_TAG);
	}

	/**
	 * Same pattern as updateDestineState, for the online or offline state under the o2ostate key.
	 */
	private void updateO2oState(final int o2ostate) {
		showLoading("正在修改...");
		Map<String, String> params = API.getTokenMap(API.getShopId());
		params.put("id", API.getShopId());
		params.put("o2ostate", o2ostate + "");
		ZmVolley.request(new ZmStringRequest(API.shop_updateo2ostate,
				params, new VolleySuccessListener(this, "修改店铺线上线下", 3) {

			@Override
			public void onSuccessResponse(String response) {
				shop.O2OState = o2ostate;
			}
		}, new VolleyErrorListener(this, "修改店铺线上线下")), REQUEST_TAG);
	}

	@Override
	public void onClick(View v) {
		// Each text field opens an editor under its own request code: 1 name, 2 dispatching, 3
		// address, 4 phone, 5 average price. onActivityResult maps these codes back to the update
		// calls. The two images record which one was tapped and then open the inherited upload
		// dialog.
		switch (v.getId()) {
		case R.id.tv_shop_name:
			startActivityForResult(new Intent(mActivity, InputTextActivity.class).putExtra("text", shop.Name)
					.putExtra("hint", "请输入店铺名称").putExtra("title", "店铺名称"), 1);
			break;
		case R.id.tv_shop_category:
			if (dialogCate == null) {
				dialogCate = new ChooseShopCateDialog(mActivity, new OnCallbackListener() {

					@Override
					public void onCallback(int type, Object... obj) {
						updateShopCate((String) obj[0], (String) obj[1], (String) obj[2], (String) obj[3]);
					}
				});
			}
			dialogCate.showDialog();
			break;
		case R.id.iv_shop_cover:
			type = 2;
			dialogUpload.showDialog();
			break;
		case R.id.iv_shop_avatar:
			type = 1;
			dialogUpload.showDialog();
			break;
		case R.id.tv_shop_busstime:
			if (dialogTime == null) {
				dialogTime = new ShopBusstimeDialog(mActivity, new OnCallbackListener() {

					@Override
					public void onCallback(int type, Object... obj) {
						// The four parts are joined as start hour:minute-end hour:minute, so 09,
						// 00, 21, 30 gives 09:00-21:30.
						String busstime = (String) obj[0] + ":" + (String) obj[1] + "-" + (String) obj[2] + ":"
								+ (String) obj[3];
						updateBusstime(busstime);
					}
				});
			}
			dialogTime.showDialog();
			break;
		case R.id.tv_shop_dispatching:
			startActivityForResult(
					new Intent(mActivity, UpdateDispatchingActivity.class)
					.putExtra("dispatchingprice", shop.DispatchingPrice)
					.putExtra("dispatchingcost", shop.DispatchingCost)
					.putExtra("dispatchingtime", shop.DispatchingTime), 2);
			break;
		case R.id.tv_shop_address:
			startActivityForResult(new Intent(mActivity, ChooseAddressActivity.class), 3);
			break;
		case R.id.tv_shop_phone:
			startActivityForResult(new Intent(mActivity, InputTextActivity.class).putExtra("text", shop.ContactPhone)
					.putExtra("hint", "请输入店铺联系方式").putExtra("title", "联系方式"), 4);
			break;
		case R.id.tv_shop_average_price:
			startActivityForResult(new Intent(mActivity, InputTextActivity.class).putExtra("text", shop.AveragePrice)
					.putExtra("hint", "请输入店铺人均价").putExtra("title", "人均价"), 5);
			break;
		}
	}

	@Override
	public void getImageBitmap(Uri imageUri, String imagePath, Bitmap imageBitmap) {
		switch (type) {
		case 1:
			CropImage.activity(imageUri).setAspectRatio(1, 1).start(this);
			break;
		case 2:
			CropImage.activity(imageUri).setAspectRatio(2, 1).start(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void getImageBitmap(final Bitmap imageBitmap) {
		if (imageBitmap != null) {
			showLoading("正在上传图片...");
			String url = null;
			Map<String, String> params = API.getTokenMap(API.getShopId());
			params.put("id", API.getShopId());
			switch (type) {
			case 1:
				url = API.shop_updatepic;
				params.put("pic", bitmapToBase64(imageBitmap));
				break;
			case 2:
				url = API.shop_updatepic2;
				params.put("pic2", bitmapToBase64(imageBitmap));
				break;

			default:
				break;
			}
			ZmVolley.request(new ZmStringRequest(url, params, new VolleySuccessListener(this, "设置店铺头像/封面",
					3) {

				@Override
				public void onSuccessResponse(String response) {
					// Type is read when the response arrives, not when the request was made, so
					// the view refreshed is the one whose tap last set type.
					switch (ShopInfoManageActivity.this.type) {
					case 1:
						iv_shop_avatar.setImageBitmap(imageBitmap);
						break;
					case 2:
						iv_shop_cover.setImageBitmap(imageBitmap);
						break;
					default:
						break;
					}
				}
			}, new VolleyErrorListener(this, "设置店铺头像/封面")), REQUEST_TAG);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The crop result is handled first: its file uri is turned into a bitmap and uploaded. The
		// switch below acts only on codes 1 to 5.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
			CropImage.ActivityResult result = CropImage.getActivityResult(data);
			if (result != null && result.getUri() != null) {
				getImageBitmap(uriToBitmap(result.getUri()));
			}
		}
		// A cancelled editor or a result without an intent skips every update.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case 1:
				updateName(data.getStringExtra("text"));
				break;
			case 2:
				// Missing amounts default to 0.
				updateDispatchingCost(data.getDoubleExtra("dispatchingprice", 0), data
						.getDoubleExtra("dispatchingcost", 0), data.getStringExtra("dispatchingtime"));
				break;
			case 3:
				String regiondesc = data.getStringExtra("province") + data.getStringExtra("city")
						+ data.getStringExtra("district");
				String addrdesc = data.getStringExtra("address");
				// A missing coordinate becomes -1 and is still sent, as the text -1.0.
				double latitude = data.getDoubleExtra("latitude", -1);
				double longitude = data.getDoubleExtra("longitude", -1);
				updateShopAddress(regiondesc, addrdesc, latitude, longitude);
				break;
			case 4:
				updatePhone(data.getStringExtra("text"));
				break;
			case 5:
				updateAveragePrice(data.getStringExtra("text"));
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Sends the new name. Only after success is it copied into the cached shop and the name view.
	 * The error listener here is also given a failure message.
	 */
	private void updateName(final String name) {
		showLoading("正在修改店铺名称...");
		Map<String, String> params = API.getTokenMap(API.getShopId());
		params.put("id", API.getShopId());
		params.put("name", name);
		ZmVolley.request(new ZmStringRequest(API.shop_updatename, params,
				new VolleySuccessListener(this, "修改店铺名称", 3) {

			@Override
			public void onSuccessResponse(String response) {
				shop.Name = name;
				tv_shop_name.setText(shop.Name);
			}
		}, new VolleyErrorListener(this, "修改店铺名称", "修改店铺名称失败，请稍后再试！")), REQUEST_TAG);
	}
	
	/**
	 * busstime arrives already formatted by the dialog callback in onClick, for example
	 * 09:00-21:30, and is sent unchanged.
	 */
	private void updateBusstime(final String busstime) {
		showLoading("正在修改店铺营业时间...");
		Map<String, String> params = API.getTokenMap(API.getShopId());
		params.put("id", API.getShopId());
		params.put("busstime", busstime);
		ZmVolley.request(new ZmStringRequest(API.shop_updatebusstime,
				params, new VolleySuccessListener(this, "修改店铺营业时间", 3) {

			@Override
			public void onSuccessResponse(String response) {
				shop.BussTime = busstime;
				tv_shop_busstime.setText(shop.BussTime);
			}
		}, new VolleyErrorListener(this, "修改店铺营业时间", "修改店铺营业时间失败，请稍后再试！")), REQUEST_TAG);
	}

	private void updateDispatchingCost(final double dispatchingprice, final double dispatchingcost,
			final String dispatchingtime) {
		showLoading("正在修改店铺配送...");
		Map<String, String> params = API.getTokenMap(API.getShopId());
		params.put("id", API.getShopId());
		// The doubles are sent through string concatenation, so an amount of 5 is sent as 5.0.
		params.put("dispatchingprice", dispatchingprice + "");
		params.put("dispatchingcost", dispatchingcost + "");
		params.put("dispatchingtime", dispatchingtime);
		ZmVolley.request(new ZmStringRequest(
				API.shop_updatedispatchingcost, params,
				new VolleySuccessListener(this, "修改店铺配送", 3) {

			@Override
			public void onSuccessResponse(String response) {
				shop.DispatchingPrice = dispatchingprice;
				shop.DispatchingCost = dispatchingcost;
				shop.DispatchingTime = dispatchingtime;
				// Unlike setData, this always rewrites the summary, using the three values just
				// saved.
				tv_shop_dispatching.setText("起送价：" + shop.DispatchingPrice + "\n配送费：" + shop.DispatchingCost + "\n配送时间："
						+ shop.DispatchingTime);
			}
		}, new VolleyErrorListener(this, "修改店铺配送", "修改店铺配送失败，请稍后再试！")), REQUEST_TAG);
	}
	
	private void updateShopAddress(final String regiondesc, final String addrdesc, final double latitude,
			final double longitude) {
		showLoading("正在修改店铺地址...");
		Map<String, String> params = API.getTokenMap(API.getShopId());
		params.put("id", API.getShopId());
		params.put("latitude", latitude + "");
		params.put("longitude", longitude + "");
		params.put("regiondesc", regiondesc);
		params.put("addrdesc", addrdesc);
		ZmVolley.request(new ZmStringRequest(API.shop_updateaddr, params,
				new VolleySuccessListener(this, "修改店铺地址", 3) {

			@Override
			public void onSuccessResponse(String response) {
				shop.RegionDesc = regiondesc;
				shop.AddrDesc = addrdesc;
				// ShopInfo keeps the coordinates as strings, built by the same concatenation that
				// produced the values sent.
				shop.Latitude = latitude + "";
				shop.Longitude = longitude + "";
				tv_shop_address.setText(shop.RegionDesc + shop.AddrDesc);
			}
		}, new VolleyErrorListener(this, "修改店铺地址", "修改店铺地址失败，请稍后再试！")), REQUEST_TAG);
	}
	
	/**
	 * Sends the contact text exactly as the editor returned it. The cached shop and the phone view
	 * change only on success.
	 */
	private void updatePhone(final String contactphone) {
		showLoading("正在修改店铺联系方式...");
		Map<String, String> params = API.getTokenMap(API.getShopId());
		params.put("id", API.getShopId());
		params.put("contactphone", contactphone);
		ZmVolley.request(new ZmStringRequest(
				API.shop_updatecontactphone, params,
				new VolleySuccessListener(this, "修改店铺联系方式", 3) {

			@Override
			public void onSuccessResponse(String response) {
				shop.ContactPhone = contactphone;
				tv_shop_phone.setText(shop.ContactPhone);
			}
		}, new VolleyErrorListener(this, "修改店铺联系方式", "修改店铺联系方式失败，请稍后再试！")), REQUEST_TAG);
	}
	
	/**
	 * The average price stays a string throughout, so whatever text the editor returned is sent
	 * and shown as is.
	 */
	private void updateAveragePrice(final String averageprice) {
		showLoading("正在修改店铺人均价...");
		Map<String, String> params = API.getTokenMap(API.getShopId());
		params.put("id", API.getShopId());
		params.put("averageprice", averageprice);
		ZmVolley.request(new ZmStringRequest(
				API.shop_updateaverageprice, params,
				new VolleySuccessListener(this, "修改店铺人均价", 3) {

			@Override
			public void onSuccessResponse(String response) {
				shop.AveragePrice = averageprice;
				tv_shop_average_price.setText(shop.AveragePrice);
			}
		}, new VolleyErrorListener(this, "修改店铺人均价", "修改店铺人均价失败，请稍后再试！")), REQUEST_TAG);
	}
	
	/**
	 * The category ids are sent as cateid1 and cateid2, while the names are used only on this
	 * screen. On success they are joined with a comma, so A and B show as A,B.
	 */
	private void updateShopCate(final String id1, final String id2, final String name1, final String name2) {
		showLoading("正在修改店铺分类...");
		Map<String, String> params = API.getTokenMap(API.getShopId());
		params.put("id", API.getShopId());
		params.put("cateid1", id1);
		params.put("cateid2", id2);
		ZmVolley.request(new ZmStringRequest(null, params, new VolleySuccessListener(this, "修改店铺分类", 3) {

			@Override
			public void onSuccessResponse(String response) {
				shop.CategoryName = name1 + "," + name2;
				tv_shop_category.setText(shop.CategoryName);
			}
		}, new VolleyErrorListener(this, "修改店铺分类", "修改店铺分类失败，请稍后再试！")), REQUEST_TAG);
	}
}
