/*
 * Backs a two-level expandable list. Each AdGroup is a header row showing its name, and each
 * Category in that group's item list is a child row showing its name and a status label. setGroups
 * replaces the held groups and refreshes the view. updateChildStatus later rewrites one child's
 * priority in place and refreshes again, and getChildView turns that priority into the label text
 * and the view's enabled and selected state.
 */
package app.adtest.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.example.adtesttool.R;

import app.model.AdGroup;
import app.model.Category;

import java.util.ArrayList;
import java.util.List;

public class AdExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * The adapter owns this separate list: setGroups clears and refills it, so later edits to the
     * caller's list are not seen, though the AdGroup objects themselves are shared.
     */
    private List<AdGroup> groups = new ArrayList<>();

    private Context context;

    public AdExpandableAdapter(Context context) {
        super();

        this.context = context;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return super.getChildType(groupPosition, childPosition);
    }

    @Override
    public int getChildTypeCount() {
        // Only one child layout is used, which is why every recycled child view can be cast to
        // ChildViewHolder.
        return 1;
    }

    @Override
    public int getGroupType(int groupPosition) {
        return super.getGroupType(groupPosition);
    }

    @Override
    public int getGroupTypeCount() {
        return super.getGroupTypeCount();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setGroups(List<AdGroup> groups) {
        // A null argument leaves the current groups and the view untouched instead of clearing
        // them.
        if (groups == null) {
            return;
        }
        this.groups.clear();
        this.groups.addAll(groups);

        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Only the upper bound is checked here: positions at or past the end, a null group or a
        // null item list all give 0 children.
        if (groupPosition >= groups.size()) {
            return 0;
        }
        AdGroup group = groups.get(groupPosition);
        if (group != null && group.getItems() != null) {
            return group.getItems().size();
        }
        return 0;
    }

    @Override
    public AdGroup getGroup(int groupPosition) {
        if (groupPosition >= groups.size()) {
            return null;
        }
        return groups.get(groupPosition);
    }

    @Override
    public Category getChild(int groupPosition, int childPosition) {
        if (groupPosition >= groups.size()) {
            return null;
        }
        AdGroup group = groups.get(groupPosition);
        // Returns null unless the group and its items exist and childPosition is below the item
        // count; with 3 items, childPosition 3 gives null.
        if (group != null && group.getItems() != null && group.getItems().size() > childPosition) {
            return group.getItems().get(childPosition);
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // Inflates only when no recycled view is given; otherwise the GroupViewHolder kept in the
        // view's tag is reused, so the lookups by id run once per view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ttt_ad_list_group_item, parent, false);
            holder = new GroupViewHolder();
            holder.typeNameView = (TextView) convertView.findViewById(R.id.ad_type);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // Unlike getGroup, this indexes the list directly, relying on the list view to pass only
        // positions below getGroupCount and non-null groups.
        AdGroup adGroup = groups.get(groupPosition);
        holder.typeNameView.setText(adGroup.getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ttt_ad_list_child_item, parent, false);
            holder = new ChildViewHolder();
            holder.adIdView = (TextView) convertView.findViewById(R.id.ad_id);
            holder.adLoadStatusView = (TextView) convertView.findViewById(R.id.ad_load_status);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        Category item = groups.get(groupPosition).getItems().get(childPosition);
        holder.adIdView.setText(item.getName());
        // Priority 0 gives the first label enabled and selected, 1 gives the second label enabled
        // and not selected, and any other value gives the third label disabled.
        if (item.getPriority() == 0) {
            holder.adLoadStatusView.setText(decodeString(0, 3, 14026));
            holder.adLoadStatusView.setEnabled(true);
            holder.adLoadStatusView.setSelected(true);
        } else if (item.getPriority() == 1) {
            holder.adLoadStatusView.setText(decodeString(3, 7, 1380));
            holder.adLoadStatusView.setEnabled(true);
            holder.adLoadStatusView.setSelected(false);
        } else {
            holder.adLoadStatusView.setText(decodeString(7, 11, 11243));
            holder.adLoadStatusView.setEnabled(false);
        }
        return convertView;
    }

    public void updateChildStatus(String adId, int status) {
        // A null or empty id returns before the loop and before any refresh.
        if (TextUtils.isEmpty(adId))
            return;

        // only the first matching item over all groups is updated
        groupLoop:
        for (AdGroup group : groups) {
            if (group == null || group.getItems() == null) {
                continue;
            }

            for (Category category : group.getItems()) {
                // Calling equals on adId means a null category name simply fails to match.
                if (adId.equals(category.getName())) {
                    category.setPriority(status);
                    break groupLoop;
                }
            }
        }

        // Refreshes whether or not any item matched.
        notifyDataSetChanged();
    }

    class GroupViewHolder {
        public TextView typeNameView;

    }

    class ChildViewHolder {
        public TextView adIdView;
        public TextView adLoadStatusView;
    }

    /**
     * Builds a string of end - start chars, each being the short at encodedChars[start + i] XORed
     * with key and narrowed to a char. start must not exceed end, and end must not exceed the
     * table length, or array creation or indexing throws.
     */
    private static String decodeString(int start, int end, int key) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(result);
    }

    /**
     * This table has eleven entries, which getChildView reads in the slices 0 to 3, 3 to 7 and 7
     * to 11; together these cover the whole table.
     */
    private static short[] encodedChars = {20960, 23425, -17121, 26671, -29007, 24296, 26484,
            18080, -24514, 29402, -22834};
}
