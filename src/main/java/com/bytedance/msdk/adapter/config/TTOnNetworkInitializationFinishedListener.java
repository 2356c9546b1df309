package com.bytedance.msdk.adapter.config;

import androidx.annotation.NonNull;

import com.bytedance.msdk.api.AdError;

/**
 * Called when an adapter configuration of the older kind has initialised its network.
 */
public interface TTOnNetworkInitializationFinishedListener {

    void onNetworkInitializationFinished(@NonNull Class<? extends ITTAdapterConfiguration> adapterClass, @NonNull AdError error);
}
