/*
 * Binds stored start-menu AppInfo tiles to the cells of a GridLayoutManager grid. Each cell's
 * height is set at bind time from spanY. Its width comes from the span lookup this adapter hands
 * out, so spanX has effect only once the caller installs getSpanSizeLookup on its
 * GridLayoutManager. Icons are fetched from the package manager again on every bind.
 */
package com.jaldavia.ubuntulauncher.adapters;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.base.BaseActivity;
import com.jaldavia.ubuntulauncher.helpers.DefaultSettings;
import com.jaldavia.ubuntulauncher.helpers.DialogHelper;
import com.jaldavia.ubuntulauncher.helpers.LauncherHelpers;
import com.jaldavia.ubuntulauncher.models.AppInfo;

import java.util.ArrayList;

/**
 * The start menu's tiles: the stored start-menu apps, each spanX cells wide and spanY cells high
 * (a placeholder's spans are 0 and count as 1). A tap launches an installed app as the app list
 * does, and opens the store page of one that is not installed, as the desktop does.
 */
public class TilesAdapter extends RecyclerView.Adapter<TilesAdapter.TileViewHolder> {

    private final ArrayList<AppInfo> tiles;
    private final BaseActivity activity;

    public TilesAdapter(ArrayList<AppInfo> tiles, BaseActivity activity) {
        this.tiles = tiles;
        this.activity = activity;
    }

    @Override
    public TileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TileViewHolder(LayoutInflater.from(activity).inflate(R.layout.start_menu_tile_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TileViewHolder holder, int position) {
        final AppInfo tile = tiles.get(position);
        holder.label.setText(tile.label);
        DialogHelper.loadIcon(activity, LauncherHelpers.getAppIcon(activity, activity.getPackageManager(), tile.packageName), holder.icon);
        // The height is spanY tiles of the start_menu_tile dimension: for example, spanY 2 with a
        // 96 px dimension gives 192 px, and spanY 0 gives one tile. The layout params are changed
        // in place and apply at the next layout pass.
        holder.itemView.getLayoutParams().height = Math.max(1, tile.spanY) * activity.getResources().getDimensionPixelSize(R.dimen.start_menu_tile);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Install state is checked on each tap, not at bind time, so an app installed or
                // removed after binding is handled without a rebind.
                if (DefaultSettings.isPackageInstalled(tile.packageName, activity)) {
                    activity.launchFromStartMenu(tile.packageName);
                } else {
                    LauncherHelpers.openStorePage(activity, tile.packageName);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return tiles.size();
    }

    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The number of grid columns the tile covers, at least 1. GridLayoutManager does
                // not accept a span size above its span count, so spanX must stay within that
                // count.
                return Math.max(1, tiles.get(position).spanX);
            }
        };
    }

    static class TileViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;

        TileViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.startMenuTileIcon);
            label = itemView.findViewById(R.id.startMenuTileLabel);
        }
    }
}
