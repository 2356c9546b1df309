package com.qq.e.ads.banner2;

import static org.junit.Assert.assertEquals;

import com.qq.e.comm.adevent.ADEvent;
import com.qq.e.comm.util.AdError;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ADListenerAdapterTest {

  private final List<String> calls = new ArrayList<>();

  private final UnifiedBannerADListener banner = new UnifiedBannerADListener() {
    @Override public void onNoAD(AdError adError) { calls.add("noAD " + adError.getErrorCode()); }
    @Override public void onADReceive() { calls.add("receive"); }
    @Override public void onADExposure() { calls.add("exposure"); }
    @Override public void onADClosed() { calls.add("closed"); }
    @Override public void onADClicked() { calls.add("clicked"); }
    @Override public void onADLeftApplication() { calls.add("leftApplication"); }
  };

  @Test
  public void mapsEachEventTypeToItsBannerCall() {
    ADListenerAdapter adapter = new ADListenerAdapter(banner);
    adapter.setNegativeFeedbackListener(() -> calls.add("complained"));
    for (int type : new int[] {100, 103, 105, 106, 303, 304}) {
      adapter.onADEvent(new ADEvent(type));
    }
    adapter.onADEvent(new ADEvent(101, "not a code", 5004));
    assertEquals(Arrays.asList("receive", "exposure", "clicked", "closed", "leftApplication",
        "complained", "noAD 5004"), calls);
  }

  @Test
  public void dropsNoAdWithoutACodeUnknownTypesAndUnsetListeners() {
    ADListenerAdapter adapter = new ADListenerAdapter(banner);
    adapter.onADEvent(new ADEvent(101, "no code"));
    adapter.onADEvent(new ADEvent(999));
    adapter.onADEvent(new ADEvent(304));
    adapter.onADEvent(null);
    new ADListenerAdapter(null).onADEvent(new ADEvent(100));
    assertEquals(new ArrayList<String>(), calls);
  }
}
