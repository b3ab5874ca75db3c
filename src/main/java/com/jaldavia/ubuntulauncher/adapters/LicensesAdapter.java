/*
 * Shows a list of License records, one inflated single_license row each, filling four text views
 * from the record's fields.
 */
package com.jaldavia.ubuntulauncher.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.models.License;

import java.util.ArrayList;

/**
 * One row per open-source library on the licences screen: name, project link, copyright line and
 * licence link. The links open in the browser.
 */
public class LicensesAdapter extends RecyclerView.Adapter<LicensesAdapter.LicenseViewHolder> {

    private ArrayList<License> licenses;
    private Context context;

    public LicensesAdapter(ArrayList<License> licenses, Context context) {
        this.licenses = licenses;
        this.context = context;
    }

    @Override
    public LicenseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LicenseViewHolder(LayoutInflater.from(context).inflate(R.layout.single_license, parent, false));
    }

    @Override
    public void onBindViewHolder(LicenseViewHolder holder, int position) {
        // Only text is set, and every row's content comes from the License at that position. A
        // recycled row therefore needs no reset.
        License license = licenses.get(position);
        holder.name.setText(license.name);
        holder.url.setText(license.url);
        holder.copyright.setText(license.copyright);
        holder.licenseUrl.setText(license.licenseUrl);
    }

    @Override
    public int getItemCount() {
        return licenses.size();
    }

    class LicenseViewHolder extends RecyclerView.ViewHolder {
        TextView name, url, copyright, licenseUrl;

        LicenseViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.licenseName);
            // The url field fills the R.id.licenseUrl view, while the licenseUrl field below fills
            // R.id.licenseLink. Field names and view ids do not pair up by name.
            url = view.findViewById(R.id.licenseUrl);
            copyright = view.findViewById(R.id.licenseCopyright);
            licenseUrl = view.findViewById(R.id.licenseLink);
        }
    }
}
