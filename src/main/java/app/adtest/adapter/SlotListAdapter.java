/*
 * Lists Creative entries as rows with an icon, id text, an optional badge and a three-level status
 * label, and opens AdSlotDetailActivity for a result when a row is tapped. setSlots copies the
 * entries in, and updateSlotStatus later rewrites one entry's weight. bindView reads that weight
 * for each row, and getOverallStatus folds it over the whole list.
 */
package app.adtest.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.mtesttools.act.AdSlotDetailActivity;
import com.example.adtesttool.R;

import app.model.Creative;

import java.util.ArrayList;
import java.util.List;

public class SlotListAdapter extends BaseAdapter {
    private List<Creative> slots = new ArrayList<Creative>();

    /**
     * Kept as an Activity rather than a Context because rows start the detail screen with
     * startActivityForResult.
     */
    private Activity activity;

    public SlotListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setSlots(List<Creative> slots) {
        this.slots.clear();
        this.slots.addAll(slots);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return slots.size();
    }

    @Override
    public Object getItem(int position) {
        return slots.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SlotViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.ttt_slot_list_item, parent, false);
            holder = new SlotViewHolder();
            holder.layoutView = (RelativeLayout) convertView.findViewById(R.id.slot_layout);
            holder.iconView = (ImageView) convertView.findViewById(R.id.adn_icon);
            holder.slotIdView = (TextView) convertView.findViewById(R.id.slot_id);
            holder.biddingAdView = (TextView) convertView.findViewById(R.id.bidding_ad);
            holder.loadStatusView = (TextView) convertView.findViewById(R.id.slot_load_status);
            convertView.setTag(holder);
        } else {
            holder = (SlotViewHolder) convertView.getTag();
        }
        holder.bindView(position, slots.get(position));
        return convertView;
    }

    public int getOverallStatus() {
        // A weight of 0 anywhere returns 0 at once; otherwise the result is 2 if any weight is 2,
        // else 1, with other weights counting as 1. For example, weights [1, 2, 1] give 2, [2, 0]
        // give 0, and an empty list gives 1.
        int status = 1;
        for (Creative creative : slots) {
            if (creative.getWeight() == 0) {
                return 0;
            } else if (creative.getWeight() == 2) {
                status = 2;
            }
        }
        return status;
    }

    public void updateSlotStatus(String slotId, int status) {
        // A null or empty id changes nothing and skips the refresh.
        if (TextUtils.isEmpty(slotId))
            return;

        for (Creative creative : slots) {
            // Matches on getLink, the same value shown as the row's id text. Only the first match
            // is updated, and the refresh runs even when nothing matches.
            if (slotId.equals(creative.getLink())) {
                creative.setWeight(status);
                break;
            }
        }

        notifyDataSetChanged();
    }

    class SlotViewHolder {
        public RelativeLayout layoutView;
        public ImageView iconView;
        public TextView slotIdView;
        public TextView biddingAdView;
        public TextView loadStatusView;

        /**
         * These eleven entries are read in the slices 0 to 3, 3 to 7 and 7 to 11 for the three
         * status labels.
         */
        private static short[] encodedChars = {30326, 31767, -25975, 29083, -26875, 18268, 32448,
                18910, -20672, 32164, -22096};

        public void bindView(int position, final Creative creative) {
            // getSize is a drawable resource id; when it is not positive, the icon is left as the
            // reused view last had it.
            if (creative.getSize() > 0) {
                iconView.setImageResource(creative.getSize());
            }
            slotIdView.setText(creative.getLink());

            if (creative.isValidType()) {
                biddingAdView.setVisibility(View.VISIBLE);
            } else {
                biddingAdView.setVisibility(View.GONE);
            }

            // Weight 0 gives the first label enabled and selected, 1 gives the second label
            // enabled and not selected, and any other weight gives the third label disabled.
            if (creative.getWeight() == 0) {
                loadStatusView.setText(decodeString(0, 3, 4444));
                loadStatusView.setEnabled(true);
                loadStatusView.setSelected(true);
            } else if (creative.getWeight() == 1) {
                loadStatusView.setText(decodeString(3, 7, 7376));
                loadStatusView.setEnabled(true);
                loadStatusView.setSelected(false);
            } else {
                loadStatusView.setText(decodeString(7, 11, 9365));
                loadStatusView.setEnabled(false);
            }

            // The listener is replaced on each bind, so a recycled row opens its current entry.
            // Request code 22 is what the Activity's onActivityResult receives for this screen's
            // result.
            layoutView.setOnClickListener(new View.OnClickListener() {
                private static short[] encodedChars = {-18089, -18111, -18092, -18107, -18094, -18049, -18106,
                        -18111, -18100, -18100, -18049, -18109, -18097, -18098, -18106, -18103, -18105};

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, AdSlotDetailActivity.class);
                    intent.putExtra(decodeString(0, 17, -18144), creative);
                    activity.startActivityForResult(intent, 22);
                }

                // Reads this listener's 17-entry table in full to form the intent extra key;
                // within onClick it hides the holder's decodeString.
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
         * A holder-level copy of the same XOR scheme, used only for the status labels.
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
