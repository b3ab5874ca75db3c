/*
 * Shows colour swatches from a list of colour resource ids and tracks which one is selected.
 * Colours are compared as "#RRGGBB" strings. The constructor strips the alpha pair from the
 * incoming selection, and each bind formats its resource the same way to decide whether to show
 * the check mark. A tap reports the new colour to the ColorChangeListener and moves the check
 * mark. applyOpacity re-tints the visible swatches, and getSelectedColor reads the choice back
 * from the visible check marks.
 */
package com.jaldavia.ubuntulauncher.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.helpers.ColorHelper;
import com.jaldavia.ubuntulauncher.helpers.DialogHelper;
import com.jaldavia.ubuntulauncher.listeners.ColorChangeListener;

import java.util.ArrayList;

public class ColorAdapter extends RecyclerView.Adapter {

    Context context;
    ArrayList<Integer> colors;
    private ColorChangeListener listener;
    private String selectedColor;
    private RecyclerView recyclerView;
    /**
     * Percentage from 0 to 100 applied to every swatch. It is kept so that swatches bound later
     * get the same opacity.
     */
    private int opacity = 100;

    @Override
    public int getItemCount() {
        return colors.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindColor((ColorViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public ColorAdapter(Context context, ArrayList<Integer> colors, ColorChangeListener listener, String selectedColor) {
        this.context = context;
        this.colors = colors;
        this.listener = listener;
        this.selectedColor = selectedColor;
        // Drops the two characters after '#', so "#FF2196F3" becomes "#2196F3" and matches the
        // six-digit form built in bindColor. The argument must be non-null and at least three
        // characters long.
        this.selectedColor = selectedColor.substring(0, 1) + selectedColor.substring(3);
    }

    public ColorViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Keeps the parent so updateSelection, applyOpacity and getSelectedColor can reach the
        // holders currently laid out.
        recyclerView = (RecyclerView) parent;
        return new ColorViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_color, parent, false));
    }

    public void bindColor(final ColorViewHolder holder, final int position) {
        DialogHelper.log("onColorBindViewHolder", "-----------------------------------------=");

        // Masking with 0xFFFFFF drops the alpha byte, so 0xFF2196F3 formats to "#2196F3".
        String color = String.format("#%06X", (0xFFFFFF & context.getResources().getColor(colors.get(position))));
        DialogHelper.log("onColorBindViewHolder", "thisItemBackgroundColor=" + color);
        DialogHelper.log("onColorBindViewHolder", "selectedColor=" + selectedColor);

        DialogHelper.log("onColorBindViewHolder", "-----------------------------------------=");
        // opacity / 100.0 turns the percentage into a fraction, so 50 gives 0.5.
        holder.icon.setBackgroundColor(Color.parseColor(ColorHelper.withOpacity(color, opacity / 100.0)));

        if (color.equalsIgnoreCase(selectedColor)) {
            holder.checkBox.setVisibility(View.VISIBLE);
            DialogHelper.log("onColorBindViewHolder", "MATCH FOUND");
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String color = String.format("#%06X", (0xFFFFFF & context.getResources().getColor(colors.get(position))));
                listener.onColorChanged(color);
                // selectedColor is updated before the visible check marks, so swatches scrolled in
                // later are bound with the new choice.
                selectedColor = color;
                updateSelection(position);
            }
        });
    }

    /**
     * Changes only the holders that are laid out. The rest pick up the selection when bindColor
     * next runs for them.
     */
    private void updateSelection(int position) {
        if (recyclerView != null) {
            for (int i = 0; i < getItemCount(); i++) {
                ColorViewHolder holder = (ColorViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                // Items that are not laid out have no view holder
                if (holder == null) {
                    continue;
                }
                if (i == position) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                }
            }
        }
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private ImageView checkBox;

        public ColorViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.titleIcon);
            checkBox = itemView.findViewById(R.id.checkBox);
        }
    }

    public void applyOpacity(int opacity) {
        DialogHelper.log("OnColorOpacityChanged", "OnColorOpacityChanged=" + opacity);
        this.opacity = opacity;

        for (int i = 0; i < getItemCount(); i++) {
            if (recyclerView != null) {
                ColorViewHolder holder = (ColorViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    String color = String.format("#%06X", (0xFFFFFF & context.getResources().getColor(colors.get(i))));
                    String adjustedColor = ColorHelper.withOpacity(color, opacity / 100.0);
                    holder.icon.setBackgroundColor(Color.parseColor(adjustedColor));
                }
            }
        }
    }

    public String getSelectedColor() {
        int selectedIndex = 0; // Default to the first color if no selection is found

        // Only laid-out swatches are checked, so if the selected one is scrolled out of view, the
        // first colour is returned.
        for (int i = 0; i < getItemCount(); i++) {
            ColorViewHolder holder = (ColorViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
            if (holder != null && holder.checkBox.getVisibility() == View.VISIBLE) {
                selectedIndex = i;
                break;
            }
        }

        return String.format("#%06X", (0xFFFFFF & context.getResources().getColor(colors.get(selectedIndex))));
    }


}
