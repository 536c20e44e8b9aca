/*
 * Feeds an ExpandableListView from a list of groups and a map from each group object to its list
 * of child items. A group position indexes the group list, and a child position indexes the list
 * mapped to that group. getGroup and getChild return display names, which the view methods set as
 * row text. Each row is inflated once and its subviews are cached in a holder stored as the view's
 * tag. Icons are chosen by comparing the displayed text with string resources, and binding any
 * group row expands every group.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvaNor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import model.ExpandableGroupItem;
import model.ExpandableItem;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
    private Context _context;
    private ArrayList<ExpandableGroupItem> mAlGroupItem = new ArrayList<>();
    /**
     * Every group in mAlGroupItem needs a key here, matched through the key's equals and hashCode;
     * getChild and getChildrenCount dereference the lookup result, so a missing key throws
     * NullPointerException.
     */
    private HashMap<ExpandableGroupItem, List<ExpandableItem>> mHmChildItem = new HashMap<>();

    public ExpandableListAdapter(Context context,
                                 ArrayList<ExpandableGroupItem> alGroupItem,
                                 HashMap<ExpandableGroupItem, List<ExpandableItem>> hmChildItem) {
        this._context = context;
        // The lists are kept by reference, so after the caller changes them it must call
        // notifyDataSetChanged for the list view to rebind.
        this.mAlGroupItem = alGroupItem;
        this.mHmChildItem = hmChildItem;
    }

    // Method for Child
    @Override
    public Object getChild(int groupPosition, int childPosititon) {
                // Returns only the child's name as a String; getChildView casts the result back to
                // String.
                return this.mHmChildItem.get(this.mAlGroupItem.get(groupPosition))
                        .get(childPosititon).getItemName();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are just positions within their group, which fits hasStableIds returning
        // false.
        return childPosition;
    }

    /**
     * Caches the child row's subviews so a recycled row skips findViewById.
     */
    private class ViewHolderItem {
        TextView mTvListItem;
        ImageView mIvListItem;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View view, ViewGroup parent) {

        final ViewHolderItem mViewHolderItem;
        final String childText = (String) getChild(groupPosition, childPosition);

        if (view == null) {
            mViewHolderItem = new ViewHolderItem();
            LayoutInflater layoutInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the layout's root layout parameters are not applied
            // against the list.
            view = layoutInflater.inflate(R.layout.list_item_child, null);

            mViewHolderItem.mTvListItem = (TextView) view.findViewById(R.id.tv_item_list_item);
            mViewHolderItem.mIvListItem = (ImageView) view.findViewById(R.id.iv_item_list_item);
            view.setTag(mViewHolderItem);
        } else {
            mViewHolderItem = (ViewHolderItem) view.getTag();
        }

        mViewHolderItem.mTvListItem.setText(childText);

        // The comparison is against the localized resource strings, so it follows the current
        // locale; text matching none of the four leaves the ImageView unchanged, and a recycled
        // row keeps its earlier image.
        if(mViewHolderItem.mTvListItem.getText().toString().equals(this._context.getResources().getString(R.string.edit_profile))) {
            mViewHolderItem.mIvListItem.setImageResource(R.drawable.iv_profile);
        }
        else if(mViewHolderItem.mTvListItem.getText().toString().equals(this._context.getResources().getString(R.string.change_password))) {
            mViewHolderItem.mIvListItem.setImageResource(R.drawable.iv_change_password);
        }
        else if(mViewHolderItem.mTvListItem.getText().toString().equals(this._context.getResources().getString(R.string.feed_back))) {
            mViewHolderItem.mIvListItem.setImageResource(R.drawable.iv_message);
        }
        else if(mViewHolderItem.mTvListItem.getText().toString().equals(this._context.getResources().getString(R.string.terms))) {
            mViewHolderItem.mIvListItem.setImageResource(R.drawable.iv_flag);
        }

        // return childView here
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        return this.mHmChildItem.get(this.mAlGroupItem.get(groupPosition)).size();

    }

    // Method for Parent
    @Override
    public Object getGroup(int groupPosition) {
        return this.mAlGroupItem.get(groupPosition).getGroupName();
    }

    @Override
    public int getGroupCount() {
        return this.mAlGroupItem.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    private class ViewHolderGroup {
        TextView mTvListGroup;
        ImageView mIvLisGroup;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View view, ViewGroup parent) {


        // Keep every group expanded
        ExpandableListView eLV = (ExpandableListView) parent;
        // Expands every group each time any group row is bound; with 3 groups, i runs 1..3 and
        // expands 0, 1 and 2. The cast requires the parent to be an ExpandableListView.
        for(int i = 1, count = getGroupCount(); i <= count; i++)
            eLV.expandGroup(i - 1);

        ViewHolderGroup mViewHolderGroup;

        String headerTitle = (String) getGroup(groupPosition);

        if (view == null) {

            mViewHolderGroup = new ViewHolderGroup();

            LayoutInflater layoutInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.list_item_group, null);

            mViewHolderGroup.mTvListGroup = (TextView) view.findViewById(R.id.tv_item_list_group);
            mViewHolderGroup.mIvLisGroup = (ImageView) view.findViewById(R.id.iv_item_list_group);
            view.setTag(mViewHolderGroup);
        } else {
            mViewHolderGroup = (ViewHolderGroup) view.getTag();
        }

        mViewHolderGroup.mTvListGroup.setText(headerTitle);

        // Only the group whose text equals the settings string gets its image from the group item;
        // other groups keep the layout's or recycled image.
        if(mViewHolderGroup.mTvListGroup.getText().toString().equals(this._context.getResources().getString(R.string.settings_))) {
            mViewHolderGroup.mIvLisGroup.setImageResource(mAlGroupItem.get(groupPosition).getGroupImage());
        }

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
