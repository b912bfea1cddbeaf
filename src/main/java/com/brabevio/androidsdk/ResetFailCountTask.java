/*
 * Timer task that zeroes the stored failure counter, stops its timer and clears the scheduled flag
 * so a new reset can start.
 */
package com.brabevio.androidsdk;

import java.util.TimerTask;

final class ResetFailCountTask extends TimerTask {
	private FailureTimerManager manager;

	ResetFailCountTask(FailureTimerManager timerManager) {
		this.manager = timerManager;
	}

	@Override
	public final void run() {
		FailureTimerManager.putPrefInt(this.manager.context, "failreq", 0);
		this.manager.timer.cancel();
		this.manager.setScheduled(false);
	}

}
