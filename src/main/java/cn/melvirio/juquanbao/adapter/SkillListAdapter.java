/*
 * Binds a skill listing's cover image, title, starting price, region and view count into the
 * layout passed to the constructor.
 */
package cn.melvirio.juquanbao.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.bean.SkillList;
import cn.melvirio.juquanbao.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SkillListAdapter extends BaseQuickAdapter<SkillList, BaseViewHolder> {

	public SkillListAdapter(int layoutResId, List<SkillList> data) {
		super(layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, SkillList item) {
		ImageView iv_skill_cover = helper.getView(R.id.iv_skill_cover);
		TextView tv_skill_title = helper.getView(R.id.tv_skill_title);
		TextView tv_skill_price = helper.getView(R.id.tv_skill_price);
		TextView tv_skill_region = helper.getView(R.id.tv_skill_region);
		TextView tv_skill_readcount = helper.getView(R.id.tv_skill_readcount);
		if (item != null) {
			// PicCon holds comma-separated image paths and only the first becomes the cover, so
			// "a.jpg,b.jpg" loads "a.jpg". An empty PicCon loads nothing.
			if (!TextUtils.isEmpty(item.PicCon)) {
				String[] pics = item.PicCon.split(",");
				if (pics != null && pics.length > 0) {
					AfApplication.imageLoader.loadImage(API.IMAGE_URL + pics[0], iv_skill_cover);
				}
			}
			tv_skill_title.setText(item.Title);
			// The price is formatted to two decimals and followed by a starting-price suffix.
			tv_skill_price.setText("¥ " + AtyUtils.get2Point(item.Price) + "元/起");
			tv_skill_region.setText(item.RegionDesc);
			// ReadCount is shown followed by a viewer-count suffix.
			tv_skill_readcount.setText(item.ReadCount + "人浏览");
		}
	}
}
