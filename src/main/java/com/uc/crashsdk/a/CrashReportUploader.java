/*
 * Sends crash data to a server over HTTP POST and encrypts or decrypts byte arrays with a
 * javax.crypto cipher. For an upload, uploadWithRetry calls uploadFile, which reads the whole file
 * through readFile and passes the bytes to uploadBytes. uploadBytes sends the bytes between a
 * header that carries the caller's name and a fixed trailer. httpPost is a separate,
 * shorter-timeout path that posts a raw body and returns the reply bytes. Every literal (HTTP
 * method, header names and values, log text, cipher names) comes from decode, which reads slices
 * of the shared encodedStrings table.
 */
package com.uc.crashsdk.a;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CrashReportUploader {
    /**
     * True when assertions are off for this class; writeBytesAt then skips its length check.
     */
    private static final boolean assertionsDisabled = !CrashReportUploader.class.desiredAssertionStatus();
    private static String defaultText = "";

    /**
     * Makes at most two attempts and returns true as soon as one succeeds. After each failed
     * attempt it logs a message ending with name. Each attempt goes back through uploadFile, so
     * the file is read again every time.
     */
    public static boolean uploadWithRetry(File file, String name, String url) {
        for (int i = 0; i < 2; i++) {
            if (uploadFile(file, name, url)) {
                return true;
            }
            LogUtil.logInfo(decode(18, 26, 5514), new StringBuilder(decode(0, 18, 7988)).append(name).toString());
        }
        return false;
    }

    /**
     * Uses 5-second connect and read timeouts, against 10 and 60 seconds in uploadBytes. It
     * returns the reply bytes only for status 200. A non-200 status returns null, and so does any
     * Throwable, which is logged only when logErrors is set. A null body fails when its length is
     * read inside the try, so it also ends in null.
     */
    public static byte[] httpPost(String url, byte[] body, boolean logErrors) {
        OutputStream outputStream = null;
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setReadTimeout(5000);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestMethod(decode(411, 415, 177));
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestProperty(decode(415, 427, 6854), decode(427, 460, 1517));
            httpURLConnection.setRequestProperty(decode(460, 474, 6899), String.valueOf(body.length));
            outputStream = httpURLConnection.getOutputStream();
            outputStream.write(body);
            // A non-200 reply returns before any response stream is opened; the finally block
            // still closes the output stream and disconnects.
            if (httpURLConnection.getResponseCode() != 200) {
                return null;
            }
            inputStream = httpURLConnection.getInputStream();
            byte[] buffer = new byte[1024];
            // available() only sets the starting capacity; the loop grows the buffer until read
            // returns -1, however many bytes that takes.
            byteArrayOutputStream = new ByteArrayOutputStream(inputStream.available());
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
            return byteArrayOutputStream.toByteArray();
        } catch (Throwable th) {
            if (logErrors) {
                CrashFileUtil.log(th);
            }
            return null;
        } finally {
            CrashFileUtil.closeQuietly(outputStream);
            CrashFileUtil.closeQuietly(inputStream);
            CrashFileUtil.closeQuietly(byteArrayOutputStream);
            if (httpURLConnection != null) {
                try {
                    httpURLConnection.disconnect();
                } catch (Throwable th) {
                }
            }
        }
    }

    /**
     * A missing, empty or unreadable file counts as a failed attempt without touching the network.
     * Exceptions are logged and turned into false.
     */
    private static boolean uploadFile(File file, String name, String url) {
        try {
            byte[] content = readFile(file);
            if (content == null || content.length == 0) {
                return false;
            }
            return uploadBytes(content, name, url);
        } catch (Exception e) {
            CrashFileUtil.log(e);
            return false;
        }
    }

    /**
     * Returns null for anything that is not a regular file. Otherwise it returns an array sized
     * from the file length. If an exception happens after the array exists, that array is still
     * returned, filled only as far as reading got.
     */
    private static byte[] readFile(File file) {
        boolean isFile = file.isFile();
        if (!isFile) {
            return null;
        }
        FileInputStream fileInputStream = null;
        BufferedInputStream bufferedInputStream = null;
        byte[] content = null;
        try {
            // The long length is narrowed to int. A size that wraps negative makes the allocation
            // below throw, so content stays null and uploadFile treats it as a failure.
            int length = (int) file.length();
            fileInputStream = new FileInputStream(file);
            bufferedInputStream = new BufferedInputStream(fileInputStream);
            content = new byte[length];
            int read;
            int offset = 0;
            // A single read may return fewer bytes than asked, so offset keeps moving forward. For
            // example, with length 3000, reads of 2048 and then 952 bytes end the loop at offset
            // 3000. EOF also ends the loop early if the file shrank after its length was taken.
            while (offset < length && (read = bufferedInputStream.read(content, offset, length - offset)) != -1) {
                offset += read;
            }
        } catch (Exception e) {
            CrashFileUtil.logError(e);
        } finally {
            CrashFileUtil.closeQuietly(bufferedInputStream);
            CrashFileUtil.closeQuietly(fileInputStream);
        }
        return content;
    }

    /**
     * Posts content wrapped between a header and a trailer, with longer timeouts than httpPost. It
     * returns true only when the status is 200 and the reply body has been read and logged. Any
     * Throwable is logged and gives false.
     */
    private static boolean uploadBytes(byte[] content, String name, String url) {
        LogUtil.logDebug(decode(26, 39, 5487) + url);
        OutputStream outputStream = null;
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.setReadTimeout(60000);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestMethod(decode(39, 43, 2183));
            httpURLConnection.setUseCaches(false);
            // The header is built by joining decoded pieces around name, so the name becomes part
            // of the request body as well as a request property.
            String header = decode(43, 79, 10081) + decode(79, 123, 1531) + decode(123, 134, 2570) + name + decode(134, 137, 3796) + decode(137, 177, 318) + decode(177, 179, 2898);
            String trailer = decode(179, 219, 6989);
            // 40 is the length of the trailer
            int length = header.length() + 40 + content.length;
            httpURLConnection.setRequestProperty(decode(219, 231, 4254), decode(231, 293, 2786));
            httpURLConnection.setRequestProperty(decode(293, 312, 1551), new StringBuilder(decode(312, 345, 5513)).append(name).toString());
            // The declared length counts the header's characters plus 40 trailer bytes plus the
            // content. It matches the bytes written below only when every header character,
            // including those in name, encodes to one byte in the platform charset. For example, a
            // 5-character ASCII name adds exactly 5 to both counts.
            httpURLConnection.setRequestProperty(decode(345, 359, 5607), String.valueOf(length));
            outputStream = httpURLConnection.getOutputStream();
            outputStream.write(header.getBytes());
            outputStream.write(content);
            outputStream.write(trailer.getBytes());
            // Reading the status completes the request; header, content and trailer must all be
            // written before this call.
            int responseCode = httpURLConnection.getResponseCode();
            LogUtil.logInfo(decode(374, 382, 5421), decode(359, 374, 5643) + responseCode);
            if (responseCode != 200) {
                return false;
            }
            inputStream = httpURLConnection.getInputStream();
            byte[] buffer = new byte[1024];
            byteArrayOutputStream = new ByteArrayOutputStream(inputStream.available());
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
            byte[] response = byteArrayOutputStream.toByteArray();
            if (response == null) {
                return false;
            }
            LogUtil.logInfo(decode(403, 411, 9403), decode(382, 403, 2652) + new String(response));
            return true;
        } catch (Throwable th) {
            CrashFileUtil.logError(th);
            return false;
        } finally {
            CrashFileUtil.closeQuietly(outputStream);
            CrashFileUtil.closeQuietly(inputStream);
            CrashFileUtil.closeQuietly(byteArrayOutputStream);
            if (httpURLConnection != null) {
                try {
                    httpURLConnection.disconnect();
                } catch (Throwable th) {
                }
            }
        }
    }

    /**
     * Builds a new four-byte array on every call, so a caller can change its copy without
     * affecting later callers.
     */
    public static byte[] getMagicBytes() {
        return new byte[]{48, 25, 6, 55};
    }

    /**
     * Copies value[0..3] into target[offset..offset+3]; for example, offset 8 fills indices 8 to
     * 11. With assertions on, a value whose length is not 4 throws AssertionError. With them off,
     * a shorter value fails with an index error and a longer one has only its first four bytes
     * copied.
     */
    public static void writeBytesAt(byte[] target, int offset, byte[] value) {
        if (assertionsDisabled || value.length == 4) {
            int index = 0;
            while (index < 4) {
                target[index + offset] = value[index];
                index++;
            }
            return;
        }
        throw new AssertionError();
    }

    /**
     * Encrypts or decrypts depending on encrypt, and never adds the length header.
     */
    public static byte[] crypt(byte[] data, byte[] key, boolean encrypt) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return doCrypt(data, key, encrypt, true);
    }

    /**
     * Encrypts after prepending the 16-byte length header, so the plaintext passed to the cipher
     * is 16 bytes longer than data.
     */
    public static byte[] encryptWithHeader(byte[] data, byte[] key) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return doCrypt(data, key, true, false);
    }

    /**
     * Same as crypt with encrypt set to true.
     */
    public static byte[] encrypt(byte[] data, byte[] key) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return doCrypt(data, key, true, true);
    }

    /**
     * Builds a new Cipher and key on every call, so no cipher state is shared between calls. The
     * key algorithm and transformation names come from decode. withoutHeader only matters when
     * encrypting; decryption returns the doFinal output unchanged and does not strip a length
     * header.
     */
    private static byte[] doCrypt(byte[] data, byte[] key, boolean encrypt, boolean withoutHeader) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] iv = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, decode(494, 497, 1564));
        Cipher instance = Cipher.getInstance(decode(474, 494, 1584));
        // The same IV object is used in both modes, so decrypting needs the same key that produced
        // the ciphertext.
        instance.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
        if (encrypt) {
            if (!withoutHeader) {
                data = addLengthHeader(data);
            }
            return instance.doFinal(data);
        }
        return instance.doFinal(data);
    }

    // Prepends a 16-byte header whose first four bytes hold the data length, low byte first
    private static byte[] addLengthHeader(byte[] data) {
        // Example: 300 is 0x12C, so the first four bytes become 44, 1, 0, 0, and bytes 4 to 15
        // stay zero.
        int length = data.length;
        byte[] result = new byte[length + 16];
        result[0] = (byte) ((length >> 0) & 255);
        result[1] = (byte) ((length >> 8) & 255);
        result[2] = (byte) ((length >> 16) & 255);
        result[3] = (byte) ((length >> 24) & 255);
        for (int i = 4; i < 16; i++) {
            result[i] = 0;
        }
        // The payload starts right after the 16-byte header, so the result is always data.length +
        // 16 bytes long.
        System.arraycopy(data, 0, result, 16, data.length);
        return result;
    }

    /**
     * Every literal in the class is a slice of this table, picked by a start index, an end index
     * and a key passed to decode. The slices sit next to each other, for example 0 to 18, 18 to 26
     * and 26 to 39. Inserting or removing an entry shifts every later slice and changes the text
     * each caller gets.
     */
    private static short[] encodedStrings = {8001, 8004, 8024, 8027, 8021, 8016, 7956, 8000, 8006, 8013, 7956, 8021, 8019, 8021,
            8029, 8026, 7950, 7956, 5609, 5624, 5611, 5625, 5602, 5625, 5614, 5601, 5434, 5407, 5379, 5376, 5390, 5387,
            5382, 5377, 5384, 5455, 5403, 5376, 5455, 2263, 2248, 2260, 2259, 10060, 10060, 10060, 10060, 10060, 10060,
            10060, 10060, 10060, 10060, 10060, 10060, 9992, 10011, 10032, 10067, 10072, 10065, 9994, 10025, 9993, 10071,
            9990, 10066, 10040, 9999, 10067, 10024, 9988, 10008, 10027, 10018, 9998, 9986, 10092, 10091, 1464, 1428,
            1429, 1423, 1438, 1429, 1423, 1494, 1471, 1426, 1416, 1419, 1428, 1416, 1426, 1423, 1426, 1428, 1429, 1473,
            1499, 1437, 1428, 1417, 1430, 1494, 1439, 1434, 1423, 1434, 1472, 1499, 1429, 1434, 1430, 1438, 1478, 1497,
            1437, 1426, 1431, 1438, 1497, 1472, 2602, 2668, 2659, 2662, 2671, 2660, 2667, 2663, 2671, 2615, 2600, 3830,
            3801, 3806, 381, 337, 336, 330, 347, 336, 330, 275, 362, 327, 334, 347, 260, 286, 351, 334, 334, 338, 343,
            349, 351, 330, 343, 337, 336, 273, 337, 349, 330, 347, 330, 275, 333, 330, 332, 347, 351, 339, 307, 308,
            2911, 2904, 6976, 6983, 7008, 7008, 7008, 7008, 7008, 7008, 7008, 7008, 7008, 7008, 7008, 7008, 6948, 6967,
            6940, 7039, 7028, 7037, 6950, 6917, 6949, 7035, 6954, 7038, 6932, 6947, 7039, 6916, 6952, 6964, 6919, 6926,
            6946, 6958, 7008, 7008, 6976, 6983, 4317, 4337, 4336, 4330, 4347, 4336, 4330, 4275, 4298, 4327, 4334, 4347,
            2703, 2711, 2702, 2710, 2699, 2706, 2691, 2704, 2710, 2765, 2692, 2701, 2704, 2703, 2767, 2694, 2691, 2710,
            2691, 2777, 2754, 2688, 2701, 2711, 2700, 2694, 2691, 2704, 2715, 2783, 2767, 2767, 2767, 2767, 2767, 2767,
            2767, 2767, 2767, 2767, 2699, 2712, 2739, 2768, 2779, 2770, 2697, 2730, 2698, 2772, 2693, 2769, 2747, 2700,
            2768, 2731, 2695, 2715, 2728, 2721, 2701, 2689, 1612, 1632, 1633, 1659, 1642, 1633, 1659, 1570, 1611, 1638,
            1660, 1663, 1632, 1660, 1638, 1659, 1638, 1632, 1633, 5615, 5606, 5627, 5604, 5540, 5613, 5608, 5629, 5608,
            5554, 5545, 5607, 5608, 5604, 5612, 5556, 5547, 5615, 5600, 5605, 5612, 5547, 5554, 5545, 5615, 5600, 5605,
            5612, 5607, 5608, 5604, 5612, 5556, 5540, 5512, 5513, 5523, 5506, 5513, 5523, 5578, 5547, 5506, 5513, 5504,
            5523, 5519, 5721, 5742, 5752, 5755, 5732, 5733, 5752, 5742, 5675, 5736, 5732, 5743, 5742, 5681, 5675, 5454,
            5471, 5452, 5470, 5445, 5470, 5449, 5446, 2576, 2611, 2619, 2684, 2601, 2604, 2608, 2611, 2621, 2616, 2684,
            2606, 2617, 2607, 2604, 2611, 2610, 2607, 2617, 2662, 2684, 9432, 9417, 9434, 9416, 9427, 9416, 9439, 9424,
            225, 254, 226, 229, 6789, 6825, 6824, 6834, 6819, 6824, 6834, 6891, 6802, 6847, 6838, 6819, 1420, 1437,
            1437, 1409, 1412, 1422, 1420, 1433, 1412, 1410, 1411, 1474, 1429, 1472, 1434, 1434, 1434, 1472, 1419, 1410,
            1439, 1408, 1472, 1432, 1439, 1409, 1416, 1411, 1422, 1410, 1417, 1416, 1417, 6832, 6812, 6813, 6791, 6806,
            6813, 6791, 6878, 6847, 6806, 6813, 6804, 6791, 6811, 1649, 1653, 1635, 1567, 1651, 1650, 1651, 1567, 1632,
            1659, 1651, 1635, 1541, 1632, 1617, 1620, 1620, 1625, 1630, 1623, 1629, 1625, 1615};

    // XORs the table entries from start (inclusive) to end (exclusive) with key
    private static String decode(int start, int end, int key) {
        // Produces end - start characters. The loop test start < end - index is the same as index
        // < end - start. For example, decode(411, 415, k) reads entries 411 to 414 and gives a
        // four-character string, each character being that entry XOR k, narrowed to char.
        char[] chars = new char[(end - start)];
        int index = 0;
        while (start < end - index) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
            index++;
        }
        return new String(chars);
    }
}
