/*
 * Shows the contacts home once JWDataHelper reports that loading is done. Both the first creation
 * and a new Intent go through showWhenLoaded. That method applies a SwitchingDomain extra and then
 * rebuilds the body from the current domain.
 */
package com.synetix.joywok;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synetix.joywok.activity.BaseActionBarActivity;
import com.synetix.joywok.contact.ContactHeaderView;
import com.synetix.joywok.http.JWDataHelper;

/**
 * The launcher: the contacts home, shown once the user and contacts are loaded. Started with
 * "SwitchingDomain" (a domain id) it first makes that domain the current one.
 */
public class MainActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        showWhenLoaded();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent() in the callback would still return the old Intent, and a
        // new SwitchingDomain would be missed.
        setIntent(intent);
        showWhenLoaded();
    }

    /**
     * The body is emptied each time, so a repeated call replaces the header instead of adding a
     * second one. Without a current domain, only the network-error text is shown.
     */
    private void showWhenLoaded() {
        JWDataHelper.shareDataHelper().whenLoaded(new Runnable() {
            @Override
            public void run() {
                JWDataHelper helper = JWDataHelper.shareDataHelper();
                String domainId = getIntent().getStringExtra("SwitchingDomain");
                if (domainId != null) {
                    helper.switchDomain(domainId);
                }
                ViewGroup body = (ViewGroup) findViewById(R.id.main_body);
                body.removeAllViews();
                if (helper.getCurrentDomain() != null) {
                    body.addView(new ContactHeaderView(MainActivity.this));
                } else {
                    TextView failed = new TextView(MainActivity.this);
                    failed.setText(R.string.network_error);
                    body.addView(failed);
                }
            }
        });
    }
}
