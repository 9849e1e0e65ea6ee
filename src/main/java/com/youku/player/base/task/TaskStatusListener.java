/*
 * A callback that takes a task's status as an int code.
 */
package com.youku.player.base.task;

public interface TaskStatusListener {
	void onTaskStatus(int status);
}
