package com.example.adtesttool;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.ListView;

import app.adtest.adapter.AdExpandableAdapter;
import app.adtest.adapter.AdnListAdapter;
import app.adtest.config.AdConfigStore;

/**
 * The launcher screen: the ad test tool's network list (each network's SDK, adapter and manifest
 * status) and its ads grouped by ad type, from the stored config.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        AdConfigStore.loadConfig(this);
        AdnListAdapter adnListAdapter = new AdnListAdapter(this);
        ((ListView) findViewById(R.id.adn_list)).setAdapter(adnListAdapter);
        adnListAdapter.setAdns(AdConfigStore.getConfigList());

        AdExpandableAdapter adListAdapter = new AdExpandableAdapter(this);
        ((ExpandableListView) findViewById(R.id.ad_list)).setAdapter(adListAdapter);
        adListAdapter.setGroups(AdConfigStore.getGroupList());
    }
}
