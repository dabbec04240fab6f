/*
 * Singleton list of live activities in push order, with the newest at the end treated as the top.
 * SXBaseActivity pushes and removes its instances. finishActivity finishes an activity unless it
 * already is and drops it from the list, which lets finishAll loop until the top is null.
 */
package com.yixia.libs.android.controller;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {

	private static ActivityStack instance = null;
	private Stack<Activity> activities = null;

	public static ActivityStack getInstance() {
		synchronized (ActivityStack.class) {
			if (instance == null) {
				instance = new ActivityStack();
				instance.activities = new Stack<Activity>();
			}
		}
		return instance;
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
			// Removal happens whether or not the activity was already finishing, so a second call
			// leaves the list unchanged.
			activities.remove(activity);
		}
	}

	public Activity getTopActivity() {
		if (activities.size() == 0) {
			return null;
		} else {
			return activities.lastElement();
		}
	}

	public void pushActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void finishOtherActivities(Class<Activity> clazz, Activity keptActivity) {
		if (this.activities == null || this.activities.size() == 0)return;
		// For stack [X1, Y, X2] with clazz X: X1 is removed, i becomes -1 then 0 and Y is kept, X2 is
		// removed, and i=0 reaches the last index, so the loop stops.
		for (int i = 0;; i++) {
			Activity activity = this.activities.get(i);
			if (activity == null) {
				break;
			}
			// The class must match exactly; an instance of a subclass of clazz is not finished.
			if (activity.getClass().equals(clazz)) {
				if (activity != keptActivity) {
					finishActivity(activity);
					// 移除后后面的元素前移，下一轮仍检查当前下标
					i--;
				}
			}
			if (i >= this.activities.size() - 1) {
				break;
			}
		}
	}

	public void finishAll() {
		while (true) {
			Activity activity = getTopActivity();
			if (null == activity) {
				break;
			}
			finishActivity(activity);
		}
	}

	public int getActivityCount() {
		return activities.size();
	}
}
