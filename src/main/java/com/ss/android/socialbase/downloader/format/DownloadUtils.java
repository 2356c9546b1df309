/*
 * Shared static helpers for a download engine: they turn throwables into numbered BaseException
 * codes, read and build HTTP headers, choose and create download directories and files, check a
 * finished temp file's digest and move it into place, and answer questions about the current
 * process and network. handleException is the entry point for error mapping; it passes
 * IOExceptions to throwTranslatedException and then handleIOException, and every one of its paths
 * throws. startDownloadTask and notifyCallbacks share verifyingTasks and verifyCallbacks under the
 * verifyingTasks lock, so a task id claimed by one call is released only by notifyCallbacks.
 * Process-name answers, the connectivity manager and the file-name regexes are cached in static
 * fields after first use, and most string constants are read out of a char table by decrypt.
 */
package com.ss.android.socialbase.downloader.format;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.ss.android.digest.FileDigest;
import com.ss.android.socialbase.downloader.constants.ListenerType;
import com.ss.android.socialbase.downloader.depend.DownloadVerifyCallback;
import com.ss.android.socialbase.downloader.depend.MonitorDepend;
import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.exception.CodedException;
import com.ss.android.socialbase.downloader.exception.ExtraInfoException;
import com.ss.android.socialbase.downloader.impls.DownloadProxyProvider;
import com.ss.android.socialbase.downloader.logger.DownloadLogger;
import com.ss.android.socialbase.downloader.utils.DownloadFlags;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.HttpHeader;
import com.ss.android.socialbase.downloader.model.RandomFileWriter;
import com.ss.android.socialbase.downloader.monitor.DownloadMonitorReporter;
import com.ss.android.socialbase.downloader.network.Connection;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import okhttp3.internal.http2.StreamResetException;

import org.json.JSONObject;

/**
 * Every member is static; the class holds only caches and the bookkeeping for verification in
 * progress, no per-instance state.
 */
public class DownloadUtils {
    /**
     * Cached by getConnectivityManager from the first Context it is given; contexts passed on
     * later calls are not consulted.
     */
    private static ConnectivityManager connectivityManager;
    /**
     * Null until isMainProcess first runs; after that the cached answer is returned without
     * looking up the process name again.
     */
    private static Boolean mainProcess;
    /**
     * Null until isDownloaderProcess first runs, then reused for the rest of the process's life in
     * the same way as mainProcess.
     */
    private static Boolean downloaderProcess;
    /**
     * Encoded characters from which decrypt builds the class's string constants; each caller
     * passes its own start index, end index and key, so every slice must stay at its current
     * position if the table is edited.
     */
    private static final short[] encryptedStrings = {7598, 7594, 7644, 7652, 7595, 7584, 7594, 7597, 7584, 7594, 7592, 7644, 7652, 7595,
            7593, 7584, 7594, 7599, 7584, 7594, 7644, 7652, 7595, 4221, 4177, 4176, 4170, 4187, 4176, 4170, 4115, 4210,
            4187, 4176, 4185, 4170, 4182, 474, 470, 471, 471, 476, 474, 461, 464, 463, 464, 461, 448, 3162, 3147, 3166,
            3138, 3082, 3139, 3161, 3082, 3088, 3087, 3161, 3078, 3082, 3162, 3147, 3166, 3138, 3082, 3139, 3161, 3082,
            3150, 3139, 3160, 3151, 3145, 3166, 3141, 3160, 3155, 3088, 3087, 3176, 3088, 9059, 9084, 9080, 9043, 9057,
            9063, 9064, 9061, 9086, 9043, 9066, 9069, 9061, 9056, 9065, 9064, 693, 702, 678, 703, 701, 702, 688, 693,
            753, 674, 688, 679, 692, 641, 688, 677, 697, 753, 693, 696, 675, 692, 690, 677, 702, 675, 680, 753, 690,
            688, 703, 753, 703, 702, 677, 753, 690, 675, 692, 688, 677, 692, 693, 747, 7110, 7117, 7125, 7116, 7118,
            7117, 7107, 7110, 7042, 7121, 7107, 7124, 7111, 7154, 7107, 7126, 7114, 7042, 7110, 7115, 7120, 7111, 7105,
            7126, 7117, 7120, 7131, 7042, 7105, 7107, 7116, 7042, 7116, 7117, 7126, 7042, 7105, 7120, 7111, 7107, 7126,
            7111, 7110, 7064, 9471, 9460, 9452, 9461, 9463, 9460, 9466, 9471, 9403, 9448, 9466, 9453, 9470, 9419, 9466,
            9455, 9459, 9403, 9471, 9458, 9449, 9470, 9464, 9455, 9460, 9449, 9442, 9403, 9464, 9466, 9461, 9403, 9461,
            9460, 9455, 9403, 9464, 9449, 9470, 9466, 9455, 9470, 9471, 9377, 39, 44, 52, 45, 47, 44, 34, 39, 99, 48,
            34, 53, 38, 19, 34, 55, 43, 99, 42, 48, 99, 45, 44, 55, 99, 39, 42, 49, 38, 32, 55, 44, 49, 58, 121, 51, 34,
            55, 43, 126, 4231, 4236, 4244, 4237, 4239, 4236, 4226, 4231, 4291, 4240, 4226, 4245, 4230, 4275, 4226, 4247,
            4235, 4291, 4234, 4240, 4291, 4237, 4236, 4247, 4291, 4231, 4234, 4241, 4230, 4224, 4247, 4236, 4241, 4250,
            4313, 5071, 5086, 5067, 5079, 5023, 5074, 5066, 5068, 5067, 5023, 5085, 5082, 5023, 5073, 5072, 5067, 5023,
            5082, 5074, 5071, 5067, 5062, 7215, 7171, 7170, 7192, 7177, 7170, 7192, 7233, 7208, 7173, 7199, 7196, 7171,
            7199, 7173, 7192, 7173, 7171, 7170, 6651, 6650, 6632, 6563, 6582, 6956, 6951, 6975, 6950, 6948, 6951, 6953,
            6956, 6935, 6956, 6945, 6970, 6182, 6187, 6192, 6173, 6188, 6179, 6191, 6183, 998, 4291, 4245, 6795, 6877,
            6795, 6877, 6795, 6877, 4710, 4656, 4717, 4663, 4659, 5539, 5560, 5557, 5540, 5554, 5601, 5544, 5554, 5601,
            5551, 5556, 5549, 5549, 5527, 5516, 5505, 5520, 5510, 5589, 5532, 5510, 5589, 5531, 5504, 5529, 5529, 1072,
            1055, 1108, 1076, 1048, 1037, 1050, 1041, 8734, 8764, 8764, 8762, 8751, 8747, 8818, 8730, 8753, 8764, 8752,
            8763, 8758, 8753, 8760, 6923, 6918, 6919, 6924, 6934, 6923, 6934, 6939, 7848, 7859, 7870, 7855, 7865, 7927,
            7919, 7865, 7911, 5167, 5172, 5177, 5160, 5182, 5232, 5224, 5182, 5216, 5224, 5182, 8643, 8688, 8703, 8694,
            8692, 5010, 5056, 5075, 5084, 5077, 5079, 5010, 5105, 5063, 5056, 5056, 5079, 5084, 5062, 5117, 5076, 5076,
            5057, 5079, 5062, 5000, 2581, 2672, 2651, 2641, 2682, 2643, 2643, 2630, 2640, 2625, 2575, 6014, 6002, 5920,
            5939, 5948, 5941, 5943, 6002, 5999, 6002, 3100, 3093, 3098, 3088, 3096, 3089, 3104, 3089, 3097, 3076, 3111,
            3093, 3074, 3089, 3127, 3093, 3096, 3096, 3094, 3093, 3095, 3103, 3156, 3101, 3088, 3150, 9767, 9781, 9762,
            9777, 9746, 9789, 9784, 9777, 9749, 9767, 9728, 9781, 9766, 9779, 9777, 9760, 9754, 9781, 9785, 9777, 9844,
            9760, 9781, 9766, 9779, 9777, 9760, 9754, 9781, 9785, 9777, 9844, 9789, 9767, 9844, 9544, 9537, 9555, 9472,
            9537, 9550, 9551, 9556, 9544, 9541, 9554, 9472, 9555, 9537, 9549, 9541, 9472, 9556, 9537, 9555, 9547, 9472,
            9545, 9555, 9472, 9555, 9537, 9558, 9545, 9550, 9543, 9472, 9556, 9541, 9549, 9552, 9472, 9542, 9545, 9548,
            9541, 3298, 3312, 3303, 3316, 3269, 3316, 3324, 3297, 3287, 3320, 3325, 3316, 3266, 3301, 3312, 3301, 3300,
            3298, 3292, 3312, 3297, 3249, 3297, 3300, 3301, 3249, 3320, 3317, 3243, 4039, 4050, 4033, 4052, 4054, 4039,
            4085, 4058, 4063, 4054, 3987, 4054, 4043, 4058, 4032, 4039, 4387, 4402, 4410, 4391, 4369, 4414, 4411, 4402,
            4471, 4409, 4408, 4387, 4471, 4402, 4399, 4414, 4388, 4387, 4471, 4475, 4471, 4387, 4406, 4389, 4400, 4402,
            4387, 4369, 4414, 4411, 4402, 4471, 4402, 4399, 4414, 4388, 4387, 4388, 4471, 4406, 4409, 4403, 4471, 4410,
            4403, 4450, 4471, 4404, 4415, 4402, 4404, 4412, 4471, 4385, 4406, 4411, 4414, 4403, 7272, 7242, 7237, 7180,
            7263, 7179, 7256, 7242, 7261, 7246, 7179, 7263, 7235, 7246, 7179, 7263, 7246, 7238, 7259, 7179, 7247, 7236,
            7260, 7237, 7239, 7236, 7242, 7247, 7246, 7247, 7179, 7245, 7234, 7239, 7246, 7171, 7182, 7256, 7172, 7182,
            7256, 7170, 7179, 7263, 7236, 7179, 7263, 7235, 7246, 7179, 7263, 7242, 7257, 7244, 7246, 7263, 7179, 7245,
            7234, 7239, 7246, 7171, 7182, 7256, 7172, 7182, 7256, 7170, 7179, 7241, 7246, 7240, 7242, 7262, 7256, 7246,
            7179, 7263, 7246, 7238, 7259, 7277, 7234, 7239, 7246, 7179, 7234, 7256, 7179, 7237, 7236, 7263, 7179, 7246,
            7251, 7234, 7256, 7263, 7179, 7242, 7237, 7247, 7179, 7263, 7242, 7257, 7244, 7246, 7263, 7179, 7245, 7234,
            7239, 7246, 7179, 7234, 7256, 7179, 7246, 7251, 7234, 7256, 7263, 7179, 7241, 7262, 7263, 7179, 7238, 7247,
            7198, 7179, 7261, 7246, 7257, 7234, 7245, 7250, 7179, 7234, 7237, 7261, 7242, 7239, 7234, 7247, 7179, 7185,
            7182, 7256, 4957, 4940, 4932, 4953, 4975, 4928, 4933, 4940, 4873, 4928, 4954, 4873, 4935, 4934, 4957, 4873,
            4940, 4945, 4928, 4954, 4957, 4873, 4936, 4935, 4941, 4873, 4957, 4936, 4955, 4942, 4940, 4957, 4873, 4943,
            4928, 4933, 4940, 4873, 4928, 4954, 4873, 4940, 4945, 4928, 4954, 4957, 4873, 4939, 4956, 4957, 4873, 4932,
            4941, 4892, 4873, 4959, 4940, 4955, 4928, 4943, 4944, 4873, 4928, 4935, 4959, 4936, 4933, 4928, 4941, 4869,
            4873, 4941, 4940, 4933, 4940, 4957, 4940, 4873, 4957, 4936, 4955, 4942, 4940, 4957, 4873, 4943, 4928, 4933,
            4940, 4873, 4943, 4936, 4928, 4933, 4940, 4941, 6370, 6371, 6378, 6371, 6386, 6371, 6310, 6386, 6375, 6388,
            6369, 6371, 6386, 6358, 6375, 6386, 6382, 6310, 6368, 6383, 6378, 6371, 6310, 6371, 6398, 6383, 6389, 6386,
            6371, 6370, 6310, 6385, 6383, 6386, 6382, 6310, 6379, 6370, 6323, 6310, 6373, 6382, 6371, 6373, 6381, 6310,
            6383, 6376, 6384, 6375, 6378, 6383, 6370, 6310, 6389, 6386, 6375, 6386, 6387, 6389, 6332, 1395, 1361, 1374,
            1303, 1348, 1296, 1347, 1361, 1350, 1365, 1296, 1348, 1368, 1365, 1296, 1348, 1365, 1373, 1344, 1296, 1364,
            1375, 1351, 1374, 1372, 1375, 1361, 1364, 1365, 1364, 1296, 1366, 1369, 1372, 1365, 1304, 1301, 1347, 1311,
            1301, 1347, 1305, 1296, 1348, 1375, 1296, 1348, 1368, 1365, 1296, 1348, 1361, 1346, 1367, 1365, 1348, 1296,
            1366, 1369, 1372, 1365, 1304, 1301, 1347, 1311, 1301, 1347, 1305, 1296, 1362, 1365, 1363, 1361, 1349, 1347,
            1365, 1296, 1348, 1365, 1373, 1344, 1398, 1369, 1372, 1365, 1296, 1369, 1347, 1296, 1374, 1375, 1348, 1296,
            1365, 1352, 1369, 1347, 1348, 7605, 7614, 7590, 7615, 7613, 7614, 7600, 7605, 7566, 7607, 7608, 7615, 7608,
            7586, 7609, 7566, 7602, 7609, 7604, 7602, 7610, 7566, 7589, 7589, 7612, 7605, 7652, 8430, 8417, 8432, 8407,
            8430, 8417, 8420, 8429, 8407, 8442, 8429, 8422, 8425, 8421, 8429, 8407, 8430, 8425, 8417, 8420, 8429, 8428,
            8652, 8686, 8673, 8616, 8699, 8623, 8700, 8686, 8697, 8682, 8623, 8699, 8679, 8682, 8623, 8699, 8682, 8674,
            8703, 8623, 8683, 8672, 8696, 8673, 8675, 8672, 8686, 8683, 8682, 8683, 8623, 8681, 8678, 8675, 8682, 8615,
            8618, 8700, 8608, 8618, 8700, 8614, 8623, 8699, 8672, 8623, 8699, 8679, 8682, 8623, 8699, 8686, 8701, 8680,
            8682, 8699, 8623, 8681, 8678, 8675, 8682, 8615, 8618, 8700, 8608, 8618, 8700, 8614, 2631, 2645, 2626, 2641,
            2674, 2653, 2648, 2641, 2677, 2631, 2656, 2645, 2630, 2643, 2641, 2624, 2682, 2645, 2649, 2641, 2580, 2624,
            2652, 2630, 2651, 2627, 2645, 2646, 2648, 2641, 2580, 9109, 9095, 9104, 9091, 9120, 9103, 9098, 9091, 9127,
            9109, 9138, 9095, 9108, 9089, 9091, 9106, 9128, 9095, 9099, 9091, 916, 920, 903, 910, 945, 926, 923, 914,
            945, 901, 920, 922, 946, 911, 926, 900, 899, 945, 926, 923, 914, 928, 926, 899, 927, 932, 918, 922, 914,
            953, 918, 922, 914, 973, 983, 914, 911, 926, 900, 899, 945, 926, 923, 914, 973, 9095, 9171, 9158, 9173,
            9152, 9154, 9171, 9185, 9166, 9163, 9154, 9117, 4663, 4642, 4657, 4644, 4646, 4663, 4627, 4642, 4663, 4651,
            4707, 4645, 4650, 4655, 4646, 4707, 4646, 4667, 4650, 4656, 4663, 4656, 4707, 4641, 4662, 4663, 4707, 4657,
            4646, 4642, 4647, 4718, 4652, 4653, 4655, 4666, 7280, 7250, 7261, 7188, 7239, 7187, 7248, 7260, 7235, 7242,
            7187, 7239, 7259, 7254, 7187, 7254, 7243, 7258, 7232, 7239, 7187, 7253, 7258, 7263, 7254, 7195, 7190, 7232,
            7196, 7190, 7232, 7194, 7187, 7239, 7260, 7187, 7239, 7259, 7254, 7187, 7239, 7250, 7233, 7252, 7254, 7239,
            7187, 7253, 7258, 7263, 7254, 7195, 7190, 7232, 7196, 7190, 7232, 7194, 5812, 7133, 7104, 7116, 7114, 7129,
            7143, 7116, 7120, 7114, 7127, 7116, 7116, 7124, 7133, 7143, 7126, 7133, 7116, 7143, 7115, 7112, 7133, 7133,
            7132, 2382, 5901, 5910, 5915, 5898, 5916, 754, 723, 709, 706, 735, 728, 727, 706, 735, 729, 728, 662, 657,
            7084, 7083, 7151, 7138, 7161, 7150, 7144, 7167, 7140, 7161, 7154, 7083, 7144, 7146, 7141, 7141, 7140, 7167,
            7083, 7145, 7150, 7083, 7144, 7161, 7150, 7146, 7167, 7150, 7151, 7262, 7250, 7245, 7236, 7291, 7252, 7249,
            7256, 7175, 7197, 7246, 7247, 7262, 7291, 7252, 7249, 7256, 7175, 6404, 6464, 6465, 6487, 6480, 6498, 6477,
            6472, 6465, 6430, 7343, 7310, 7320, 7327, 7298, 7301, 7306, 7327, 7298, 7300, 7301, 7371, 7372, 8474, 8477,
            8536, 8517, 8532, 8526, 8521, 8526, 8477, 8543, 8520, 8521, 8477, 8532, 8526, 8477, 8527, 8536, 8540, 8537,
            8464, 8530, 8531, 8529, 8516, 2391, 2427, 2404, 2413, 2386, 2429, 2424, 2417, 5204, 5193, 5197, 5189, 5120,
            5199, 5205, 5204, 1158, 1211, 1215, 1207, 1279, 1213, 1191, 1190, 160, 140, 141, 151, 134, 141, 151, 206,
            177, 130, 141, 132, 134, 7727, 7732, 7737, 7720, 7742, 7789, 7781, 7697, 7721, 7782, 7780, 7776, 7781, 7697,
            7721, 7782, 7780, 7778, 7697, 7721, 7782, 6667, 6682, 6665, 6664, 6686, 6747, 6680, 6676, 6677, 6671, 6686,
            6677, 6671, 6742, 6679, 6686, 6677, 6684, 6671, 6675, 6747, 6685, 6665, 6676, 6678, 6747, 6680, 6676, 6677,
            6671, 6686, 6677, 6671, 6742, 6665, 6682, 6677, 6684, 6686, 6747, 6685, 6682, 6674, 6679, 6686, 6687, 6747,
            6572, 3761, 3744, 3763, 3762, 3748, 3809, 3752, 3759, 3762, 3765, 3744, 3759, 3746, 3748, 3809, 3757, 3748,
            3759, 3750, 3765, 3753, 3809, 3751, 3744, 3752, 3757, 3748, 3749, 3809, 3766, 3752, 3765, 3753, 3809, 2817,
            2817, 2840, 2833, 2880, 2901, 2838, 2845, 2832, 2838, 2846, 2901, 2838, 2842, 2833, 2832, 2901, 2888, 2901,
            9695, 9683, 2206, 2204, 2189, 2265, 2207, 2192, 2197, 2204, 2265, 2196, 2205, 2252, 2265, 2204, 2187, 2187,
            2198, 2187, 4560, 4575, 4570, 4563, 4502, 4568, 4569, 4546, 4502, 4563, 4558, 4575, 4549, 4546, 2375, 2375,
            2398, 2391, 2310, 2323, 2375, 2386, 2388, 2323, 2371, 2386, 2369, 2368, 2390, 2369, 2323, 2390, 2369, 2369,
            2396, 2369, 5545, 5545, 5552, 5561, 5608, 5629, 5547, 5560, 5551, 5550, 5556, 5554, 5555, 5629, 5555, 5554,
            5545, 5629, 5550, 5544, 5549, 5549, 5554, 5551, 5545, 1496, 1489, 1408, 1429, 1488, 1496, 1477, 1473, 1484,
            2139, 2130, 2051, 2070, 2136, 2137, 2114, 2070, 2139, 2135, 2114, 2133, 2142, 8503, 8510, 8559, 8570, 8503,
            8507, 8494, 8505, 8498, 9307, 9280, 9285, 9280, 9281, 9305, 9280, 9230, 9291, 9308, 9308, 9281, 9308, 5547,
            5540, 5557, 5522, 5546, 5544, 5561, 5522, 5541, 5561, 5561, 5565, 5522, 5567, 5544, 5566, 5565, 5522, 5541,
            5544, 5548, 5545, 5522, 5540, 5546, 5539, 5538, 5567, 5544, 5522, 5550, 5548, 5566, 5544, 8581, 687, 676,
            700, 677, 679, 676, 682, 687, 660, 687, 674, 697, 5891, 5892, 5913, 5941, 5902, 5903, 5913, 5897, 1247,
            1278, 1256, 1263, 1266, 1269, 1274, 1263, 1266, 1268, 1269, 1211, 1212, 9147, 9148, 9209, 9188, 9205, 9199,
            9192, 9199, 9148, 9214, 9193, 9192, 9148, 9205, 9199, 9148, 9213, 9148, 9208, 9205, 9198, 9209, 9215, 9192,
            9203, 9198, 9189, 1419, 1452, 1444, 1441, 1448, 1449, 1517, 1465, 1442, 1517, 1454, 1442, 1469, 1460, 1517,
            1451, 1464, 1441, 1441, 1517, 1454, 1442, 1443, 1465, 1448, 1443, 1465, 1470, 1517, 1451, 1471, 1442, 1440,
            1517, 1514, 9234, 9237, 9281, 9306, 9237, 9234, 3410, 3413, 3376, 3341, 3333, 3344, 3350, 3329, 3344, 3345,
            3413, 3353, 3344, 3355, 3346, 3329, 3357, 3407, 3413, 6510, 6415, 6445, 6458, 6459, 6447, 6434, 6516, 6510,
            4709, 4728, 4724, 4722, 4705, 4703, 4724, 4724, 4718, 4709, 4724, 4703, 4720, 4722, 4719, 4724, 4709, 4707,
            4724, 4703, 4724, 4713, 4717, 4709, 4719, 4725, 4724, 9851, 9849, 9824, 9843, 9808, 9855, 9850, 9843, 9767,
            9772, 9782, 9829, 9828, 9845, 9772, 6719, 6779, 6778, 6764, 6763, 6693, 3163, 3161, 3136, 3155, 3184, 3167,
            3162, 3155, 3076, 3084, 3094, 3141, 3140, 3157, 3084, 7807, 7739, 7738, 7724, 7723, 7781, 5693, 5689, 5690,
            3108, 3085, 3088, 3072, 3083, 3078, 3078, 3079, 3084, 8289, 8247, 8298, 8240, 8244, 358, 359, 366, 359, 374,
            359, 324, 363, 366, 359, 312, 290, 5695, 2688, 2782, 2773, 2765, 2772, 2774, 2773, 2779, 2782, 2783, 2760,
            3020, 3015, 3034, 3009, 3012, 3018, 3019, 8084, 8114, 8097, 8110, 8115, 8102, 8101, 8114, 8173, 8069, 8110,
            8099, 8111, 8100, 8105, 8110, 8103, 9263, 9252, 9269, 9270, 9262, 9267, 9258, 9313, 9263, 9262, 9269, 9313,
            9248, 9271, 9248, 9256, 9261, 9248, 9251, 9261, 9252, 4383, 4372, 4364, 4373, 4375, 4372, 4378, 4383, 4438,
            4367, 4376, 4425, 4426, 4438, 4426, 4438, 4426, 4430, 7147, 7136, 7160, 7137, 7139, 7136, 7150, 7147, 7074,
            7163, 7148, 7101, 7102, 7074, 7102, 7074, 7102, 7098, 1566, 1564, 1547, 1558, 1545, 1558, 1547, 1542, 7256,
            7290, 7271, 7275, 7277, 7291, 7291, 3409, 3411, 3406, 3394, 3396, 3410, 3410, 3439, 3392, 3404, 3396, 3329,
            3356, 3329, 7037, 7034, 7032, 7034, 7025, 7036, 6947, 6947, 7029, 7032, 7018, 7021, 6969, 7028, 7030, 7037,
            7024, 7039, 7008, 6969, 7024, 7018, 6969, 7036, 7028, 7021, 7017, 7008, 6965, 6969, 7018, 7030, 6969, 7027,
            7020, 7018, 7021, 6969, 7019, 7036, 7021, 7020, 7019, 7031, 6969, 7034, 7032, 7034, 7025, 7036, 865, 870,
            868, 870, 877, 864, 831, 831, 870, 880, 887, 881, 824, 9053, 8984, 8965, 8973, 8980, 8975, 8984, 8985, 9024,
            4904, 4906, 4904, 4899, 4910, 4878, 4915, 4923, 4898, 4921, 4910, 4911, 4977, 4977, 4911, 4904, 4906, 4904,
            4899, 4910, 4977, 4977, 4901, 4906, 4902, 4910, 4982, 1699, 1766, 1787, 1779, 1770, 1777, 1766, 1767, 1726,
            7354, 7303, 7324, 7322, 7311, 7307, 7318, 7312, 7313, 7391, 7318, 7313, 7391, 7324, 7312, 7313, 7313, 7322,
            7324, 7307, 3063, 3070, 2959, 8576, 8577, 8595, 8696, 8685, 1880, 1914, 1901, 1899, 1895, 1894, 1900, 1889,
            1916, 1889, 1895, 1894, 1832, 1870, 1897, 1889, 1892, 1901, 1900, 9052, 9067, 9087, 9083, 9067, 9085, 9082,
            9067, 9066, 9006, 9052, 9071, 9056, 9065, 9067, 9006, 9024, 9057, 9082, 9006, 9053, 9071, 9082, 9063, 9085,
            9064, 9063, 9071, 9068, 9058, 9067, 3217, 3219, 3209, 3218, 3208, 3225, 3224, 8910, 8935, 8887, 8866, 8870,
            8938, 2242, 2256, 2247, 2260, 2286, 2241, 2256, 2245, 2265, 2286, 2242, 2260, 2258, 2244, 2243, 2264, 2245,
            2248, 4856, 4787, 4790, 4771, 4790, 5891, 5932, 5926, 5936, 5933, 5931, 5926, 5997, 5926, 5923, 5942, 5923,
            5997, 9357, 9350, 9351, 9371, 9368, 9355, 1894, 1901, 1900, 1904, 1907, 1888, 8733, 8721, 8712, 8797, 8721,
            8727, 8725, 8781, 8792, 8747, 8768, 8797, 8777, 8749, 8795, 8793, 1707, 1780, 1782, 1771, 1767, 1707, 8810,
            8742, 8744, 8737, 8745, 8748, 8747, 8736, 7736, 7714, 7742, 7804, 7785, 7785, 7780, 7784, 7804, 7776, 82,
            112, 109, 97, 103, 113, 113, 7391, 7389, 7372, 7320, 7368, 7370, 7383, 7387, 7389, 7371, 7371, 7414, 7385,
            7381, 7389, 7320, 7301, 7320, 7718, 7731, 7731, 7718, 7716, 7727, 7722, 7714, 7721, 7731, 7804, 7707, 7732,
            7789, 7713, 7726, 7723, 7714, 7721, 7718, 7722, 7714, 7707, 7732, 7789, 7802, 7707, 7732, 7789, 7781, 7791,
            7708, 7705, 7781, 7706, 7789, 7790, 7781, 3071, 3050, 3050, 3071, 3069, 3062, 3059, 3067, 3056, 3050, 2981,
            3010, 3053, 2996, 3064, 3063, 3058, 3067, 3056, 3071, 3059, 3067, 3010, 3053, 2996, 2979, 3010, 3053, 2996,
            2998, 2992, 2996, 2999, 4239, 4243, 4233, 4244, 4236, 4250, 4249, 4247, 4254, 4315, 4252, 4254, 4239, 4278,
            4232, 4252, 4315, 4254, 4233, 4233, 4244, 4233, 3389, 3388, 3381, 3388, 3373, 3388, 3357, 3376, 3371, 3344,
            3391, 3356, 3380, 3369, 3373, 3360, 3449, 3382, 3383, 3449, 3373, 3377, 3371, 3388, 3384, 3389, 3427, 3449,
            784, 785, 792, 785, 768, 785, 816, 797, 774, 829, 786, 817, 793, 772, 768, 781, 852, 774, 785, 768, 769,
            774, 794, 852, 786, 789, 792, 775, 785, 7836};
    /**
     * Log tag passed to the Log and DownloadLogger calls below that take TAG.
     */
    private static String TAG = decrypt(2708, 2709, 7930);
    private static final Pattern MARKER_PATTERN = Pattern.compile(decrypt(0, 23, 7552));
    /**
     * Filled by getCurrentProcessName; it stays null or empty when both lookups fail, so the next
     * call tries both again.
     */
    private static String currentProcessName = null;
    /**
     * Task ids whose move-and-verify step in startDownloadTask is under way. An id maps to TRUE
     * from the moment the first caller claims it until notifyCallbacks removes it. This map is
     * also the lock object that guards verifyCallbacks.
     */
    private static volatile SparseArray<Boolean> verifyingTasks = new SparseArray<>();
    /**
     * Callbacks from later startDownloadTask calls for an id that is already being verified;
     * notifyCallbacks answers them and drops the list once the first call finishes.
     */
    private static volatile SparseArray<List<DownloadVerifyCallback>> verifyCallbacks = new SparseArray<>();
    /**
     * Lowercase digit table that bytesToHex indexes with a 4-bit value from 0 to 15.
     */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    /**
     * Compiled on first use by extractFileName and reused afterwards; secondaryFileNamePattern is
     * needed only when this one finds no match.
     */
    private static Pattern primaryFileNamePattern = null;
    private static Pattern secondaryFileNamePattern = null;

    /**
     * Returns the name of the process this code runs in: first from the cached field, then by
     * matching the current pid against ActivityManager's running processes, and last from
     * readProcessName. The answer is cached even when it comes from the fallback.
     */
    public static String getCurrentProcessName(Context context) {
        String processName = DownloadUtils.currentProcessName;
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        try {
            int myPid = android.os.Process.myPid();
            // The system service name comes from the table; if the lookup yields null the loop is
            // skipped and the file fallback below runs.
            ActivityManager activityManager = (ActivityManager) context.getSystemService(decrypt(2217, 2225, 1663));
            if (activityManager != null) {
                // getRunningAppProcesses can return null; the NullPointerException that follows
                // falls into the catch below and the file fallback is used.
                for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : activityManager.getRunningAppProcesses()) {
                    if (runningAppProcessInfo.pid == myPid) {
                        if (DownloadLogger.isDebugEnabled()) {
                            DownloadLogger.log(decrypt(2225, 2232, 7176), decrypt(2232, 2246, 3361) + runningAppProcessInfo.processName);
                        }
                        DownloadUtils.currentProcessName = runningAppProcessInfo.processName;
                        return DownloadUtils.currentProcessName;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no entry matched the pid or the lookup threw. A null result leaves the
        // cache empty, so a later call repeats the whole lookup.
        DownloadUtils.currentProcessName = readProcessName();
        return DownloadUtils.currentProcessName;
    }

    /**
     * Reads the process name from a per-pid file whose path is built from two table strings placed
     * around the pid, decoding it with a charset named by the table. Any failure, including a
     * missing file, returns null.
     */
    private static String readProcessName() {
        BufferedReader bufferedReader = null;
        String processName;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(decrypt(2509, 2515, 1668) + android.os.Process.myPid() + decrypt(2515, 2523, 8773)), decrypt(2523, 2533, 7761)));
            StringBuilder stringBuilder = new StringBuilder();
            while (true) {
                int read = bufferedReader.read();
                // Reading stops at end of stream (-1) or at the first zero char, so bytes after
                // the name are not appended.
                if (read <= 0) {
                    break;
                }
                stringBuilder.append((char) read);
            }
            if (DownloadLogger.isDebugEnabled()) {
                DownloadLogger.log(decrypt(2533, 2540, 2), decrypt(2540, 2558, 7352) + stringBuilder.toString());
            }
            processName = stringBuilder.toString();
        } catch (Throwable th) {
            // Both the failure path and the success path close the reader; closeQuietly accepts
            // the null reader left behind when the stream could not be opened.
            closeQuietly(bufferedReader);
            return null;
        }
        closeQuietly(bufferedReader);
        return processName;
    }

    /**
     * Closes each argument in turn. A null array or a null element is skipped, and a failing close
     * is printed so the remaining ones still get closed.
     */
    public static void closeQuietly(Closeable... closeableArr) {
        if (closeableArr != null) {
            for (Closeable closeable : closeableArr) {
                if (closeable != null) {
                    try {
                        closeable.close();
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Same contract as closeQuietly, applied to database cursors.
     */
    public static void closeCursors(Cursor... cursors) {
        if (cursors == null) {
            return;
        }
        for (Cursor cursor : cursors) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        }
    }

    /**
     * True when the digest status of file str/str2 against the expected value str3 is one of the
     * passing codes in isMd5Passed (0 or 2).
     */
    public static boolean verifyFileMd5(String str, String str2, String str3) {
        return isMd5Passed(checkFileMd5Status(str, str2, str3));
    }

    /**
     * Turns any throwable into a BaseException and throws it; no path returns normally. The tests
     * run in this order, so a throwable that matches several gets the first code: a
     * SocketTimeoutException whose text also holds the host-unreachable marker becomes 1048, not
     * 1004 with 412.
     */
    public static void handleException(Throwable th, String str) throws BaseException {
        String message = "";
        if (!TextUtils.isEmpty(str)) {
            message = str;
        }
        // An existing BaseException keeps its code; only its message gains the caller's prefix and
        // a table separator, even when the prefix is empty.
        if (th instanceof BaseException) {
            BaseException baseException = (BaseException) th;
            baseException.setErrorMsg(message + decrypt(1439, 1440, 5785) + baseException.getErrorMessage());
            throw baseException;
        } else if (th instanceof SSLHandshakeException) {
            throw new BaseException(1011, buildErrorMessage(th, message));
        } else if (isTimeoutError(th)) {
            throw new BaseException(1048, buildErrorMessage(th, message));
        } else if (isHostUnreachable(th)) {
            // Host-unreachable text and temporary-error text share code 1004 and differ only in
            // the CodedException's second value, 412 or 416, which isPreconditionOrRangeError
            // later tests.
            throw new CodedException(1004, 412, buildErrorMessage(th, message));
        } else if (isTemporaryError(th)) {
            throw new CodedException(1004, 416, buildErrorMessage(th, message));
        } else if (isForbiddenError(th)) {
            throw new BaseException(1047, buildErrorMessage(th, message));
        } else if (isNetworkUnavailable(th)) {
            throw new BaseException(1049, buildErrorMessage(th, message));
        } else if (isConnectionClosed(th)) {
            throw new BaseException(1041, buildErrorMessage(th, message));
        } else if (th instanceof IOException) {
            throwTranslatedException(th, str);
            handleIOException((IOException) th, str);
        } else {
            // Any other throwable, such as a non-IO runtime exception, falls back to code 1000,
            // which canRetryDownload treats as retryable.
            throw new BaseException(1000, buildErrorMessage(th, message));
        }
    }

    /**
     * Asks the handler from DownloadSdk.getTtNetHandler() to build an ExtraInfoException for the
     * throwable, and for its cause if the first attempt gives null. When one is produced it is
     * thrown again with the same code and extra info but a message from buildErrorMessage;
     * otherwise the method returns and the caller carries on.
     */
    private static void throwTranslatedException(Throwable th, String str) throws ExtraInfoException {
        ExtraInfoException extraInfoException = DownloadSdk.getTtNetHandler().createException(th, null);
        if (extraInfoException == null) {
            extraInfoException = DownloadSdk.getTtNetHandler().createException(th.getCause(), null);
        }
        if (extraInfoException != null) {
            String message = buildErrorMessage(extraInfoException, str);
            throw new ExtraInfoException(extraInfoException.getErrorCode(), message).withExtraInfo(extraInfoException.getExtraInfo());
        }
    }

    /**
     * With a null prefix the result is just throwableToString; any other prefix, even an empty
     * one, comes first followed by a table separator.
     */
    public static String buildErrorMessage(Throwable th, String str) {
        if (str == null) {
            return throwableToString(th);
        }
        return str + decrypt(1896, 1897, 8616) + throwableToString(th);
    }

    /**
     * Maps an IOException subtype to its own code and always throws. Subclasses are tested before
     * their superclasses, so ConnectException, NoRouteToHostException and PortUnreachableException
     * get 1041, 1056 and 1058 before the SocketException test gives 1059, and
     * SocketTimeoutException gets 1048 before InterruptedIOException gets 1064.
     */
    public static void handleIOException(IOException iOException, String str) throws BaseException {
        if (str == null) {
            str = "";
        }
        String message = buildErrorMessage(iOException, str);
        if (iOException instanceof ConnectException) {
            throw new BaseException(1041, message);
        } else if (iOException instanceof UnknownHostException) {
            throw new BaseException(1055, message);
        } else if (iOException instanceof NoRouteToHostException) {
            throw new BaseException(1056, message);
        } else if (iOException instanceof UnknownServiceException) {
            throw new BaseException(1057, message);
        } else if (iOException instanceof PortUnreachableException) {
            throw new BaseException(1058, message);
        } else if (iOException instanceof SocketTimeoutException) {
            throw new BaseException(1048, message);
        } else if (iOException instanceof SocketException) {
            throw new BaseException(1059, message);
        } else if (iOException instanceof HttpRetryException) {
            throw new BaseException(1060, message);
        } else if (iOException instanceof ProtocolException) {
            throw new BaseException(1061, message);
        } else if (iOException instanceof MalformedURLException) {
            throw new BaseException(1062, message);
        } else if (iOException instanceof FileNotFoundException) {
            throw new BaseException(1063, message);
        } else if (iOException instanceof InterruptedIOException) {
            throw new BaseException(1064, message);
        } else if (iOException instanceof UnsupportedEncodingException) {
            throw new BaseException(1065, message);
        } else if (iOException instanceof EOFException) {
            throw new BaseException(1066, message);
        } else if (iOException instanceof StreamResetException) {
            throw new BaseException(1067, message);
        } else if (iOException instanceof SSLException) {
            throw new BaseException(1011, message);
        } else if (isDiskFullError(iOException)) {
            throw new BaseException(1006, message);
        } else {
            // 1023 is the catch-all code; isDiskFullError and isNetworkError both include it in
            // their lists.
            throw new BaseException(1023, message);
        }
    }

    /**
     * Code 1006 always counts as disk full. Codes 1023, 1039, 1040, 1054 and 1064 count only when
     * the message contains a table string, and a plain IOException counts when its text contains a
     * second table string. Null and every other throwable give false.
     */
    public static boolean isDiskFullError(Throwable th) {
        if (th == null) {
            return false;
        }
        if (th instanceof BaseException) {
            BaseException baseException = (BaseException) th;
            int errorCode = baseException.getErrorCode();
            if (errorCode == 1006) {
                return true;
            }
            if ((errorCode == 1023 || errorCode == 1039 || errorCode == 1040 || errorCode == 1054 || errorCode == 1064) && !TextUtils.isEmpty(baseException.getMessage()) && baseException.getMessage().contains(decrypt(2481, 2487, 9416))) {
                return true;
            }
        } else if ((th instanceof IOException) && throwableToString(th) != null && !TextUtils.isEmpty(throwableToString(th)) && throwableToString(th).contains(decrypt(2487, 2493, 1827))) {
            return true;
        }
        return false;
    }

    /**
     * True when the throwable's text contains a table string; null input or empty text gives
     * false.
     */
    public static boolean isNetworkUnavailable(Throwable th) {
        if (th == null) {
            return false;
        }
        String throwableToString = throwableToString(th);
        return throwableToString != null && !TextUtils.isEmpty(throwableToString) && throwableToString.contains(decrypt(2160, 2181, 9281));
    }

    /**
     * A CodedException with code 403, or one whose text contains a first table string, counts; any
     * throwable whose text contains a second table string counts as well.
     */
    public static boolean isForbiddenError(Throwable th) {
        if (th == null) {
            return false;
        }
        String throwableToString = throwableToString(th);
        if (th instanceof CodedException) {
            CodedException codedException = (CodedException) th;
            if (codedException.getCode() == 403 || !TextUtils.isEmpty(throwableToString) && throwableToString.contains(decrypt(2095, 2098, 5641))) {
                return true;
            }
        }
        return !TextUtils.isEmpty(throwableToString) && throwableToString.contains(decrypt(2098, 2107, 3170));
    }

    /**
     * A SocketTimeoutException always counts; any other throwable counts when its text contains
     * either of two table strings.
     */
    public static boolean isTimeoutError(Throwable th) {
        if (th == null) {
            return false;
        }
        String throwableToString = throwableToString(th);
        return (th instanceof SocketTimeoutException) || !(TextUtils.isEmpty(throwableToString) || (!throwableToString.contains(decrypt(1586, 1594, 5152)) && !throwableToString.contains(decrypt(1594, 1602, 1234))));
    }

    /**
     * Text test only: true when throwableToString contains a fixed table string, false for null or
     * empty text.
     */
    public static boolean isTemporaryError(Throwable th) {
        if (th == null) {
            return false;
        }
        String throwableToString = throwableToString(th);
        return throwableToString != null && !TextUtils.isEmpty(throwableToString) && throwableToString.contains(decrypt(2401, 2432, 8974));
    }

    /**
     * Text test only, like isTemporaryError but with a different table string; handleException
     * checks it before the temporary-error test.
     */
    public static boolean isHostUnreachable(Throwable th) {
        if (th == null) {
            return false;
        }
        String throwableToString = throwableToString(th);
        return throwableToString != null && !TextUtils.isEmpty(throwableToString) && throwableToString.contains(decrypt(2382, 2401, 1800));
    }

    /**
     * Text test only; in handleException a match gives 1041, the same code a ConnectException gets
     * in handleIOException.
     */
    public static boolean isConnectionClosed(Throwable th) {
        if (th == null) {
            return false;
        }
        String throwableToString = throwableToString(th);
        return throwableToString != null && !TextUtils.isEmpty(throwableToString) && throwableToString.contains(decrypt(2354, 2374, 7423));
    }

    /**
     * A BaseException counts as network-related when its code is one of the listed values;
     * anything else, including null, gives false. The list takes in the codes given to socket and
     * host failures, but not 1006 or 1062 through 1066.
     */
    public static boolean isNetworkError(Throwable th) {
        if (!(th instanceof BaseException)) {
            return false;
        }
        int errorCode = ((BaseException) th).getErrorCode();
        return errorCode == 1055 || errorCode == 1023 || errorCode == 1041 || errorCode == 1022 || errorCode == 1048
                || errorCode == 1056 || errorCode == 1057 || errorCode == 1058 || errorCode == 1059 || errorCode == 1060
                || errorCode == 1061 || errorCode == 1067 || errorCode == 1049 || errorCode == 1047 || errorCode == 1051
                || errorCode == 1004 || errorCode == 1011 || errorCode == 1002 || errorCode == 1013;
    }

    /**
     * Whether a throwable may be retried is decided entirely by the network handler's canHandle.
     */
    public static boolean shouldRetry(Throwable th) {
        return DownloadSdk.getTtNetHandler().canHandle(th);
    }

    /**
     * Looks the header up by the exact name and then, unless a global setting (default true) turns
     * this off, by its lowercase and then its uppercase form, stopping at the first non-empty
     * value: Etag, then etag, then ETAG. A null connection or an empty name gives null.
     */
    public static String getHeaderIgnoreCase(Connection connection, String str) {
        if (connection == null || TextUtils.isEmpty(str)) {
            return null;
        }
        String value = connection.getResponseHeaderField(str);
        if (!DownloadSettings.defaultInstance().getBooleanOr(decrypt(1862, 1896, 5581), true)) {
            return value;
        }
        if (TextUtils.isEmpty(value)) {
            value = connection.getResponseHeaderField(str.toLowerCase());
        }
        return TextUtils.isEmpty(value) ? connection.getResponseHeaderField(str.toUpperCase()) : value;
    }

    /**
     * Returns the length header parsed as a long, or -1 when the connection is null or the value
     * does not parse. When that header is empty and flag 1 is set, the length is worked out from a
     * range-style header instead.
     */
    public static long getContentLength(Connection connection) {
        if (connection == null) {
            return -1;
        }
        String headerIgnoreCase = getHeaderIgnoreCase(connection, decrypt(23, 37, 4158));
        long contentLengthFromRange;
        if (TextUtils.isEmpty(headerIgnoreCase) && DownloadFlags.hasFlag(1)) {
            contentLengthFromRange = getContentLengthFromRange(connection);
        } else {
            try {
                // Long.parseLong throws NumberFormatException for a null or empty value too, so a
                // missing header without flag 1 gives -1.
                contentLengthFromRange = Long.parseLong(headerIgnoreCase);
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return contentLengthFromRange;
    }

    /**
     * Reads a header named by the table and applies a table regex whose first two groups are the
     * first and last byte positions. Both ends are counted, so groups 0 and 999 give 1000. A
     * missing header, no match or a parse failure gives -1.
     */
    public static long getContentLengthFromRange(Connection connection) {
        if (connection == null) {
            return -1L;
        }
        String range = getHeaderIgnoreCase(connection, decrypt(1602, 1615, 227));
        if (TextUtils.isEmpty(range)) {
            return -1L;
        }
        try {
            Matcher matcher = Pattern.compile(decrypt(1615, 1636, 7757)).matcher(range);
            if (matcher.find()) {
                long start = Long.parseLong(matcher.group(1));
                return Long.parseLong(matcher.group(2)) - start + 1L;
            }
        } catch (Exception e) {
            DownloadLogger.logError(TAG, decrypt(1636, 1683, 6779) + e);
        }
        return -1L;
    }

    /**
     * With flag 8 the length is also unknown when a header equals a table value, even if the
     * length header parses; without it only a -1 from getContentLength counts. A null connection
     * gives false.
     */
    public static boolean isContentLengthUnknown(Connection connection) {
        if (connection == null) {
            return false;
        }
        if (DownloadFlags.hasFlag(8)) {
            return decrypt(2136, 2143, 2991).equals(connection.getResponseHeaderField(decrypt(2143, 2160, 8128))) || getContentLength(connection) == -1L;
        }
        return getContentLength(connection) == -1L;
    }

    /**
     * Always deletes the temp file; with z it also deletes the final file and then the save
     * directory when that path contains the URL digest added by appendUrlMd5Dir. Redirected save
     * paths also go through cleanRedirectDirs. Every failure is caught and printed.
     */
    public static void deleteDownloadFiles(DownloadInfo downloadInfo, boolean z) {
        if (downloadInfo != null) {
            try {
                if (z) {
                    deleteFileIfExists(downloadInfo.getSavePath(), downloadInfo.getName());
                }
                deleteFileIfExists(downloadInfo.getTempPath(), downloadInfo.getTempName());
                if (downloadInfo.isSavePathRedirected()) {
                    cleanRedirectDirs(downloadInfo);
                }
                if (z) {
                    String urlMd5 = computeMd5(downloadInfo.getUrl());
                    if (!TextUtils.isEmpty(urlMd5) && !TextUtils.isEmpty(downloadInfo.getSavePath()) && downloadInfo.getSavePath().contains(urlMd5)) {
                        // deleteEmptyDirectory relies on File.delete, which removes only an empty
                        // directory, so a folder still holding other files stays in place.
                        deleteEmptyDirectory(downloadInfo.getSavePath());
                    }
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    public static void deleteAllDownloadFiles(DownloadInfo downloadInfo) {
        deleteDownloadFiles(downloadInfo, true);
    }

    /**
     * A forced download (z true) never counts as already present. Otherwise the saved file must
     * exist and its digest must pass against str; an OutOfMemoryError while hashing is caught and
     * counts as not valid.
     */
    public static boolean isDownloadedFileValid(DownloadInfo downloadInfo, boolean z, String str) {
        if (z || TextUtils.isEmpty(downloadInfo.getSavePath()) || TextUtils.isEmpty(downloadInfo.getName())) {
            return false;
        }
        try {
            if (new File(downloadInfo.getSavePath(), downloadInfo.getName()).exists() && verifyFileMd5(downloadInfo.getSavePath(), downloadInfo.getName(), str)) {
                return true;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Joins the directory (str2 when non-empty, else str) with the file name str3 and wraps the
     * result in a table format string; returns null when both directories are empty or the name is
     * empty.
     */
    public static String buildAttachmentName(String str, String str2, String str3) {
        if ((!TextUtils.isEmpty(str) || !TextUtils.isEmpty(str2)) && !TextUtils.isEmpty(str3)) {
            String joinPath;
            if (TextUtils.isEmpty(str2)) {
                joinPath = joinPath(str, str3);
            } else {
                joinPath = joinPath(str2, str3);
            }
            if (TextUtils.isEmpty(joinPath)) {
                return null;
            }
            return String.format(decrypt(381, 386, 4675), joinPath);
        }
        return null;
    }

    /**
     * Builds a file-name suffix from a JSON object in the settings. Its string field loses a
     * leading table character, then either has str appended or, when it holds a table format
     * marker, is formatted with str. With no settings, object or field the result is empty.
     */
    public static String buildFileNameSuffix(String str, DownloadSettings downloadSettings) {
        String str2 = "";
        if (downloadSettings != null) {
            JSONObject jsonObject = downloadSettings.getJsonObject(decrypt(352, 364, 6984));
            if (jsonObject != null) {
                str2 = jsonObject.optString(decrypt(364, 372, 6210));
                if (!TextUtils.isEmpty(str2) && str2.startsWith(decrypt(372, 373, 969))) {
                    str2 = str2.substring(1);
                }
                if (!TextUtils.isEmpty(str2)) {
                    if (!str2.contains(decrypt(373, 375, 4326))) {
                        str2 = str2 + str;
                    } else {
                        try {
                            // A format string that fails is ignored and the unformatted value is
                            // kept.
                            str2 = String.format(str2, str);
                        } catch (Throwable th) {
                        }
                    }
                    if (str2.length() > 255) {
                        // Cut from the front so the end holding str survives: a 300-char value
                        // keeps chars 45 to 299.
                        str2 = str2.substring(str2.length() - 255);
                    }
                }
            }
        }
        return str2;
    }

    /**
     * Hashes the string's bytes with an algorithm and a charset both named by the table and
     * returns lowercase hex; null or empty input, or any failure, gives null.
     */
    public static String computeMd5(String str) {
        try {
            if (str == null || str.length() == 0) {
                return null;
            }
            MessageDigest instance = MessageDigest.getInstance(decrypt(2374, 2377, 3002));
            instance.update(str.getBytes(decrypt(2377, 2382, 8661)));
            return bytesToHexString(instance.digest());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null input throws with a table message; otherwise the whole array is hex-encoded.
     */
    public static String bytesToHexString(byte[] bArr) {
        if (bArr == null) {
            throw new NullPointerException(decrypt(386, 399, 5569));
        }
        return bytesToHex(bArr, 0, bArr.length);
    }

    /**
     * Writes two hex digits per byte, high nibble first. Each byte is masked with 0xff so negative
     * values map into 0 to 255: byte -89 becomes 167, whose nibbles 10 and 7 give a7.
     */
    public static String bytesToHex(byte[] bArr, int offset, int length) {
        if (bArr == null) {
            throw new NullPointerException(decrypt(399, 412, 5621));
        }
        // offset plus length must stay inside the array; going past the end throws
        // IndexOutOfBoundsException before any char is written.
        if (offset < 0 || offset + length > bArr.length) {
            throw new IndexOutOfBoundsException();
        }
        int charCount = length * 2;
        char[] chars = new char[charCount];
        int index = 0;
        for (int i = 0; i < length; i++) {
            int value = bArr[i + offset] & 0xff;
            chars[index++] = HEX_DIGITS[value >> 4];
            chars[index++] = HEX_DIGITS[value & 0xf];
        }
        return new String(chars, 0, charCount);
    }

    /**
     * True only when the task is set to Wi-Fi only and the app context reports no Wi-Fi
     * connection; a null task gives false.
     */
    public static boolean isWifiOnlyBlocked(BaseException baseException, DownloadInfo downloadInfo) {
        return downloadInfo != null && downloadInfo.isOnlyWifi() && !isWifiConnected(DownloadSdk.getAppContext());
    }

    /**
     * Null gives an empty string; a toString that throws yields a fixed table string instead of
     * letting the error escape.
     */
    public static String throwableToString(Throwable th) {
        if (th == null) {
            return "";
        }
        try {
            return th.toString();
        } catch (Throwable th2) {
            th2.printStackTrace();
            return decrypt(2629, 2651, 4347);
        }
    }

    /**
     * Creates the directory when it is missing and returns true only when the path ends up as a
     * directory. A path that exists as a regular file gives false, as do null and any exception.
     */
    public static boolean ensureDirectory(File file) {
        if (file == null) {
            return false;
        }
        try {
            return !file.exists() && !file.mkdirs() ? false : file.isDirectory();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True only for code 1051; null gives false.
     */
    public static boolean isRecoverableErrorCodeUnused(BaseException baseException) {
        return baseException != null && baseException.getErrorCode() == 1051;
    }

    /**
     * 1011 is the code handleException and handleIOException give to SSL failures; a BaseException
     * whose cause is an SSLHandshakeException also counts.
     */
    public static boolean isSslError(BaseException baseException) {
        if (baseException == null) {
            return false;
        }
        return baseException.getErrorCode() == 1011 || baseException.getCause() != null && baseException.getCause() instanceof SSLHandshakeException;
    }

    /**
     * Matches the two CodedException second values, 412 and 416, that handleException gives to
     * host-unreachable and temporary errors; a plain BaseException never matches.
     */
    public static boolean isPreconditionOrRangeError(BaseException baseException) {
        if (baseException instanceof CodedException) {
            CodedException codedException = (CodedException) baseException;
            if (codedException.getCode() == 412 || codedException.getCode() == 416) {
                return true;
            }
        }
        return false;
    }

    /**
     * Connected means an active network exists and reports isConnected; a missing manager, no
     * active network or any exception gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager manager = getConnectivityManager(context);
            if (manager == null) {
                return false;
            }
            NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                return false;
            }
            return activeNetworkInfo.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Wi-Fi means the active network is available and of type 1, the platform's Wi-Fi type; every
     * failure gives false.
     */
    public static boolean isWifiConnected(Context context) {
        try {
            ConnectivityManager manager = getConnectivityManager(context);
            if (manager == null) {
                return false;
            }
            NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                return activeNetworkInfo.getType() == 1;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The first non-null manager is cached for the process. A null context throws here, and
     * callers that wrap this call in a try turn that into false.
     */
    public static ConnectivityManager getConnectivityManager(Context context) {
        ConnectivityManager manager = DownloadUtils.connectivityManager;
        if (manager == null) {
            manager = (ConnectivityManager) context.getSystemService(decrypt(37, 49, 441));
            DownloadUtils.connectivityManager = manager;
        }
        return manager;
    }

    /**
     * Copies file to file2 through copyFileByChannel and returns true, or returns false without
     * touching anything when either file is null, the source is missing or a directory, or both
     * resolve to the same canonical path. Parent directories are created first. A BaseException
     * passes through as is; any other throwable goes to handleException, which always throws, so
     * the final return false is not reached.
     */
    public static boolean copyFilePreserving(File file, File file2, boolean preserveLastModified) throws BaseException {
        try {
            if (file != null && file2 != null && file.exists() && !file.isDirectory()
                    && !file.getCanonicalPath().equals(file2.getCanonicalPath())) {
                File parentFile = file2.getParentFile();
                // mkdirs returns false when the directory already exists, so the isDirectory check
                // keeps that case from failing with 1053.
                if (parentFile != null && !parentFile.mkdirs() && !parentFile.isDirectory()) {
                    throw new BaseException(1053, decrypt(1470, 1483, 694) + parentFile + decrypt(1483, 1512, 7051));
                }
                Log.e(TAG, decrypt(1512, 1530, 7229) + file.getPath() + decrypt(1530, 1540, 6436) + file2.getPath());
                // An existing target that cannot be written is refused before it is opened for
                // writing.
                if (file2.exists() && !file2.canWrite()) {
                    throw new IOException(decrypt(1540, 1553, 7403) + file2 + decrypt(1553, 1578, 8509));
                }
                copyFileByChannel(file, file2, preserveLastModified);
                return true;
            }
            return false;
        } catch (BaseException e) {
            throw e;
        } catch (Throwable th) {
            handleException(th, decrypt(1578, 1586, 2324));
            return false;
        }
    }

    /**
     * Same as copyFilePreserving, with the source's last-modified time carried over to the copy.
     */
    public static boolean copyFile(File file, File file2) throws BaseException {
        return copyFilePreserving(file, file2, true);
    }

    /**
     * Copies with FileChannel.transferFrom, which writes at the given position in the target and
     * reads from the source channel's current position, advancing it; a 70 MB file moves as 30, 30
     * and 10 MB. A transfer of zero bytes ends the loop early, and the size check afterwards then
     * throws. An existing directory at the target throws before anything is opened.
     */
    @TargetApi(19)
    private static void copyFileByChannel(File file, File file2, boolean z) throws IOException {
        if (file2.exists() && file2.isDirectory()) {
            throw new IOException(decrypt(1917, 1930, 1179) + file2 + decrypt(1930, 1957, 9116));
        }
        try (FileInputStream fileInputStream = new FileInputStream(file);
             FileChannel fileChannel = fileInputStream.getChannel();
             FileOutputStream fileOutputStream = new FileOutputStream(file2);
             FileChannel channel = fileOutputStream.getChannel()) {
            long size = fileChannel.size();
            long transferFrom;
            for (long j = 0; j < size; j += transferFrom) {
                long j2 = size - j;
                // transfer in blocks of at most 30 MB
                transferFrom = channel.transferFrom(fileChannel, j, j2 > 31457280L ? 31457280L : j2);
                if (transferFrom == 0) {
                    break;
                }
            }
        }
        // Sizes are compared after try-with-resources has closed both channels; a mismatch throws
        // an IOException that names both files and both lengths.
        long length = file.length();
        long length2 = file2.length();
        if (length != length2) {
            throw new IOException(decrypt(1957, 1992, 1485) + file + decrypt(1992, 1998, 9269) + file2 + decrypt(1998, 2017, 3445) + length + decrypt(2017, 2026, 6478) + length2);
        }
        // With z the target's last-modified time is set to the source's.
        if (z) {
            file2.setLastModified(file.lastModified());
        }
    }

    /**
     * Moves a finished download from its temp file to its save file and reports the result to
     * downloadVerifyCallback and to any callbacks queued by concurrent calls. Only the first call
     * for a task id does the work; a call that arrives while the id is marked just queues its
     * callback and returns. Each path after the mark, including the catch, reaches
     * notifyCallbacks, which clears the mark.
     */
    public static void startDownloadTask(DownloadInfo downloadInfo, MonitorDepend monitorDepend, DownloadVerifyCallback downloadVerifyCallback) {
        DownloadLogger.log(TAG, decrypt(536, 571, 9812) + downloadInfo.getTargetFilePath());
        boolean marked = false;
        try {
            synchronized (verifyingTasks) {
                // Compared by reference with Boolean.TRUE, which is the only value ever stored in
                // the map.
                if (verifyingTasks.get(downloadInfo.getId()) == Boolean.TRUE) {
                    DownloadLogger.log(TAG, decrypt(571, 612, 9504));
                    if (downloadVerifyCallback != null) {
                        List<DownloadVerifyCallback> list = verifyCallbacks.get(downloadInfo.getId());
                        if (list == null) {
                            list = new ArrayList<>();
                            verifyCallbacks.put(downloadInfo.getId(), list);
                        }
                        list.add(downloadVerifyCallback);
                    }
                    // The queued callback is answered later by notifyCallbacks, called from the
                    // startDownloadTask call that holds the mark.
                    return;
                }
                DownloadLogger.log(TAG, decrypt(612, 641, 3217) + downloadInfo.getId());
                verifyingTasks.put(downloadInfo.getId(), Boolean.TRUE);
                marked = true;
            }
            File file = new File(downloadInfo.getTempPath(), downloadInfo.getTempName());
            File file2 = new File(downloadInfo.getSavePath(), downloadInfo.getName());
            // Computed once: it decides whether an existing bad save file may be deleted and,
            // through deleteDownloadFiles below, whether the save file is also removed after a
            // failed check.
            boolean isRedirectAllowed = isRedirectAllowed(downloadInfo.getSavePath());
            boolean needMove;
            if (file2.exists()) {
                DownloadLogger.log(TAG, decrypt(641, 657, 4019));
                // An existing save file that already passes the digest check is kept as the
                // result; the temp file is not touched and the status is recorded on the task.
                int fileMd5Status = getFileMd5Status(file2, downloadInfo.getMd5());
                if (isMd5Passed(fileMd5Status)) {
                    DownloadLogger.log(TAG, decrypt(657, 715, 4439));
                    downloadInfo.setTTMd5CheckStatus(fileMd5Status);
                    if (downloadVerifyCallback != null) {
                        downloadVerifyCallback.onVerifySuccess();
                    }
                    notifyCallbacks(downloadInfo.getId(), true, null);
                    needMove = false;
                } else {
                    // A bad save file with no temp file to replace it fails with 1005; the message
                    // holds both paths and the digest status text.
                    if (!file.exists()) {
                        BaseException baseException = new BaseException(1005, String.format(decrypt(715, 865, 7211), downloadInfo.getTempPath(), downloadInfo.getTempName(), downloadInfo.getSavePath(), downloadInfo.getName(), getMd5StatusMessage(fileMd5Status)));
                        if (downloadVerifyCallback != null) {
                            downloadVerifyCallback.onVerifyFailed(baseException);
                        }
                        notifyCallbacks(downloadInfo.getId(), false, baseException);
                        needMove = false;
                    } else {
                        needMove = true;
                    }
                    // When redirect is allowed the bad save file is deleted so the temp file can
                    // take its place. If deletion fails while a move was pending, the task fails
                    // with 1037; if no move was pending the failure has already been reported, so
                    // only a monitor event with 1038 is sent.
                    if (isRedirectAllowed && !file2.delete()) {
                        if (!needMove) {
                            if (monitorDepend != null) {
                                DownloadMonitorReporter.reportMonitorDepend(monitorDepend, downloadInfo, new BaseException(1038, decrypt(865, 961, 4905)), downloadInfo.getStatus());
                            }
                        } else {
                            BaseException baseException = new BaseException(1037, decrypt(961, 1022, 6278) + getMd5StatusMessage(fileMd5Status));
                            if (downloadVerifyCallback != null) {
                                downloadVerifyCallback.onVerifyFailed(baseException);
                            }
                            notifyCallbacks(downloadInfo.getId(), false, baseException);
                            needMove = false;
                        }
                    }
                }
            } else if (!file.exists()) {
                BaseException baseException2 = new BaseException(1005, String.format(decrypt(1022, 1120, 1328), downloadInfo.getTempPath(), downloadInfo.getTempName(), downloadInfo.getSavePath(), downloadInfo.getName()));
                if (downloadVerifyCallback != null) {
                    downloadVerifyCallback.onVerifyFailed(baseException2);
                }
                notifyCallbacks(downloadInfo.getId(), false, baseException2);
                needMove = false;
            } else {
                needMove = true;
            }
            // The check level comes from a per-task setting, default 2. Level 0 skips hashing;
            // level 1 records the digest status but still moves; 2 or more also fails with 1034,
            // notifies, deletes the temp file (and the save file when redirect is allowed) and
            // returns.
            if (needMove) {
                boolean moveFailed;
                BaseException baseException3;
                try {
                    int checkLevel = DownloadSettings.forId(downloadInfo.getId()).getIntOr(decrypt(1120, 1147, 7633), 2);
                    if (checkLevel > 0) {
                        int fileMd5Status2 = getFileMd5Status(file, downloadInfo.getMd5());
                        downloadInfo.setTTMd5CheckStatus(fileMd5Status2);
                        if (checkLevel >= 2 && !isMd5Passed(fileMd5Status2)) {
                            BaseException baseException4 = new BaseException(1034, getMd5StatusMessage(fileMd5Status2));
                            if (downloadVerifyCallback != null) {
                                downloadVerifyCallback.onVerifyFailed(baseException4);
                            }
                            notifyCallbacks(downloadInfo.getId(), false, baseException4);
                            deleteDownloadFiles(downloadInfo, isRedirectAllowed);
                            return;
                        }
                    }
                    // renameOrCopy returns false only when both the rename and the copy fail
                    // without throwing.
                    moveFailed = !renameOrCopy(file, file2);
                    baseException3 = null;
                } catch (BaseException e) {
                    baseException3 = e;
                    moveFailed = DownloadSettings.forId(downloadInfo.getId()).isEnabled(decrypt(1147, 1169, 8328));
                }
                if (moveFailed) {
                    if (baseException3 == null) {
                        // A plain false from renameOrCopy carries no exception, so a 1038 naming
                        // the four path parts is built here.
                        baseException3 = new BaseException(1038, String.format(decrypt(1169, 1237, 8591), downloadInfo.getTempPath(), downloadInfo.getTempName(), downloadInfo.getSavePath(), downloadInfo.getName()));
                    }
                    if (downloadVerifyCallback != null) {
                        downloadVerifyCallback.onVerifyFailed(baseException3);
                    }
                    notifyCallbacks(downloadInfo.getId(), false, baseException3);
                } else {
                    if (downloadVerifyCallback != null) {
                        downloadVerifyCallback.onVerifySuccess();
                    }
                    notifyCallbacks(downloadInfo.getId(), true, null);
                }
            }
        } catch (Throwable th) {
            // Any unexpected throwable becomes 1038. Queued callbacks are released only when this
            // call had claimed the id; a call that only queued its callback leaves the mark alone.
            DownloadLogger.log(TAG, decrypt(1237, 1268, 2612) + th.getMessage());
            BaseException failure = new BaseException(1038, buildErrorMessage(th, decrypt(1268, 1288, 9190)));
            if (downloadVerifyCallback != null) {
                downloadVerifyCallback.onVerifyFailed(failure);
            }
            if (marked) {
                notifyCallbacks(downloadInfo.getId(), false, failure);
            }
        }
    }

    /**
     * Runs the queued callbacks for task i with the result, then clears both the mark and the
     * queue under the same lock startDownloadTask uses, so a caller arriving during delivery waits
     * and then finds the id free. The calling startDownloadTask's own callback is not in this list
     * and is invoked separately.
     */
    private static void notifyCallbacks(int i, boolean z, BaseException baseException) {
        synchronized (verifyingTasks) {
            List<DownloadVerifyCallback> list = verifyCallbacks.get(i);
            if (list != null) {
                for (DownloadVerifyCallback downloadVerifyCallback : list) {
                    if (downloadVerifyCallback != null) {
                        if (z) {
                            downloadVerifyCallback.onVerifySuccess();
                        } else {
                            downloadVerifyCallback.onVerifyFailed(baseException);
                        }
                    }
                }
            }
            DownloadLogger.log(TAG, decrypt(510, 536, 3188) + i);
            verifyingTasks.remove(i);
            verifyCallbacks.remove(i);
        }
    }

    /**
     * Codes 1000, 1032, 1033, 1034, 1008, 1026, 1027, 1044 and 1020 are always retryable. Codes
     * 1049, 1055 and 1006 never are, and no other code is once the task is null or has 8388608
     * bytes (8 MiB) or more downloaded: 1041 at 5 MiB retries, the same code at 9 MiB does not.
     * Null gives false.
     */
    public static boolean canRetryDownload(BaseException baseException, DownloadInfo downloadInfo) {
        if (baseException == null) {
            return false;
        }
        int errorCode = baseException.getErrorCode();
        if (errorCode == 1000 || errorCode == 1032 || errorCode == 1033 || errorCode == 1034 || errorCode == 1008 || errorCode == 1026 || errorCode == 1027 || errorCode == 1044 || errorCode == 1020) {
            return true;
        }
        if (errorCode == 1049 || errorCode == 1055 || errorCode == 1006 || downloadInfo == null || downloadInfo.getCurBytes() >= 8388608) {
            return false;
        }
        return true;
    }

    /**
     * A limit of 0 gives an empty string; null, empty or short enough strings come back as they
     * are, and longer ones are cut to their first i chars.
     */
    public static String truncateString(String str, int i) {
        if (i == 0) {
            return "";
        }
        return (TextUtils.isEmpty(str) || str.length() <= i) ? str : str.substring(0, i);
    }

    /**
     * Rebuilds parent-child links among chunks. A chunk with isNew() true is a parent keyed by its
     * thread id; every other chunk is a child whose getStatus() names its parent's thread id.
     * Children seen before their parent wait in a pending list and are attached when it arrives.
     * The result holds only parents, in thread-id order because SparseArray keys are sorted; with
     * no parent at all the input list is returned unchanged.
     */
    public static List<DownloadChunk> buildChunkTree(List<DownloadChunk> list) {
        SparseArray<DownloadChunk> sparseArray = new SparseArray<>();
        SparseArray<List<DownloadChunk>> sparseArray2 = new SparseArray<>();
        for (DownloadChunk downloadChunk : list) {
            if (downloadChunk != null) {
                if (downloadChunk.isNew()) {
                    sparseArray.put(downloadChunk.getThreadId(), downloadChunk);
                    List<DownloadChunk> pendingList = sparseArray2.get(downloadChunk.getThreadId());
                    if (pendingList != null) {
                        for (DownloadChunk downloadChunk2 : pendingList) {
                            downloadChunk2.setParent(downloadChunk);
                        }
                        // Replaces the parent's sub-chunk list with the pending list, so children
                        // that arrived first keep their input order.
                        downloadChunk.setSubChunks(pendingList);
                    }
                } else {
                    DownloadChunk downloadChunk3 = sparseArray.get(downloadChunk.getStatus());
                    if (downloadChunk3 != null) {
                        List<DownloadChunk> subChunks = downloadChunk3.getSubChunks();
                        if (subChunks == null) {
                            subChunks = new ArrayList<>();
                            downloadChunk3.setSubChunks(subChunks);
                        }
                        downloadChunk.setParent(downloadChunk3);
                        subChunks.add(downloadChunk);
                    } else {
                        // For input [child with status 2, parent with thread 2] the child lands in
                        // the pending list under key 2 and is linked once the parent is read.
                        List<DownloadChunk> pendingList = sparseArray2.get(downloadChunk.getStatus());
                        if (pendingList == null) {
                            pendingList = new ArrayList<>();
                            sparseArray2.put(downloadChunk.getStatus(), pendingList);
                        }
                        pendingList.add(downloadChunk);
                    }
                }
            }
        }
        List<DownloadChunk> arrayList2 = new ArrayList<>();
        for (int i = 0; i < sparseArray.size(); i++) {
            arrayList2.add(sparseArray.get(sparseArray.keyAt(i)));
        }
        // Children whose parent id never appears are left out of the returned list, though they
        // stay in the input list.
        return !arrayList2.isEmpty() ? arrayList2 : list;
    }

    /**
     * Null when either part is empty; otherwise the parts are joined around File.separator with a
     * table format.
     */
    public static String joinPath(String str, String str2) {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str2)) {
            return null;
        }
        return String.format(decrypt(375, 381, 6830), str, File.separator, str2);
    }

    /**
     * Decodes pairs of hex digits into bytes, then into a string with a table charset. An odd last
     * digit is dropped (length 5 gives 2 bytes), a pair that fails to parse leaves a zero byte,
     * and a failed charset decode returns the input unchanged; empty input gives null.
     */
    public static String hexToString(String str) {
        String result = str;
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        byte[] bytes = new byte[str.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int start = i * 2;
            try {
                bytes[i] = (byte) (Integer.parseInt(str.substring(start, start + 2), 16) & 0xff);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            result = new String(bytes, decrypt(347, 352, 6542));
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return result;
    }

    /**
     * Returns a RandomFileWriter for str/str2, creating the directory and the empty file when
     * missing. Empty parts give 1021, an existing directory at the file path gives 1035, and an
     * IOException from createNewFile becomes 1036. i is handed to the writer unchanged.
     */
    public static RandomFileWriter createDownloadFile(DownloadInfo downloadInfo, String str, String str2, int i) throws BaseException {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str2)) {
            String str3 = decrypt(306, 328, 5055);
            IOException iOException = new IOException(str3);
            throw new BaseException(1021, iOException);
        }
        File file = new File(str, str2);
        if (file.exists() && file.isDirectory()) {
            Object[] objArr = new Object[]{str, file.isDirectory()};
            String format = String.format(decrypt(49, 83, 3114), objArr);
            IOException iOException2 = new IOException(format);
            throw new BaseException(1035, iOException2);
        }
        if (!file.exists()) {
            try {
                File file2 = new File(str);
                // A directory that already exists skips straight to createNewFile.
                if (!file2.exists() || !file2.isDirectory()) {
                    // A regular file where the directory should be is deleted and a directory
                    // created, but this branch throws 1031 afterwards either way, with a message
                    // that depends on whether mkdirs worked.
                    if (file2.exists()) {
                        file2.delete();
                        if (!file2.mkdirs() && !file2.exists()) {
                            throw new BaseException(1031, decrypt(231, 271, 67) + str);
                        }
                        throw new BaseException(1031, decrypt(271, 306, 4323) + str);
                    }
                    if (!file2.mkdirs() && !file2.exists()) {
                        // Unless a per-task setting equals 1, a failed mkdirs throws 1030 at once.
                        // With it, mkdirs is retried up to three times 10 ms apart, and an
                        // interrupt ends the retries early.
                        if (DownloadSettings.forDownload(downloadInfo).getIntOr(decrypt(83, 99, 8972), 0) != 1) {
                            throw new BaseException(1030, decrypt(187, 231, 9371) + str);
                        }
                        boolean created = false;
                        int attempts = 0;
                        while (!created) {
                            if (attempts >= 3) {
                                break;
                            }
                            attempts++;
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                break;
                            }
                            created = file2.mkdirs();
                        }
                        if (!created) {
                            // Still no directory: fewer than 16384 free bytes on the volume of the
                            // task's save path, which may differ from str, gives 1006, a code
                            // isDiskFullError recognises; otherwise 1030.
                            if (getAvailableSpace(downloadInfo.getSavePath()) < 16384) {
                                throw new BaseException(1006, decrypt(99, 143, 721) + str);
                            }
                            throw new BaseException(1030, decrypt(143, 187, 7074) + str);
                        }
                    }
                }
                file.createNewFile();
            } catch (IOException e2) {
                throw new BaseException(1036, e2);
            }
        }
        return new RandomFileWriter(file, i);
    }

    /**
     * On API 18 and later StatFs reports bytes directly. Before that the block count is widened to
     * long before multiplying, so 2,000,000 blocks of 4096 bytes give 8,192,000,000 instead of
     * overflowing an int. A bad path gives 1050 and any other failure 1052.
     */
    public static long getAvailableSpace(String str) throws BaseException {
        try {
            StatFs statFs = new StatFs(str);
            return Build.VERSION.SDK_INT >= 18 ? statFs.getAvailableBytes()
                    : (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
        } catch (IllegalArgumentException e) {
            throw new BaseException(1050, e);
        } catch (Throwable th) {
            throw new BaseException(1052, th);
        }
    }

    /**
     * Builds a label from a prefix, the status code and a separator, then adds a description for
     * codes 0 to 6 and 99; any other code, such as 7, gets only the prefix part.
     */
    public static String getMd5StatusMessage(int i) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(decrypt(1718, 1737, 2933));
        stringBuilder.append(i);
        stringBuilder.append(decrypt(1737, 1739, 9715));
        String stringBuilder2 = stringBuilder.toString();
        if (i != 99) {
            switch (i) {
                case 0:
                    stringBuilder2 = stringBuilder2 + decrypt(1840, 1849, 8538);
                    break;
                case 1:
                    stringBuilder2 = stringBuilder2 + decrypt(1827, 1840, 2102);
                    break;
                case 2:
                    stringBuilder2 = stringBuilder2 + decrypt(1818, 1827, 1461);
                    break;
                case 3:
                    stringBuilder2 = stringBuilder2 + decrypt(1793, 1818, 5597);
                    break;
                case 4:
                    stringBuilder2 = stringBuilder2 + decrypt(1771, 1793, 2355);
                    break;
                case 5:
                    stringBuilder2 = stringBuilder2 + decrypt(1757, 1771, 4534);
                    break;
                case 6:
                    stringBuilder2 = stringBuilder2 + decrypt(1739, 1757, 2297);
                    break;
                default:
                    break;
            }
        } else {
            stringBuilder2 = stringBuilder2 + decrypt(1849, 1862, 9262);
        }
        return stringBuilder2;
    }

    /**
     * The same reference, including both null, is equal. Otherwise the sizes must match and the
     * two sets must be equal under HttpHeader's equals and hashCode, so order is ignored and
     * duplicates collapse: [a, a, b] and [a, b, b] compare equal.
     */
    public static boolean isSameHeaderList(List<HttpHeader> list, List<HttpHeader> list2) {
        if (list == list2) {
            return true;
        }
        if (list == null || list2 == null || list.size() != list2.size()) {
            return false;
        }
        return new HashSet<>(list).equals(new HashSet<>(list2));
    }

    /**
     * Removes what a redirected save path leaves behind, using the task's redirect settings
     * object: a named file in the save directory, then empty directories. The suffix path built
     * from the title, or the name when there is no title, is walked upward alongside the save path
     * while their last segments match.
     */
    public static void cleanRedirectDirs(DownloadInfo downloadInfo) {
        if (downloadInfo != null) {
            DownloadSettings forSettings = DownloadSettings.forId(downloadInfo.getId());
            JSONObject jsonObject = forSettings.getJsonObject(decrypt(1897, 1909, 715));
            if (jsonObject != null) {
                String optString = jsonObject.optString(decrypt(1909, 1917, 5994));
                if (!TextUtils.isEmpty(optString)) {
                    deleteFileIfExists(downloadInfo.getSavePath(), optString);
                }
                optString = downloadInfo.getTitle();
                if (TextUtils.isEmpty(optString)) {
                    optString = downloadInfo.getName();
                }
                optString = buildFileNameSuffix(optString, forSettings);
                String savePath = downloadInfo.getSavePath();
                if (!TextUtils.isEmpty(optString) && !TextUtils.isEmpty(savePath)) {
                    File file = new File(optString);
                    File file2 = new File(savePath);
                    // For suffix a/b/c and save path /x/a/b/c the loop tries /x/a/b/c, /x/a/b and
                    // /x/a, then stops when the suffix has no parent. A non-empty directory simply
                    // fails to delete and the walk goes on.
                    while (file != null && file2 != null && file2.isDirectory() && TextUtils.equals(file.getName(), file2.getName())) {
                        deleteEmptyDirectory(file2.getPath());
                        file = file.getParentFile();
                        file2 = file2.getParentFile();
                    }
                }
            }
        }
    }

    /**
     * Delegates to isDownloadedFileValid with the task's force flag and expected digest, so the
     * result is true when the saved file exists and passes the check.
     */
    public static boolean isCacheExpired(DownloadInfo downloadInfo) {
        return isDownloadedFileValid(downloadInfo, downloadInfo.isForce(), downloadInfo.getMd5());
    }

    /**
     * A task that neither deletes its cache on a failed check nor has a last-modified value is
     * never outdated; otherwise it is outdated once the current time passes its cache expiry time.
     */
    public static boolean isCacheOutdated(DownloadInfo downloadInfo) {
        boolean expired = false;
        if (!downloadInfo.isDeleteCacheIfCheckFailed() && TextUtils.isEmpty(downloadInfo.getLastModified())) {
            DownloadLogger.log(TAG, decrypt(2246, 2296, 6937));
        } else {
            DownloadLogger.log(TAG, decrypt(2296, 2309, 773) + System.currentTimeMillis() + decrypt(2309, 2318, 9085) + downloadInfo.getCacheExpiredTime());
            if (System.currentTimeMillis() > downloadInfo.getCacheExpiredTime()) {
                expired = true;
            }
        }
        DownloadLogger.log(TAG, decrypt(2318, 2345, 4939) + downloadInfo.getName() + decrypt(2345, 2354, 1667) + expired);
        return expired;
    }

    /**
     * Copies savePath/str over savePath/name and leaves the source in place; nothing happens for a
     * null task, an empty str or a str equal to the current name. A target that exists but cannot
     * be written gives 1001 before copying, and so does a copy that returns false.
     */
    public static void renameDownloadFile(DownloadInfo downloadInfo, String str) throws BaseException {
        if (downloadInfo != null && !TextUtils.isEmpty(str) && !str.equals(downloadInfo.getName())) {
            File file = new File(downloadInfo.getSavePath(), str);
            File file2 = new File(downloadInfo.getSavePath(), downloadInfo.getName());
            Log.e(TAG, decrypt(1288, 1333, 1015) + file.getPath() + decrypt(1333, 1345, 9127) + file2.getPath());
            if (!file2.exists() || file2.canWrite()) {
                boolean copyFile = copyFile(file, file2);
                if (!copyFile) {
                    throw new BaseException(1001, String.format(decrypt(1381, 1439, 7219), downloadInfo.getSavePath(), str, downloadInfo.getSavePath(), downloadInfo.getName()));
                }
                return;
            }
            throw new BaseException(1001, decrypt(1345, 1381, 4675));
        }
    }

    /**
     * 0 is PackageManager.PERMISSION_GRANTED; a null context or an empty permission name gives
     * false.
     */
    public static boolean hasPermission(Context context, String str) {
        if (context == null || TextUtils.isEmpty(str)) {
            return false;
        }
        return context.checkCallingOrSelfPermission(str) == 0;
    }

    /**
     * Picks the first directory ensureDirectory can create or confirm: the configured one; then,
     * on API 29 and later with scoped storage in force (target 29 without legacy storage, or a
     * target above 29), the app's external Downloads folder; otherwise the public Downloads folder
     * when z is set, then the app's external Downloads. The internal files directory is the last
     * resort and is returned without a check.
     */
    private static String chooseDownloadDir(File file, boolean z) {
        Context appContext = DownloadSdk.getAppContext();
        if (ensureDirectory(file)) {
            return file.getAbsolutePath();
        }
        int targetSdkVersion = appContext.getApplicationInfo().targetSdkVersion;
        if (Build.VERSION.SDK_INT >= 29
                && (targetSdkVersion == 29 && !Environment.isExternalStorageLegacy() || targetSdkVersion > 29)) {
            File externalFilesDir = appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (ensureDirectory(externalFilesDir)) {
                return externalFilesDir.getAbsolutePath();
            }
        } else {
            if (z) {
                File downloadDir = getExternalDownloadDir();
                if (ensureDirectory(downloadDir)) {
                    return downloadDir.getAbsolutePath();
                }
            }
            File externalFilesDir = appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (ensureDirectory(externalFilesDir)) {
                return externalFilesDir.getAbsolutePath();
            }
        }
        return appContext.getFilesDir().getAbsolutePath();
    }

    /**
     * The save directory may fall back to the public Downloads folder; the temp directory from
     * getDefaultTempDir never does.
     */
    public static String getDefaultSaveDir() {
        return chooseDownloadDir(Downloader.getInstance(DownloadSdk.getAppContext()).getGlobalSaveDir(), true);
    }

    public static String getDefaultTempDir() {
        return chooseDownloadDir(Downloader.getInstance(DownloadSdk.getAppContext()).getGlobalSaveTempDir(), false);
    }

    /**
     * Returns the public Downloads directory only when the external storage state equals a table
     * value; a failing state lookup leaves an empty state and so gives null.
     */
    public static File getExternalDownloadDir() {
        String state = "";
        try {
            state = Environment.getExternalStorageState();
        } catch (Exception e) {
        }
        if (decrypt(2432, 2439, 3324).equals(state)) {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        }
        return null;
    }

    /**
     * Takes the file name from a response header via extractFileName; when that yields nothing the
     * name becomes the hex digest of str.
     */
    public static String getFileNameFromResponse(Connection connection, String str) {
        String fileName = extractFileName(connection.getResponseHeaderField(decrypt(328, 347, 7276)));
        if (TextUtils.isEmpty(fileName)) {
            return computeMd5(str);
        }
        return fileName;
    }

    /**
     * Tries the primary regex, then the secondary one, and returns the first capture group of the
     * first match; no match or any exception gives null.
     */
    private static String extractFileName(String str) {
        if (str == null) {
            return null;
        }
        try {
            if (primaryFileNamePattern == null) {
                primaryFileNamePattern = Pattern.compile(decrypt(2558, 2596, 7751));
            }
            Matcher matcher = primaryFileNamePattern.matcher(str);
            if (matcher.find()) {
                return matcher.group(1);
            }
            if (secondaryFileNamePattern == null) {
                secondaryFileNamePattern = Pattern.compile(decrypt(2596, 2629, 2974));
            }
            Matcher matcher2 = secondaryFileNamePattern.matcher(str);
            if (matcher2.find()) {
                return matcher2.group(1);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * A process name containing a table character is never the main process; otherwise main means
     * the name equals the package name. A null name caches false, and the cached answer is never
     * recomputed.
     */
    public static boolean isMainProcess() {
        Boolean bool = mainProcess;
        if (bool != null) {
            return bool;
        }
        String processName = getCurrentProcessName(DownloadSdk.getAppContext());
        if (processName != null && processName.contains(decrypt(1464, 1465, 2420))) {
            mainProcess = false;
        } else {
            mainProcess = processName != null && processName.equals(DownloadSdk.getAppContext().getPackageName());
        }
        return mainProcess;
    }

    /**
     * True only when the process name equals the package name followed by a table suffix; the
     * answer is cached like isMainProcess.
     */
    public static boolean isDownloaderProcess() {
        Boolean bool = downloaderProcess;
        if (bool != null) {
            return bool;
        }
        String processName = getCurrentProcessName(DownloadSdk.getAppContext());
        if (processName != null && processName.equals(DownloadSdk.getAppContext().getPackageName() + decrypt(2125, 2136, 2746))) {
            downloaderProcess = true;
        } else {
            downloaderProcess = false;
        }
        return downloaderProcess;
    }

    /**
     * Needs all three: not already in the downloader process, multi-process mode on, and the
     * proxy's service alive; the proxy is queried only when the first two hold.
     */
    public static boolean canUseIndependentService() {
        return !isDownloaderProcess() && DownloadSdk.isDownloadInMultiProcess() && DownloadProxyProvider.getProxy(true).isServiceAlive();
    }

    /**
     * An empty name matches any process; otherwise the current process name must equal it.
     */
    public static boolean isCurrentProcess(String str) {
        if (TextUtils.isEmpty(str)) {
            return true;
        }
        String processName = getCurrentProcessName(DownloadSdk.getAppContext());
        return processName != null && processName.equals(str);
    }

    /**
     * Builds request headers: a copy of the non-null input headers, one header carrying str when
     * it is not empty, one fixed header, and a header built from j and j2. With j2 at 0 or below
     * one format holds only j (j 100, j2 0 writes just 100); otherwise another format holds both
     * values.
     */
    public static List<HttpHeader> buildRequestHeaders(List<HttpHeader> list, String str, long j, long j2) {
        List<HttpHeader> arrayList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (HttpHeader httpHeader : list) {
                if (httpHeader != null) {
                    arrayList.add(httpHeader);
                }
            }
        }
        if (!TextUtils.isEmpty(str)) {
            arrayList.add(new HttpHeader(decrypt(412, 420, 1145), str));
        }
        arrayList.add(new HttpHeader(decrypt(420, 435, 8799), decrypt(435, 443, 7010)));
        String format = j2 <= 0 ? String.format(decrypt(443, 452, 7882), String.valueOf(j)) : String.format(decrypt(452, 463, 5197), String.valueOf(j), String.valueOf(j2));
        arrayList.add(new HttpHeader(decrypt(463, 468, 8593), format));
        DownloadLogger.log(TAG, decrypt(468, 489, 5042) + j + decrypt(489, 500, 2613) + j2 + decrypt(500, 510, 5970) + format);
        return arrayList;
    }

    /**
     * Uses the chunk's current offset as the start and its end offset as the end, so an end offset
     * of 0 selects the one-value form.
     */
    public static List<HttpHeader> buildChunkRequestHeaders(List<HttpHeader> list, String str, DownloadChunk downloadChunk) {
        return buildRequestHeaders(list, str, downloadChunk.getCurrentOffset(), downloadChunk.getEndOffset());
    }

    /**
     * Adds a header only for a positive throttle speed, with the speed as its decimal value.
     */
    public static void addThrottleHeader(List<HttpHeader> list, DownloadInfo downloadInfo) {
        long throttleNetSpeed = downloadInfo.getThrottleNetSpeed();
        if (throttleNetSpeed > 0L) {
            list.add(new HttpHeader(decrypt(1440, 1464, 7096), String.valueOf(throttleNetSpeed)));
        }
    }

    /**
     * Only timeouts above 300 are sent; a value of 300 or less adds nothing.
     */
    public static void addTtnetProtectTimeoutHeader(List<HttpHeader> list, DownloadInfo downloadInfo) {
        long ttnetProtectTimeout = downloadInfo.getTtnetProtectTimeout();
        if (ttnetProtectTimeout > 300L) {
            list.add(new HttpHeader(decrypt(2026, 2053, 4608), String.valueOf(ttnetProtectTimeout)));
        }
    }

    /**
     * Null gives null; keys and values are copied in the SparseArray's key order.
     */
    public static <K> HashMap<Integer, K> sparseToHashMap(SparseArray<K> sparseArray) {
        if (sparseArray == null) {
            return null;
        }
        HashMap<Integer, K> hashMap = new HashMap<>();
        int size = sparseArray.size();
        for (int i = 0; i < size; i++) {
            int keyAt = sparseArray.keyAt(i);
            hashMap.put(keyAt, sparseArray.valueAt(i));
        }
        return hashMap;
    }

    /**
     * Null keys are skipped, and entries with a key already in the SparseArray overwrite it.
     */
    public static <K> void putAllToSparseArray(SparseArray<K> sparseArray, Map<Integer, K> map) {
        if (map != null && sparseArray != null) {
            for (Integer key : map.keySet()) {
                if (key != null) {
                    sparseArray.put(key, map.get(key));
                }
            }
        }
    }

    /**
     * Smallest start offset among chunks whose start is at or before their end, or whose end is 0;
     * chunks [500 to 999] and [1000 to 1999] give 500. A null or empty list, or one with no such
     * chunk, gives -1.
     */
    private static long getMinUnfinishedOffset(List<DownloadChunk> list) {
        long j = -1;
        if (list == null || list.isEmpty()) {
            return j;
        }
        for (DownloadChunk downloadChunk : list) {
            if (downloadChunk != null && (downloadChunk.getStartOffset() <= downloadChunk.getEndOffset() || downloadChunk.getEndOffset() == 0)) {
                if (j == -1 || j > downloadChunk.getStartOffset()) {
                    j = downloadChunk.getStartOffset();
                }
            }
        }
        return j;
    }

    /**
     * Adds up each chunk's downloaded bytes; an empty list gives 0, while a null list or element
     * throws.
     */
    public static long sumDownloadedBytes(List<DownloadChunk> list) {
        long total = 0L;
        for (DownloadChunk downloadChunk : list) {
            total += downloadChunk.getDownloadedBytes();
        }
        return total;
    }

    /**
     * Single-chunk tasks resume at their current byte count; multi-chunk tasks with more than one
     * cached chunk resume at the smallest qualifying start offset; every other case gives 0. A
     * null task gives -1.
     */
    public static long getResumeOffset(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return -1L;
        }
        List<DownloadChunk> list = DownloadSdk.getDownloadCache().getDownloadChunks(downloadInfo.getId());
        int chunkCount = downloadInfo.getChunkCount();
        long offset = 0L;
        if (chunkCount == 1) {
            offset = downloadInfo.getCurBytes();
        } else if (list != null && list.size() > 1) {
            long minOffset = getMinUnfinishedOffset(list);
            if (minOffset >= 0L) {
                offset = minOffset;
            }
        }
        return offset;
    }

    /**
     * Counts bytes only when the task supports breakpoints. A multi-chunk task is summed from the
     * cached chunks only when their count equals the task's chunk count, so a partial cache gives
     * 0; a single-chunk task uses its current byte count.
     */
    public static long getDownloadedBytes(DownloadInfo downloadInfo) {
        long bytes = 0L;
        if (downloadInfo == null) {
            return 0L;
        }
        List<DownloadChunk> list = DownloadSdk.getDownloadCache().getDownloadChunks(downloadInfo.getId());
        int chunkCount = downloadInfo.getChunkCount();
        boolean multiChunk = chunkCount > 1;
        if (downloadInfo.isBreakpointAvailable()) {
            if (multiChunk) {
                if (list != null && chunkCount == list.size()) {
                    bytes = sumDownloadedBytes(list);
                }
            } else {
                bytes = downloadInfo.getCurBytes();
            }
        }
        return bytes;
    }

    /**
     * True when some header's name and value equal two fixed table strings; null or empty lists
     * give false.
     */
    public static boolean hasPairHeader(List<HttpHeader> list) {
        if (list == null || list.size() == 0) {
            return false;
        }
        for (HttpHeader httpHeader : list) {
            if (httpHeader != null && !TextUtils.isEmpty(httpHeader.getName()) && !TextUtils.isEmpty(httpHeader.getValue()) && decrypt(2181, 2199, 4475).equals(httpHeader.getName()) && decrypt(2199, 2217, 7055).equals(httpHeader.getValue())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when a network is connected and it is not Wi-Fi; a missing app context gives false.
     */
    public static boolean isNetworkReady() {
        Context appContext = DownloadSdk.getAppContext();
        if (appContext == null) {
            return false;
        }
        return !isWifiConnected(appContext) && isNetworkConnected(appContext);
    }

    /**
     * Keeps chars from 0x20 to 0x7E and replaces every other char, such as a tab (9) or a
     * non-ASCII letter, with a table format applied to its numeric code.
     */
    public static String escapeNonPrintable(String str) {
        StringBuilder builder = new StringBuilder();
        int length = str.length();
        for (int i = 0; i < length; i++) {
            char charAt = str.charAt(i);
            if (charAt > '\u001f' && charAt < '\u007f') {
                builder.append(charAt);
            } else {
                builder.append(String.format(decrypt(2439, 2445, 8850), Integer.valueOf(charAt)));
            }
        }
        return builder.toString();
    }

    /**
     * An empty directory or name gives false without touching the file system.
     */
    public static boolean fileExists(String str, String str2) {
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2)) {
            return new File(str, str2).exists();
        }
        return false;
    }

    /**
     * Only status -3 can count as missing; any other status gives false whatever the file's state.
     */
    public static boolean isDownloadedFileMissing(int status, String str, String str2) {
        return status == -3 && !fileExists(str, str2);
    }

    /**
     * Logs the calling thread, then deletes the path only when it is a directory; File.delete
     * fails on a non-empty directory, which gives false.
     */
    private static boolean deleteEmptyDirectory(String str) {
        Log.w(TAG, decrypt(2651, 2679, 3417) + Thread.currentThread());
        if (!TextUtils.isEmpty(str)) {
            File file = new File(str);
            if (file.isDirectory()) {
                if (!file.delete()) {
                    Log.w(TAG, decrypt(2679, 2708, 884));
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Renames first; when that fails the file is copied with copyFile and the source is deleted
     * whether or not the copy returned true. If copyFile throws, the delete is never reached and
     * the source stays.
     */
    public static boolean renameOrCopy(File file, File file2) throws BaseException {
        Log.e(TAG, decrypt(2053, 2068, 9750) + file.getPath() + decrypt(2068, 2074, 6687) + file2.getPath());
        boolean renamed = file.renameTo(file2);
        if (!renamed) {
            renamed = copyFile(file, file2);
            try {
                Log.e(TAG, decrypt(2074, 2089, 3126) + file.getPath() + decrypt(2089, 2095, 7775) + file2.getPath());
                file.delete();
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return renamed;
    }

    /**
     * Null for an empty value; otherwise the value wrapped in a table format.
     */
    public static String formatValue(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        return String.format(decrypt(2107, 2112, 8260), str);
    }

    /**
     * Milliseconds from time to now by the wall clock, so a clock change can make it negative.
     */
    public static long elapsedSince(long time) {
        return System.currentTimeMillis() - time;
    }

    /**
     * With flag 16777216 (1 << 24) only 206 or 1 count. Without it any code of 400 or more is
     * rejected, and below that 206, 1 or a str equal to a table value counts, so 200 with that
     * value qualifies.
     */
    public static boolean isRangeResponse(int responseCode, String str) {
        if (DownloadFlags.hasFlag(16777216)) {
            return responseCode == 206 || responseCode == 1;
        }
        if (responseCode >= 400) {
            return false;
        }
        return responseCode == 206 || responseCode == 1 || decrypt(1465, 1470, 5999).equals(str);
    }

    /**
     * 200, 201 and 0 count as success.
     */
    public static boolean isSuccessResponseCode(int responseCode) {
        return responseCode == 200 || responseCode == 201 || responseCode == 0;
    }

    public static boolean isDownloadableResponseCode(int responseCode) {
        return responseCode == 206 || responseCode == 200;
    }

    /**
     * The expected digest str3 is checked against file str/str2; the int status is read by
     * isMd5Passed and getMd5StatusMessage.
     */
    public static int checkFileMd5Status(String str, String str2, String str3) {
        return FileDigest.checkMd5(str3, new File(str, str2));
    }

    public static int getFileMd5Status(File file, String str) {
        return FileDigest.checkMd5(str, file);
    }

    /**
     * Statuses 0 and 2 pass; every other status, including 99, fails.
     */
    public static boolean isMd5Passed(int status) {
        return status == 0 || status == 2;
    }

    /**
     * With the global setting at 0 or below every path is allowed. When it is positive, a missing
     * context, an empty path or a path starting with a table prefix is allowed, and any other path
     * must contain a table string followed by the package name.
     */
    public static boolean isRedirectAllowed(String str) {
        if (DownloadSettings.defaultInstance().getInt(decrypt(2445, 2463, 2225)) > 0) {
            Context context = DownloadSdk.getAppContext();
            if (context == null || TextUtils.isEmpty(str) || str.startsWith(decrypt(2463, 2468, 4823))) {
                return true;
            }
            if (!str.contains(decrypt(2468, 2481, 5954) + context.getPackageName())) {
                return false;
            }
        }
        return true;
    }

    /**
     * A value of another type gives defaultValue instead of a ClassCastException.
     */
    public static int castToInt(Object obj, int defaultValue) {
        try {
            return (Integer) obj;
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    /**
     * A value of another type gives defaultValue instead of a ClassCastException.
     */
    public static boolean castToBoolean(Object obj, boolean defaultValue) {
        try {
            return (Boolean) obj;
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    /**
     * A value of another type gives defaultValue; a null object casts without error and returns
     * null, not the default.
     */
    public static String castToString(Object obj, String defaultValue) {
        try {
            return (String) obj;
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    /**
     * Prefers str2 whenever it is non-empty; both empty gives null.
     */
    public static String pickNonEmpty(String str, String str2) {
        if (TextUtils.isEmpty(str) && TextUtils.isEmpty(str2)) {
            return null;
        }
        return !TextUtils.isEmpty(str2) ? str2 : str;
    }

    /**
     * The ordinals of SUB and NOTIFICATION map to those values; any other number, including
     * out-of-range ones, gives MAIN.
     */
    public static ListenerType toListenerType(int ordinal) {
        ListenerType listenerType = ListenerType.MAIN;
        if (ordinal == ListenerType.SUB.ordinal()) {
            listenerType = ListenerType.SUB;
        } else if (ordinal == ListenerType.NOTIFICATION.ordinal()) {
            listenerType = ListenerType.NOTIFICATION;
        }
        return listenerType;
    }

    /**
     * Splits on a table regex and parses the second piece as a long. Fewer than two pieces gives
     * -1, and a non-numeric second piece also gives -1 after being logged.
     */
    public static long parseLongAfterSeparator(String str) {
        if (str == null) {
            return -1L;
        }
        String[] parts = str.split(decrypt(1683, 1684, 6531));
        if (parts.length >= 2) {
            try {
                return Long.parseLong(parts[1]);
            } catch (NumberFormatException e) {
                DownloadLogger.logError(TAG, decrypt(1684, 1718, 3777) + str);
                return -1L;
            }
        }
        return -1L;
    }

    /**
     * Parses the first capture group of a table regex at its first match; empty input, no match or
     * a parse failure gives 0.
     */
    public static long extractLong(String str) {
        long value = 0L;
        if (TextUtils.isEmpty(str)) {
            return 0L;
        }
        Matcher matcher = Pattern.compile(decrypt(2493, 2509, 8816)).matcher(str);
        if (matcher.find()) {
            try {
                value = Long.parseLong(matcher.group(1));
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Appends the URL's hex digest as a subdirectory unless the path already contains it, so
     * calling it twice adds the folder once; deleteDownloadFiles later finds that folder by the
     * same digest.
     */
    public static String appendUrlMd5Dir(String str, String url) {
        if (!TextUtils.isEmpty(str)) {
            String urlMd5 = computeMd5(url);
            if (!TextUtils.isEmpty(urlMd5) && !str.contains(urlMd5)) {
                return new File(str, urlMd5).getAbsolutePath();
            }
        }
        return str;
    }

    /**
     * Divides by 1,048,576 (1024 × 1024), so 5,242,880 bytes give 5.0.
     */
    public static double bytesToMb(long bytes) {
        return bytes / 1.048576E06;
    }

    /**
     * -1 is the value getContentLength and getContentLengthFromRange return when the length is not
     * known.
     */
    public static boolean isUnknownLength(long length) {
        return length == -1L;
    }

    /**
     * Deletes only when both parts are non-empty and the file exists; the result of delete is not
     * checked.
     */
    public static void deleteFileIfExists(String str, String str2) {
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2)) {
            File file = new File(str, str2);
            if (file.exists()) {
                Log.e(TAG, decrypt(2112, 2124, 258) + str + decrypt(2124, 2125, 5648) + str2);
                file.delete();
            }
        }
    }

    /**
     * Compares loopers, so a thread without a looper gives false.
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    // Decodes an XOR-obfuscated string from the encoded table.
    private static String decrypt(int start, int end, int key) {
        // Builds end - start chars, each the table entry at start + i combined with key; end must
        // not be below start or past the table's end.
        char[] buff = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            buff[i] = (char) (encryptedStrings[start + i] ^ key);
        }
        return new String(buff);
    }
    /**
     * Cache writes go to the independent download process when this process is not it, downloads
     * run in several processes and that process's service is up.
     */
    public static boolean needDispatchToRemote() {
        return canUseIndependentService();
    }

    /** Chunk lists are persisted by the process that owns the database. */
    public static boolean needPersistChunks() {
        // True in single-process mode, and in multi-process mode only in the main process.
        return !DownloadSdk.isDownloadInMultiProcess() || isMainProcess();
    }

    /** Reserve-on-Wi-Fi works when the host listens for its status changes. */
    public static boolean isReserveWifiSupported() {
        Context context = DownloadSdk.getAppContext();
        // Needs a Wi-Fi status listener set on the Downloader; a missing app context gives false.
        return context != null && Downloader.getInstance(context).getReserveWifiStatusListener() != null;
    }

    /** Loads the saved downloads and starts watching the network for failed ones. */
    public static void onDownloaderInit(Context context) {
        // Both calls are made for their side effects; the values they return are not kept.
        DownloadSdk.getDownloadCache();
        com.ss.android.socialbase.downloader.impls.NetworkRetryScheduler.getInstance();
    }

    /**
     * Mobile means the active network is connected and of ConnectivityManager.TYPE_MOBILE; any
     * failure gives false.
     */
    public static boolean isMobileNetwork(Context context) {
        try {
            ConnectivityManager manager = getConnectivityManager(context);
            android.net.NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * An empty path gives 0, and File.length also gives 0 for a missing file; a SecurityException
     * becomes 1052.
     */
    public static long getFileLength(String path) throws BaseException {
        if (TextUtils.isEmpty(path)) {
            return 0L;
        }
        try {
            return new File(path).length();
        } catch (SecurityException e) {
            throw new BaseException(1052, e);
        }
    }

    /**
     * The US locale keeps the decimal point fixed; 5,242,880 bytes give 5.00MB.
     */
    public static String formatBytes(long bytes) {
        return String.format(java.util.Locale.US, "%.2fMB", bytesToMb(bytes));
    }

    /**
     * The download was found already complete under the cached name: it is copied to the task's
     * name and counted as fully downloaded.
     */
    public static void applyCacheValue(DownloadInfo downloadInfo, String cacheValue) throws BaseException {
        if (downloadInfo == null) {
            return;
        }
        // renameDownloadFile throws when the copy cannot be made, so the sizes below are set only
        // after a successful copy or when no copy was needed.
        renameDownloadFile(downloadInfo, cacheValue);
        File file = new File(downloadInfo.getSavePath(), downloadInfo.getName());
        if (file.exists()) {
            downloadInfo.setTotalBytes(file.length());
            downloadInfo.setCurBytes(file.length());
        }
    }

    /**
     * The message is put directly in front of the stack trace, with no separator.
     */
    public static String getStackTraceString(Throwable throwable, String message) {
        return message + Log.getStackTraceString(throwable);
    }

    /** The server no longer has the version a resumed download started from. */
    public static boolean isExpiredRedownloadError(Exception exception) {
        // True for the 412 or 416 CodedException values that handleException gives to
        // host-unreachable and temporary errors; any other exception gives false.
        return exception instanceof BaseException && isPreconditionOrRangeError((BaseException) exception);
    }
}
