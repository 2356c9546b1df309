package org.cocos2dx.javascript;

/**
 * Fixed texts the script bridge builds its results from.
 */
public class StringConstants {

	/**
	 * Put after the server time in milliseconds; empty, so the result is the number alone.
	 */
	public static String getTimeSuffix() {
		return "";
	}

	/**
	 * The text readUrl starts from before the lines read are appended; empty, so the result is
	 * the body alone.
	 */
	public static String getInitialResult() {
		return "";
	}
}
