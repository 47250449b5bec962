/*
 * Binds balance-history rows: a description, a time and an amount whose sign and colour show its
 * direction. GroupSign chooses the case. A value of 1 shows a "+" amount in the red point colour,
 * and 2 shows a "-" amount in the normal text colour.
 */
package cn.melvirio.juquanbao.adapter;

import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.bean.BalanceRecordList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BalanceRecordListAdapter extends BaseQuickAdapter<BalanceRecordList, BaseViewHolder> {

	public BalanceRecordListAdapter(int layoutResId, List<BalanceRecordList> data) {
		super(R.layout.item_balance_record_list, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, BalanceRecordList item) {
		TextView tv_record_title = helper.getView(R.id.tv_record_title);
		TextView tv_record_time = helper.getView(R.id.tv_record_time);
		TextView tv_record_money = helper.getView(R.id.tv_record_money);
		if (item != null) {
			tv_record_title.setText(item.Intro);
			tv_record_time.setText(item.AddTime);
			// Cleared first, so a GroupSign other than 1 or 2 leaves the amount blank instead of
			// keeping text from a recycled row.
			tv_record_money.setText(null);
			switch (item.GroupSign) {
			case 1:// 入账
				// Money coming in: the formatted Amount gets a leading plus sign.
				tv_record_money.setText("+" + AtyUtils.get2Point(item.Amount));
				tv_record_money.setTextColor(ContextCompat.getColor(mContext, R.color.colorPointRed));
				break;
			case 2:// 支出
				// Money going out: the same formatted Amount gets a leading minus sign.
				tv_record_money.setText("-" + AtyUtils.get2Point(item.Amount));
				tv_record_money.setTextColor(ContextCompat.getColor(mContext, R.color.colorText));
				break;
			}
		}
	}

}
