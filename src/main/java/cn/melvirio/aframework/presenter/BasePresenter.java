package cn.melvirio.aframework.presenter;

import cn.melvirio.aframework.view.IBaseView;

/**
 * MVP中Presenter的基类
 */
public abstract class BasePresenter {

	/**
	 * 绑定界面
	 */
	public abstract void onAttach(IBaseView view);

	/**
	 * 解绑界面，界面销毁时调用
	 */
	public abstract void onDetach();

}
