/*
 * Supplies a fixed number of empty grid cells to a RecyclerView, sizing each cell so the rows fill
 * the parent's height. The item and span counts come from the constructor. inflateViewHolder
 * divides the parent height by the number of rows.
 */
package com.jaldavia.ubuntulauncher.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.helpers.ColorHelper;

public class GridAdapter extends RecyclerView.Adapter {

    Context context;
    int itemCount;
    int spanCount;
    private RecyclerView recyclerView;

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGridItem((GridViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public GridAdapter(Context context, int itemCount, int spanCount) {
        this.context = context;
        this.itemCount = itemCount;
        this.spanCount = spanCount;
    }

    public GridViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Stored from the parent on each inflate.
        recyclerView = (RecyclerView) parent;
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_grid, parent, false);

        // Rows are itemCount / spanCount by integer division. For example, an 800 px parent with
        // 12 items in 3 columns gives 4 rows of 200 px. The parent must already be laid out for
        // its height to be non-zero.
        ViewGroup.LayoutParams params = view.getLayoutParams();

        // Calculate the item height
        int itemHeight = parent.getHeight() / (getItemCount() / spanCount);

        // Set the height based on the item height
        params.height = itemHeight;
        view.setLayoutParams(params);
        return new GridViewHolder(view);
    }

    public void bindGridItem(final GridViewHolder holder, final int position) {
        // Get the LayoutParams instance
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        int itemHeight = ColorHelper.dpToPx((Activity) context, 200) / (getItemCount() / spanCount);
    }

    /**
     * Holds the cell's icon view from the single_grid layout.
     */
    public class GridViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;

        public GridViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.titleIcon);
        }
    }


}
