/*
 * Adapts a list of group titles plus a map from each title to its settings into the rows of an
 * ExpandableListView. A group position indexes mTitles, and that title is the key into mSettings
 * whose list a child position indexes. The constructor keeps the caller's list and map without
 * copying them, so changes to them show on the next redraw. Row views are inflated once and then
 * reused by the list through convertView.
 */
package com.lanvonor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Switch;
import android.widget.TextView;

import com.lanvonor.data.SettingsData;

import java.util.HashMap;
import java.util.List;

/**
 * Settings list of the drawer and the settings panel. Groups show their title; children show
 * label and summary, and toggle rows an on/off switch. The lists' own child-click handlers do
 * the toggling.
 */
public class ExpandableSettingsAdapter extends BaseExpandableListAdapter {

    private final Context mContext;
    private final List<String> mTitles;
    /**
     * Every title in mTitles must be a key here; a title with no entry makes getChildrenCount and
     * getChild throw NullPointerException.
     */
    private final HashMap<String, List<SettingsData>> mSettings;

    public ExpandableSettingsAdapter(Context context, List<String> titles,
                                     HashMap<String, List<SettingsData>> settings) {
        this.mContext = context;
        this.mTitles = titles;
        this.mSettings = settings;
    }

    @Override
    public int getGroupCount() {
        return mTitles.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // For example, group 1 looks up mTitles.get(1) and returns the size of that title's
        // settings list.
        return mSettings.get(mTitles.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mTitles.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mSettings.get(mTitles.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Child ids restart at 0 in every group, so they are unique only within a group; with
     * hasStableIds false the list does not rely on them across data changes.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflates only when the list hands over no recycled row; a reused row keeps its views,
        // and the title text is overwritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.lblListHeader)).setText(mTitles.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item, parent, false);
        }
        SettingsData setting = (SettingsData) getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.txtSettingLabel)).setText(setting.getSettingLabel());
        ((TextView) convertView.findViewById(R.id.txtSettingSummary)).setText(setting.getSettingSummary());
        Switch toggle = (Switch) convertView.findViewById(R.id.switchSetting);
        // GONE rather than INVISIBLE, so rows that cannot be toggled also give up the switch's
        // space.
        toggle.setVisibility(setting.isCanToggle() ? View.VISIBLE : View.GONE);
        // Set on every bind, even when the switch is hidden, so a recycled row never shows the
        // previous setting's on/off state.
        toggle.setChecked(setting.isOn());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Must stay true for child clicks to reach the list's child-click handler, which does the
        // toggling.
        return true;
    }
}
