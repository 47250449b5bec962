/*
 * Bottom dialog that lets the user pick a two-level skill category. initDialog inflates the
 * layout, wires the cancel and confirm buttons and immediately requests the category list with
 * type "3". When the list arrives, setCategory preselects the first parent and its first child and
 * builds two lists whose adapters call back into the dialog. Picking a parent clears the child
 * choice and swaps the data in the second list. The chosen IDs live in cate1 and cate2, and
 * confirm hands them, with both labels, to the caller's listener.
 */
package cn.melvirio.juquanbao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.adapter.SkillCategoryAdapter1;
import cn.melvirio.juquanbao.adapter.SkillCategoryAdapter2;
import cn.melvirio.juquanbao.bean.NearbyCategory;
import cn.melvirio.juquanbao.net.API;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

// 选择技能类别
public class ChooseSkillCateDialog extends BaseDialog {

	private TextView tv_dialog_cancel, tv_dialog_title, tv_dialog_confirm;
	private TextView tv_category1, tv_category2;
	private RecyclerView rv_cate1, rv_cate2;
	private SkillCategoryAdapter1 adapter1;
	private SkillCategoryAdapter2 adapter2;

	public ChooseSkillCateDialog(Context context, OnCallbackListener onCallbackListener) {
		super(context, onCallbackListener);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_choose_skill_cate, null);

		tv_dialog_cancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
		tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
		tv_dialog_confirm = (TextView) view.findViewById(R.id.tv_dialog_confirm);

		tv_category1 = (TextView) view.findViewById(R.id.tv_category1);
		tv_category2 = (TextView) view.findViewById(R.id.tv_category2);
		rv_cate1 = (RecyclerView) view.findViewById(R.id.rv_cate1);
		rv_cate2 = (RecyclerView) view.findViewById(R.id.rv_cate2);

		rv_cate1.setLayoutManager(new LinearLayoutManager(context));
		rv_cate2.setLayoutManager(new LinearLayoutManager(context));

		tv_dialog_cancel.setOnClickListener(this);
		tv_dialog_confirm.setOnClickListener(this);

		// The context must implement IBaseView, because the request uses it for error reporting
		// and its request tag; any other context makes this cast throw.
		getCategory((IBaseView) context);

		return initBottomInputMethodDialog(view, context);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dialog_confirm:
			// Both IDs are required. Picking a new parent resets cate2 to null, so confirm is
			// refused until a child is chosen again.
			if (!TextUtils.isEmpty(cate1) && !TextUtils.isEmpty(cate2)) {
				if (onCallbackListener != null) {
					// Callback type 1 with the arguments in this order: parent ID, child ID,
					// parent label, child label.
					onCallbackListener.onCallback(1, cate1, cate2, AtyUtils.getText(tv_category1), AtyUtils.getText(tv_category2));
				}
			} else {
				AtyUtils.showShort(context, "请选择行业", false);
				return;
			}
		// There is no break above, so a successful confirm falls through here and the dialog also
		// closes.
		case R.id.tv_dialog_cancel:
			dismissDialog();
			break;
		}
	}

	/**
	 * 获取技能分类
	 */
	private void getCategory(final IBaseView mView) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "3");
		ZmStringRequest request = new ZmStringRequest(API.categorylist, params, new VolleyDatasListener<NearbyCategory>(mView, "分类", NearbyCategory.class) {

			@Override
			public void onDatasResponse(List<NearbyCategory> datas) {
				setCategory(datas);
			}
		}, new VolleyErrorListener(mView, "分类"));
		ZmVolley.request(request, mView.getRequestTag());
	}

	/**
	 * The current selection. Both are null until the data loads, and cate2 stays null when the
	 * first parent has no children.
	 */
	private String cate1, cate2;

	private void setCategory(List<NearbyCategory> datas) {
		// A null or empty result leaves both lists without adapters, so nothing can be selected
		// and confirm keeps refusing.
		if (datas != null && datas.size() > 0) {
			NearbyCategory data = datas.get(0);
			data.isSelected = true;
			tv_category1.setText(data.Name);
			cate1 = data.ID;
			// Null children are replaced with an empty list, so the size check and the second
			// adapter always receive a list.
			if (data.Children == null)
				data.Children = new ArrayList<NearbyCategory.NearbyCategoryChild>();
			if (data.Children.size() > 0) {
				NearbyCategory.NearbyCategoryChild child = data.Children.get(0);
				child.isSelected = true;
				tv_category2.setText(child.Name);
				cate2 = child.ID;
			}
			// The tapped parent arrives as obj[0]. Its children are all deselected so no earlier
			// highlight remains, the child label and ID are cleared, and adapter2 is reloaded with
			// that parent's children.
			adapter1 = new SkillCategoryAdapter1(0, datas, new OnCallbackListener() {

				@Override
				public void onCallback(int type, Object... obj) {
					NearbyCategory data = (NearbyCategory) obj[0];
					tv_category1.setText(data.Name);
					cate1 = data.ID;
					if (data.Children == null)
						data.Children = new ArrayList<NearbyCategory.NearbyCategoryChild>();
					for (int i = 0; i < data.Children.size(); i++) {
						data.Children.get(i).isSelected = false;
					}
					tv_category2.setText(null);
					cate2 = null;
					adapter2.setNewData(data.Children);
				}
			});
			rv_cate1.setAdapter(adapter1);
			// The second list starts on the first parent's children, matching the preselection
			// above.
			adapter2 = new SkillCategoryAdapter2(0, data.Children, new OnCallbackListener() {

				@Override
				public void onCallback(int type, Object... obj) {
					NearbyCategory.NearbyCategoryChild child = (NearbyCategory.NearbyCategoryChild) obj[0];
					tv_category2.setText(child.Name);
					cate2 = child.ID;
				}
			});
			rv_cate2.setAdapter(adapter2);
		}
	}
}
