package com.sigmob.sdk.base.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sigmob.sdk.base.models.BaseAdUnit;

import java.io.File;

/**
 * Shows the ad unit of a loader full screen: its image, which reports a click, and a close
 * button. Presenting, clicks and the close go to the loader's listener.
 */
public class AdActivity extends Activity {
    public static final String EXTRA_IDENTIFIER = "sigmob_ad_identifier";

    private BaseAdLoader loader;
    private boolean closed;

    public static void start(Context context, Class<? extends Activity> activityClass, String identifier) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra(EXTRA_IDENTIFIER, identifier);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loader = BaseAdLoader.find(getIntent().getStringExtra(EXTRA_IDENTIFIER));
        if (loader == null || loader.adUnit == null) {
            finish();
            return;
        }
        final BaseAdUnit adUnit = loader.adUnit;
        FrameLayout root = new FrameLayout(this);
        ImageView image = new ImageView(this);
        File file = loader.getFile();
        if (file != null && file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            image.setImageBitmap(bitmap);
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loader.listener != null) {
                    loader.listener.onAdClick(adUnit);
                }
            }
        });
        root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Button close = new Button(this);
        close.setText("X");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
        if (loader.listener != null) {
            loader.listener.onAdPresent(adUnit);
        }
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        if (!closed) {
            closed = true;
            if (loader.listener != null) {
                loader.listener.onAdClose(loader.adUnit);
            }
            loader.onRelease(loader.adUnit);
        }
        finish();
    }
}
