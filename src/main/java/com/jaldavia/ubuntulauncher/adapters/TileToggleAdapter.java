/*
 * Turns each ActionItem into a tile cell whose on/off state is stored in SharedPreferences through
 * PreferenceHelper, not in the item. Binding reads the state to set the cell's alpha. A tap reads
 * the state again, writes the opposite value and updates that cell's alpha directly, without a
 * rebind.
 */
package com.jaldavia.ubuntulauncher.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.helpers.PreferenceHelper;
import com.jaldavia.ubuntulauncher.models.ActionItem;

import java.util.ArrayList;

/**
 * The XCenter tiles as a grid of switches. A tap flips the tile's "<Title>_tile" preference
 * (default on), which LauncherHelpers.getEnabledTiles reads; a tile that is off is drawn faded.
 */
public class TileToggleAdapter extends RecyclerView.Adapter<TileToggleAdapter.TileViewHolder> {

    private Context context;
    private ArrayList<ActionItem> tiles;

    public TileToggleAdapter(Context context, ArrayList<ActionItem> tiles) {
        this.context = context;
        this.tiles = tiles;
    }

    @Override
    public TileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TileViewHolder(LayoutInflater.from(context).inflate(R.layout.single_tile_toggle, parent, false));
    }

    @Override
    public void onBindViewHolder(final TileViewHolder holder, int position) {
        // The key is the title plus "_tile"; for example, a tile titled "Bluetooth" uses
        // "Bluetooth_tile". Two tiles with the same title share one switch, and a changed title
        // starts from the default again.
        final String key = tiles.get(position).title + "_tile";
        holder.title.setText(tiles.get(position).title);
        holder.icon.setImageResource(tiles.get(position).icon);
        // A missing key counts as on, so every tile starts at full opacity (1). It drops to 0.3
        // once switched off.
        holder.itemView.setAlpha(PreferenceHelper.getBoolean(context, key, true) ? 1f : 0.3f);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored value is read at tap time rather than captured at bind time. Repeated
                // taps therefore alternate correctly: on, off, on.
                boolean enabled = !PreferenceHelper.getBoolean(context, key, true);
                PreferenceHelper.putBoolean(context, key, enabled);
                holder.itemView.setAlpha(enabled ? 1f : 0.3f);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tiles.size();
    }

    class TileViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        TileViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.tileIcon);
            title = view.findViewById(R.id.tileTitle);
        }
    }
}
