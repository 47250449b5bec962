package cn.melvirio.aframework.presenter;

import java.util.Map;

/**
 * 下拉刷新/加载更多界面的Presenter
 */
public abstract class PullToRefreshPresenter extends BasePresenter {

	/**
	 * 请求一页数据
	 */
	public abstract void getData(String url, Map<String, String> params);

}
