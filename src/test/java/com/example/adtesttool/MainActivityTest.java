package com.example.adtesttool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.adtest.config.AdConfigStore;
import app.model.AdInfo;
import app.model.Category;

import com.bytedance.mtesttools.base.AdTypeNames;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    @After
    public void emptyConfig() {
        AdConfigStore.adConfigs.clear();
        AdConfigStore.groupsByType.clear();
    }

    @Test
    public void launcherActivityStartsFromManifest() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        Activity activity = RunApp.startLauncher();
        assertTrue(activity instanceof MainActivity);
        assertEquals("AdTestTool", RunApp.screenTexts(activity).get(0));
    }

    @Test
    public void networkListShowsEachNetworkWithItsStatus() throws Exception {
        AdInfo adn = new AdInfo("app-1", "key-1");
        adn.setExtra("sigmob");
        adn.setDescription("Sigmob");
        adn.setCount(R.mipmap.ttt_icon_custom);
        AdConfigStore.adConfigs.put("sigmob", adn);
        Category reward = new Category();
        reward.setName("reward-ad");
        AdConfigStore.groupsByType.put(7, new ArrayList<>(Collections.singletonList(reward)));

        Activity activity = RunApp.startLauncher();
        ListView list = activity.findViewById(R.id.adn_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Sigmob", ((TextView) row.findViewById(R.id.adn_name)).getText().toString());
        // the network's SDK is in the app; its adapter configuration and file provider are not
        assertTrue(row.findViewById(R.id.sdk_status).isEnabled());
        assertFalse(row.findViewById(R.id.adapter_status).isEnabled());
        assertFalse(row.findViewById(R.id.manifest_status).isEnabled());

        // the ads, grouped by ad type
        ExpandableListView ads = activity.findViewById(R.id.ad_list);
        assertEquals(1, ads.getExpandableListAdapter().getGroupCount());
        View group = ads.getExpandableListAdapter().getGroupView(0, true, null, ads);
        assertTrue(((TextView) group.findViewById(R.id.ad_type)).getText().toString().startsWith(AdTypeNames.getName(7)));
        View child = ads.getExpandableListAdapter().getChildView(0, 0, true, null, ads);
        assertEquals("reward-ad", ((TextView) child.findViewById(R.id.ad_id)).getText().toString());
    }

    @Test
    public void emptyConfigShowsEmptyLists() throws Exception {
        Activity activity = RunApp.startLauncher();
        assertEquals(0, ((ListView) activity.findViewById(R.id.adn_list)).getAdapter().getCount());
        assertEquals(0, ((ExpandableListView) activity.findViewById(R.id.ad_list)).getExpandableListAdapter().getGroupCount());
    }
}
