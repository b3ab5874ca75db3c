/*
 * Binds the start-menu apps to grid cells and tracks two positions across rebinds: the selected
 * cell, drawn in the start_menu_selected colour, and the dragged cell, kept invisible. A long
 * press sets both positions and starts a drag whose local state is the pressed view. The drag's
 * owner then calls endDrag to show the cell again and clearSelection to remove the highlight. Each
 * of these calls rebinds only the one changed cell.
 */
package com.jaldavia.ubuntulauncher.adapters;

import android.content.ClipData;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.base.BaseActivity;
import com.jaldavia.ubuntulauncher.helpers.AppCache;
import com.jaldavia.ubuntulauncher.models.AppInfo2;

import java.util.ArrayList;

/**
 * The start-menu app grid. A tap launches the app, records the launch and closes the menu. A
 * long press selects the cell and starts the drag that LauncherActivity.onDrag handles (drag
 * source "startmenu"); the dragged cell is hidden until endDrag ends its drag.
 */
public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.AppViewHolder> {

    private final ArrayList<AppInfo2> apps;
    private final BaseActivity activity;
    /**
     * Index of the highlighted cell, or NO_POSITION. Only clearSelection resets it, so a cell
     * stays highlighted after its drag has ended.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    /**
     * Index of the cell hidden while a drag runs, or NO_POSITION when no drag runs.
     */
    private int draggedPosition = RecyclerView.NO_POSITION;

    public AppsAdapter(ArrayList<AppInfo2> apps, BaseActivity activity) {
        this.apps = apps;
        this.activity = activity;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(activity).inflate(R.layout.start_menu_app_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final AppViewHolder holder, int position) {
        final AppInfo2 app = apps.get(position);
        holder.label.setText(app.label);
        holder.icon.setImageDrawable(app.icon);
        // Views are recycled, so the colour and the visibility are both set on every bind. Without
        // this, a reused cell could keep another position's highlight or stay hidden.
        holder.itemView.setBackgroundColor(position == selectedPosition ? activity.getResources().getColor(R.color.start_menu_selected) : Color.TRANSPARENT);
        holder.itemView.setVisibility(position == draggedPosition ? View.INVISIBLE : View.VISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.launchFromStartMenu(app.packageName);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The position is read from the holder when the press happens, not taken from the
                // bind, because items may have moved since the bind.
                selectedPosition = draggedPosition = holder.getAdapterPosition();
                AppCache.getInstance().setDragSource("startmenu");
                // The view is the drag's local state, so onDrag can find its adapter position;
                // it is marked here directly, since a rebind now could detach it from the grid.
                v.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(v), v, 0);
                v.setBackgroundColor(activity.getResources().getColor(R.color.start_menu_selected));
                v.setVisibility(View.INVISIBLE);
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /**
     * The list is held by reference, not copied, so this returns the same object the grid shows at
     * that index.
     */
    public AppInfo2 getItem(int position) {
        return apps.get(position);
    }

    public void clearSelection() {
        if (selectedPosition != RecyclerView.NO_POSITION) {
            // The old index is notified before it is reset. The rebind runs later, finds
            // NO_POSITION and draws the cell transparent.
            notifyItemChanged(selectedPosition);
            selectedPosition = RecyclerView.NO_POSITION;
        }
    }

    /**
     * Called when a drag ends with the position LauncherActivity found for the dragged view (-1
     * when none): the dragged cell, hidden during the drag, shows again. The app stays in the list.
     */
    public void endDrag(int position) {
        if (draggedPosition != RecyclerView.NO_POSITION) {
            // Same order as in clearSelection: the later rebind finds draggedPosition cleared and
            // makes the cell visible. The highlight is left for clearSelection.
            notifyItemChanged(draggedPosition);
            draggedPosition = RecyclerView.NO_POSITION;
        }
    }

    static class AppViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;

        AppViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.startMenuAppIcon);
            label = itemView.findViewById(R.id.startMenuAppLabel);
        }
    }
}
