package com.normelor.base.util.task;

/**
 * A unit of work that an ITaskManager runs.
 */
public abstract class WorkTask implements Runnable {
}
