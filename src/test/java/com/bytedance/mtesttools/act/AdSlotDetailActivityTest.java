package com.bytedance.mtesttools.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.bytedance.msdk.api.AdError;
import com.example.adtesttool.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.adtest.config.AdConfigStore;
import app.model.AdInfo;
import app.model.AdSettings;
import app.model.Category;
import app.model.Creative;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdSlotDetailActivityTest {

    @After
    public void emptyConfig() {
        AdConfigStore.groupsByType.clear();
    }

    @Test
    public void slotLoadThroughTheCoreShowsItsCallbacksAndStatus() throws Exception {
        AdConfigStore.groupsByType.clear();
        Creative slot = new Creative();
        slot.setTitle("own_net");
        slot.setLink("unit-none");
        slot.setHeight(7);
        Category ad = new Category();
        ad.setId(7);
        ad.setItems(Collections.singletonList(slot));
        List<Category> rewards = new ArrayList<>();
        rewards.add(ad);
        AdConfigStore.groupsByType.put(7, rewards);
        AdInfo adn = new AdInfo("app-1", "key-1");
        adn.setExtra("own_net");

        Activity detail = Robolectric.buildActivity(AdnDetailActivity.class, new Intent().putExtra("adn", adn)).setup().get();
        ListView slots = detail.findViewById(R.id.slot_list);
        slots.getAdapter().getView(0, null, slots).findViewById(R.id.slot_layout).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(22, opened.requestCode);

        Activity slotScreen = Robolectric.buildActivity(AdSlotDetailActivity.class, opened.intent).setup().get();
        slotScreen.findViewById(R.id.load_ad).performClick();
        ShadowActivity shadowSlot = shadowOf(slotScreen);
        for (int i = 0; i < 100 && shadowSlot.getResultIntent() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // the config has no waterfall for this slot: the core's load fails
        Intent result = shadowSlot.getResultIntent();
        assertNotNull(result);
        assertEquals(2, result.getIntExtra(AdSlotDetailActivity.EXTRA_LOAD_STATUS, 0));
        assertEquals(2, slot.getWeight());
        ListView callbacks = slotScreen.findViewById(R.id.callback_list);
        assertTrue(((AdSettings) callbacks.getAdapter().getItem(2)).isEnabled());
        assertFalse(((AdSettings) callbacks.getAdapter().getItem(0)).isEnabled());
        assertEquals(AdError.getMessage(40001), ShadowToast.getTextOfLatestToast());

        shadowOf(detail).receiveResult(opened.intent, Activity.RESULT_OK, result);
        assertFalse(slots.getAdapter().getView(0, null, slots).findViewById(R.id.slot_load_status).isEnabled());
    }
}
