package com.elronor.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The scheduler thread dispatches each task when its time has come, once, even after another
 * due task's dispatch failed; a task can be moved to another time (ahead of one that still waits)
 * or taken off.
 */
public class TaskSchedulerTest
{
	static class Task implements ScheduledTask
	{
		long due;
		CountDownLatch ran = new CountDownLatch(1);
		int runs;

		Task(long due) { this.due = due; }
		public void dispatch() { runs++; ran.countDown(); }
		public String getKey() { return "task"; }
		public long getSortValue() { return due; }
		public String getSortValueAsString() { return String.valueOf(due); }
		public void run() { }
	}

	@Test
	public void dueTasksRunOnceMovedTasksRunAtTheirNewTimeRemovedTasksNever() throws Exception
	{
		long later = System.currentTimeMillis() + 3600000;
		Task now = new Task(0);
		Task moved = new Task(later);
		Task removed = new Task(0);
		Task waiting = new Task(later - 1000);
		Task failing = new Task(-1) {
			public void dispatch() { super.dispatch(); throw new IllegalStateException("dispatch failed"); }
		};
		TaskScheduler scheduler = new TaskScheduler();
		scheduler.addTask(moved);
		scheduler.addTask(waiting);
		scheduler.addTask(removed);
		scheduler.removeTask(removed);
		scheduler.addTask(failing);
		scheduler.addTask(now);
		scheduler.startNamed("scheduler");
		try {
			assertTrue(failing.ran.await(10, TimeUnit.SECONDS));
			assertTrue(now.ran.await(10, TimeUnit.SECONDS));
			assertFalse(scheduler.containsTask(now));
			assertTrue(scheduler.containsTask(moved));

			moved.due = System.currentTimeMillis();
			scheduler.reschedule(moved);
			assertTrue(moved.ran.await(10, TimeUnit.SECONDS));
			assertEquals(1, now.runs);
			assertEquals(0, removed.runs);
			assertEquals(0, waiting.runs);
		} finally {
			scheduler.stop();
		}
	}
}
