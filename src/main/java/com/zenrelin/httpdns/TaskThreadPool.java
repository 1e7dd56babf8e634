/*
 * Runs TaskThread jobs one at a time on a single worker with at most ten waiting; DiscardPolicy
 * silently drops the rest, so with one running and ten queued the twelfth addTaskToPool does
 * nothing.
 */
package com.zenrelin.httpdns;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskThreadPool{
	public final int queueDeep = 10;
	public final int corePoolSize = 1;
	public final int maximumPoolSize = 1;
	private ThreadPoolExecutor pool = null;
	
	public TaskThreadPool()
	{
			pool = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 60,
				  TimeUnit.SECONDS,  
				  new ArrayBlockingQueue<Runnable>(queueDeep),
				  new ThreadPoolExecutor.DiscardPolicy());
	}
	
	public void addTaskToPool(ThreadType type, DnsEvent event)
	{
		if(null != pool) {
			TaskThread task = new TaskThread(type, event);
			pool.execute(task);
		}
	}
}
