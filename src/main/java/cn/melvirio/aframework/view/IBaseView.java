package cn.melvirio.aframework.view;

/**
 * 所有界面（Activity、Fragment）的基础接口，供Presenter和Volley回调使用
 */
public interface IBaseView {

	/**
	 * 显示加载框
	 */
	void showLoading(String msg);

	/**
	 * 关闭加载框
	 */
	void dismissLoading();

	/**
	 * 网络请求的标记，界面销毁时按此标记取消请求
	 */
	String getRequestTag();

}
