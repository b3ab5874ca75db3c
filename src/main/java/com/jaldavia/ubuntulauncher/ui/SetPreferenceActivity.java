/*
 * Tabbed settings screen: a ViewPager backed by SectionsPagerAdapter holds six preference
 * fragments and stays in sync with a TabLayout in both directions. onCreate calls setupTabs, which
 * builds the pager and jumps to the page index passed as the "type" extra. It then counts this
 * opening to decide whether to load an interstitial ad. The ad is shown from its load callback and
 * released in onDestroy.
 */
package com.jaldavia.ubuntulauncher.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.helpers.PremiumSettings;
import com.jaldavia.ubuntulauncher.helpers.PreferenceHelper;
import com.jaldavia.ubuntulauncher.preffragments.AboutPrefFragment;
import com.jaldavia.ubuntulauncher.preffragments.DesktopPrefFragment;
import com.jaldavia.ubuntulauncher.preffragments.MoreSettingsPrefFragment;
import com.jaldavia.ubuntulauncher.preffragments.PermissionPrefFragment;
import com.jaldavia.ubuntulauncher.preffragments.PinnedAppsPrefFragment;
import com.jaldavia.ubuntulauncher.preffragments.XCenterPrefFragment;

public class SetPreferenceActivity extends AppCompatActivity {

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    /**
     * Created on every setupTabs call but loaded only when showInterstitialIfNeeded decides to;
     * onDestroy releases it either way.
     */
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_preference);
        setupTabs();
    }

    private void setupTabs() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        getSupportActionBar().setTitle("Customise UbX Launcher");

        interstitialAd = new InterstitialAd(SetPreferenceActivity.this, "YOUR_PLACEMENT_ID");

        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);

        // The two listeners mirror each other: swiping moves the selected tab, and tapping a tab
        // moves the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

        // This runs after setAdapter because the pager ignores setCurrentItem until it has an
        // adapter with pages.
        selectTabFromIntent();

        showInterstitialIfNeeded();
    }

    /**
     * Only non-premium users are counted. The count is read, stored plus one, and the value that
     * was read is tested. An ad loads when that value is 4, 8, 12 and so on, which is the fifth,
     * ninth and thirteenth opening. A value of 0 passes the modulo test but fails the >= 2 test.
     */
    public void showInterstitialIfNeeded() {
            if (!PremiumSettings.isPremiumUnlocked(SetPreferenceActivity.this)) {
                int settingCount = PreferenceHelper.getPreference(SetPreferenceActivity.this, "opened_setting_count", 0);

                PreferenceHelper.setPreference(SetPreferenceActivity.this, "opened_setting_count", settingCount + 1);
                // Show an ad on every fourth opening of the settings
                if (settingCount >= 2 && settingCount % 4 == 0) {
                    loadInterstitialAd();
                }
            }
    }

    private void loadInterstitialAd() {
        // Only onAdLoaded acts: it shows the ad as soon as loading finishes, so a failed load
        // simply produces no ad.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // Loading is asynchronous, so the listener has to be attached before this call or the load
        // callback would be missed.
        interstitialAd.loadAd();
    }

    /**
     * Reads the Integer extra "type" as the page index, from 0 to 5. A missing extras bundle
     * throws, and a non-Integer value fails the cast; both errors are swallowed and the pager
     * stays on its first page.
     */
    private void selectTabFromIntent() {
        try {
            if (getIntent().getExtras().get("type") != null) {
                mViewPager.setCurrentItem((Integer) getIntent().getExtras().get("type"));
            } else {
                mViewPager.setCurrentItem(0);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        // Releases the ad before the activity itself is torn down.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }

        super.onDestroy();
    }

    /**
     * Public so that other code can switch pages; positions follow the order in
     * SectionsPagerAdapter.
     */
    public void selectTab(int position) {
        mViewPager.setCurrentItem(position);
    }


    /**
     * Builds a new fragment for each page index. Because getCount is 6, the pager asks only for
     * positions 0 to 5, so the pager never reaches the null default. These are the same indices
     * that SettingsActivity passes in its "type" extra.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0: return new XCenterPrefFragment();
                case 1: return new PinnedAppsPrefFragment();
                case 2: return new DesktopPrefFragment();
                case 3: return new PermissionPrefFragment();
                case 4: return new AboutPrefFragment();
                case 5: return new MoreSettingsPrefFragment();
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return 6;
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_set_preference, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_opensource_licenses) {
            startActivity(new Intent(getApplicationContext(), OSlicenses.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Success requires request code 652 and a first result that was granted. Any other request
        // code, or an empty or denied result, shows the denied message.
        if (requestCode == 652 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this,"Please continue with the task now.",Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this,"Permission denied .",Toast.LENGTH_SHORT).show();
        }

    }
}
