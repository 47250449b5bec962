/*
 * Edits a list of goods specifications, each a name plus two price strings. The list arrives as a
 * JSON array in the "spec" extra and goes back as JSON under the same key. Each SpecPriceList
 * object in specList is bound to one inflated row in ll_sec, and that row's text watchers write
 * edits straight into the object, so the list and the rows stay in step. The add button appends a
 * blank entry and row, and a row's delete button removes both unless it is the last one. Saving
 * returns only entries whose three fields are all non-empty.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.listener.Edit2PointTextWatcher;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.widget.layout.SwipeMenuDelLayout;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.SpecPriceList;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class AddShopGoodsSpecActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout ll_sec;
	private TextView tv_add_spec, tv_save_spec;

	private List<SpecPriceList> specList;

	@Override
	public void initIntent(Intent intent) {
		String spec = intent.getStringExtra("spec");
		if (!TextUtils.isEmpty(spec)) {
			// fastjson turns the array into SpecPriceList objects; an absent or empty extra gives
			// an empty list, which initData then turns into one blank row.
			specList = JSON.parseArray(spec, SpecPriceList.class);
		} else {
			specList = new ArrayList<SpecPriceList>();
		}
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("商品规格")
				.setTitleBold().setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_add_shop_goods_spec);
	}

	@Override
	public void initView() {
		ll_sec = (LinearLayout) findViewById(R.id.ll_sec);
		tv_add_spec = (TextView) findViewById(R.id.tv_add_spec);
		tv_save_spec = (TextView) findViewById(R.id.tv_save_spec);
		tv_add_spec.setOnClickListener(this);
		tv_save_spec.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// An empty list simulates a tap on the add button so the screen always opens with one
		// editable row; this needs initView to have set tv_add_spec and ll_sec first.
		if (specList.size() == 0) {
			this.onClick(tv_add_spec);
		} else {
			for (int i = 0; i < specList.size(); i++) {
				addGoodsSpec(specList.get(i));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_add_spec:
			SpecPriceList data = new SpecPriceList();
			// The new object joins specList before its row is built, and the row's watchers mutate
			// this same object, so saving sees whatever the user typed.
			specList.add(data);
			addGoodsSpec(data);
			break;
		case R.id.tv_save_spec:
			List<SpecPriceList> list = new ArrayList<SpecPriceList>();
			// Incomplete entries are dropped rather than rejected. For example, name "红", price2
			// "" and price "5.00" is skipped; a price the user cleared holds "0.00", which is
			// non-empty and passes.
			for (int i = 0; i < specList.size(); i++) {
				SpecPriceList spec = specList.get(i);
				if (!TextUtils.isEmpty(spec.spec)
						&& !TextUtils.isEmpty(spec.price2)
						&& !TextUtils.isEmpty(spec.price)) {
					list.add(spec);
				}
			}
			// If every entry is incomplete the result is still RESULT_OK with an empty JSON array.
			setResult(RESULT_OK,
					new Intent().putExtra("spec", JSON.toJSONString(list)));
			finish();
			break;
		}
	}

	/**
	 * Builds one row for data: fills the three fields, then attaches watchers, then wires delete,
	 * then appends the row to ll_sec.
	 */
	private void addGoodsSpec(final SpecPriceList data) {
		final View view = View.inflate(mActivity,
				R.layout.item_add_shop_goods_spec, null);
		final SwipeMenuDelLayout delLayout = (SwipeMenuDelLayout) view
				.findViewById(R.id.delLayout);
		final EditText et_spec_name = (EditText) view
				.findViewById(R.id.et_spec_name);
		final EditText et_spec_price2 = (EditText) view
				.findViewById(R.id.et_spec_price2);
		final EditText et_spec_price = (EditText) view
				.findViewById(R.id.et_spec_price);
		final TextView tv_spec_del = (TextView) view
				.findViewById(R.id.tv_spec_del);

		// Text is set before the watchers are attached, so filling a loaded entry does not write
		// back into it or reformat its prices.
		if (data != null) {
			et_spec_name.setText(data.spec);
			et_spec_price2.setText(data.price2);
			et_spec_price.setText(data.price);
		}
		et_spec_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A cleared name becomes "", which makes the save filter drop the entry.
				data.spec = TextUtils.isEmpty(s) ? "" : s.toString();
			}
		});
		et_spec_price2.addTextChangedListener(new Edit2PointTextWatcher(
				et_spec_price2) {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				// The super call lets Edit2PointTextWatcher handle the field first; an empty field
				// is stored as "0.00", otherwise the text passed through AtyUtils.get2Point.
				data.price2 = TextUtils.isEmpty(s) ? "0.00" : AtyUtils
						.get2Point(s.toString());
			}
		});
		et_spec_price.addTextChangedListener(new Edit2PointTextWatcher(
				et_spec_price) {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				data.price = TextUtils.isEmpty(s) ? "0.00" : AtyUtils
						.get2Point(s.toString());
			}
		});
		tv_spec_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The swipe menu is closed first, so a refused delete leaves the row closed rather
				// than still swiped open.
				delLayout.quickClose();
				// At least one spec must remain; with one entry left, only a toast is shown.
				if (specList.size() == 1) {
					AtyUtils.showShort(mActivity, "至少添加一个规格", false);
				} else {
					// Entry and view are removed together so specList and ll_sec keep matching.
					specList.remove(data);
					ll_sec.removeView(view);
				}
			}
		});
		ll_sec.addView(view);
	}
}
