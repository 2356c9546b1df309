package ads.init.network;

import android.content.Context;

import ads.sdk.core.settings.model.AdnConfig;
import com.bytedance.msdk.api.v2.GMNetworkRequestInfo;

/**
 * A network init whose parameters come from the caller's request info or the stored network
 * config: the network name, the check and the parameters under the names its builders use.
 */
public abstract class BaseRequest extends NetworkInitAdapter {

    public BaseRequest(Context context, GMNetworkRequestInfo requestInfo) {
        super(context);
    }

    protected abstract String getEndpoint();

    protected abstract String validate();

    @Override
    protected String getAdnName() {
        return getEndpoint();
    }

    @Override
    protected String checkConfig() {
        return validate();
    }

    protected AdnConfig getAdnConfig() {
        return loadConfig();
    }
}
