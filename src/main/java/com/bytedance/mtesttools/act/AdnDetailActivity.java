package com.bytedance.mtesttools.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.example.adtesttool.R;

import app.adtest.adapter.SlotListAdapter;
import app.adtest.config.AdConfigStore;
import app.model.AdInfo;
import app.model.Category;
import app.model.Creative;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad network (the AdInfo a network row hands on) and its slots from AdConfigStore, with each
 * slot's load status. A slot row opens AdSlotDetailActivity, whose result updates the status.
 */
public class AdnDetailActivity extends Activity {
    private SlotListAdapter slotListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ttt_activity_adn_detail);

        AdInfo adInfo = IntentExtras.find(getIntent(), AdInfo.class);
        if (adInfo != null) {
            ((TextView) findViewById(R.id.adn_detail_name)).setText(adInfo.getDescription());
        }
        slotListAdapter = new SlotListAdapter(this);
        ((ListView) findViewById(R.id.slot_list)).setAdapter(slotListAdapter);
        slotListAdapter.setSlots(slotsOf(adInfo == null ? null : adInfo.getExtra()));
    }

    /**
     * The slots whose network key (title) is the given one, over all ads of all types.
     */
    private static List<Creative> slotsOf(String adnKey) {
        List<Creative> slots = new ArrayList<>();
        if (adnKey == null) {
            return slots;
        }
        for (List<Category> categories : AdConfigStore.groupsByType.values()) {
            for (Category category : categories) {
                if (category == null || category.getItems() == null) {
                    continue;
                }
                for (Creative creative : category.getItems()) {
                    if (adnKey.equals(creative.getTitle())) {
                        slots.add(creative);
                    }
                }
            }
        }
        return slots;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 22 && resultCode == RESULT_OK && data != null) {
            slotListAdapter.updateSlotStatus(data.getStringExtra(AdSlotDetailActivity.EXTRA_SLOT_ID),
                    data.getIntExtra(AdSlotDetailActivity.EXTRA_LOAD_STATUS, 0));
        }
    }
}
