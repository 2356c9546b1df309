package com.sigmob.sdk.base.common;

import android.content.Context;
import android.os.Bundle;

import com.sigmob.sdk.base.models.BaseAdUnit;

import java.io.File;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads the files of one ad unit and hands it to AdActivity for showing. While shown, the loader
 * is found by its identifier.
 */
public abstract class BaseAdLoader {
    private static final Map<String, BaseAdLoader> shown = new ConcurrentHashMap<>();

    protected AdEvents.Listener listener;
    protected BaseAdUnit adUnit;
    protected final String identifier = UUID.randomUUID().toString();

    protected BaseAdLoader(AdEvents.Listener listener) {
        this.listener = listener;
    }

    /**
     * Takes the unit and loads it when valid; an invalid unit is reported as a file error.
     */
    public void load(Context context, Map<String, Object> localExtras, BaseAdUnit ad) {
        this.adUnit = ad;
        if (ad != null && !isValid(ad)) {
            if (listener != null) {
                listener.onAdFileError(ad, "invalid ad");
            }
            return;
        }
        load(context, listener);
    }

    protected abstract void load(Context context, AdEvents.Listener listener);

    protected abstract boolean isValid(BaseAdUnit ad);

    /**
     * Makes the unit the one to show; the caller then starts AdActivity with the identifier.
     */
    public void show(Context context, BaseAdUnit adUnit, Bundle extras) {
        this.adUnit = adUnit;
        shown.put(identifier, this);
    }

    public void onRelease(BaseAdUnit ad) {
        shown.remove(identifier);
    }

    /**
     * The loaded file to show, if any.
     */
    public File getFile() {
        return null;
    }

    static BaseAdLoader find(String identifier) {
        return identifier == null ? null : shown.get(identifier);
    }
}
