/*
 * Extends the success listener. After the parent's code check passes, the data array in the
 * response is converted to a list of clazz and passed to onDatasResponse.
 */
package cn.melvirio.aframework.listener;

import java.util.List;

import cn.melvirio.aframework.utils.JsonUtils;
import cn.melvirio.aframework.view.IBaseView;

/**
 * 请求成功的回调：返回码为200时将data数组解析为列表，回调onDatasResponse（列表可能为空或null）
 */
public abstract class VolleyDatasListener<T> extends VolleySuccessListener {

	private Class<T> clazz;

	public VolleyDatasListener(IBaseView view, String name, Class<T> clazz) {
		super(view, name);
		this.clazz = clazz;
	}

	public VolleyDatasListener(IBaseView view, String name, int mode, Class<T> clazz) {
		super(view, name, mode);
		this.clazz = clazz;
	}

	@Override
	public void onSuccessResponse(String response) {
		// parseJson returns null when data is missing, is not an array, or fails to convert.
		// Subclasses must therefore accept null as well as an empty list.
		onDatasResponse(JsonUtils.parseJson(response, clazz));
	}

	public abstract void onDatasResponse(List<T> datas);
}
