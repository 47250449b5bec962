/*
 * Keeps one registry of live Activities for the whole process, reached through a lazily created
 * synchronized singleton. Activities add themselves on create and remove themselves on destroy,
 * and finishAllActivity closes every one still listed.
 */
package cn.melvirio.aframework.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的Activity，退出应用时全部关闭
 */
public class AtyManager {

	private static AtyManager instance;

	private final List<Activity> activityList = new ArrayList<>();

	private AtyManager() {
	}

	public static synchronized AtyManager getInstance() {
		if (instance == null) {
			instance = new AtyManager();
		}
		return instance;
	}

	/**
	 * Activity创建时添加
	 */
	public void addActivity(Activity activity) {
		// A repeated add is ignored, so each Activity is listed at most once.
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	/**
	 * Activity销毁时移除
	 */
	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * 关闭所有Activity
	 */
	public void finishAllActivity() {
		// Copies and clears the list first, so removeActivity calls triggered by finishing cannot
		// change the list being iterated.
		List<Activity> list = new ArrayList<>(activityList);
		activityList.clear();
		for (Activity activity : list) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
