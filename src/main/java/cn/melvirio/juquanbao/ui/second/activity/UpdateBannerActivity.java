/*
 * Lets the user pick a profile background from four tiles and upload it. initData loads three
 * built-in images plus a fourth slot into a two-column grid, and the shared index field records
 * the chosen tile. Tapping the fourth slot opens the upload dialog; the picked image is cropped to
 * 2:1 and then replaces that slot. The title bar's save button sends the selected bitmap as
 * Base64. On success the screen returns the uploaded image's URL to its caller and closes.
 */
package cn.melvirio.juquanbao.ui.second.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import cn.melvirio.aframework.adapter.ZmAdapter;
import cn.melvirio.aframework.adapter.ZmHolder;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseImageActivity;
import cn.melvirio.juquanbao.net.API;

import com.alibaba.fastjson.JSON;
import com.theartofdev.edmodo.cropper.CropImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class UpdateBannerActivity extends BaseImageActivity {

	private GridView gridView;
	private UpdateBannerAdapter adapter;
	private List<Bitmap> datas;

	/**
	 * Holds -1 while nothing is chosen, otherwise a position 0–3 in datas. The adapter reads it to
	 * draw the check mark, and updateBanner reads it to pick the bitmap to send.
	 */
	private int index = -1;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("编辑背景墙")
				.setTitleBold().setBackImage(R.drawable.back_black).setMenuText("保存")
				.setMenuListener(new BaseTitlebar.OnClickMenuListener() {
					@Override
					public void onClickMenu(View view) {
						updateBanner();
					}
				}).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		gridView = new GridView(mActivity);
		setContent(gridView);
	}

	@Override
	public void initView() {
		int padding = AtyUtils.dip2px(mActivity, 12.0F);
		// Padding and spacing use the same 12dp, so the four tiles form an evenly spaced 2×2 grid.
		gridView.setNumColumns(2);
		gridView.setSelector(R.color.colorTransparent);
		gridView.setPadding(padding, padding, padding, padding);
		gridView.setHorizontalSpacing(padding);
		gridView.setVerticalSpacing(padding);
	}

	@Override
	public void initData() {
		datas = new ArrayList<>();
		// List order sets the tile positions, and position 3 is the slot that a user image later
		// replaces.
		datas.add(BitmapFactory.decodeResource(getResources(), R.drawable.friend_fynamic_bg_top01));
		datas.add(BitmapFactory.decodeResource(getResources(), R.drawable.friend_fynamic_bg_top02));
		datas.add(BitmapFactory.decodeResource(getResources(), R.drawable.friend_fynamic_bg_top03));
		datas.add(BitmapFactory.decodeResource(getResources(), R.drawable.friend_fynamic_bg_top04));
		adapter = new UpdateBannerAdapter(mActivity, datas, R.layout.item_user_banner);
		gridView.setAdapter(adapter);
	}

	public class UpdateBannerAdapter extends ZmAdapter<Bitmap> {

		public UpdateBannerAdapter(Context mContext, List<Bitmap> itemList,
				int layoutId) {
			super(mContext, itemList, layoutId);
		}

		@Override
		public void init(ZmHolder zmHolder, Bitmap t, final int position) {
			ImageView iv_banner = (ImageView) zmHolder.getView(R.id.iv_banner);
			ImageView iv_gou = (ImageView) zmHolder.getView(R.id.iv_gou);
			// INVISIBLE rather than GONE keeps every tile the same size whether or not it is
			// checked.
			iv_gou.setVisibility(index == position ? View.VISIBLE
					: View.INVISIBLE);
			iv_banner.setImageBitmap(t);
			iv_banner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// the last slot holds a user-picked image
					if (position == 3) {
						// Tapping slot 3 does not select it yet. Selection happens only once a
						// cropped image arrives in getImageBitmap(Bitmap).
						dialogUpload.showDialog();
					} else {
						index = position;
						// Redraws every tile so the previously checked one loses its mark.
						notifyDataSetChanged();
					}
				}
			});
		}
	}

	@Override
	public void getImageBitmap(Uri imageUri, String imagePath, Bitmap imageBitmap) {
		// The 2:1 crop result comes back through onActivityResult, which decodes it and passes it
		// on.
		CropImage.activity(imageUri).setAspectRatio(2, 1).start(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// result of the crop screen
		if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
			CropImage.ActivityResult result = CropImage.getActivityResult(data);
			// A cancelled crop yields no result or URI, which leaves the list and selection
			// unchanged.
			if (result != null && result.getUri() != null) {
				getImageBitmap(uriToBitmap(result.getUri()));
			}
		}
	}

	@Override
	public void getImageBitmap(Bitmap imageBitmap) {
		// Selecting the new image right away lets save send it without another tap.
		index = 3;
		// Remove-then-add keeps four entries and puts the new image at position 3, as long as
		// datas has exactly four entries, as initData builds it.
		datas.remove(3);
		datas.add(imageBitmap);
		adapter.notifyDataSetChanged();
	}

	private void updateBanner() {
		// Nothing is chosen, so only a prompt is shown and no request goes out.
		if (index == -1) {
			AtyUtils.showShort(mActivity, "请选择背景图", false);
		} else {
			showLoading("正在上传背景墙...");
			Map<String, String> params = API.getTokenMap(API.getUserId());
			params.put("userid", API.getUserId());
			// Sent with the token map and userid. Example: if index is 1, the second built-in
			// image is encoded.
			params.put("banner", bitmapToBase64(datas.get(index)));
			ZmVolley.request(new ZmStringRequest(API.user_updatebanner, params, new VolleySuccessListener(
					this, "上传背景墙", 3) {
				@Override
				public void onSuccessResponse(String response) {
					// The response's "data" field is taken as the uploaded image's URL and
					// returned under "image_url" with RESULT_OK.
					String image_url = JSON.parseObject(response).getString("data");
					setResult(RESULT_OK, new Intent().putExtra("image_url", image_url));
					finish();
				}
			}, new VolleyErrorListener(this, "上传背景墙", "上传背景墙失败，请稍后再试！")), REQUEST_TAG);
		}
	}
}
