/*
 * Edits a shop's delivery settings: price, cost and time window. It fills them from the incoming
 * extras and hands the edited values back as the activity result. The time is picked in a
 * ShopBusstimeDialog, whose callback gives four strings. These are joined into one window string
 * stored in dispatchingtime; price and cost are read from the edit fields only on submit.
 * Submitting needs a time, while an empty price or cost is sent as 0.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.listener.Edit2PointTextWatcher;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.dialog.ShopBusstimeDialog;

public class UpdateDispatchingActivity extends BaseActivity {

	private EditText et_shop_dispatchingprice;
	private EditText et_shop_dispatchingcost;
	private TextView tv_shop_dispatchingtime;

	private ShopBusstimeDialog dialogTime;

	private double dispatchingprice, dispatchingcost;
	private String dispatchingtime;

	@Override
	public void initIntent(Intent intent) {
		// A missing extra defaults to 0, and initData then shows that field blank.
		dispatchingprice = intent.getDoubleExtra("dispatchingprice", 0);
		dispatchingcost = intent.getDoubleExtra("dispatchingcost", 0);
		// This may be null, in which case submitting stays blocked until a time is picked.
		dispatchingtime = intent.getStringExtra("dispatchingtime");
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("配送设置")
				.setTitleBold().setBackImage(R.drawable.back_black)
				.setMenuText("提交")
				.setMenuListener(new BaseTitlebar.OnClickMenuListener() {
					@Override
					public void onClickMenu(View v) {
						updateDispatching();
					}
				}).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_update_dispatching);
	}

	@Override
	public void initView() {
		et_shop_dispatchingprice = (EditText) findViewById(R.id.et_shop_dispatchingprice);
		et_shop_dispatchingcost = (EditText) findViewById(R.id.et_shop_dispatchingcost);
		tv_shop_dispatchingtime = (TextView) findViewById(R.id.tv_shop_dispatchingtime);

		tv_shop_dispatchingtime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is created lazily on the first tap and reused afterwards.
				if (dialogTime == null) {
					dialogTime = new ShopBusstimeDialog(mActivity, new OnCallbackListener() {
						@Override
						public void onCallback(int position, Object... obj) {
							// The callback must pass at least four String values. For example
							// "08", "00", "20", "30" become "08:00-20:30".
							dispatchingtime = (String) obj[0] + ":" + (String) obj[1] + "-"
									+ (String) obj[2] + ":" + (String) obj[3];
							tv_shop_dispatchingtime.setText(dispatchingtime);
						}
					});
				}
				dialogTime.showDialog();
			}
		});

		// Each field gets its own watcher instance bound to that field.
		et_shop_dispatchingprice.addTextChangedListener(new Edit2PointTextWatcher(et_shop_dispatchingprice));
		et_shop_dispatchingcost.addTextChangedListener(new Edit2PointTextWatcher(et_shop_dispatchingcost));
	}

	@Override
	public void initData() {
		// Values of 0 or below leave the field empty instead of showing them.
		et_shop_dispatchingprice.setText(dispatchingprice > 0 ? AtyUtils
				.get2Point(dispatchingprice) : null);
		et_shop_dispatchingcost.setText(dispatchingcost > 0 ? AtyUtils
				.get2Point(dispatchingcost) : null);
		tv_shop_dispatchingtime.setText(dispatchingtime);
	}

	// 提交配送设置
	private void updateDispatching() {
		// The time is the only required setting, so the check runs before any field is parsed.
		if (TextUtils.isEmpty(dispatchingtime)) {
			AtyUtils.showShort(mActivity, "请选择配送时间", false);
		} else {
			// An empty field submits 0, so the caller cannot tell an unset price from a price of
			// zero.
			dispatchingprice = AtyUtils.isTextEmpty(et_shop_dispatchingprice) ? 0
					: Double.parseDouble(AtyUtils
							.getText(et_shop_dispatchingprice));
			dispatchingcost = AtyUtils.isTextEmpty(et_shop_dispatchingcost) ? 0
					: Double.parseDouble(AtyUtils
							.getText(et_shop_dispatchingcost));

			// The result extras use the same keys as the incoming extras, so the caller reads them
			// back the way it sent them.
			Intent intent = new Intent();
			intent.putExtra("dispatchingprice", dispatchingprice);
			intent.putExtra("dispatchingcost", dispatchingcost);
			intent.putExtra("dispatchingtime", dispatchingtime);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}
}
