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

    /**
     * The network's name; builders that name it through getAdnName leave this unused.
     */
    protected String getEndpoint() {
        return null;
    }

    /**
     * Why the init may not run, or empty when it may; builders that check through checkConfig
     * leave this unused.
     */
    protected String validate() {
        return "";
    }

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
