/*
 * Static helpers for a cocos2d-x Android app that read the clock from a web server, fingerprint
 * the app's signing certificate, fetch a URL as text, and report the app's version and package
 * name. The public entry points are getNetworkTime, getSHA1Code, readUrl, getVersionName and
 * getPackageName, and each delegates nearly every step to a one-line wrapper further down. Text
 * literals come from slices of stringTable, decoded by decryptString with a per-call key. The
 * wrappers that can throw checked exceptions rethrow them through rethrow, so the callers' catch
 * blocks still see them by runtime type.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class Function {
	/**
	 * Encoded characters shared by every decode call; callers take the half-open ranges [0,20),
	 * [20,40), [40,41), [41,45), [45,46), [46,47), [47,55), [55,56), [56,74), [74,96), [96,97) and
	 * [97,114), which together cover all 114 entries with no overlap, each range with its own key.
	 */
	private static short[] stringTable = {-20498, -20494, -20494, -20490, -20548, -20567, -20567, -20495, -20495, -20495, -20568,
		-20508, -20505, -20497, -20510, -20493, -20568, -20507, -20503, -20501, -20004, -20009, -20032, -20009,
		-13479, -20014, -20013, -20016, -20009, -20029, -20006, -20030, -20074, -20030, -20001, -20005, -20013,
		-20085, -20077, -20014, -20871, -18444, -18449, -18458, -18538, -18865, -19132, 15351, 15359, 15253, 15266,
		15294, 15291, 15283, 15351, 8703, -28894, -28905, -28918, -28888, -28918, -28905, -28928, -28833, -28859,
		-12187, -10578, 1182, -9037, -6040, -8764, -9971, -9049, -5611, -29489, -29446, -29465, -29499, -29465,
		-29446, -29459, -29518, -29528, -29459, -29446, -29446, -29528, -29467, -29459, -29445, -29445, -29463,
		-29457, -29459, -29518, -29528, -32527, -29631, -29580, -29591, -29621, -29591, -29580, -29597, -29636,
		-29658, -29579, -29597, -29580, -29584, -29597, -29580, -29636, -29658};
/**
 * Returns the server's Date header in milliseconds followed by StringConstants.getTimeSuffix(), or
 * a one-character decoded fallback when the URL is malformed or the connection fails.
 */
public static String getNetworkTime() {
    	try {
            // Decodes the 20 entries [0,20) into the URL text.
            URL url = new URL(decodeNetworkTimeUrl(0,20,-20602));//取得资源对象
            URLConnection uc = openConnection(url);//生成连接对象
            connect(uc);//发出连接
            // URLConnection.getDate gives 0 when the response has no Date header, so the result
            // can start with "0" rather than failing.
            long ld = getConnectionDate(uc);//取得网站日期时间
            printLine(System.out, format(decodeTimeFormat(20,40,-20042), new Object[]{ld}));
            StringBuilder builder = newStringBuilder();
            builder.append(ld);
            // The suffix comes from StringConstants, so the return format depends on that class as
            // well as this one.
            append(builder, StringConstants.getTimeSuffix());
            return buildString(builder);

        } catch (MalformedURLException e) {
            // Reached when the helper rethrows the original MalformedURLException, because the
            // catch matches on the exception's runtime type.
            printMalformedUrl(e);
        } catch (IOException e) {
        	printIOException(e);
        }
        // Any throwable other than an IOException still escapes this method, because only these
        // two types are caught.
        return decodeFallbackResult(40,41,-20919);
    }
/**
 * Builds an uppercase hex fingerprint of the first signing certificate, digested with an algorithm
 * named by table entries [41,45), and returns null if the package or the algorithm cannot be
 * found.
 */
public static String getSHA1Code(Context context) {
		try {
			// lets the checked exceptions below be caught, since the helpers rethrow them unchecked
			if (false) {
				throw (PackageManager.NameNotFoundException) null;
			}
			if (false) {
				throw (NoSuchAlgorithmException) null;
			}
			PackageInfo packageInfo = getPackageInfoForSha1(getPackageManagerForSha1(context),
				getPackageNameForSha1(context), PackageManager.GET_SIGNATURES);
			Signature[] signs = getSignatures(packageInfo);
			// Only the first signature is digested, even when the package reports several.
			byte[] cert = signatureToBytes(signs[0]);

			byte[] publicKey = cert;
			byte[] sha1 = digest(getMessageDigest(decodeAlgorithmName(41,45,-18521)), publicKey);
			StringBuffer hexString = newStringBuffer();

			// Each digest byte becomes two hex digits and one delimiter; for example 0x0A gives
			// "A", has length 1, and is padded to two characters before the delimiter is added.
			for (int i = 0; i < sha1.length; i++) {
					// Masking with 0xFF maps a negative byte such as -1 to 255, so toHexString
					// yields "ff" instead of eight digits.
					String appendString = toUpperCaseWith(toHexString(0xFF & sha1[i]),
						Locale.US);

					if (getHexLength(appendString) == 1)
						appendSeparator(hexString, decodeSeparator(45,46,-18817));

					appendHex(hexString, appendString);
					appendDelimiter(hexString, decodeDelimiter(46,47,-19074));
			}
			String result = bufferToString(hexString);
			int len = getStringLength(result);
			// Dropping the last character removes the delimiter after the final byte, so an n-byte
			// digest gives 3n-1 characters.
			return substringOf(result, 0, len - 1);
		} catch (PackageManager.NameNotFoundException e) {
				printNameNotFound(e);
		} catch (NoSuchAlgorithmException e) {
				printAlgorithmError(e);
		}

		return null;
	}
    /**
     * Fetches a URL and returns its body as one string, logging the start, any I/O error and the
     * final text to standard output.
     */
    public static String readUrl(String urlString) throws IOException {
    	printMessage(System.out, decodeReadUrlMessage(56,74,-28827));
    	String result = StringConstants.getInitialResult();
		try {
			// lets the IOException below be caught, since the helpers rethrow it unchecked
			if (false) {
				throw (IOException) null;
			}
			URL url = newUrl(urlString);
			// The cast needs an http or https URL; any other scheme gives a connection that fails
			// the cast, and that exception is not caught here.
			HttpURLConnection connection = (HttpURLConnection) openUrlConnection(url);
			// Both the connect and the read wait are capped at 5000 ms, so a stalled server ends
			// in an IOException rather than blocking forever.
			setConnectTimeoutMs(connection, 5000);
			setReadTimeoutMs(connection, 5000);
			BufferedReader reader = new BufferedReader(new InputStreamReader(getInputStream(connection)));
			String line;

			// readLine strips line terminators, and the lines are concatenated directly, so a body
			// of "a\nb" comes back as "ab".
			while ((line = readLine(reader)) != null) {
				StringBuilder buffer = newLineBuilder();
				appendResult(buffer, result);
				appendLine(buffer, line);
				result = buildResult(buffer);
			}

			closeReader(reader);
		} catch (IOException e) {
				// On any IOException the partial text is discarded and replaced by the
				// one-character fallback from entry 96.
				StringBuilder errorBuilder = newErrorBuilder();
				appendErrorPrefix(errorBuilder, decodeErrorPrefix(74,96,-29560));
				appendErrorMessage(errorBuilder, getErrorMessage(e));
				printError(System.out, buildErrorString(errorBuilder));
				result = decodeErrorFallback(96,97,-32617);
		}
		
		// This log line runs on both the success and the error path, because it comes after the
		// try block.
		StringBuilder finalBuilder = newReadUrlBuilder();
		appendFinalPrefix(finalBuilder, decodeFinalPrefix(97,114,-29690));
		appendResultText(finalBuilder, result);
		printResult(System.out, buildFinalString(finalBuilder));
		return result;
	}
	/**
	 * Returns versionName, then the eight decoded characters [47,55), then versionCode, then one
	 * decoded character; for versionName "1.2" and versionCode 5 that is "1.2", the text, "5" and
	 * the label.
	 */
	public static String getVersionName(Context context) throws Exception {
                // 获取packagemanager的实例
                PackageManager packageManager = getPackageManagerForVersion(context);
                // getPackageName()是当前应用的包名
                PackageInfo packInfo = getPackageInfoForVersion(packageManager, getPackageNameForVersion(context),0);
                getVersionNameOf(packInfo);
                StringBuilder builder = newVersionBuilder();
                appendVersionName(builder, getVersionNameFrom(packInfo));
                appendText(builder, decodeVersionPrefix(47,55,15319));
                appendInt(builder, packInfo.versionCode);
                appendVersion(builder, decodeVersionLabel(55,56,8662));
                return builderToString(builder);
    }
    /**
     * Passing 0 as the flags asks for no extra package data, which is enough for reading
     * packageName; NameNotFoundException reaches the caller through rethrow.
     */
    public static String getPackageName(Context context) throws Exception
     {
	     PackageManager packageManager = getPackageManagerFrom(context);
	     // getPackageName()是当前应用的包名  0代表不获取额外信息
	     PackageInfo packInfo = getPackageInfo(packageManager, getPackageNameFrom(context),0);
	     String packageName = getPackageNameOf(packInfo);
	     return packageName;
     }
	// each character is a table entry XOR-ed with the key
	private static String decryptString(int s,int t,int key){
		// Each short is widened to int, XOR-ed with the key, and cut to its low 16 bits by the
		// char cast; t must not be less than s, and t must not exceed 114.
		char[] d = new char[t-s];
		for(int i=0;i<(t-s);i++)
			d[i]=(char)(stringTable[s+i]^key);
		return charsToString(d);
	}
	public static String charsToString(char[] d){
		return new String(d);
	}
	public static String decodeNetworkTimeUrl(int s,int t,int key){
		return decryptString(s,t,key);
	}
	/**
	 * Like the other try/catch wrappers, this one rethrows through rethrow, and the return null
	 * after it never runs but closes the catch path.
	 */
	public static URLConnection openConnection(URL url){
		try{return url.openConnection();
		}catch(Throwable e){rethrow(e);
		return null;}
	}
	public static void connect(URLConnection uc){
		try{uc.connect();
		}catch(Throwable e){rethrow(e);}
	}
	/**
	 * Reads the header only after connect has run, so the call order in getNetworkTime matters.
	 */
	public static long getConnectionDate(URLConnection uc){
		return uc.getDate();
	}
	public static String decodeTimeFormat(int s,int t,int key){
		return decryptString(s,t,key);
	}
	/**
	 * The format string decoded from [20,40) is given the long timestamp as its only argument.
	 */
	public static String format(String fmt,Object[] args){
		return String.format(fmt, args);
	}
	public static void printLine(PrintStream out,String s){
		out.println(s);
	}
	public static StringBuilder newStringBuilder(){
		return new StringBuilder();
	}
	public static StringBuilder append(StringBuilder sb,String s){
		return sb.append(s);
	}
	public static String buildString(StringBuilder sb){
		return sb.toString();
	}
	public static void printIOException(IOException e){
		e.printStackTrace();
	}
	public static void printMalformedUrl(MalformedURLException e){
		e.printStackTrace();
	}
	public static String decodeFallbackResult(int s,int t,int key){
		return decryptString(s,t,key);
	}
	public static PackageManager getPackageManagerFrom(Context context){
        return context.getPackageManager();
    }
	public static String getPackageNameFrom(Context context){
        return context.getPackageName();
    }
	public static PackageInfo getPackageInfo(PackageManager packageManager,String packageName,int getSign){
		try{return packageManager.getPackageInfo(packageName,getSign);
		}catch(Throwable e){rethrow(e);
		return null;}
	}
	public static String getPackageNameOf(PackageInfo info){
		return info.packageName;
	}
	public static PackageManager getPackageManagerForSha1(Context context){
		return context.getPackageManager();
	}
	public static String getPackageNameForSha1(Context context){
		return context.getPackageName();
	}
	public static PackageInfo getPackageInfoForSha1(PackageManager packageManager,String packageName,int getSign){
		try{return packageManager.getPackageInfo(packageName,getSign);
		}catch(Throwable e){rethrow(e);
		return null;}
	}
	public static Signature[] getSignatures(PackageInfo info){
		return info.signatures;
	}
	public static StringBuilder appendText(StringBuilder sb,String s){
		return sb.append(s);
	}
	public static StringBuilder appendInt(StringBuilder sb,int v){
		return sb.append(v);
	}
	public static String decodeVersionLabel(int s,int t,int key){
		return decryptString(s,t,key);
	}
	public static StringBuilder appendVersion(StringBuilder sb,String s){
		return sb.append(s);
	}
	public static String builderToString(StringBuilder sb){
		return sb.toString();
	}
	public static String decodeReadUrlMessage(int s,int t,int key){
		return decryptString(s,t,key);
	}
	public static void printMessage(PrintStream out,String m){
		out.println(m);
	}
	/**
	 * A bad URL string surfaces in readUrl's IOException catch, because MalformedURLException is
	 * an IOException.
	 */
	public static URL newUrl(String urlString){
		try{return new URL(urlString);
		}catch(Throwable e){rethrow(e);
		return null;}
	}
	public static URLConnection openUrlConnection(URL url){
		try{return url.openConnection();
		}catch(Throwable e){rethrow(e);
		return null;}
	}
	public static void setConnectTimeoutMs(HttpURLConnection connection,int ms){
		connection.setConnectTimeout(ms);
	}
	public static void setReadTimeoutMs(HttpURLConnection connection,int ms){
		connection.setReadTimeout(ms);
	}
	/**
	 * This is where the HTTP request is actually sent, and where connect or read timeouts first
	 * show up.
	 */
	public static InputStream getInputStream(HttpURLConnection connection){
		try{return connection.getInputStream();
		}catch(Throwable e){rethrow(e);
		return null;}
	}
	public static String readLine(BufferedReader reader){
		try{return reader.readLine();
		}catch(Throwable e){rethrow(e);
		return null;}
	}
	public static StringBuilder newLineBuilder(){
		return new StringBuilder();
	}
	public static StringBuilder appendResult(StringBuilder sb,String s){
		return sb.append(s);
	}
	public static StringBuilder appendLine(StringBuilder sb,String s){
		return sb.append(s);
	}
	public static String buildResult(StringBuilder sb){
		return sb.toString();
	}
	public static void closeReader(BufferedReader reader){
		try{reader.close();
		}catch(Throwable e){rethrow(e);}
	}
	public static StringBuilder newErrorBuilder(){
		return new StringBuilder();
	}
	public static String decodeErrorPrefix(int s,int t,int key){
		return decryptString(s,t,key);
	}
	public static StringBuilder appendErrorPrefix(StringBuilder sb,String s){
		return sb.append(s);
	}
	public static String getErrorMessage(IOException e){
		return e.getMessage();
	}
	public static StringBuilder appendErrorMessage(StringBuilder sb,String s){
		return sb.append(s);
	}
	public static String buildErrorString(StringBuilder sb){
		return sb.toString();
	}
	public static void printError(PrintStream out,String s){
		out.println(s);
	}
	/**
	 * Gives the encoded certificate bytes that getSHA1Code feeds to the digest.
	 */
	public static byte[] signatureToBytes(Signature sign){
		return sign.toByteArray();
	}
	public static String decodeAlgorithmName(int s,int t,int key){
		return decryptString(s,t,key);
	}
	/**
	 * An unknown algorithm name rethrows NoSuchAlgorithmException, which getSHA1Code turns into a
	 * null result.
	 */
	public static MessageDigest getMessageDigest(String type){
		try{return MessageDigest.getInstance(type);
		}catch(Throwable e){rethrow(e);
		return null;}
	}
	public static byte[] digest(MessageDigest digest,byte[] publicKey){
		return digest.digest(publicKey);
	}
	public static StringBuffer newStringBuffer(){
		return new StringBuffer();
	}
	/**
	 * The argument is already masked to 0..255, so the result has one or two lowercase hex digits.
	 */
	public static String toHexString(int v){
		return Integer.toHexString(v);
	}
	public static String toUpperCaseWith(String s,Locale locale){
		return s.toUpperCase(locale);
	}
	public static int getHexLength(String appendString){
		return appendString.length();
	}
	public static String decodeSeparator(int s,int t,int key){
		return decryptString(s,t,key);
	}
	public static StringBuffer appendSeparator(StringBuffer sb,String s){
		return sb.append(s);
	}
	public static StringBuffer appendHex(StringBuffer sb,String s){
		return sb.append(s);
	}
	public static String decodeDelimiter(int s,int t,int key){
		return decryptString(s,t,key);
	}
	public static StringBuffer appendDelimiter(StringBuffer sb,String s){
		return sb.append(s);
	}
	public static String bufferToString(StringBuffer sb){
		return sb.toString();
	}
	public static int getStringLength(String result){
		return result.length();
	}
	/**
	 * getSHA1Code passes end as length minus one, which removes the final delimiter.
	 */
	public static String substringOf(String s,int begin,int end){
		return s.substring(begin,end);
	}
	public static void printAlgorithmError(NoSuchAlgorithmException e){
		e.printStackTrace();
	}
	public static void printNameNotFound(PackageManager.NameNotFoundException e){
		e.printStackTrace();
	}
	public static PackageManager getPackageManagerForVersion(Context context){
        return context.getPackageManager();
    }
	public static String getPackageNameForVersion(Context context){
        return context.getPackageName();
    }
	/**
	 * The same lookup as getPackageInfo, kept separate for the version path; flag 0 still fills in
	 * versionName and versionCode.
	 */
	public static PackageInfo getPackageInfoForVersion(PackageManager packageManager,String packageName,int getSign){
		try{return packageManager.getPackageInfo(packageName,getSign);
		}catch(Throwable e){rethrow(e);
		return null;}
	}
	public static String getVersionNameOf(PackageInfo info){
		return info.versionName;
	}
	public static StringBuilder newVersionBuilder(){
		return new StringBuilder();
	}
	public static String getVersionNameFrom(PackageInfo info){
		return info.versionName;
	}
	public static StringBuilder appendVersionName(StringBuilder sb,String s){
		return sb.append(s);
	}
	public static String decodeVersionPrefix(int s,int t,int key){
		return decryptString(s,t,key);
	}
	public static String decodeErrorFallback(int s,int t,int key){
		return decryptString(s,t,key);
	}
	public static StringBuilder newReadUrlBuilder(){
		return new StringBuilder();
	}
	public static String decodeFinalPrefix(int s,int t,int key){
		return decryptString(s,t,key);
	}
	public static StringBuilder appendFinalPrefix(StringBuilder sb,String s){
		return sb.append(s);
	}
	public static StringBuilder appendResultText(StringBuilder sb,String s){
		return sb.append(s);
	}
	public static String buildFinalString(StringBuilder sb){
		return sb.toString();
	}
	public static void printResult(PrintStream out,String s){
		out.println(s);
	}
	// throws a checked exception without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable e)throws T{
		// Type erasure makes the cast to T unchecked, so the original exception object is thrown
		// unchanged, checked or not.
		throw (T) e;
	}
}
