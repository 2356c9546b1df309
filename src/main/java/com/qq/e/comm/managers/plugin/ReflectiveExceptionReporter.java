/*
 * Wraps a throwable in a new Exception whose message is a decoded prefix plus the caller's
 * message. It then passes that Exception to a static single-argument Throwable method, which it
 * finds by reflection on a class named by a decoded string. The Method is looked up once and
 * cached in a static field. Any failure sets failed, and from then on report only builds the
 * wrapper and skips the call. No synchronization guards the two fields.
 */
package com.qq.e.comm.managers.plugin;

import java.lang.reflect.Method;

// 通过反射调用静态上报方法，失败一次后不再尝试
class ReflectiveExceptionReporter {
	private static short[] ENCODED_STRINGS = {28804, 23968, -31153, -26439, -5044, 1447, 1451, 1449, 1514, 1456, 1441, 1450, 1447,
			1441, 1450, 1456, 1514, 1446, 1457, 1443, 1448, 1469, 1514, 1447, 1462, 1445, 1463, 1452, 1462, 1441, 1460,
			1451, 1462, 1456, 1514, 1415, 1462, 1445, 1463, 1452, 1430, 1441, 1460, 1451, 1462, 1456, 7634, 7629, 7633,
			7638, 7649, 7619, 7638, 7617, 7626, 7623, 7622, 7655, 7642, 7617, 7623, 7634, 7638, 7627, 7629, 7628};
	/**
	 * Null until the first successful lookup; reused by later calls.
	 */
	private static Method method;
	/**
	 * Once true it is never reset, so one failure disables reporting for the rest of the process.
	 */
	private static boolean failed;

	static void report(Throwable th, String message) {
		try {
			// The wrapper is built even when failed is already true. Its cause is th, which keeps
			// the original stack.
			Throwable th3 = new Exception(decodeString(0, 5, 4950) + message, th);
			if (!failed) {
				Method method;
				if (ReflectiveExceptionReporter.method == null) {
					Class<?> cls = Class.forName(decodeString(5, 46, 1476));
					Class[] clsArr = new Class[1];
					clsArr[0] = Throwable.class;
					method = cls.getDeclaredMethod(decodeString(46, 66, 7586), clsArr);
					ReflectiveExceptionReporter.method = method;
					method.setAccessible(true);
				}
				method = ReflectiveExceptionReporter.method;
				Object[] objArr = new Object[1];
				objArr[0] = th3;
				// The receiver is null because the target is static.
				method.invoke(null, objArr);
			}
		} catch (Throwable th5) {
			ReflectiveExceptionReporter.failed = true;
		}
	}

	private static String decodeString(int i, int i2, int i3) {
		char[] cArr = new char[(i2 - i)];
		int i4 = 0;
		while (i4 < i2 - i) {
			cArr[i4] = (char) (ENCODED_STRINGS[i + i4] ^ i3);
			i4++;
		}
		return new String(cArr);
	}
}
