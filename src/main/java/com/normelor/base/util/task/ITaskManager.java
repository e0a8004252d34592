/*
 * Contract for adding WorkTask objects, removing one by id or all at once, and counting unfinished
 * tasks per activity name.
 */
package com.normelor.base.util.task;

public interface ITaskManager {
	
	void addTask(WorkTask task);
	
	void removeTask(String taskId, boolean cancelScheduleTask);

	void removeAllTask(boolean cancelScheduleTask);
	
	/**
	 * 获取该Activity下还未执行完的任务的个数
	 */
	int getTaskCount(String activityName);
}
