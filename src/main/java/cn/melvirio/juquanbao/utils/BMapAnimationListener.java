/*
 * Adapter that leaves the start and repeat callbacks empty, so subclasses need only implement
 * onAnimationEnd.
 */
package cn.melvirio.juquanbao.utils;

import android.view.animation.Animation;

public abstract class BMapAnimationListener implements Animation.AnimationListener {

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
