/*
 * Activity that lists open-source licenses in a vertical RecyclerView. onCreate inflates the
 * layout and sets up the action bar, then setupRecyclerView fills the shared licenses field
 * through loadLicenses. The same list object is then handed to LicensesAdapter, so the adapter
 * sees whatever that field holds.
 */
package com.jaldavia.ubuntulauncher.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.adapters.LicensesAdapter;
import com.jaldavia.ubuntulauncher.models.License;

import java.util.ArrayList;

public class OSlicenses extends AppCompatActivity {

    /**
     * loadLicenses appends to this list and never clears it, so calling it a second time would add
     * every entry again.
     */
    ArrayList<License> licenses = new ArrayList<>();
    /**
     * A scratch reference that is overwritten for each entry as it is built and added.
     */
    License currentLicense;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oslicenses);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle("Open Source Licenses");

        setupRecyclerView();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen, and the item is still passed to super afterwards.
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    private void setupRecyclerView() {
        // This must run before the adapter is built, so the list is already filled when the
        // adapter first reads it.
        loadLicenses();

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.licensesRV);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        LicensesAdapter licensesAdapter = new LicensesAdapter(licenses, OSlicenses.this);
        mRecyclerView.setAdapter(licensesAdapter);
    }


    private ArrayList<License> loadLicenses() {

        // The first entry takes its strings from resources and the rest from literals, all passed
        // in the same four-argument order.
        currentLicense = new License("Glide",getString(R.string.glideurl),getString(R.string.glide_copyright),getString(R.string.glide_license));
        licenses.add(currentLicense);

        currentLicense = new License("GSON", "https://github.com/google/gson", "Copyright 2008 Google Inc.", "https://github.com/google/gson/blob/master/LICENSE");
        licenses.add(currentLicense);

        currentLicense = new License("Number Picker", "https://github.com/ShawnLin013/NumberPicker", "Copyright (c) 2018 ShawnLin013", "https://github.com/ShawnLin013/NumberPicker/blob/master/LICENSE");
        licenses.add(currentLicense);

        currentLicense = new License("Picasso", "https://github.com/square/picasso", "Copyright 2013 Square, Inc.", "https://github.com/square/picasso/blob/master/LICENSE.txt");
        licenses.add(currentLicense);

        return licenses;

    }
}
