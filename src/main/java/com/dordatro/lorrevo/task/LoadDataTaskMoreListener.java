package com.dordatro.lorrevo.task;

/**
 * Receives FeedJson's raw reply text.
 */
public interface LoadDataTaskMoreListener extends TaskListener {
}
