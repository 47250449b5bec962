package cn.melvirio.aframework.listener;

/**
 * 提示对话框（DefaultHintDialog）点击确定按钮的回调
 */
public interface ConfirmHintDialogListener {

	/**
	 * 点击了确定按钮，对话框已关闭
	 */
	void clickConfirmButton();

}
