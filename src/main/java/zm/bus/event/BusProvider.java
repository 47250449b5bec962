/*
 * Holds one Otto bus for the whole process; ThreadEnforcer.MAIN makes register and post calls fail
 * off the main thread.
 */
package zm.bus.event;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * 全局唯一的事件总线，只在主线程注册和发送
 */
public final class BusProvider {

	private static final Bus BUS = new Bus(ThreadEnforcer.MAIN);

	private BusProvider() {
	}

	public static Bus getInstance() {
		return BUS;
	}
}
