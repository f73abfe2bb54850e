/*
 * Drives TaskScheduler with tasks that log their name into a shared list, some of them blocking on
 * a latch. It checks run order under each priority, and what cancellation and release do. Tasks
 * run off the test thread, so every check waits through waitForRuns first. A second test runs each
 * request kind and expects its result, or null when compute throws.
 */
package com.lannefen.imageuploader.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.lannefen.imageuploader.config.UploaderConfig;

/** The scheduler's queues and priorities, and the request kinds the applet's methods and events use. */
public class TaskSchedulerTest {

	/**
	 * Written by the scheduler's threads and read by the test thread, hence the synchronized list.
	 */
	final List<String> ran = Collections.synchronizedList(new ArrayList<String>());

	class Step extends Task {
		final String name;
		final CountDownLatch gate;

		Step(String name, CountDownLatch gate) {
			this.name = name;
			this.gate = gate;
		}

		/**
		 * Logs the name on entry, then holds its queue until the latch opens or five seconds pass.
		 */
		public void run() {
			ran.add(name);
			try {
				if (gate != null) {
					gate.await(5, TimeUnit.SECONDS);
				}
			} catch (InterruptedException e) {
			}
			status = 1;
		}
	}

	class One extends Step implements QueueOneTask {
		One(String name, CountDownLatch gate) {
			super(name, gate);
		}
	}

	class Two extends Step implements QueueTwoTask {
		Two(String name) {
			super(name, null);
		}
	}

	/** Waits until count tasks ran, or for a fifth of a second when count is how many ran already. */
	void waitForRuns(int count) throws InterruptedException {
		// Polls every 20 ms for at most 250 rounds, which is five seconds.
		for (int i = 0; i < 250 && ran.size() < count; i++) {
			Thread.sleep(20);
		}
		// The extra pause gives a task that should stay held the time to show up if it runs
		// anyway.
		Thread.sleep(200);
	}

	@Test
	public void queueTwoWaitsForQueueOneAndPrioritiesHoldQueuesBackUntilRelease() throws Exception {
		TaskScheduler scheduler = new TaskScheduler();
		scheduler.setPriority(Priority.None);
		CountDownLatch gate = new CountDownLatch(1);
		scheduler.enqueue(new One("one-a", gate));
		scheduler.enqueue(new One("one-b", null));
		scheduler.enqueue(new Two("two-a"));
		// one-a blocks on the gate, so one-b waits behind it and two-a waits for queue one.
		waitForRuns(1);
		assertEquals(Arrays.asList("one-a"), ran);
		gate.countDown();
		waitForRuns(3);
		assertEquals(Arrays.asList("one-a", "one-b", "two-a"), ran);

		// During an upload queue two is held back; queue one goes on.
		scheduler.setPriority(Priority.LowPriority);
		// two-b is queued first, yet only one-c runs while LowPriority holds queue two.
		scheduler.enqueue(new Two("two-b"));
		scheduler.enqueue(new One("one-c", null));
		waitForRuns(4);
		assertEquals(Arrays.asList("one-a", "one-b", "two-a", "one-c"), ran);
		scheduler.setPriority(Priority.None);
		waitForRuns(5);
		assertEquals("two-b", ran.get(4));

		// All holds both queues; a cancelled task never runs.
		scheduler.setPriority(Priority.All);
		scheduler.enqueue(new One("one-d", null));
		One cancelled = new One("one-e", null);
		scheduler.enqueue(cancelled);
		// Cancelled while held, so it is not run after the hold is lifted.
		scheduler.cancel(cancelled);
		waitForRuns(5);
		assertEquals(5, ran.size());
		scheduler.setPriority(Priority.None);
		waitForRuns(6);
		assertEquals(Arrays.asList("one-d"), ran.subList(5, ran.size()));

		// Released queues drop what waits and take no more.
		scheduler.setPriority(Priority.All);
		scheduler.enqueue(new One("one-f", null));
		// release drops the waiting one-f, and afterwards even a plain Step is not run.
		scheduler.release();
		scheduler.setPriority(Priority.None);
		scheduler.enqueue(new Step("event", null));
		waitForRuns(6);
		assertEquals(6, ran.size());
	}

	/**
	 * The timeout fails the test instead of letting it hang if a request never completes.
	 */
	@Test(timeout = 20000)
	public void requestsReturnTheirResultOrNullAfterAFailure() throws Exception {
		UploaderConfig config = new UploaderConfig();
		assertEquals("sync", new BackgroundRequest() {
			public Object compute() {
				return "sync";
			}
		}.submitAndWait(config));
		assertNull(new ImmediateRequest() {
			public Object compute() {
				throw new IllegalStateException("event failed");
			}
		}.submitAndWait(config));
		assertEquals("async", new ScriptRequest() {
			public Object compute() {
				return "async";
			}
		}.submitAndWait(config));
		assertNull(new ScriptRequest() {
			public Object compute() {
				throw new IllegalStateException("method failed");
			}
		}.submitAndWait(config));

		final CountDownLatch submitted = new CountDownLatch(1);
		// submit returns without waiting, and the latch shows that compute still runs.
		new BackgroundRequest() {
			public Object compute() {
				submitted.countDown();
				return null;
			}
		}.submit(config);
		assertTrue(submitted.await(5, TimeUnit.SECONDS));
	}
}
