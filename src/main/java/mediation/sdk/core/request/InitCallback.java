package mediation.sdk.core.request;

import android.content.Context;

import ads.settings.SdkManager;
import com.bytedance.msdk.adapter.util.Logger;

/**
 * Told when the shared HTTP client is ready; binds the init's context to the SDK if none is bound.
 */
public class InitCallback {
    private final Context context;

    public InitCallback(Context context) {
        this.context = context;
    }

    public void onInitFinished(boolean debug) {
        SdkManager.initContext(context);
        if (debug) {
            Logger.d("InitCallback", "http client ready");
        }
    }
}
