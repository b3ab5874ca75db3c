/*
 * Shows a list of apps in a RecyclerView, one row per entry of the apps list, and reports a tap on
 * a row to the AppSelectListener given at construction. The framework's onCreateViewHolder and
 * onBindViewHolder pass straight to createAppViewHolder and bindApp, and each row takes its label
 * and icon from the AppInfo2 at its position.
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
import com.jaldavia.ubuntulauncher.listeners.AppSelectListener;
import com.jaldavia.ubuntulauncher.models.AppInfo2;
import com.jaldavia.ubuntulauncher.helpers.DialogHelper;

import java.util.ArrayList;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {

    /**
     * Held by reference from the constructor, so changes the caller makes to this list appear once
     * the adapter is notified.
     */
    private ArrayList<AppInfo2> apps;
    private Context context;
    private RecyclerView recyclerView;
    private AppSelectListener listener;

    public AppListAdapter(ArrayList<AppInfo2> apps, Context context, AppSelectListener listener){
        this.apps=apps;
        this.context=context;
        this.listener=listener;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createAppViewHolder(viewGroup, i);
    }

    public AppViewHolder createAppViewHolder(ViewGroup viewGroup, int viewType){
        // The parent is cast to RecyclerView, so inflating rows under any other kind of parent
        // throws ClassCastException.
        recyclerView=(RecyclerView)viewGroup;
        return new AppViewHolder(LayoutInflater.from(context).inflate(R.layout.single_layout_listview, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(AppViewHolder appViewHolder, int i) {
        bindApp(appViewHolder, i);
    }

    public void bindApp(final AppViewHolder appViewHolder, final int position){
        appViewHolder.appNameText.setText(apps.get(position).label);
        DialogHelper.loadAppIcon(context, apps.get(position).icon, appViewHolder.iconImage);

        // The listener captures the position passed at bind time and looks up apps at that index
        // when the tap happens.
        appViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAppSelected(apps.get(position));
            }
        });

    }

    class AppViewHolder extends RecyclerView.ViewHolder {

        public TextView appNameText;
        public ImageView iconImage;

        public AppViewHolder(View view) {
            super(view);
            appNameText = (TextView) view.findViewById(R.id.appName);
            iconImage = (ImageView) view.findViewById(R.id.icon);
        }
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
