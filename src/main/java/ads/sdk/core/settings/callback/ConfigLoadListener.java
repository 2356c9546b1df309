package ads.sdk.core.settings.callback;

/**
 * Told when the networks named in the config have been through their init.
 */
public interface ConfigLoadListener {

    void onResult();
}
