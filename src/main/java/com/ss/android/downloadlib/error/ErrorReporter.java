/*
 * Reports exceptions, errors and warnings as JSON events through the event logger from
 * DownloadConfigHolder, using event codes 1, 2 and 3. Each report first checks a setting that can
 * turn reporting off. When asked, it then throws DebugCrashException in a debug build instead of
 * sending. Payloads carry a message and a stack trace string, and the key and event names are
 * decoded from DATA.
 */
package com.ss.android.downloadlib.error;

import android.text.TextUtils;
import android.util.Log;

import com.ss.android.download.api.monitor.ExceptionHandler;
import com.ss.android.download.api.monitor.ExceptionMonitor;
import com.ss.android.downloadlib.addownload.DownloadConfigHolder;
import com.ss.android.downloadlib.util.CommonUtils;
import com.ss.android.socialbase.appdownloader.util.DownloadSwitch;

import org.json.JSONObject;

public class ErrorReporter implements ExceptionMonitor, ExceptionHandler {
	private static short[] DATA = {2007, 2012, 2003, 2000, 2014, 2007, 2029, 2015, 2013, 2012, 2011, 1990, 2013, 1984, 9671, 9689, 9677, 8544, 8551, 8562, 8560, 8568, 4423, 4433, 4422, 4418, 4445, 4439, 4433, 4459, 4416, 4416, 4432, 4443, 4419, 4442, 4440, 4443, 4437, 4432, 4433, 4422, 9929, 9943, 9923, 2416, 2423, 2402, 2400, 2408, 6296, 6286, 6297, 6301, 6274, 6280, 6286, 6324, 6303, 6303, 6287, 6276, 6300, 6277, 6279, 6276, 6282, 6287, 6286, 6297, 9734, 9752, 9740, 2002, 2005, 1984, 1986, 1994, 4188, 4170, 4189, 4185, 4166, 4172, 4170, 4208, 4187, 4187, 4171, 4160, 4184, 4161, 4163, 4160, 4174, 4171, 4170, 4189};

	/**
	 * The class-initialization holder creates INSTANCE on the first getInstance call, and the JVM
	 * makes that creation thread-safe.
	 */
	private static class Holder {
		private static ErrorReporter INSTANCE = new ErrorReporter();
	}

	@Override
	public void reportException(Throwable throwable, String message) {
		reportException(true, throwable, message);
	}

	/**
	 * Both this and the two-argument reportException pass throwIfDebug true, so in a debug build
	 * they throw instead of reporting.
	 */
	@Override
	public void handleException(Throwable throwable, String message) {
		reportException(throwable, message);
	}

	public void reportError(String message) {
		reportError(true, message);
	}

	public void reportWarning(String message) {
		reportWarning(true, message);
	}

	public static ErrorReporter getInstance() {
		return Holder.INSTANCE;
	}

	/**
	 * Returns null instead of propagating if the Log call throws.
	 */
	public static String getStackTrace(Throwable throwable) {
		try {
			return Log.getStackTraceString(throwable);
		} catch (Exception e) {
			return null;
		}
	}

	public void reportException(boolean throwIfDebug, Throwable th, String message) {
		if (isReportingDisabled()) {
			return;
		}

		// A null throwable is replaced so the message and stack-trace steps below have an object
		// to read. Its trace then points at this method.
		Throwable throwable = th == null ? new Throwable() : th;
		if (throwIfDebug) {
			// The debug throw happens before any JSON is built, so in debug mode no event is sent.
			rethrowIfDebug(throwable);
		}

		JSONObject json = new JSONObject();
		// An empty message falls back to the throwable's own message, which may itself be null.
		CommonUtils.putJsonSafely(json, decode(42, 45, 9892), TextUtils.isEmpty(message) ? throwable.getMessage() : message);
		CommonUtils.putJsonSafely(json, decode(45, 50, 2307), Log.getStackTraceString(throwable));
		DownloadConfigHolder.getEventLogger().sendEvent(decode(50, 70, 6379), 1, json);
	}

	public void reportError(boolean throwIfDebug, String message) {
		if (isReportingDisabled()) return;
		if (throwIfDebug) {
			// The RuntimeException only carries the message into DebugCrashException. The stack
			// trace that gets sent comes from a fresh Throwable and shows where reportError was
			// called.
			rethrowIfDebug(new RuntimeException(message));
		}

		JSONObject json = new JSONObject();
		CommonUtils.putJsonSafely(json, decode(14, 17, 9642), message);
		CommonUtils.putJsonSafely(json, decode(17, 22, 8467), getStackTrace(new Throwable()));
		DownloadConfigHolder.getEventLogger().sendEvent(decode(22, 42, 4404), 2, json);
	}

	public void reportWarning(boolean throwIfDebug, String message) {
		if (isReportingDisabled()) return;
		if (throwIfDebug) {
			rethrowIfDebug(new RuntimeException(message));
		}
		JSONObject json = new JSONObject();
		// Same payload shape as reportError, sent with event code 3.
		CommonUtils.putJsonSafely(json, decode(70, 73, 9835), message);
		CommonUtils.putJsonSafely(json, decode(73, 78, 1953), getStackTrace(new Throwable()));
		DownloadConfigHolder.getEventLogger().sendEvent(decode(78, 98, 4143), 3, json);
	}

	private boolean isReportingDisabled() {
		// The setting defaults to 1, so reporting stays on unless the setting holds some other
		// value.
		return DownloadConfigHolder.getSettings().optInt(decode(0, 14, 1970), 1) != 1;
	}

	private void rethrowIfDebug(Throwable throwable) {
		// SafeExecutor.runSafely lets this exception pass through without reporting it again.
		if (DownloadSwitch.isDebugEnabled(DownloadConfigHolder.getContext())) {
			throw new DebugCrashException(throwable);
		}
	}

	private static String decode(int start, int end, int key) {
		char[] chars = new char[end - start];
		int index = 0;
		while (index < end - start) {
			chars[index] = (char) (DATA[start + index] ^ key);
			index++;
		}
		return new String(chars);
	}
}
