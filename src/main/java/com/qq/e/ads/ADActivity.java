/*
 * Hosts an ad screen whose behaviour comes from an ACTD delegate that the plugin's POFactory
 * builds from two string extras in the launching intent. onCreate resolves the delegate and
 * brackets super.onCreate with onBeforeCreate and onAfterCreate. Later lifecycle, configuration,
 * result and back-press callbacks are forwarded to it. If no delegate can be built, the activity
 * finishes itself. Each setContentView variant wraps the caller's content in a vertical layout
 * made of a tagged top frame and a content frame.
 */
package com.qq.e.ads;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.qq.e.comm.managers.SdkManager;
import com.qq.e.comm.pi.ACTD;
import com.qq.e.comm.pi.POFactory;
import com.qq.e.comm.util.GDTLogger;

public class ADActivity extends Activity {

  /**
   * Set only in onCreate, and stays null when extras are missing, the SDK is not initialized or
   * the lookup throws, which is why every forwarding call checks it.
   */
  protected ACTD delegate;

  /**
   * Builds a string of end - start chars by XORing each stored short from index start up to end -
   * 1 with key and truncating it to a char; for example, start 41 and end 46 yield five chars.
   */
  private static String decodeString(int start, int end, int key) {
    char[] c = new char[end - start];
    for (int i = 0; i < end - start; i++) {
      c[i] = (char) (encodedStrings[start + i] ^ key);
    }
    return new String(c);
  }

  /**
   * Must stay declared above NOTCH_CONTAINER_TAG, because static initializers run in textual order
   * and decodeString would otherwise read a null array.
   */
  private static short encodedStrings[] = new short[] {
      3299, 3298, 3321, 3310, 3301, 3314, 3310, 3298, 3299, 3321, 3308, 3300, 3299, 3304, 3327, 27020,
      27023, 27039, 27060, 27018, 27016, 27039, 27010, 27037, 27010, 27039, 27026, 27060, 27023,
      27022, 27015, 27022, 27020, 27018, 27039, 27022, 27060, 27013, 27018, 27014, 27022, 32464,
      32449, 32449, 32472, 32469, 286, 3583, 21285, 21316, 21313, 21316, 21350, 21361, 21356, 21363,
      21356, 21361, 21372, 21285, 21313, 21344, 21353, 21344, 21346, 21348, 21361, 21344, 21285,
      25736, 15769, -5747, 12844, 16077, 24694, 24691, 24694, 24660, 24643, 24670, 24641, 24670,
      24643, 24654, 24599, 24691, 24658, 24667, 24658, 24656, 24662, 24643, 24658, 16363, 6437,
      13112, 12802, 26517, 26512, 26517, 26551, 26528, 26557, 26530, 26557, 26528, 26541, 26612,
      26555, 26554, 26519, 26534, 26545, 26549, 26528, 26545, 26612, 13317, 4811, 14550, 14828,
      24626, 24631, 24626, 24592, 24583, 24602, 24581, 24602, 24583, 24586, 24659, 24604, 24605,
      24624, 24577, 24598, 24594, 24583, 24598, 24659, 13218, 5484, 16241, 15947, -4644, -4643,
      -4666, -4655, -4646, -4659, -4655, -4643, -4644, -4666, -4653, -4645, -4644, -4649, -4672};

  /**
   * Computed once when the class loads, from the final fifteen entries of encodedStrings.
   */
  public static String NOTCH_CONTAINER_TAG = decodeString(145, 160, -4718) ;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    String className = null;
    try {
      POFactory factory = SdkManager.getInstance().getPluginManager().getPOFactory();
      if (factory != null) {
        Intent intent = getIntent();
        // Lets the bundle unmarshal values whose classes come from the plugin's class loader
        // rather than the app's.
        intent.setExtrasClassLoader(factory.getClass().getClassLoader());
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
          className = bundle.getString(decodeString(15, 41, 27115));
          String posId = bundle.getString(decodeString(41, 46, 32433));
          // Both extras must be non-empty; otherwise delegate stays null and the activity finishes
          // below.
          if (!TextUtils.isEmpty(className) && !TextUtils.isEmpty(posId)) {
            // The delegate is requested only once the SDK reports itself initialized.
            boolean canReport = SdkManager.getInstance().isInitialized();
            if (canReport) {
              delegate = factory.getActivityDelegate(className, this);
              if (delegate == null) {
                GDTLogger.e(
                    decodeString(46, 69, 21253) + className + decodeString(69, 72, 25768));
              }
            }
          }
        }
      }
    } catch (Throwable e) {
      // className is logged as whatever was read before the throw, which may still be null.
      GDTLogger.e(decodeString(72, 93, 24631) + className + decodeString(93, 97, 27706), e);
    }
    // onBeforeCreate runs ahead of super.onCreate so the delegate acts first; without a delegate,
    // finish is called before the base onCreate.
    if (delegate != null) {
      delegate.onBeforeCreate(savedInstanceState);
    } else {
      try {
        finish();
      } catch (Throwable e) {
        GDTLogger.e(decodeString(97, 121, 26580), e);
      }
    }
    try {
      // Failures in the base onCreate are caught and logged, so onAfterCreate still runs.
      super.onCreate(savedInstanceState);
    } catch (Throwable e) {
      GDTLogger.e(decodeString(121, 145, 24691), e);
    }
    if (delegate != null) {
      delegate.onAfterCreate(savedInstanceState);
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (delegate != null) {
      delegate.onConfigurationChanged(newConfig);
    }
  }

  private FrameLayout contentContainer;

  /**
   * Rebuilds the whole view tree on every call, so earlier content is discarded; the -1 and -2
   * sizes are MATCH_PARENT and WRAP_CONTENT.
   */
  private void initContentLayout() {
    LinearLayout rootContainer = new LinearLayout(this);
    rootContainer.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
    rootContainer.setOrientation(LinearLayout.VERTICAL);
    super.setContentView(rootContainer);

    // top container, sized to its content
    FrameLayout topContainer = new FrameLayout(this);
    // The tag lets this top frame be looked up later, since it holds no reference of its own.
    topContainer.setTag(decodeString(0, 15, 3245));
    topContainer.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
    rootContainer.addView(topContainer);

    // content container
    contentContainer = new FrameLayout(this);
    // In the vertical parent, a MATCH_PARENT height after the wrap-content top frame gives this
    // frame the remaining space.
    LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(-1, -1);
    contentContainer.setLayoutParams(containerLayoutParams);
    rootContainer.addView(contentContainer);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (delegate != null) {
      delegate.onDestroy();
    }
  }

  @Override
  public void setContentView(int resID) {
    initContentLayout();
    // Attaches the inflated layout inside contentContainer, not the root, keeping the top frame
    // above it.
    LayoutInflater.from(this).inflate(resID, contentContainer, true);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    initContentLayout();
    contentContainer.addView(view, params);
  }

  @Override
  protected void onStop() {
    // Here and in onPause the delegate is told before super; elsewhere super runs first.
    if (delegate != null) {
      delegate.onStop();
    }
    super.onStop();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (delegate != null) {
      delegate.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (delegate != null) {
      delegate.onResume();
    }
  }

  @Override
  public void onBackPressed() {
    // super.onBackPressed is never called, so back handling belongs entirely to the delegate, and
    // with no delegate the press is ignored.
    if (delegate != null) {
      delegate.onBackPressed();
    }
  }

  @Override
  public void setContentView(View view) {
    initContentLayout();
    contentContainer.addView(view);
  }

  @Override
  public void onPause() {
    if (delegate != null) {
      delegate.onPause();
    }
    super.onPause();
  }

}
