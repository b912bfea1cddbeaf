/*
 * Holds a process-wide singleton with the timer that resets the failure counter. startFailReset
 * schedules ResetFailCountTask one minute ahead, and the scheduled flag blocks further scheduling
 * until that task clears it.
 */
package com.brabevio.androidsdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Timer;

public class FailureTimerManager {
	private static FailureTimerManager instance;
	Context context;
	Timer timer;
	
	private boolean scheduled;
	
	private FailureTimerManager(Context context){
		this.context = context;
		this.timer = new Timer();
	}
	
	/**
	 * Not synchronized; the first context passed is kept for the life of the process.
	 */
	public static FailureTimerManager getInstance(Context context){
		if(instance == null){
			instance = new FailureTimerManager(context);
		}
		return instance;
	}
	
	public void startFailReset(){
		if(!isScheduled()){
			// A cancelled Timer cannot schedule again, and ResetFailCountTask cancels it, so a
			// fresh Timer is made each time.
			this.timer.cancel();
			this.timer = new Timer();
			this.timer.schedule(new ResetFailCountTask(this), 1*60*1000);
			setScheduled(true);
		}
	}

	public boolean isScheduled() {
		return scheduled;
	}

	public void setScheduled(boolean scheduled) {
		this.scheduled = scheduled;
	}
	
	public static int getPrefInt(Context context,String key, int defaultValue) {
		SharedPreferences sp = context.getSharedPreferences("turingsdk", Context.MODE_PRIVATE);
		return sp.getInt(key, 0);
	}

	public static void putPrefInt(Context context,String key, int value) {
		SharedPreferences sp = context.getSharedPreferences("turingsdk", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt(key, value);
		ed.commit();
	}

}
