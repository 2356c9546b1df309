package com.bytedance.mtesttools.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.adtesttool.MainActivity;
import com.example.adtesttool.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.adtest.config.AdConfigStore;
import app.model.AdInfo;
import app.model.Category;
import app.model.Creative;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdnDetailActivityTest {

    @Before
    public void config() {
        AdConfigStore.adConfigs.clear();
        AdConfigStore.groupsByType.clear();
        AdInfo adn = new AdInfo("app-1", "key-1");
        adn.setExtra("own_net");
        adn.setDescription("Own Net");
        adn.setCount(R.mipmap.ttt_icon_custom);
        AdConfigStore.adConfigs.put("own_net", adn);

        Category ad = new Category();
        ad.setName("feed-ad");
        ad.setId(5);
        ad.setItems(Arrays.asList(slot("own_net", "slot-1"), slot("other_net", "slot-2")));
        List<Category> feeds = new ArrayList<>();
        feeds.add(ad);
        AdConfigStore.groupsByType.put(5, feeds);
    }

    @After
    public void emptyConfig() {
        AdConfigStore.adConfigs.clear();
        AdConfigStore.groupsByType.clear();
    }

    private static Creative slot(String adn, String id) {
        Creative creative = new Creative();
        creative.setTitle(adn);
        creative.setLink(id);
        return creative;
    }

    @Test
    public void networkRowOpensItsSlots() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView adns = main.findViewById(R.id.adn_list);
        adns.getAdapter().getView(0, null, adns).findViewById(R.id.adn_layout).performClick();

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(AdnDetailActivity.class.getName(), opened.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(AdnDetailActivity.class, opened).setup().get();
        assertEquals("Own Net", ((TextView) detail.findViewById(R.id.adn_detail_name)).getText().toString());
        ListView slots = detail.findViewById(R.id.slot_list);
        assertEquals(1, slots.getAdapter().getCount());
        View row = slots.getAdapter().getView(0, null, slots);
        assertEquals("slot-1", ((TextView) row.findViewById(R.id.slot_id)).getText().toString());
    }
}
