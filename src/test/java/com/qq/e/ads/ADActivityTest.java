package com.qq.e.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import com.qq.e.comm.managers.SdkManager;
import com.qq.e.comm.managers.plugin.PluginManager;
import com.qq.e.comm.plugin.PluginPOFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * ADActivity after the app's start, with the plugin's factory handed in by the test (the start
 * refuses the unsigned placeholder plugin); the factory hands the activity its delegate.
 */
@RunWith(RobolectricTestRunner.class)
public class ADActivityTest {

  private static final String DELEGATE_TAG = "PluginACTD";

  @Before
  public void clearLog() throws Exception {
    ShadowLog.clear();
    // The placeholder plugin carries no valid signature, so the SDK does not load it; the test
    // hands the plugin's factory in itself.
    PluginManager manager = SdkManager.getInstance().getPluginManager();
    Field factory = PluginManager.class.getDeclaredField("poFactory");
    factory.setAccessible(true);
    factory.set(manager, new PluginPOFactory());
  }

  @After
  public void dropFactory() throws Exception {
    Field factory = PluginManager.class.getDeclaredField("poFactory");
    factory.setAccessible(true);
    factory.set(SdkManager.getInstance().getPluginManager(), null);
  }

  /** The extra key ADActivity reads, taken from the activity's own table. */
  private static String key(int start, int end, int xor) throws Exception {
    Method decode = ADActivity.class.getDeclaredMethod("decodeString", int.class, int.class, int.class);
    decode.setAccessible(true);
    return (String) decode.invoke(null, start, end, xor);
  }

  private static List<String> delegateCalls() {
    List<String> calls = new ArrayList<>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(DELEGATE_TAG)) {
      calls.add(item.msg);
    }
    return calls;
  }

  @Test
  public void startedWithItsExtrasForwardsEachLifecycleCallToTheDelegate() throws Exception {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ADActivity.class)
        .putExtra(key(15, 41, 27115), "RewardPage")
        .putExtra(key(41, 46, 32433), "9001");
    ActivityController<ADActivity> controller = Robolectric.buildActivity(ADActivity.class, intent).setup();
    ADActivity activity = controller.get();
    assertFalse(activity.isFinishing());
    // the delegate's page sits in the content container under the tagged top container
    View page = activity.findViewById(android.R.id.content);
    assertEquals("RewardPage", findText(page));

    Configuration landscape = new Configuration(activity.getResources().getConfiguration());
    landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
    activity.onConfigurationChanged(landscape);
    activity.onActivityResult(7, Activity.RESULT_OK, null);
    controller.pause().stop().destroy();

    assertEquals(java.util.Arrays.asList(
        "RewardPage onBeforeCreate", "RewardPage onAfterCreate", "RewardPage onResume",
        "RewardPage onConfigurationChanged 2", "RewardPage onActivityResult 7 -1",
        "RewardPage onPause", "RewardPage onStop", "RewardPage onDestroy"), delegateCalls());
  }

  @Test
  public void backGoesToTheDelegateWhichCloses() throws Exception {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ADActivity.class)
        .putExtra(key(15, 41, 27115), "SplashPage")
        .putExtra(key(41, 46, 32433), "9002");
    ADActivity activity = Robolectric.buildActivity(ADActivity.class, intent).setup().get();
    activity.onBackPressed();
    assertTrue(activity.isFinishing());
    assertTrue(delegateCalls().contains("SplashPage onBackPressed"));
  }

  @Test
  public void withNoDelegateItFinishes() throws Exception {
    // the position id is missing, so no delegate is made
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ADActivity.class)
        .putExtra(key(15, 41, 27115), "RewardPage");
    ADActivity activity = Robolectric.buildActivity(ADActivity.class, intent).create().get();
    assertTrue(activity.isFinishing());
    assertTrue(delegateCalls().isEmpty());
  }

  private static String findText(View view) {
    if (view instanceof TextView) {
      return ((TextView) view).getText().toString();
    }
    if (view instanceof android.view.ViewGroup) {
      android.view.ViewGroup group = (android.view.ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        String text = findText(group.getChildAt(i));
        if (text != null) {
          return text;
        }
      }
    }
    return null;
  }
}
