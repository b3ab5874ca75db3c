/*
 * Binds a host-owned list of File objects into RecyclerView rows and picks each row's layout from
 * the stored list/grid flag. It keeps a position-keyed selection set that drives the highlight and
 * getSelectedItems. Taps go back to the host: opening a folder calls ThisPCActivity.openPath or
 * RecycleBinActivity.navigateTo, and selection changes go through the host's SelectionListener
 * before the row is rebound.
 */
package com.jaldavia.ubuntulauncher.thisPC;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.helpers.FileSizeFormatter;
import com.jaldavia.ubuntulauncher.listeners.SelectionListener;
import com.jaldavia.ubuntulauncher.recycleBin.RecycleBinActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * The files and folders a file screen (ThisPCActivity or RecycleBinActivity) lists, as list rows or
 * grid tiles after the stored view mode. A tap opens a folder; a long press, a tap on a file, or any
 * tap while something is selected toggles the selection through the host.
 */
public class FileAdapter extends RecyclerView.Adapter<FileAdapter.ViewHolder> {
    /**
     * The host must be a ThisPCActivity or RecycleBinActivity that also implements
     * SelectionListener; any other host fails with ClassCastException on a tap.
     */
    private Activity host;
    /**
     * Assigned, not copied, so it stays the host's list; after the host changes it, a notify call
     * is needed before the rows match.
     */
    private ArrayList<File> files;
    /**
     * Holds only selected positions. A cleared position is deleted rather than set to false, so
     * size() is the selected count. Keys are positions, so they no longer match after the list is
     * reordered.
     */
    private SparseBooleanArray selected = new SparseBooleanArray();

    public FileAdapter(Activity host, ArrayList<File> files) {
        this.host = host;
        this.files = files;
    }

    @Override
    public int getItemViewType(int position) {
        // Read from preferences on every call, so after setListMode a full rebind switches between
        // type 0 (file_list_item) and type 1 (file_grid_item).
        return PreferencesHelper.isListMode(host) ? 0 : 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(host).inflate(viewType == 0 ? R.layout.file_list_item : R.layout.file_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final File file = files.get(position);
        holder.name.setText(file.getName());
        holder.icon.setImageResource(file.isDirectory() ? R.drawable.folder_desktop : R.drawable.ic_file);
        // The null check covers a layout without a fileDetails view, where findViewById gave null.
        if (holder.details != null) {
            holder.details.setText(file.isDirectory() ? "Folder" : FileSizeFormatter.format(file.length()));
        }
        // The highlight comes from this adapter's own selected array.
        holder.itemView.setBackgroundColor(selected.get(position) ? host.getResources().getColor(R.color.file_selected) : Color.TRANSPARENT);
        // Listeners are set again on every bind because they capture this position's file.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While anything is selected, even a folder tap toggles the selection instead of
                // opening the folder.
                if (file.isDirectory() && getSelectedCount() == 0) {
                    // Any host that is not ThisPCActivity is cast to RecycleBinActivity.
                    if (host instanceof ThisPCActivity) {
                        ((ThisPCActivity) host).openPath(file.getPath());
                    } else {
                        ((RecycleBinActivity) host).navigateTo(file.getPath());
                    }
                } else {
                    // The position is read when the click happens, not at bind time, because the
                    // row may have moved since it was bound.
                    select(holder.getAdapterPosition(), file);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                select(holder.getAdapterPosition(), file);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    /**
     * Hands the toggle to the host, then rebinds only this row so its background is worked out
     * again.
     */
    private void select(int position, File file) {
        ((SelectionListener) host).toggleSelection(position, file);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public ArrayList<File> getFiles() {
        return files;
    }

    public void selectAll(int count) {
        // Marks keys 0 to count-1; for example, a count of 5 selects positions 0 to 4.
        for (int i = 0; i < count; i++) {
            selected.put(i, true);
        }
        notifyDataSetChanged();
    }

    public void deselectAll(int count) {
        clearSelection();
    }

    public void clearSelection() {
        selected.clear();
        notifyDataSetChanged();
    }

    public void toggleSelection(int position) {
        // An unset key reads as false, so the first toggle adds the position and the second
        // deletes it, which keeps size() exact.
        if (selected.get(position)) {
            selected.delete(position);
        } else {
            selected.put(position, true);
        }
    }

    public boolean isSelected(int position) {
        return selected.get(position);
    }

    public int getSelectedCount() {
        return selected.size();
    }

    /**
     * SparseBooleanArray keeps its keys sorted, so files come back in position order; for example,
     * selecting 4 and then 1 yields file 1, then file 4.
     */
    public ArrayList<File> getSelectedItems() {
        ArrayList<File> items = new ArrayList<>();
        for (int i = 0; i < selected.size(); i++) {
            items.add(files.get(selected.keyAt(i)));
        }
        return items;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView details;

        /**
         * Each inflated row looks up its three views once, so binding does not search the view
         * tree.
         */
        ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.fileIcon);
            name = view.findViewById(R.id.fileName);
            details = view.findViewById(R.id.fileDetails);
        }
    }
}
