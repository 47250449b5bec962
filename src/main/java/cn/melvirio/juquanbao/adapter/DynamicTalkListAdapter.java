/*
 * Binds each comment row of a post from its item: the author's avatar and name, the time and the
 * text.
 */
package cn.melvirio.juquanbao.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.bean.DynamicTalkList;
import cn.melvirio.juquanbao.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class DynamicTalkListAdapter extends BaseQuickAdapter<DynamicTalkList, BaseViewHolder> {

	public DynamicTalkListAdapter(int layoutResId, List<DynamicTalkList> data) {
		super(R.layout.item_dynamic_talk_list, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, DynamicTalkList item) {
		final ImageView iv_user_avatar = helper.getView(R.id.iv_user_avatar);
		final TextView tv_user_name = helper.getView(R.id.tv_user_name);

		final TextView tv_talk_time = helper.getView(R.id.tv_talk_time);
		final TextView tv_talk_content = helper.getView(R.id.tv_talk_content);

		// A null item leaves the row's views as they are.
		if (item != null) {
			if (item.AnonymousState == 1) {
				iv_user_avatar.setImageResource(R.drawable.default_avatar);
			} else {
				// A non-anonymous avatar loads from API.IMAGE_URL plus the stored path, and the
				// default avatar is passed to the loader too.
				MyApplication.imageLoader.loadImage(API.IMAGE_URL + item.Avatar,
						iv_user_avatar, R.drawable.default_avatar);
			}

			// AnonymousState 1 hides the nickname behind "匿名" and shows the default avatar.
			tv_user_name.setText(item.AnonymousState == 1 ? "匿名"
					: item.NickName);

			// AddTime is shown as received, with no formatting.
			tv_talk_time.setText(item.AddTime);
			tv_talk_content.setText(item.TextCon);
		}
	}
}
