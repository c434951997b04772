package com.dordatro.lorrevo.task;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Receives a task's result as a list of string maps, one per record.
 */
public interface LoadDataTaskListener {
	public void onTaskComplete(ArrayList<HashMap<String, String>> result);
}
