/*
 * Builds threads named from a prefix, a one-character separator and a counter that rises per
 * factory, starting at 1, and makes them non-daemon with normal priority unless the daemon flag
 * was given.
 */
package com.ss.android.socialbase.downloader.task;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {

	private static short[] encodedStrings = new short[]{-304};

	/**
	* 用于设置线程最后的起名前缀
	**/
	private final String namePrefix;
	/**
	* 原子类累加器，用于线程累加名称的最后的数字
	**/
	private final AtomicInteger counter = new AtomicInteger();


	 /**
	  * When true, a new thread keeps the daemon status and priority it inherits from the thread
	  * that creates it.
	  */
	 private final boolean daemon;

	public NamedThreadFactory(String namePrefix){
		this(namePrefix,false);
	}

	public NamedThreadFactory(String namePrefix,boolean daemon) {
		this.namePrefix = namePrefix;
        this.daemon = daemon;
	}

	@Override
	public Thread newThread(Runnable runnable) {
		// The atomic increment gives each concurrent caller its own number.
		int number = counter.incrementAndGet();
		// The separator comes from XOR-ing the single stored short with the key, using the same
		// decode scheme as the settings class.
		Thread thread = new Thread(runnable, namePrefix + decode(0,1,-259) + number);
		// Resets the values inherited from the creating thread, so threads from a daemon caller or
		// a high-priority caller still come out non-daemon with NORM_PRIORITY.
		if (!daemon) {
			if (thread.isDaemon()) {
				thread.setDaemon(false);
			}
			if (thread.getPriority() != Thread.NORM_PRIORITY) {
				thread.setPriority(Thread.NORM_PRIORITY);
			}
		}
		return thread;
	}

	private static String decode(int start, int end, int key) {
		char[] chars = new char[end - start];
		for (int i = 0; i < end - start; ++i) {
			chars[i] = (char) (encodedStrings[start + i] ^ key);
		}
		return new String(chars);
	}

}
