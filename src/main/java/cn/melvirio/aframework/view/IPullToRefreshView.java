package cn.melvirio.aframework.view;

/**
 * 下拉刷新界面，接收PullToRefreshPresenter请求的结果
 */
public interface IPullToRefreshView extends IBaseView {

	/**
	 * 请求成功，返回原始数据
	 */
	void onSuccessResponse(String json);

	/**
	 * 请求失败
	 */
	void onFailedResponse(String msg);

}
