/*
 * Runs tasks and reports any Throwable they throw through ErrorReporter. A failure yields null
 * only when a non-empty message is given.
 */
package com.ss.android.downloadlib.error;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public class SafeExecutor {
	public interface Task<T> {
		T run();
	}

	/**
	 * Passes a null message, so a failing Runnable is reported and then rethrown.
	 */
	public static void runSafelyRunnable(final Runnable runnable) {
		runSafely(new Task<Void>() {
			@Override
			public Void run() {
				runnable.run();
				return null;
			}
		});
	}

	public static <T> T runSafely(Task<T> task) {
		return runSafely(true, null, task);
	}

	public static <T> T runSafely(boolean throwIfDebug, String message, @NonNull Task<T> task) {
		try {
			return task.run();
		} catch (Throwable throwable) {
			// This already comes from a debug report, and reporting it again would wrap it in
			// another DebugCrashException.
			if (throwable instanceof DebugCrashException) {
				throw throwable;
			}
			ErrorReporter.getInstance().reportException(throwIfDebug, throwable, message);
			// without a message the failure is rethrown after reporting
			if (!TextUtils.isEmpty(message)) return null;

			throw throwable;
		}
	}
}
