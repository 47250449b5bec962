/*
 * A generic callback: the int type tags the event and the varargs carry its data.
 */
package cn.melvirio.aframework.listener;

/**
 * 通用回调，type区分事件，obj为携带的数据
 */
public interface OnCallbackListener {

	void onCallback(int type, Object... obj);

}
