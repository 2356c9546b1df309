package com.sigmob.sdk.base.common;

import android.content.Context;

import com.sigmob.sdk.base.AdFormat;
import com.sigmob.sdk.base.models.BaseAdUnit;
import com.sigmob.sdk.common.utils.AdParams;

/**
 * Sends the show and present events of a bound ad unit.
 */
public abstract class BasePresenter {
    protected BaseAdUnit adUnit;

    public abstract void show(Context context, AdParams params, AdParams params2, AdFormat adType, BaseAdUnit ad);

    public abstract void present(Context context, int backgroundId, BaseAdUnit adUnit);

    public void bind(BaseAdUnit adUnit) {
        this.adUnit = adUnit;
    }
}
