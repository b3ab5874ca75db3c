/*
 * Builds the about screen of the settings. It inflates one of two layouts depending on whether
 * premium is unlocked, finds five clickable rows in it and gives each a listener that hands off to
 * a helper with the host activity. onCreateView fills rootView first, then initViews looks up the
 * rows and setClickListeners wires them, so that order must hold.
 */
package com.jaldavia.ubuntulauncher.preffragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.helpers.ChangelogDialog;
import com.jaldavia.ubuntulauncher.helpers.LauncherHelpers;
import com.jaldavia.ubuntulauncher.helpers.PremiumSettings;

public class AboutPrefFragment extends Fragment {

    /**
     * Holds the inflated layout so initViews can look the rows up in it; it is set in onCreateView
     * before any lookup.
     */
    View rootView;
    private LinearLayout proVersionLayout;
    private LinearLayout shareLayout;
    private LinearLayout rateLayout;
    private LinearLayout moreAppsLayout;
    private LinearLayout whatsNewLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Both layouts must contain all five row ids, because the rows are used below without null
        // checks and a missing one throws NullPointerException when its listener is set.
        if (PremiumSettings.isPremiumUnlocked(getActivity()))
            rootView = inflater.inflate(R.layout.fragment_about_settings_pref, container, false);
        else
            rootView = inflater.inflate(R.layout.fragment_about_settings_pref_free, container, false);

        initViews();

        return rootView;
    }

    private void initViews() {

        proVersionLayout = rootView.findViewById(R.id.proversion);
        shareLayout = rootView.findViewById(R.id.shareapp);
        rateLayout = rootView.findViewById(R.id.rate);
        whatsNewLayout = rootView.findViewById(R.id.whatsNew);
        moreAppsLayout = rootView.findViewById(R.id.moreapps);

        setClickListeners();

    }

    private void setClickListeners() {

        // Each listener calls getActivity() when the click happens rather than capturing a context
        // during setup.
        proVersionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LauncherHelpers.openProActivity(getActivity());
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LauncherHelpers.shareApp(getActivity());
            }
        });

        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LauncherHelpers.openStoreListing(getActivity());
            }
        });

        moreAppsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LauncherHelpers.openDeveloperPage(getActivity());
            }
        });

        whatsNewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new changelog dialog is built on every tap, so repeated taps each create their
                // own instance.
                new ChangelogDialog(getActivity()).show();
            }
        });
    }
}
