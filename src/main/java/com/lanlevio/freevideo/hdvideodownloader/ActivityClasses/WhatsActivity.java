/*
 * Shows a two-page pager of status media, images then videos, each page a fragment given the same
 * Constants.WHATSAPP_STATUSES_LOC location with either "pic" or "video". onCreate builds the pager
 * adapter and finds the views, then setUp attaches them only when storage write permission is
 * held, which is always treated as true before Android M. The options menu opens a help dialog
 * whose text line launches another app by package name. Back and up navigation both report
 * RESULT_OK to the caller.
 */
package com.lanlevio.freevideo.hdvideodownloader.ActivityClasses;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanlevio.freevideo.hdvideodownloader.R;
import com.lanlevio.freevideo.hdvideodownloader.fragments.WhatsStatusFragment;
import com.lanlevio.freevideo.hdvideodownloader.utils.Constants;
import com.lanlevio.freevideo.hdvideodownloader.utils.MethodUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class WhatsActivity extends AppCompatActivity {


    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private WhatsPagerAdapter whatsPagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whats);

        // An interstitial is requested on every creation of this screen.
        MethodUtils methodUtils = new MethodUtils(this);
        methodUtils.showInterstitialAd();

        whatsPagerAdapter = new WhatsPagerAdapter(getSupportFragmentManager());
        mViewPager = findViewById(R.id.viewpager);
        mTabLayout = findViewById(R.id.tabLayout);

        setUp();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.whats_demo, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items other than id_demo return false so they fall through to other handlers.
        if (item.getItemId() != R.id.id_demo) {
            return false;
        }
        HowToUse();
        return true;
    }

    private void setUp() {
        // The permission is only checked here, never requested; without it the pager gets no
        // adapter and just a toast explains why, and nothing in this class calls setUp again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            mViewPager.setAdapter(this.whatsPagerAdapter);
            mTabLayout.setupWithViewPager(mViewPager);
        } else {
            Toast.makeText(this, "Please allow the storage permission!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * A fixed two-page adapter; pages are built on demand by getItem when the pager first needs
     * them.
     */
    public class WhatsPagerAdapter extends FragmentPagerAdapter {
        public WhatsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gets "pic" and every other position "video"; with getCount fixed at 2
            // that is position 1 only.
            if (position == 0) {
                return WhatsStatusFragment.newInstance(Constants.WHATSAPP_STATUSES_LOC, "pic");
            }
            else
                return WhatsStatusFragment.newInstance(Constants.WHATSAPP_STATUSES_LOC, "video");
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
                // Titles follow the same order as getItem: 0 is Images, 1 is Videos.
                if (position == 0)
                return "Images";
            else
                return "Videos";

        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow takes the same path as back, so the caller also gets RESULT_OK.
        onBackPressed();
        return true;
    }

    private void HowToUse() {
        AlertDialog.Builder howToUseDialog = new AlertDialog.Builder(this);
        // Inflated with no parent because the dialog supplies its own container for the view.
        View dialogView = getLayoutInflater().inflate(R.layout.whats_demo, null);
        howToUseDialog.setView(dialogView);
        howToUseDialog.setTitle("How to use?");
        TextView openTxt = dialogView.findViewById(R.id.openTxt);
        // The string resource is parsed as HTML, so its markup shows as styled text.
        openTxt.setText(Html.fromHtml(getString(R.string.open_whatsapp)));

        openTxt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // getLaunchIntentForPackage returns null when the package isn't installed;
                    // startActivity then throws and the catch shows "Not installed!".
                    startActivity(getPackageManager().getLaunchIntentForPackage("com.whatsapp"));
                } catch (Exception e) {
                    Toast.makeText(WhatsActivity.this, "Not installed!", Toast.LENGTH_SHORT).show();
                }

            }
        });

        howToUseDialog.setPositiveButton("Ok!", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        howToUseDialog.create().show();
    }

    /**
     * Scans every launcher activity and launches the package of the first whose visible label
     * equals appName exactly and case-sensitively, e.g. "Camera" matches "Camera" but not
     * "camera". With no match it throws IllegalArgumentException.
     */
    public void runApp(String appName) throws IllegalArgumentException {
        boolean isAppRunning = false;

        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);

        for (ResolveInfo info : list) {
            if (info.loadLabel(getPackageManager()).equals(appName)) {
                isAppRunning = true;
                startActivity(getPackageManager().getLaunchIntentForPackage(info.activityInfo.applicationInfo.packageName));
                return;
            }
        }
        if (!isAppRunning) {
            throw new IllegalArgumentException("Application not found!");
        }
    }

}
