/*
 * Feeds an ExpandableListView from string group titles, each of which maps through childrenMap to
 * a list of child path strings. Group and child rows are inflated only when no convertView is
 * passed, and otherwise reused. A child row shows only the last segment of its path, with an icon
 * that setFolderIcon picks from that same segment. Every group title needs an entry in
 * childrenMap, because the counts and lookups use it without a check.
 */
package com.jaldavia.ubuntulauncher.thisPC;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jaldavia.ubuntulauncher.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NavigationListAdapter extends BaseExpandableListAdapter {
    // provide an instance variable for the context
    private Context context;

    private List<String> groupTitles;
    private HashMap<String, List<String>> childrenMap;

    ArrayList<String> paths;


    public NavigationListAdapter(Context context, List<String> groupTitles, HashMap<String, List<String>> childrenMap, ArrayList<String> paths) {
        this.context = context;
        this.groupTitles = groupTitles;
        this.childrenMap = childrenMap;
        this.paths = paths;
    }

    @Override
    public int getGroupCount() {
        return groupTitles.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childrenMap.get(groupTitles.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupTitles.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childrenMap.get(groupTitles.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and hasStableIds returns false, so they are not expected to
        // survive data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups: the first child of every group has id 0.
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {


        final String child = (String) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the layout's root layout parameters are not
            // resolved against the list.
            convertView = layoutInflater.inflate(R.layout.navigation_expandable_item_view, null);
        }

        final TextView textViewItem = (TextView) convertView.findViewById(R.id.expandedListItem);
        textViewItem.setText(child);


        ImageView image = (ImageView) convertView.findViewById(R.id.list_icon);
        // The icon is chosen from the child's last segment, so "/sdcard/Music" gets the music
        // icon like the label "Music".
        setFolderIcon(image, new File(child).getName());
        image.setPadding(0,0,0,0);




        // This overwrites the full path set above with its last segment: "/sdcard/Download" shows
        // "Download", and a string with no slash is shown unchanged.
        textViewItem.setText(new File(child).getName());



        return convertView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final String group = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.navigation_expandable_header_view, null);
        }
        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.listTitle);
        // Group titles are shown as given, without path trimming.
        lblListHeader.setText(group);


        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Exact, case-sensitive match of a fixed set of labels. Anything else gets the default folder
     * icon. Glide loads the resource id into the view asynchronously.
     */
    private void setFolderIcon(ImageView view, String filename){

        // Several labels share folder_desktop, as does the default. For example, "Thrash" gets the
        // recycle bin icon, but "Trash" or "thrash" falls to the default.
        switch (filename){

            case "Home":
                Glide.with(context)
                        .load(R.drawable.folder_desktop)
                        .into(view);
                break;
            case "Music":
                Glide.with(context)
                        .load(R.drawable.folder_music)
                        .into(view);
                break;

            case "Desktop":
                Glide.with(context)
                        .load(R.drawable.folder_desktop)
                        .into(view);
                break;

            case "Documents":
                Glide.with(context)
                        .load(R.drawable.folder_documents)
                        .into(view);
                break;

            case "Downloads":
                Glide.with(context)
                        .load(R.drawable.folder_downloads)
                        .into(view);
                break;

            case "Pictures":
                Glide.with(context)
                        .load(R.drawable.folder_picture)
                        .into(view);
                break;

            case "Videos":
                Glide.with(context)
                        .load(R.drawable.folder_videos)
                        .into(view);
                break;

            // These drive-style labels map to the internal, external and USB drive icons.
            case "Local Disk (C:)":
                Glide.with(context)
                        .load(R.drawable.internal_hd_enabled)
                        .into(view);
                break;

            case "Local Disk (D:)":
                Glide.with(context)
                        .load(R.drawable.external_hd_enabled)
                        .into(view);
                break;

            case "Local Disk (E:)":
                Glide.with(context)
                        .load(R.drawable.usb_enabled)
                        .into(view);
                break;

            case "Thrash":
                Glide.with(context)
                        .load(R.drawable.recyclebin)
                        .into(view);
                break;


            case "File system":
                Glide.with(context)
                        .load(R.drawable.folder_desktop)
                        .into(view);
                break;

            default:
                Glide.with(context)
                        .load(R.drawable.folder_desktop)
                        .into(view);
                break;

        }

    }
}
