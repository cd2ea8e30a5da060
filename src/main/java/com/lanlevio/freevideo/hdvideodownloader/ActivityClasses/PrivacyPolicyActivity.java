/*
 * Displays the fixed policy text in a TextView built in code and wrapped in a ScrollView, so no
 * layout file is involved and long text can scroll. The action bar's up arrow acts as back.
 */
package com.lanlevio.freevideo.hdvideodownloader.ActivityClasses;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the privacy policy as plain text.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    static final String PRIVACY_POLICY = "Privacy Policy\n\n"
            + "This app does not collect, store or share any personal information.\n\n"
            + "Files you download, save or hide stay on your device. Your browsing history, "
            + "bookmarks, open tabs and settings are kept only in the app's own storage on your "
            + "device, and you can delete them at any time from the settings.\n\n"
            + "Links you paste or open are sent only to the website they point to, in order to "
            + "fetch the media you asked for.\n\n"
            + "The app shows ads from third-party ad networks, which may use device identifiers "
            + "under their own privacy policies.\n\n"
            + "If you have any question about this policy, please contact us through "
            + "\"Send feedback\" in the settings.";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView textView = new TextView(this);
        // Converts 16 dp to pixels. At density 2.0 this gives 32 px, and the cast drops any
        // fraction.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(PRIVACY_POLICY);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);

        setTitle("Privacy Policy");
        // Needs a theme with an action bar, since getSupportActionBar is used without a null
        // check.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
