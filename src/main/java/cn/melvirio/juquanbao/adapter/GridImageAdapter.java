/*
 * Shows a list of image URLs as square cells in a grid. Tapping a cell opens a full-screen viewer
 * at that cell's index and passes along the whole URL list, so the viewer can page through every
 * image.
 */
package cn.melvirio.juquanbao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.aframework.adapter.ZmAdapter;
import cn.melvirio.aframework.adapter.ZmHolder;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.wximageselector.ShowBigImageListActivity;

import java.util.ArrayList;
import java.util.List;

public class GridImageAdapter extends ZmAdapter<String> {

	/**
	 * Same list as the one given to the constructor, held as an ArrayList because
	 * putStringArrayListExtra needs that type; stays null if the cast fails.
	 */
	private ArrayList<String> images;

	public GridImageAdapter(Context mContext, List<String> itemList) {
		super(mContext, itemList);
		try {
			images = (ArrayList<String>) itemList;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int setLayout() {
		return R.layout.item_center_square_image;
	}

	@Override
	public void setList(List<String> itemList) {
		super.setList(itemList);
		notifyDataSetChanged();
	}

	@Override
	public void init(ZmHolder zmHolder, final String t, final int position) {
		ImageView iv_image = zmHolder.getView(R.id.iv_image);
		MyApplication.imageLoader.loadImage(t, iv_image);
		iv_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The viewer opens only when there is at least one image. The page is the tapped
				// position, so tapping the third cell opens at page 2.
				if (images != null && images.size() > 0) {
					mContext.startActivity(new Intent(mContext, ShowBigImageListActivity.class)
							.putExtra("page", position).putStringArrayListExtra("images", images));
				}
			}
		});
	}

}
