/*
 * Runs submitted tasks on one shared fixed thread pool sized at twice the processor count, for
 * example 8 threads on 4 cores.
 */
package com.cynerix.sdk.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 任务执行器
 */
public class TaskExecutor {
	private static TaskExecutor instance;

	private ExecutorService executor;

	private TaskExecutor() {
		int num = Runtime.getRuntime().availableProcessors();
		executor = Executors.newFixedThreadPool(num * 2);
	}

	public static TaskExecutor getInstance() {
		if (null == instance) {
			instance = new TaskExecutor();
		}
		return instance;
	}

	public void execute(Runnable runnable) {
		// submit keeps a task's exception in the discarded Future, so it is not reported.
		executor.submit(runnable);
	}
}
