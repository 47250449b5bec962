/*
 * Fills a coin record row with its description, time and signed amount, using the balance record
 * layout. GroupSign sets the direction: 1 shows the amount with a plus sign in red, and 2 shows it
 * with a minus sign in the normal text colour.
 */
package cn.melvirio.juquanbao.adapter;

import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.bean.JuQuanCoinRecordList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class JuQuanCoinRecordListAdapter extends BaseQuickAdapter<JuQuanCoinRecordList, BaseViewHolder> {

	public JuQuanCoinRecordListAdapter(int layoutResId, List<JuQuanCoinRecordList> data) {
		super(R.layout.item_balance_record_list, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, JuQuanCoinRecordList item) {
		TextView tv_record_title = helper.getView(R.id.tv_record_title);
		TextView tv_record_time = helper.getView(R.id.tv_record_time);
		TextView tv_record_money = helper.getView(R.id.tv_record_money);
		if (item != null) {
			tv_record_title.setText(item.Intro);
			tv_record_time.setText(item.AddTime);
			// Cleared first so a sign other than 1 or 2 shows no amount; for example, Coin 50 with
			// sign 2 shows "-50".
			tv_record_money.setText(null);
			switch (item.GroupSign) {
			case 1:
				tv_record_money.setText("+" + item.Coin);
				tv_record_money.setTextColor(ContextCompat.getColor(mContext, R.color.colorPointRed));
				break;
			case 2:
				tv_record_money.setText("-" + item.Coin);
				tv_record_money.setTextColor(ContextCompat.getColor(mContext, R.color.colorText));
				break;
			}
		}
	}

}
