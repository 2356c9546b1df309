package com.ss.android.downloadlib.addownload.compliance;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.downloadlib.addownload.model.ComplianceInfo;

/**
 * Shows the compliance info of an ad (thumbnail, texts, label/value entries) over
 * TTDelegateActivity; going on continues the paused download, either way the activity finishes.
 */
public class ComplianceDialog extends Dialog {
    private final Activity activity;
    private final long complianceId;

    public ComplianceDialog(Activity activity, long complianceId) {
        super(activity);
        this.activity = activity;
        this.complianceId = complianceId;
        ComplianceHelper.getInstance().setActivityRef(activity);
        setCanceledOnTouchOutside(false);
        setContentView(buildContent());
    }

    private View buildContent() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        final ImageView thumbnail = new ImageView(activity);
        root.addView(thumbnail);
        ThumbnailCache.getInstance().getThumbnail(complianceId, new ThumbnailCache.ThumbnailCallback() {
            @Override
            public void onThumbnailLoaded(Bitmap bitmap) {
                thumbnail.setImageBitmap(bitmap);
            }
        });
        ComplianceInfo info = ComplianceInfoCache.getInstance().getInfo(complianceId);
        if (info != null) {
            for (String text : new String[]{info.caption, info.label, info.summary, info.notice, info.remark}) {
                addText(root, text);
            }
            for (Pair<String, String> entry : info.entries) {
                addText(root, entry.first + " " + entry.second);
            }
        }
        Button proceed = new Button(activity);
        proceed.setText(android.R.string.ok);
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComplianceHelper.getInstance().continueDownload(ComplianceInfoCache.getInstance().getInfo(complianceId) == null
                        ? complianceId : ComplianceInfoCache.getInstance().getInfo(complianceId).downloadId);
                dismiss();
            }
        });
        root.addView(proceed);
        Button cancel = new Button(activity);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel);
        return root;
    }

    private void addText(LinearLayout root, String text) {
        if (text != null && !text.isEmpty()) {
            TextView view = new TextView(activity);
            view.setText(text);
            root.addView(view);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
