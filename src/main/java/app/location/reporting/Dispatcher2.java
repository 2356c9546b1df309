package app.location.reporting;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import java.util.Map;

/**
 * Per-sdk settings, each with the storage that keeps that sdk's values in the app's preferences.
 */
public final class Dispatcher2 {
    private static final Dispatcher2 instance = new Dispatcher2();
    private final SparseArray<SdkConfig> configs = new SparseArray<>();

    public static Dispatcher2 getInstance() {
        return instance;
    }

    public synchronized SdkConfig getSdkConfig(int sdk) {
        SdkConfig config = configs.get(sdk);
        if (config == null) {
            config = new SdkConfig(new PrefsStorage("sdk_" + sdk));
            configs.put(sdk, config);
        }
        return config;
    }

    public static final class SdkConfig {
        private final Storage storage;

        SdkConfig(Storage storage) {
            this.storage = storage;
        }

        public Storage getStorage() {
            return storage;
        }
    }

    public interface Storage {
        void save(Context context, Map<?, ?> values);

        String get(Context context, String key, String defaultValue);
    }

    private static final class PrefsStorage implements Storage {
        private final String name;

        PrefsStorage(String name) {
            this.name = name;
        }

        @Override
        public void save(Context context, Map<?, ?> values) {
            SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
            for (Map.Entry<?, ?> entry : values.entrySet()) {
                editor.putString(String.valueOf(entry.getKey()), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
            editor.apply();
        }

        @Override
        public String get(Context context, String key, String defaultValue) {
            return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defaultValue);
        }
    }
}
