/*
 * Lists AdInfo entries as clickable rows. setAdns copies the given entries and refreshes, and
 * getView inflates or reuses a row and hands its entry to AdnViewHolder.bindView. bindView fills
 * the icon and name and asks AdapterChecker about the entry's extra value to set three status
 * labels. It also makes a tap on the row open AdnDetailActivity with the entry attached as an
 * intent extra. The label texts and the extra key each come from a decodeString method reading its
 * own short table.
 */
package app.adtest.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.mtesttools.act.AdnDetailActivity;
import com.example.adtesttool.R;

import app.adtest.config.AdapterChecker;
import app.model.AdInfo;

import java.util.ArrayList;
import java.util.List;

public class AdnListAdapter extends BaseAdapter {
    private List<AdInfo> adns = new ArrayList<AdInfo>();

    private Context context;

    public AdnListAdapter(Context context) {
        super();

        this.context = context;
    }

    public void setAdns(List<AdInfo> adns) {
        this.adns.clear();
        this.adns.addAll(adns);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return adns.size();
    }

    @Override
    public Object getItem(int position) {
        return adns.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdnViewHolder holder;
        // Inflates once per row view and caches all six child views in an AdnViewHolder stored as
        // the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ttt_adn_list_item, parent, false);
            holder = new AdnViewHolder();
            holder.layoutView = (RelativeLayout) convertView.findViewById(R.id.adn_layout);
            holder.iconView = (ImageView) convertView.findViewById(R.id.adn_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.adn_name);
            holder.adapterStatusView = (TextView) convertView.findViewById(R.id.adapter_status);
            holder.sdkStatusView = (TextView) convertView.findViewById(R.id.sdk_status);
            holder.manifestStatusView = (TextView) convertView.findViewById(R.id.manifest_status);
            convertView.setTag(holder);
        } else {
            holder = (AdnViewHolder) convertView.getTag();
        }
        holder.bindView(position, adns.get(position));
        return convertView;
    }

    class AdnViewHolder {
        public RelativeLayout layoutView;
        public ImageView iconView;
        public TextView nameView;
        public TextView adapterStatusView;
        public TextView sdkStatusView;
        public TextView manifestStatusView;

        /**
         * The holder's decodeString reads this table in two slices: 0 to 5 for the custom-adapter
         * manifest label and 5 to 13 for the other manifest label.
         */
        private static short[] encodedChars = {19766, 26132, 24634, 27643, 28272, 942, 898,
                909, 906, 901, 902, 912, 919};

        public void bindView(int position, final AdInfo adInfo) {
            // getCount serves as a drawable resource id. The icon, name and all three status
            // labels are set only when it is positive, so otherwise a reused row keeps its earlier
            // content; the click listener below is still replaced either way.
            if (adInfo.getCount() > 0) {
                iconView.setImageResource(adInfo.getCount());
                nameView.setText(adInfo.getDescription());

                // Computed before the status checks but used only for the manifest label.
                boolean isCustomAdapter = AdapterChecker.isCustomAdapter(adInfo.getExtra());

                //adapter
                if (AdapterChecker.isAdapterSdkValid(adInfo.getExtra())) {
                    adapterStatusView.setEnabled(true);
                    adapterStatusView.setSelected(false);
                } else {
                    adapterStatusView.setEnabled(false);
                }

                //ad sdk
                if (AdapterChecker.isNetworkSdkValid(adInfo.getExtra())) {
                    sdkStatusView.setEnabled(true);
                    sdkStatusView.setSelected(false);
                } else {
                    sdkStatusView.setEnabled(false);
                }

                //manifest
                if (isCustomAdapter) {
                    manifestStatusView.setEnabled(true);
                    manifestStatusView.setSelected(true);
                    manifestStatusView.setText(decodeString(0, 5, 827));
                } else {
                    boolean valid = AdapterChecker.isProviderRegistered(context, adInfo.getExtra());

                    manifestStatusView.setText(decodeString(5, 13, 995));
                    if (valid) {
                        manifestStatusView.setEnabled(true);
                        manifestStatusView.setSelected(false);
                    } else {
                        manifestStatusView.setEnabled(false);
                    }
                }
            }

            // A fresh listener is set on every bind, so a recycled row always opens the entry it
            // was most recently bound to.
            layoutView.setOnClickListener(new View.OnClickListener() {
                private static short[] encodedChars = {-31772, -31775, -31765, -31782, -31770, -31766, -31765,
                        -31773, -31764, -31774};

                @Override
                public void onClick(View v) {
                    // Started with the adapter's Context; a non-Activity context would need
                    // FLAG_ACTIVITY_NEW_TASK for startActivity to succeed.
                    Intent intent = new Intent(context, AdnDetailActivity.class);
                    intent.putExtra(decodeString(0, 10, -31867), adInfo);
                    context.startActivity(intent);
                }

                // Inside this listener the unqualified decodeString resolves to this copy, which
                // reads the listener's ten-entry table in full to form the extra key.
                private static String decodeString(int start, int end, int key) {
                    char[] result = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        result[i] = (char) (encodedChars[start + i] ^ key);
                    }
                    return new String(result);
                }
            });
        }

        /**
         * Uses the same XOR scheme as the listener's copy but reads the holder's 13-entry table.
         */
        private static String decodeString(int start, int end, int key) {
            char[] result = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                result[i] = (char) (encodedChars[start + i] ^ key);
            }
            return new String(result);
        }

    }
}
