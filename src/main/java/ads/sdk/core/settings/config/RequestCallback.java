package ads.sdk.core.settings.config;

import java.io.IOException;

import app.http.request.BaseRequest;
import app.sdk.net.lib.core.http.NetworkRequest2;
import app.sdk.net.lib.core.http.callback.ResponseCallback;
import com.bytedance.msdk.adapter.util.ThreadHelper;

/**
 * The config request's callback: the answer or the failure is handled on the SDK's thread by
 * ResponseHandler or ErrorHandler, which share the outcome arrays with the reporter.
 */
class RequestCallback implements ResponseCallback {
    final ConfigReporter reporter;
    final int[] resultCode;
    final int[] successFlag;
    final long startTime;
    final boolean adultMode;

    RequestCallback(ConfigReporter reporter, int[] resultCode, int[] successFlag, long startTime, boolean adultMode) {
        this.reporter = reporter;
        this.resultCode = resultCode;
        this.successFlag = successFlag;
        this.startTime = startTime;
        this.adultMode = adultMode;
    }

    @Override
    public void onResponse(BaseRequest request, NetworkRequest2 response) {
        ThreadHelper.runOnMSDKThread(new ResponseHandler(this, response));
    }

    @Override
    public void onFailure(BaseRequest request, IOException e) {
        ThreadHelper.runOnMSDKThread(new ErrorHandler(this, e));
    }
}
