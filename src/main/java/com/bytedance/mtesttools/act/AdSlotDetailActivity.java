package com.bytedance.mtesttools.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.v2.ad.draw.GMDrawAd;
import com.bytedance.msdk.api.v2.ad.draw.GMDrawAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotDraw;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.example.adtesttool.R;

import ad.draw.loader.DrawAdLoader;
import app.adtest.adapter.CallbackListAdapter;
import app.adtest.config.AdConfigStore;
import app.adtest.config.ToastHelper;
import app.model.AdSettings;
import app.model.Creative;
import mediation.sdk.core.ad.loader.RecordStore;

import java.util.ArrayList;
import java.util.List;

/**
 * One slot (the Creative a slot row hands on): its id, and a load of its ad through the
 * mediation core whose callbacks show as they come. The load status (1 loaded, 2 failed) is kept
 * in AdConfigStore and goes back to AdnDetailActivity under EXTRA_SLOT_ID and EXTRA_LOAD_STATUS.
 */
public class AdSlotDetailActivity extends Activity {
    static final String EXTRA_SLOT_ID = "slot_id";
    static final String EXTRA_LOAD_STATUS = "load_status";

    private Creative slot;
    private CallbackListAdapter callbackListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ttt_activity_slot_detail);

        slot = IntentExtras.find(getIntent(), Creative.class);
        if (slot != null) {
            ((TextView) findViewById(R.id.slot_detail_id)).setText(slot.getLink());
        }
        callbackListAdapter = new CallbackListAdapter(this);
        ((ListView) findViewById(R.id.callback_list)).setAdapter(callbackListAdapter);
        findViewById(R.id.load_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
    }

    private static List<AdSettings> callbacks(String... names) {
        List<AdSettings> callbacks = new ArrayList<>();
        for (String name : names) {
            callbacks.add(new AdSettings(name));
        }
        return callbacks;
    }

    /**
     * Loads the slot's ad by its ad type (the type of the ad the slot belongs to): 7 with the
     * rewarded-video loader, 9 with the draw loader. The core has no loader of the other types.
     */
    private void load() {
        if (slot == null) {
            return;
        }
        AdSlot adSlot = new AdSlot.Builder().setAdUnitId(slot.getLink()).setAdCount(1).build();
        if (slot.getHeight() == 7) {
            callbackListAdapter.setCallbacks(callbacks("onRewardVideoAdLoad", "onRewardVideoCached", "onRewardVideoLoadFail"));
            new RecordStore(this, slot.getLink()).requestRewardAd(adSlot, new GMAdSlotRewardVideo(adSlot), new GMRewardedAdLoadCallback() {
                @Override
                public void onRewardVideoAdLoad() {
                    loaded("onRewardVideoAdLoad");
                }

                @Override
                public void onRewardVideoCached() {
                    callbackListAdapter.markCallbackChecked("onRewardVideoCached");
                }

                @Override
                public void onRewardVideoLoadFail(AdError adError) {
                    failed("onRewardVideoLoadFail", adError);
                }
            });
        } else if (slot.getHeight() == 9) {
            callbackListAdapter.setCallbacks(callbacks("onAdLoadSuccess", "onAdLoadFail"));
            new DrawAdLoader(this, slot.getLink()).loadDrawAds(adSlot, new GMAdSlotDraw(adSlot), new GMDrawAdLoadCallback() {
                @Override
                public void onAdLoadSuccess(List<GMDrawAd> ads) {
                    loaded("onAdLoadSuccess");
                }

                @Override
                public void onAdLoadFail(AdError adError) {
                    failed("onAdLoadFail", adError);
                }
            });
        } else {
            ToastHelper.showMessage(this, getString(R.string.ttt_no_loader, slot.getHeight()));
        }
    }

    private void loaded(String callbackName) {
        callbackListAdapter.markCallbackChecked(callbackName);
        finishLoad(1);
    }

    private void failed(String callbackName, AdError adError) {
        callbackListAdapter.setCallbackError(callbackName, adError);
        ToastHelper.showMessage(this, adError.message);
        finishLoad(2);
    }

    private void finishLoad(int status) {
        AdConfigStore.setPriorityByName(slot.getLink(), status);
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_SLOT_ID, slot.getLink()).putExtra(EXTRA_LOAD_STATUS, status));
    }
}
