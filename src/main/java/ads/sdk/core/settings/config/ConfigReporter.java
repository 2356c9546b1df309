/*
 * Gathers app, device, user-segment and adapter SDK-version data into one JSON body, wraps it with
 * ToolUtils.wrapEncryptedJson and posts it asynchronously. A RequestCallback then hands completion
 * to ResponseHandler or ErrorHandler. start and scheduleRequest put run on the thread pool, and
 * run checks the network, marks the request in flight and calls sendReport. The flags requesting
 * and paused, together with retryCount, are shared with both handlers. retryOrWait retries at once
 * up to three times, then posts message 1 to the main-looper handler ten minutes later, and
 * handleMsg resets the count and schedules again. The static flag reported lets only the first
 * completion that checks it send the load-flag report.
 */
package ads.sdk.core.settings.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import ads.init.AdapterRegistry;
import adapter.config.RequestFactory;
import app.ads.core.report.AdReporter;
import ads.settings.DeviceIdProvider;
import ads.settings.SdkManager;
import ads.settings.SdkSettings;
import mediation.sdk.core.util.AppMetrics;
import mediation.sdk.core.util.ClientInfo;
import mediation.sdk.core.util.NetworkUtils2;
import mediation.sdk.core.util.GeoPoint;
import mediation.sdk.core.util.IdStore;
import mediation.sdk.core.util.LocationHelper;
import mediation.sdk.core.util.Md5Util;
import mediation.sdk.core.util.ModuleRegistry;
import mediation.sdk.core.util.SimInfo;
import mediation.sdk.core.util.ToolUtils;
import app.http.request.RequestBuilder;

import com.bytedance.msdk.adapter.config.DefaultAdapterClasses;
import com.bytedance.msdk.adapter.config.ITTAdapterConfiguration;
import com.bytedance.msdk.adapter.util.Logger;
import com.bytedance.msdk.adapter.util.ThreadHelper;
import com.bytedance.msdk.adapter.util.WeakHandler;
import com.bytedance.msdk.api.UserInfoForSegment;
import com.bytedance.msdk.api.v2.GMConfigUserInfoForSegment;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigReporter implements Runnable, WeakHandler.IHandler {
   /**
    * Created lazily by getInstance with double-checked locking; volatile makes the fully
    * constructed object visible to threads that skip the lock.
    */
   @SuppressLint("StaticFieldLeak")
   private static volatile ConfigReporter instance;
   /**
    * Set by the first run that reaches the network branch, so the delayed toggle report (message
    * 2) is queued only once per process.
    */
   private static volatile boolean messageSent = false;
   /**
    * Package-visible so ResponseHandler and ErrorHandler can check and set it; whichever
    * completion sees it false first sends the load-flag report, and later completions skip it.
    */
   static volatile boolean reported = false;

   /**
    * Backing table for decode: each string this class uses is a slice of this array, with every
    * element XOR-ed by a per-call key.
    */
   private static short[] encodedStrings = {4277, 4258, 4266, 4264, 4275, 4258, 4248, 4267, 4264, 4256, 4248, 4258, 4265, 4262,
            4261, 4267, 4258, 4259, 4337, 4228, 4349, 4317, 4228, 4332, 4295, 4319, 7135, 7050, 7122, 7124, 7106, 7050,
            7127, 7127, 7106, 7261, 3846, 3872, 3894, 3873, 3966, 3858, 3892, 3894, 3901, 3879, 8382, 8370, 8363, 8332,
            8374, 8363, 8355, 8378, 8353, 8374, 8332, 8359, 8378, 8382, 8374, 5817, 5774, 5761, 5817, 5775, 5790, 5790,
            5763, 5764, 5773, 5785, 5794, 5775, 5766, 5786, 5775, 5784, 1095, 1105, 1088, 1088, 1117, 1114, 1107, 1044,
            31527, 24428, -29709, 25387, -1224, 21945, 28437, 22501, -30397, -28733, 26742, 1050, 1050, 1050, 4072,
            4089, 4086, 4095, 4084, 4093, 3004, 3007, 2991, 4288, 4293, 4300, 4302, 4291, 4596, 4591, 4584, 4597, 4600,
            1962, 1961, 1953, 1964, 1981, 3120, 3114, 3108, 3118, 3116, 3105, 4055, 4051, 4052, 4046, 4063, 4061, 4040,
            4059, 4054, 331, 339, 2067, 2068, 2077, 2062, 2065, 2070, 9089, 9094, 1189, 1197, 1196, 1185, 1193, 1175,
            1211, 1196, 1187, 1175, 1214, 1197, 1210, 1211, 1185, 1191, 1190, 4200, 4213, 4207, 4213, 4203, 4213, 4203,
            4946, 4931, 4931, 4972, 4954, 4951, 9691, 9674, 9672, 9664, 9674, 9676, 9678, 9716, 9669, 9674, 9670, 9678,
            8949, 8932, 8932, 8907, 8930, 8945, 8934, 8935, 8957, 8955, 8954, 1913, 1910, 1916, 1898, 1911, 1905, 1916,
            1863, 1905, 1916, 4995, 4999, 5007, 4995, 1688, 1692, 1684, 1688, 1710, 1692, 1685, 1732, 7645, 7635, 7643,
            7638, 3222, 3216, 3224, 3221, 5115, 5098, 5098, 5110, 5109, 5117, 5061, 5118, 5107, 5118, 2814, 2811, 2796,
            2786, 2791, 2813, 2790, 2795, 2812, 2769, 2794, 2791, 2794, 6682, 6678, 6679, 6679, 6694, 6669, 6656, 6665,
            6684, 3836, 3808, 7719, 7739, 7703, 7742, 7725, 7738, 7739, 7713, 7719, 7718, 6650, 6633, 6626, 6632, 6627,
            6654, 7266, 7267, 7280, 7279, 7269, 7267, 7257, 7275, 7273, 7266, 7267, 7274, 2550, 2552, 2552, 9008, 9011,
            9022, 9038, 9043, 9047, 9055, 9061, 9024, 9045, 9044, 9055, 2891, 2898, 8339, 8336, 8348, 8350, 8339, 8346,
            8352, 8339, 8350, 8337, 8344, 8330, 8350, 8344, 8346, 2581, 2574, 2581, 2560, 2573, 2622, 2578, 2577, 2560,
            2562, 2564, 2539, 2537, 2554, 2554, 2529, 2541, 2554, 2519, 2534, 2537, 2533, 2541, 287, 286, 269, 274, 280,
            286, 292, 277, 282, 278, 286, 6532, 6533, 6550, 6537, 6531, 6533, 6591, 6542, 6529, 6541, 6533, 1028, 1029,
            1046, 1033, 1027, 1029, 1087, 1038, 1025, 1037, 1029, 9287, 9301, 4089, 4084, 4084, 4079, 4326, 4333, 4341,
            4261, 8611, 8610, 8625, 8622, 8612, 8610, 8600, 8612, 8622, 8627, 8638, 7997, 7985, 7979, 7984, 7978, 7980,
            7975, 7937, 7997, 7985, 7994, 7995, 2143, 2116, 2143, 2122, 2119, 2164, 2118, 2126, 2118, 3575, 3574, 3557,
            3578, 3568, 3574, 3532, 3559, 3562, 3555, 3574, 3277, 3264, 3279, 3270, 3284, 3264, 3270, 3268, 8868, 8875,
            8865, 8887, 8874, 8876, 8865, 8858, 8874, 8886, 8858, 8883, 8864, 8887, 8886, 8876, 8874, 8875, 8858, 8876,
            8875, 8881, 9837, 9836, 9855, 9824, 9834, 9836, 5407, 5400, 5407, 5378, 5417, 5378, 5407, 5403, 5395, 7430,
            7447, 7447, 6872, 6861, 6864, 6858, 6863, 6870, 6865, 6872, 6880, 6863, 6878, 6861, 6878, 6866, 6860, 4402,
            4404, 4386, 4405, 4376, 4387, 4386, 4385, 4398, 4393, 4386, 4387, 4376, 4384, 4405, 4392, 4402, 4407, 4398,
            4393, 4384, 4376, 4407, 4390, 4405, 4390, 4394, 4404, 9547, 9562, 9551, 9545, 8372, 8377, 8364, 8369, 8364,
            8365, 8380, 8381, 9254, 9253, 9252, 9261, 9251, 9278, 9279, 9262, 9263, 6736, 6741, 6751, 6766, 6727, 6740,
            6723, 6722, 6744, 6750, 6751, 6766, 6749, 6744, 6722, 6725, 907, 925, 906, 910, 925, 906, 935, 924, 913,
            907, 908, 935, 912, 919, 907, 908, 3644, 3595, 3588, 3644, 3594, 3611, 3611, 3590, 3585, 3592, 3612, 3623,
            3594, 3587, 3615, 3594, 3613, 9760, 9782, 9767, 9767, 9786, 9789, 9780, 9843, -18530, -21114, 19826, 17187,
            -21546, -22124, 9824, 19826, 31330, -19545, -20281, 17317, -19545, 9833, 9829, 9827, 9827, 9827, 9827, 9827,
            19896, 24449, 29277, 30686, 17460, -20961, 9853, 9853, 9853, 9853, 7523, 7508, 7515, 7523, 7509, 7492, 7492,
            7513, 7518, 7511, 7491, 7544, 7509, 7516, 7488, 7509, 7490, 6862, 6872, 6857, 6857, 6868, 6867, 6874, 6813,
            29150, 19861, 18461, -27200, -6735, 32605, -29251, 19248, 29084, 18796, -26678, -28342, 30463, 6803, 6803,
            6803, 2669, 2650, 2645, 2669, 2651, 2634, 2634, 2647, 2640, 2649, 2637, 2678, 2651, 2642, 2638, 2651, 2636,
            7613, 7614, 7600, 7605, 7665, 7586, 7605, 7610, 7665, 7586, 7604, 7589, 7589, 7608, 7615, 7606, 7586, 7665,
            7604, 7587, 7587, 7614, 7587, 7659, 7665, 7543, 7537, 7527, 7536, 7517, 7531, 7526, 9288, 9283, 9290, 9285,
            9285, 9294, 9287, 6675, 6677, 6658, 6719, 6659, 6664, 6657, 6670, 6670, 6661, 6668, 6804, 6802, 6800, 999,
            997, 1006, 996, 997, 1010, 9473, 9479, 9489, 9478, 9515, 9474, 9493, 9496, 9473, 9489, 9515, 9491, 9478,
            9499, 9473, 9476, 2343, 2337, 2359, 2336, 2317, 2363, 2358, 4804, 4815, 4806, 4809, 4809, 4802, 4811, 5455,
            5449, 5470, 5475, 5471, 5460, 5469, 5458, 5458, 5465, 5456, 2777, 2783, 2781, 3851, 3849, 3842, 3848, 3849,
            3870, 4670, 4664, 4654, 4665, 4628, 4669, 4650, 4647, 4670, 4654, 4628, 4652, 4665, 4644, 4670, 4667, 3177,
            3166, 3153, 3177, 3167, 3150, 3150, 3155, 3156, 3165, 3145, 3186, 3167, 3158, 3146, 3167, 3144, 4307, 4293,
            4308, 4308, 4297, 4302, 4295, 4224, 28595, 19448, 30602, -24729, 30655, -4180, 30016, -30816, 16685, 31617,
            17265, -25129, -25769, 31970, 4238, 4238, 4238, 807, 784, 799, 807, 785, 768, 768, 797, 794, 787, 775, 828,
            785, 792, 772, 785, 774, 6515, 6501, 6516, 6516, 6505, 6510, 6503, 6432, 29283, 20008, 19360, -27011, -6644,
            31968, -29184, 18573, 29217, 19153, -27529, -27913, 30018, 6446, 6446, 6446, 6680, 6703, 6688, 6680, 6702,
            6719, 6719, 6690, 6693, 6700, 6712, 6659, 6702, 6695, 6715, 6702, 6713, 3591, 3588, 3594, 3599, 3659, 3608,
            3599, 3584, 3659, 3608, 3598, 3615, 3615, 3586, 3589, 3596, 3608, 3659, 3598, 3609, 3609, 3588, 3609, 3665,
            3659};

   /**
    * True from the moment run starts a network request until a handler or retryOrWait clears it;
    * start and scheduleRequest do not queue another run while it is set.
    */
   final AtomicBoolean requesting = new AtomicBoolean(false);
   /**
    * Set by ResponseHandler after a successful config update. While it is set, retryOrWait stops
    * retrying and message 1 does not reschedule. isPaused clears it once the stored timestamp has
    * passed.
    */
   final AtomicBoolean paused = new AtomicBoolean(false);
   /**
    * Counts immediate retries in retryOrWait, up to three before falling back to the ten-minute
    * delay. It is reset by message 1, by isPaused on resume and by resetRetryCount.
    */
   private final AtomicInteger retryCount = new AtomicInteger(0);

   /**
    * Receives the outcomes: requestConfig(false) when offline, updateConfig on success and
    * handleErrorResponse on code 30004. When getInstance is given null, it falls back to
    * SdkManager.getLocalStore().
    */
   final ConfigListener appContext;
   private final Context context;
   /**
    * Bound to the main looper, so handleMsg runs on the main thread whichever thread posted the
    * message.
    */
   final WeakHandler handler;

   private ConfigReporter(ConfigListener listener) {
      this.appContext = listener == null ? SdkManager.getLocalStore() : listener;
      this.context = SdkManager.getAppContext();
      this.handler = new WeakHandler(Looper.getMainLooper(), this);
   }

   /**
    * Only the listener passed on the first call is kept; later calls return the existing instance
    * and ignore their argument.
    */
   public static ConfigReporter getInstance(ConfigListener listener) {
      if (instance == null) {
         synchronized(ConfigReporter.class) {
            if (instance == null) {
               instance = new ConfigReporter(listener);
            }
         }
      }

      return instance;
   }

   /**
    * Returns this so the reset can be chained with start or scheduleRequest on the same instance.
    */
   public ConfigReporter resetRetryCount() {
      this.retryCount.set(0);
      return this;
   }

   /**
    * Turns on Logger debug mode when the JSON holds true under the decoded key; a missing key
    * reads as false through optBoolean. ResponseHandler calls it on the raw response, before any
    * payload unwrapping.
    */
   void enableDebugMode(JSONObject obj) {
      if (obj != null) {
         try {
            if (obj.optBoolean(decode(0, 18, 4295))) {
               Logger.openDebugMode();
            }
         } catch (Throwable e) {
         }
      }

   }

   /**
    * Queues run unless a request is already in flight. Unlike scheduleRequest, it does not consult
    * the stored timestamp or the paused state.
    */
   public void start() {
      try {
         if (this.requesting.get()) {
            Logger.i(decode(634, 651, 7472), decode(651, 675, 6845));
         } else {
            ThreadHelper.runOnThreadPool(this);
         }
      } catch (Throwable e) {
         Logger.d(decode(675, 692, 2622), decode(692, 717, 7633), e);
      }

   }

   public void scheduleRequest() {
      ModuleRegistry.getInstance().getAdvertisingId();
      String p;
      String p2;
      try {
         // isPaused returns true once the current time is past the stored timestamp, so only in
         // that case does the request go ahead; otherwise this only logs.
         if (!this.isPaused()) {
            Logger.i(decode(817, 834, 3130), decode(834, 859, 4256));
         } else if (this.requesting.get()) {
            p = decode(859, 876, 884);
            p2 = decode(876, 900, 6400);
            Logger.i(p, p2);
         } else {
            ThreadHelper.runOnThreadPool(this);
         }
      } catch (Throwable e) {
         p = decode(900, 917, 6731);
         p2 = decode(917, 942, 3691);
         Logger.d(p, p2, e);
      }

   }

   /**
    * Message 1 is the delayed retry posted by retryOrWait: it resets retryCount and schedules
    * again unless a config update has set paused. Message 2 carries the adult-mode flag queued by
    * run and reports it.
    */
   @Override
   public void handleMsg(Message msg) {
      switch(msg.what) {
      case 1:
         this.retryCount.set(0);

         try {
            if (!this.paused.get()) {
               this.scheduleRequest();
            }
         } catch (Throwable e) {
         }
         break;
      case 2:
         // Expects the Boolean that run placed in msg.obj.
         boolean isAdult = (Boolean)msg.obj;
         AdReporter.reportToggle(isAdult);
      }

   }

   /**
    * Runs on a pool thread. Without network it only tells the listener requestConfig(false) and
    * leaves requesting untouched. With network it marks the request in flight before building and
    * sending it.
    */
   @Override
   public void run() {
      if (!NetworkUtils2.isNetworkAvailable(this.context)) {
         try {
            this.appContext.requestConfig(false);
         } catch (Throwable e) {
         }
      } else {
         this.requesting.set(true);
         boolean isAdult = SdkSettings.getInstance().isAdultMode();
         // The toggle report goes out once per process, three seconds later on the main thread,
         // whatever the request outcome.
         if (!messageSent) {
            messageSent = true;
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = isAdult;
            this.handler.sendMessageDelayed(msg, 3000L);
         }

         // Passes the adult-mode value read here, so the final load-flag report uses the same
         // value as the toggle report.
         this.sendReport(isAdult);
      }

   }

   /**
    * Called by both completion handlers after a failure. It clears a stored key and the in-flight
    * flag first, so the scheduleRequest below is not blocked by requesting. Trace: the count goes
    * 0→1, 1→2 and 2→3 with an immediate retry each time; the fourth failure sees 3 and takes the
    * delayed path.
    */
   final void retryOrWait() throws Throwable {
      LocalStore.getPrefStore().removeKey(decode(563, 579, 1016));
      this.requesting.set(false);
      // Once paused by a successful update, any pending delayed retry is dropped and nothing more
      // is scheduled.
      if (this.paused.get()) {
         this.handler.removeMessages(1);
         return;
      }
      if (this.retryCount.get() < 3) {
         this.retryCount.incrementAndGet();
         this.scheduleRequest();
      } else {
         // Too many failures: try again after ten minutes
         this.handler.removeMessages(1);
         // The earlier removeMessages keeps at most one delayed retry pending, so repeated
         // failures do not stack timers.
         this.handler.sendEmptyMessageDelayed(1, 600000L);
         Logger.i(decode(579, 596, 3695), decode(596, 634, 9811));
      }
   }

   /**
    * Reads a stored timestamp, defaulting to 0, which always counts as passed. If paused is set
    * and the time has passed, it clears paused and the retry count. It returns true when now is
    * after the timestamp, and callers proceed only then.
    */
   private boolean isPaused() {
      long resumeAt = LocalStore.getPrefStore().getLong(decode(46, 61, 8403), 0L);
      if (this.paused.get() && System.currentTimeMillis() > resumeAt) {
         Logger.i(decode(61, 78, 5866), decode(78, 100, 1076));
         this.paused.set(false);
         this.resetRetryCount();
      }

      return System.currentTimeMillis() > resumeAt;
   }

   /**
    * Builds, wraps and enqueues the request. The single-element arrays let RequestCallback and the
    * handlers it creates write the success flag and result code back for the final report; both
    * start at 0.
    */
   private void sendReport(boolean isAdultMode) {
      int[] successFlag = new int[]{0};
      int[] resultCode = new int[1];
      long startTime = System.currentTimeMillis();
      RequestBuilder request = RequestFactory.getInstance().getClient().newRequest();
      request.setUrl(DeviceIdProvider.getDeviceSecret());
      String id = SdkSettings.getInstance().getCachedId();
      // The two extra headers are sent only when a cached id exists; a null or empty id sends
      // neither.
      if (!TextUtils.isEmpty(id)) {
         request.addHeader(decode(18, 26, 4265), id);
         request.addHeader(decode(26, 35, 7079), decode(35, 36, 7276));
      }

      String token = com.bytedance.msdk.base.BuildConstants.SDK_VERSION;
      request.addHeader(decode(36, 46, 3923), token);
      JSONObject data = this.buildReportJson();
      // The body is the wrapped string from signJson, not the raw report JSON.
      String encrypted = this.signJson(data);
      request.setTextBody(encrypted);
      // The start time is passed on so the handlers can report the elapsed request time.
      request.enqueue(new RequestCallback(this, resultCode, successFlag, startTime, isAdultMode));
   }

   /**
    * Fills top-level fields, then a device object, an object with the first launch time, the user
    * info, optional custom info, extra data outside adult mode, location when known, and
    * per-network SDK versions. Any exception stops the filling and is printed, and the partly
    * filled object is still returned and sent.
    */
   private JSONObject buildReportJson() {
      JSONObject info = new JSONObject();

      try {
         info.put(decode(147, 149, 9205), System.currentTimeMillis());
         info.put(decode(149, 166, 1224), decode(166, 173, 4187));
         info.put(decode(173, 179, 4915), SdkSettings.getInstance().getAppVariant());
         info.put(decode(179, 191, 9643), ToolUtils.getPackageName2());
         info.put(decode(191, 202, 8852), ToolUtils.getVersionName());
         JSONObject deviceInfo = new JSONObject();
         deviceInfo.put(decode(202, 212, 1816), IdStore.getAndroidId(this.context));
         deviceInfo.put(decode(212, 216, 5098), IdStore.getDeviceId(this.context));
         // The device id is sent both raw and as an MD5 hash.
         deviceInfo.put(decode(216, 224, 1777), Md5Util.hashString(IdStore.getDeviceId(this.context)));
         deviceInfo.put(decode(224, 228, 7602), ClientInfo.getValue());
         deviceInfo.put(decode(228, 232, 3313), ModuleRegistry.getInstance().getAdvertisingId());
         // The same advertising id value is written under a second key.
         deviceInfo.put(decode(232, 242, 5018), ModuleRegistry.getInstance().getAdvertisingId());
         deviceInfo.put(decode(242, 255, 2702), SdkSettings.getInstance().getAppName());
         deviceInfo.put(decode(255, 264, 6777), NetworkUtils2.getNetworkType(this.context));
         deviceInfo.put(decode(264, 266, 3731), 1);
         deviceInfo.put(decode(266, 276, 7752), String.valueOf(Build.VERSION.RELEASE));
         deviceInfo.put(decode(276, 282, 6540), Build.MANUFACTURER);
         deviceInfo.put(decode(282, 294, 7174), Build.MODEL);
         deviceInfo.put(decode(294, 297, 2459), SimInfo.getMcc());
         deviceInfo.put(decode(297, 300, 9053), SimInfo.getMnc());
         String timeZone = TimeZone.getDefault().getDisplayName(false, 0);
         deviceInfo.put(decode(300, 309, 9018), timeZone);
         deviceInfo.put(decode(309, 311, 2850), AppMetrics.getCpuAbi());
         deviceInfo.put(decode(311, 326, 8447), AppMetrics.getCpuModel());
         deviceInfo.put(decode(326, 337, 2657), "" + AppMetrics.getTotalMemory());
         deviceInfo.put(decode(337, 349, 2440), SimInfo.getOperatorName());
         String key;
         String value;
         // Settings.Global exists only from API 17, so older devices send a different key with an
         // empty value.
         if (Build.VERSION.SDK_INT < 17) {
            key = decode(371, 382, 1120);
            value = "";
         } else {
            key = decode(349, 360, 379);
            value = Settings.Global.getString(this.context.getContentResolver(), decode(360, 371, 6624));
         }

         deviceInfo.put(key, value);
         deviceInfo.put(decode(382, 384, 9271), "");
         // Boot time in seconds
         deviceInfo.put(decode(384, 388, 3995), "" + (new Formatter()).format(decode(388, 392, 4291), (double)(System.currentTimeMillis() - SystemClock.elapsedRealtime()) / 1000.0D).toString());
         deviceInfo.put(decode(392, 403, 8647), "");
         deviceInfo.put(decode(403, 415, 8030), SdkManager.getLocalStore().getConfigId());
         deviceInfo.put(decode(415, 424, 2091), "" + AppMetrics.getExternalStorageSize());
         deviceInfo.put(decode(424, 435, 3475), Build.MODEL);
         deviceInfo.put(decode(435, 443, 3233), Locale.getDefault().getLanguage());
         deviceInfo.put(decode(443, 465, 8901), Build.VERSION.SDK_INT);
         info.put(decode(465, 471, 9737), deviceInfo);
         JSONObject configInfo = new JSONObject();
         configInfo.put(decode(471, 480, 5494), SdkSettings.getInstance().getFirstLaunchTime());
         info.put(decode(480, 483, 7527), configInfo);
         info.put(decode(483, 498, 6847), this.buildUserInfo());
         JSONObject customInfo = this.buildCustomInfo();
         // The custom-info key is left out when buildCustomInfo returns null.
         if (customInfo != null) {
            info.put(decode(498, 526, 4423), customInfo);
         }

         // Extra app data is left out in adult mode.
         if (!SdkSettings.getInstance().isAdultMode()) {
            info.put(decode(526, 530, 9518), SdkSettings.getInstance().getAppExtra());
         }

         GeoPoint location = LocationHelper.getLocation(this.context);
         // Latitude and longitude are added only when LocationHelper returns a location.
         if (location != null) {
            info.put(decode(530, 538, 8408), location.latitude);
            info.put(decode(538, 547, 9290), location.longitude);
         }

         info.put(decode(547, 563, 6705), this.buildSdkVersions());
      } catch (Exception e) {
         e.printStackTrace();
      }

      return info;
   }

   /**
    * Fixed list of nine network names; the list order is the order in which buildSdkVersions looks
    * them up.
    */
   private static List<String> getNetworkNames() {
      List<String> list = new ArrayList<>();
      list.add(decode(100, 106, 3992));
      list.add(decode(106, 109, 3035));
      list.add(decode(109, 114, 4257));
      list.add(decode(114, 119, 4481));
      list.add(decode(119, 124, 1992));
      list.add(decode(124, 130, 3139));
      list.add(decode(130, 139, 4026));
      list.add(decode(139, 141, 288));
      list.add(decode(141, 147, 2168));
      return list;
   }

   /**
    * Maps each network name to an adapter class name and looks up that configuration in the
    * registry; names with no registered adapter are skipped. A null registry gives an empty
    * object. A JSONException on one entry is printed and the loop goes on.
    */
   private JSONObject buildSdkVersions() {
      JSONObject obj = new JSONObject();
      Map<String, ITTAdapterConfiguration> registry = AdapterRegistry.getAdapterConfigurations();
      List<String> networks = getNetworkNames();
      if(registry != null && networks != null) {

         for (String network : networks) {

            ITTAdapterConfiguration config = registry.get(DefaultAdapterClasses.getClassNameByAdnName(network));
            if (config != null) {
               try {
                  obj.put(network, config.getNetworkSdkVersion());
               } catch (JSONException e) {
                  e.printStackTrace();
               }
            }
         }
      }
      return obj;
   }

   /**
    * Returns null when ToolUtils gives no wrapper object.
    */
   private String signJson(JSONObject o) {
      JSONObject wrapper = ToolUtils.wrapEncryptedJson(o);
      return wrapper != null ? wrapper.toString() : null;
   }

   /**
    * Prefers the newer segment info and falls back to the deprecated object, writing six fields
    * under each branch's own keys. In the fallback branch a null object gives empty strings and
    * age 0. A JSONException stops the filling and returns what was put so far.
    */
   public JSONObject buildUserInfo() {
      JSONObject obj = new JSONObject();
      GMConfigUserInfoForSegment userInfo = SdkSettings.getInstance().getSegmentUserInfo();
      String userId;
      String channel;
      String subChannel;
      String value;
      String gender;
      String group;
      if (userInfo != null) {
         try {
            if (userInfo != null) {
               userId = userInfo.getUserId();
            } else {
               userId = "";
            }

            obj.put(decode(717, 724, 7426), userId);
            if (userInfo != null) {
               channel = userInfo.getChannel();
            } else {
               channel = "";
            }

            obj.put(decode(724, 731, 9259), channel);
            if (userInfo != null) {
               subChannel = userInfo.getSubChannel();
            } else {
               subChannel = "";
            }

            obj.put(decode(731, 742, 6752), subChannel);
            obj.put(decode(742, 745, 6901), userInfo != null ? userInfo.getAge() : 0);
            if (userInfo != null) {
               gender = userInfo.getGender();
            } else {
               gender = "";
            }

            obj.put(decode(745, 751, 896), gender);
            if (userInfo != null) {
               group = userInfo.getUserValueGroup();
            } else {
               group = "";
            }

            obj.put(decode(751, 767, 9588), group);
         } catch (JSONException e) {
            e.printStackTrace();
         }
      } else {
         UserInfoForSegment deprecatedInfo = SdkSettings.getInstance().getUserInfoDeprecated();

         try {
            if (deprecatedInfo != null) {
               userId = deprecatedInfo.getUserId();
            } else {
               userId = "";
            }

            obj.put(decode(767, 774, 2386), userId);
            if (deprecatedInfo != null) {
               channel = deprecatedInfo.getChannel();
            } else {
               channel = "";
            }

            obj.put(decode(774, 781, 4775), channel);
            if (deprecatedInfo != null) {
               subChannel = deprecatedInfo.getSubChannel();
            } else {
               subChannel = "";
            }

            obj.put(decode(781, 792, 5436), subChannel);
            obj.put(decode(792, 795, 2744), deprecatedInfo != null ? deprecatedInfo.getAge() : 0);
            if (deprecatedInfo != null) {
               value = deprecatedInfo.getGender();
            } else {
               value = "";
            }

            obj.put(decode(795, 801, 3948), value);
            if (deprecatedInfo != null) {
               group = deprecatedInfo.getUserValueGroup();
            } else {
               group = "";
            }

            obj.put(decode(801, 817, 4683), group);
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }

      return obj;
   }

   /**
    * Lets ResponseHandler find response headers whatever their case. Null or empty input returns
    * null, and null or empty keys are dropped. If two keys differ only by case, the one iterated
    * last wins; for example, X-A and x-a both become x-a.
    */
   Map<String, String> toLowerCaseKeys(Map<String, String> src) {
      if (src != null && src.size() != 0) {
         Map<String, String> out = new HashMap<>();

         for (String k : src.keySet()) {
            if (!TextUtils.isEmpty(k)) {
               out.put(k.toLowerCase(), src.get(k));
            }
         }

         return out;
      } else {
         return null;
      }
   }

   /**
    * Copies custom key/value pairs from the newer user info when it is set, without falling back
    * when that object's map is null. It returns null when no user info is set, when the map is
    * null or when a put fails. An empty map gives an empty object, which buildReportJson still
    * adds.
    */
   private JSONObject buildCustomInfo() {
      JSONObject jsonCustomInfo = new JSONObject();
      GMConfigUserInfoForSegment userInfo = SdkSettings.getInstance().getSegmentUserInfo();
      if (userInfo != null) {
         Map<String, String> customInfos = userInfo.getCustomInfos();
         if (customInfos == null) {
            return null;
         }

         try {
            for (String key : customInfos.keySet()) {
               jsonCustomInfo.put(key, customInfos.get(key));
            }

            return jsonCustomInfo;
         } catch (Exception e) {
            e.printStackTrace();
            return null;
         }
      } else {
         UserInfoForSegment deprecatedInfo = SdkSettings.getInstance().getUserInfoDeprecated();
         if (deprecatedInfo != null) {
            Map<String, String> customInfos = deprecatedInfo.getCustomInfos();
            if (customInfos == null) {
               return null;
            }

            try {
               for (String key : customInfos.keySet()) {
                  jsonCustomInfo.put(key, customInfos.get(key));
               }

               return jsonCustomInfo;
            } catch (Exception e) {
               e.printStackTrace();
               return null;
            }
         } else {
            return null;
         }
      }
   }

   /**
    * Returns the e - s characters taken from positions s to e-1 of encodedStrings, each XOR-ed
    * with k and cut to a char. For example, decode(0, 18, 4295) yields an 18-character string. A
    * range past the array end throws.
    */
   private static String decode(int s, int e, int k) {
      char[] s2 = new char[e - s];

      for(int i = 0; i < e - s; ++i) {
         s2[i] = (char)(encodedStrings[s + i] ^ k);
      }

      return new String(s2);
   }

}
