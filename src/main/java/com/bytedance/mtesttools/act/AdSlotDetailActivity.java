package com.bytedance.mtesttools.act;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.example.adtesttool.R;

import app.adtest.adapter.CallbackListAdapter;
import app.model.Creative;

/**
 * One slot (the Creative a slot row hands on): its id and the callbacks of its ad as they come.
 * The load status goes back to AdnDetailActivity under EXTRA_SLOT_ID and EXTRA_LOAD_STATUS.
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
    }
}
