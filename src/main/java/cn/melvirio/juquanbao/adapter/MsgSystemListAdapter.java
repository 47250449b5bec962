/*
 * Binds system messages to one caller-chosen layout: a cover image from API.IMAGE_URL plus Pic,
 * the message text, and AddTime shortened by formatData.
 */
package cn.melvirio.juquanbao.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.bean.MsgSystemList;
import cn.melvirio.juquanbao.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 系统消息
 */
public class MsgSystemListAdapter extends BaseQuickAdapter<MsgSystemList, BaseViewHolder> {

	public MsgSystemListAdapter(int layoutResId, List<MsgSystemList> data) {
		super(layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, final MsgSystemList item) {
		ImageView iv_msg_cover = helper.getView(R.id.iv_msg_cover);
		TextView tv_msg_title = helper.getView(R.id.tv_msg_title);
		TextView tv_msg_time = helper.getView(R.id.tv_msg_time);
		// A null item leaves the holder's views as they were last bound.
		if (item != null) {
			MyApplication.imageLoader.loadImage(API.IMAGE_URL + item.Pic, iv_msg_cover);
			tv_msg_title.setText(item.MsgCon);
			tv_msg_time.setText(formatData(item.AddTime));
			helper.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
		}
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" and reprints it as "MM-dd HH:mm:ss", which drops the year. If
	 * parsing fails, including on null or a different format, it logs the error and returns the
	 * input unchanged. The formatters are created on each call.
	 */
	private String formatData(String time) {
		String result = time;
		try {
			SimpleDateFormat formatFrom = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat formatTo = new SimpleDateFormat("MM-dd HH:mm:ss");
			Date resultDate = formatFrom.parse(time);
			result = formatTo.format(resultDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
