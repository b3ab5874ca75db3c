/*
 * Holds one billingProcessor for the screen's lifetime: it is created in onCreate with this
 * activity as its callback and passed to d() in onDestroy. The button asks it to purchase
 * "premium_version". The a(int, Throwable) callback shows a toast; the a(String, h) callback
 * stores premium through PremiumSettings and closes the screen.
 */
package com.jaldavia.ubuntulauncher.conversion;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.b.a.a.a.c;
import com.b.a.a.a.h;
import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.helpers.PremiumSettings;

/**
 * The "get pro" screen that LauncherHelpers.openProActivity starts: its button asks the billing
 * processor for the "premium_version" product; a purchase marks premium and closes the screen.
 */
public class GetUbXLauncherPro extends AppCompatActivity implements c.b_2 {

    private c billingProcessor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_pro);
        billingProcessor = new c(this, "YOUR_GOOGLE_PLAY_LICENSE_KEY", this);
        findViewById(R.id.buyProBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                billingProcessor.purchase(GetUbXLauncherPro.this, "premium_version");
            }
        });
    }

    @Override
    public void onDestroy() {
        billingProcessor.d();
        super.onDestroy();
    }

    @Override
    public void a(int errorCode, Throwable error) {
        // Every error shows the same toast; errorCode and error are not shown to the user.
        Toast.makeText(this, R.string.pro_purchase_unavailable, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void a(String productId, h details) {
        // Premium is set for whatever productId arrives. The only product this screen requests is
        // premium_version.
        PremiumSettings.setHasPremium(this, true);
        finish();
    }

    @Override
    public void h_() {
    }

    @Override
    public void g_() {
    }
}
