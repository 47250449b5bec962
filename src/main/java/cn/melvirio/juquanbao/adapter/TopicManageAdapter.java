/*
 * Binds a topic row for management with its image and title, built the same way as the plain topic
 * list. It also registers the edit and delete views as child click targets, so the owner's
 * child-click listener can tell which action was tapped.
 */
package cn.melvirio.juquanbao.adapter;

import android.widget.ImageView;

import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.bean.TopicList;
import cn.melvirio.juquanbao.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TopicManageAdapter extends BaseQuickAdapter<TopicList, BaseViewHolder> {

	public TopicManageAdapter(int layoutResId, List<TopicList> data) {
		super(R.layout.item_topic_manage, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, TopicList item) {
		MyApplication.imageLoader.loadImage(API.IMAGE_URL + item.Pic, (ImageView) helper.getView(R.id.iv_topic_image));
		helper.setText(R.id.tv_topic_name, item.Title);
		// Registering on each bind lets BaseQuickAdapter's item child click listener receive taps
		// on these views together with the row position.
		helper.addOnClickListener(R.id.tv_edit);
		helper.addOnClickListener(R.id.tv_del);
	}
}
