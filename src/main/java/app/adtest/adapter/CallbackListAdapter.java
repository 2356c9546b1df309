/*
 * Shows a list of callback names in which each row can be marked as fired, and error and SDK rows
 * can also be expanded to show details. The owner calls setCallbacks with the rows, then
 * markCallbackChecked, setCallbackError or setSdkInfo as callbacks arrive. Each of these enables
 * the first row with that name; the last two also store the error or network data that the detail
 * panel reads. clearSelection resets every row and that stored data. ViewHolder.bindView and the
 * row click listener decide what shows from each row's enabled and visible flags and from the name
 * tests isErrorCallback and isSdkCallback.
 */
package app.adtest.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.msdk.api.AdError;
import com.bytedance.mtesttools.base.AdTypeNames;
import com.example.adtesttool.R;

import app.model.AdSettings;

import java.util.ArrayList;
import java.util.List;

public class CallbackListAdapter extends BaseAdapter {
    private List<AdSettings> callbacks = new ArrayList<AdSettings>();

    /**
     * Holds the network name, type and info from the latest setSdkInfo call, shown in the detail
     * of every expanded SDK row; clearSelection resets them to null and 0.
     */
    String adnName;
    int adnType;
    String adnInfo;

    /**
     * There is one error for the whole list: every expanded error row shows the error passed to
     * the latest setCallbackError.
     */
    private AdError adError;

    private Context context;

    public CallbackListAdapter(Context context) {
        super();

        this.context = context;
    }

    /**
     * The list is copied but the AdSettings objects are not, so the enabled and visible flags this
     * adapter sets are changed on objects the caller may still hold.
     */
    public void setCallbacks(List<AdSettings> callbacks) {
        this.callbacks.clear();
        this.callbacks.addAll(callbacks);

        notifyDataSetChanged();
    }

    /**
     * Disabling and hiding every row collapses all detail panels, and the stored error and network
     * data are dropped.
     */
    public void clearSelection() {
        for (AdSettings callback : callbacks) {
            callback.setEnabled(false);
            callback.setVisible(false);
        }
        adError = null;

        adnType = 0;
        adnName = null;
        adnInfo = null;

        notifyDataSetChanged();
    }

    /**
     * The error is stored even when no row matches, and only the first row with that name is
     * enabled. equals is called on each row's name, so a row with a null name throws.
     */
    public void setCallbackError(String callbackName, AdError adError) {
        this.adError = adError;
        for (AdSettings callback : callbacks) {
            if (callback.getName().equals(callbackName)) {
                callback.setEnabled(true);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void markCallbackChecked(String callbackName) {
        for (AdSettings callback : callbacks) {
            if (callback.getName().equals(callbackName)) {
                callback.setEnabled(true);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Stores the network data before enabling the row, so the refresh below already sees both.
     */
    public void setSdkInfo(String callbackName, int adnType, String adnName, String adnInfo) {
        this.adnType = adnType;
        this.adnName = adnName;
        this.adnInfo = adnInfo;
        for (AdSettings callback : callbacks) {
            if (callback.getName().equals(callbackName)) {
                callback.setEnabled(true);
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return callbacks.size();
    }

    @Override
    public AdSettings getItem(int position) {
        return callbacks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates once per row view and keeps the five child views in a ViewHolder tag for reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ttt_callback_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.layoutView = (LinearLayout) convertView.findViewById(R.id.callback_layout);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.callback_name);
            viewHolder.arrowView = (ImageView) convertView.findViewById(R.id.right_arrow);
            viewHolder.infoLayoutView = (RelativeLayout) convertView.findViewById(R.id.callback_info_layout);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.callback_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.bindView(position, callbacks.get(position));
        return convertView;
    }

    class ViewHolder {
        public LinearLayout layoutView;
        public TextView nameView;
        public ImageView arrowView;
        public RelativeLayout infoLayoutView;
        public TextView contentView;

        /**
         * showDetail reads these seventy-one entries in twelve consecutive slices: seven for the
         * error fields and five for the network fields.
         */
        private static short[] encodedChars = {1175, 1152, 1152, 1181, 1152, 1201, 1181, 1174, 1175, 1224,
                924, 1514, 1533, 1533, 1504, 1533, 1474, 1532, 1512, 1461, 1905, 2632, 2644, 2645, 2638, 2648,
                2681, 2638, 2638, 2643, 2638, 2687, 2643, 2648, 2649, 2566, 2486, 1511, 1531, 1530, 1505, 1527,
                1494, 1505, 1505, 1532, 1505, 1502, 1504, 1524, 1449, 5055, 5021, 4998, 4994, 5002, 5040, 5021,
                4998, 5019, 5077, 2297, 6329, 6332, 6326, 6338, 3197, 9479, 9492, 9481, 9598};

        /**
         * Clears the text first, so a null callback, or a row that passes neither branch, shows an
         * empty panel. The error branch wins when both name tests pass. If the name is an error
         * name but adError is null, a name that also passes the SDK test falls through to the
         * network branch.
         */
        private void showDetail(AdSettings callback) {
            contentView.setText("");

            if (callback == null) {
                return;
            }
            StringBuffer detail = new StringBuffer();

            if (isErrorCallback(callback.getName()) && adError != null) {
                detail.append(decodeString(0, 10, 1266) + adError.code + decodeString(10, 11, 918));
                detail.append(decodeString(11, 20, 1423) + adError.message + decodeString(20, 21, 1915));
                detail.append(decodeString(21, 36, 2620) + adError.thirdSdkErrorCode + decodeString(36, 37, 2492));
                detail.append(decodeString(37, 51, 1427) + adError.thirdSdkErrorMessage);
            } else if (isSdkCallback(callback.getName())) {
                // A null adnName or adnInfo is concatenated as the text null.
                detail.append(decodeString(51, 61, 5103) + adnName + decodeString(61, 62, 2291));
                detail.append(decodeString(62, 66, 6392) + AdTypeNames.getName(adnType) + decodeString(66, 67, 3191));
                detail.append(decodeString(67, 71, 9540) + adnInfo);
            }
            contentView.setText(detail.toString());
        }

        public void bindView(int position, final AdSettings callback) {
            // The row's enabled flag drives both the row and its name. The arrow and panel appear
            // only for enabled rows that pass either name test, and the panel is open when the
            // row's visible flag is set, so expansion survives view recycling.
            nameView.setText(callback.getName());

            layoutView.setEnabled(callback.isEnabled());
            nameView.setEnabled(callback.isEnabled());

            if (callback.isEnabled()) {
                if (isSdkCallback(callback.getName()) || isErrorCallback(callback.getName())) {
                    arrowView.setVisibility(View.VISIBLE);
                    if (callback.isVisible()) {
                        arrowView.setSelected(true);
                        infoLayoutView.setVisibility(View.VISIBLE);
                        showDetail(callback);
                    } else {
                        arrowView.setSelected(false);
                        infoLayoutView.setVisibility(View.GONE);
                    }
                } else {
                    infoLayoutView.setVisibility(View.GONE);
                    arrowView.setVisibility(View.GONE);
                }
            } else {
                infoLayoutView.setVisibility(View.GONE);
                arrowView.setVisibility(View.GONE);
            }

            // Toggles the row's visible flag and updates this row's views directly, without
            // notifyDataSetChanged. The flag lives on the AdSettings object, so the next bind
            // restores the same state. Rows that pass neither name test ignore taps.
            layoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSdkCallback(callback.getName()) || isErrorCallback(callback.getName())) {
                        if (callback.isVisible()) { //close detail
                            callback.setVisible(false);
                            arrowView.setSelected(false);
                            infoLayoutView.setVisibility(View.GONE);
                        } else { //show detail
                            callback.setVisible(true);
                            arrowView.setSelected(true);
                            infoLayoutView.setVisibility(View.VISIBLE);
                            showDetail(callback);
                        }
                    }
                }
            });
        }

        /**
         * Within ViewHolder this copy hides the adapter's decodeString and reads the holder's own
         * table.
         */
        private static String decodeString(int start, int end, int key) {
            char[] result = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                result[i] = (char) (encodedChars[start + i] ^ key);
            }
            return new String(result);
        }

    }

    /**
     * Reads the adapter-level table that supplies the fragments for isErrorCallback and
     * isSdkCallback.
     */
    private static String decodeString(int start, int end, int key) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(result);
    }

    /**
     * These twenty-four entries form four slices: 0 to 4 and 4 to 8 are the two error fragments, 8
     * to 20 is the excluded fragment, and 20 to 24 is the SDK fragment.
     */
    private static short[] encodedChars = {3709, 3706, 3698, 3703, 6735, 6720, 6728, 6725,
            3028, 3029, 3049, 3038, 3029, 3039, 3038, 3017, 3069, 3034, 3026, 3031, 3217, 3210,
            3213, 3221};

    private boolean isErrorCallback(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // Lowercases the name with the default locale and rebuilds each fragment on every call.
        // The result is true when the name contains either of the first two fragments but not the
        // third.
        if ((name.toLowerCase().contains(decodeString(0, 4, 3611))
                || name.toLowerCase().contains(decodeString(4, 8, 6697)))
                && !name.toLowerCase().contains(decodeString(8, 20, 3003))) {
            return true;
        }
        return false;
    }

    private boolean isSdkCallback(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // True when the lowercased name contains the fourth fragment; an empty or null name is
        // never an SDK callback.
        if (name.toLowerCase().contains(decodeString(20, 24, 3298))) {
            return true;
        }
        return false;
    }

}
