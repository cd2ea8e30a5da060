/*
 * Entry screen holding a two-page ViewPager, Home and Gallery, tied to a TabLayout. It also makes
 * a one-time fetch of Dailymotion channel lists into the shared Constants.dmChannelsModels.
 * onCreate injects the activity's dependencies, wires the pager and starts the fetch. Each channel
 * gets its own Retrofit client and asynchronous call, and each successful answer is appended on
 * the main thread. Back presses check the Gallery fragment's static instance first, so
 * multi-select can be left without leaving the screen.
 */
package com.lanlevio.freevideo.hdvideodownloader.ActivityClasses;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanlevio.freevideo.hdvideodownloader.R;
import com.lanlevio.freevideo.hdvideodownloader.fragments.GalleryFragment;
import com.lanlevio.freevideo.hdvideodownloader.fragments.HomeFragment;
import com.lanlevio.freevideo.hdvideodownloader.interfaces.DMInterface;
import com.lanlevio.freevideo.hdvideodownloader.models.DMListModel;
import com.lanlevio.freevideo.hdvideodownloader.models.DmChannelsModel;
import com.lanlevio.freevideo.hdvideodownloader.utils.Constants;
import com.google.android.material.tabs.TabLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Main screen: a Home tab and a Gallery tab. It also starts loading the Dailymotion channels that
 * DmVideoListActivity shows.
 */
public class MainActivity extends BaseActivity {
    private static final String TAG = "MainActivity";

    /**
     * Set by the settings screen when the desktop UA switch moves; the browser reloads its tab
     * and clears it.
     */
    public static boolean isDesktopUATemp = false;

    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Relies on BaseActivity's component, which needs the App application.
        getActivityComponent().inject(this);

        mViewPager = findViewById(R.id.viewpager);
        mTabLayout = findViewById(R.id.tabLayout);
        mViewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        mTabLayout.setupWithViewPager(mViewPager);

        loadDmChannels();
    }

    /**
     * Fills Constants.dmChannelsModels with one entry per channel that answers; the entries come
     * in the order the answers arrive.
     */
    private void loadDmChannels() {
        // Cleared first, so creating the activity again starts from an empty list instead of
        // appending a second copy of each channel.
        Constants.dmChannelsModels.clear();
        // A system property can point the calls at another server. Otherwise the built-in base URL
        // is used.
        String baseUrl = System.getProperty("dailymotion.api.url", Constants.DM_BASE_URL);
        // The ID and name lists are read at the same index, so they must be the same length and in
        // the same order.
        for (int i = 0; i < Constants.DM_CHANNEL_ID_LIST.size(); i++) {
            final String channelName = Constants.DM_CHANNEL_NAME_LIST.get(i);
            // Each channel gets its own base URL, built as base + "channel/" + id + "/". Retrofit
            // needs the trailing slash to resolve the relative endpoint path.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl + "channel/" + Constants.DM_CHANNEL_ID_LIST.get(i) + "/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            retrofit.create(DMInterface.class).getTrendingVideos().enqueue(new Callback<DMListModel>() {
                @Override
                public void onResponse(Call<DMListModel> call, Response<DMListModel> response) {
                    // A non-2xx answer has a null body and is skipped like an empty one, so that
                    // channel is left out.
                    final DMListModel body = response.body();
                    if (body != null && body.getList() != null) {
                        // The shared list is only touched on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Constants.dmChannelsModels.add(new DmChannelsModel(channelName, body.getList()));
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Call<DMListModel> call, Throwable t) {
                    // A failed channel is only logged. There is no retry, and the list simply has
                    // one entry fewer.
                    Log.e(TAG, "Can't load channel " + channelName, t);
                }
            });
        }
    }

    /**
     * Back first leaves the gallery's multi-select mode when it is on.
     */
    @Override
    public void onBackPressed() {
        // Position 1 is the Gallery page. A visible FAB menu marks its multi-select mode, which is
        // left instead of closing the screen.
        if (mViewPager.getCurrentItem() == 1 && GalleryFragment.sInstance != null
                && GalleryFragment.sInstance.mFabMenu.getVisibility() == View.VISIBLE) {
            GalleryFragment.sInstance.disableMode();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Position 0 is Home and position 1 is Gallery.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {
        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position but 0 gives the Gallery. getCount keeps positions to 0 and 1.
            if (position == 0) {
                return new HomeFragment();
            } else
                return GalleryFragment.newInstance();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0)
                return "Home";
            else
                return "Gallery";
        }
    }
}
