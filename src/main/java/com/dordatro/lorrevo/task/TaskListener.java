/*
 * Callback contract for tasks that deliver a single String result.
 */
package com.dordatro.lorrevo.task;

public interface TaskListener {
	public void onTaskComplete(String result);
}
