/*
 * Shows the image or video files of one folder in a two-column grid, with a banner ad added in
 * code. onCreateView binds the views, places the ad and reads the folder path and mode from the
 * arguments set by newInstance. onViewCreated then checks that the WhatsApp package is installed
 * and enabled, and only then starts a background task. That task fills mStatusesList on a worker
 * thread, and setAdapter builds the grid from it on the main thread once the task ends.
 * mStatusesList is therefore shared between the two threads and is only safe to read after
 * onPostExecute.
 */
package com.lanlevio.freevideo.hdvideodownloader.fragments;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevio.freevideo.hdvideodownloader.R;
import com.lanlevio.freevideo.hdvideodownloader.adapters.WhatsStatusAdapter;
import com.lanlevio.freevideo.hdvideodownloader.models.WAStatusModel;
import com.lanlevio.freevideo.hdvideodownloader.utils.MethodUtils;
import com.lanlevio.freevideo.hdvideodownloader.utils.WhatsUtils;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class WhatsStatusFragment extends Fragment {

    /**
     * Bundle keys written by newInstance and read back in onCreateView.
     */
    public static final String ARGS_PATH = "args_arg1";
    public static final String ARGS_MODE = "args_arg2";
    public static final String TAG = "WhatsStatusFragment";
    /**
     * Stays null until a scan runs, and each scan replaces it with a new list, so code that reads
     * it before the task finishes sees null or the old list.
     */
    public ArrayList<WAStatusModel> mStatusesList;
    private RecyclerView recyclerView;
    private TextView mTxtNoStatus;
    private WhatsStatusAdapter mAdapter;
    public String mPath = "";
    public String mode = "";
    private Context mContext;
    LinearLayout smartBannerLayout;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }


    /**
     * Returns the context saved in onAttach rather than asking the framework, so every
     * getContext() call in this class uses that stored value.
     */
    @Override
    public Context getContext() {
        return mContext;
    }

    /**
     * path becomes mPath, the folder that is listed, and mode picks the filter, "pic" or "video".
     */
    public static Fragment newInstance(String path, String mode) {
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_PATH, path);
        bundle.putString(ARGS_MODE, mode);
        Fragment fragment = new WhatsStatusFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_whats_status, container, false);
        initView(view);
        smartBannerLayout = view.findViewById(R.id.smartBannerView);
        // The banner is built in code, sized by MethodUtils and placed into the container.
        // removeAllViews runs first so that re-creating the view does not stack a second banner.
        AdView mAdView = new AdView(getContext());
        mAdView.setAdSize(new MethodUtils(getContext()).getAdSize());
        mAdView.setAdUnitId(getContext().getString(R.string.admob_banner_id));
        smartBannerLayout.removeAllViews();
        smartBannerLayout.addView(mAdView);
        new MethodUtils(getContext()).bindAdView(mAdView);
        // Without ARGS_PATH both fields keep their "" defaults, so the folder scan finds nothing.
        if (getArguments() != null && getArguments().containsKey(ARGS_PATH)) {
            mPath = getArguments().getString(ARGS_PATH);
            mode = getArguments().getString(ARGS_MODE);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String whatsAppPckg = "com.whatsapp";
        // Scanning runs only when the package is installed and enabled. Otherwise the task never
        // starts, so mStatusesList stays null and setAdapter is never called.
        if (isAppAvailable(whatsAppPckg, getContext())) {
            mTxtNoStatus.setVisibility( View.GONE);
            statusesAsyncTask statuses = new statusesAsyncTask();
            statuses.execute();
        } else {
            mTxtNoStatus.setVisibility(View.VISIBLE);
            mTxtNoStatus.setText("WhatsApp is not installed on your mobile phone.");
        }
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed, which
     * maps to false. A package that is installed but disabled also returns false, through
     * info.enabled.
     */
    private static boolean isAppAvailable(String packageName, Context c) {
        final PackageManager pm = c.getPackageManager();
        boolean app_installed;
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            app_installed = info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Runs on the main thread from onPostExecute and needs mStatusesList to be non-null. An empty
     * list shows the message but still attaches an adapter, which leaves the grid empty.
     */
    public void setAdapter() {
        if (mStatusesList.size() == 0) {
            mTxtNoStatus.setVisibility( View.VISIBLE);
            mTxtNoStatus.setText( "No status available or get help.");
        } else {
            mTxtNoStatus.setVisibility( View.GONE);
        }


        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new WhatsStatusAdapter(getContext(), mStatusesList, mPath);
        recyclerView.setAdapter(mAdapter);
    }

    private void initView(View convertView) {
        recyclerView = convertView.findViewById(R.id.recyclerView);
        mTxtNoStatus = convertView.findViewById(R.id.txtNoStatus);
    }

    /**
     * Inner, non-static task: doInBackground runs on a worker thread and onPostExecute on the main
     * thread, and both reach the fragment's fields directly.
     */
    private class statusesAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            setAdapter();
        }

        @Override
        public Void doInBackground(Void... voids) {
            // With the default "" path, listFiles finds nothing and the list ends up empty.
            File root = new File(mPath);
            getStatses(root);

            return null;
        }

        private void getStatses(File root) {
            mStatusesList = new ArrayList<>();
            ArrayList<WAStatusModel> imgList = new ArrayList<>();
            // listFiles returns null when root is not a readable directory, which leaves the new
            // list empty instead of throwing.
            final File[] fList = root.listFiles();
            if (fList != null) {
                for (File f : fList) {
                    // Subfolders are skipped, not searched, so only files directly in mPath are
                    // listed.
                    if (!f.isDirectory()) {
                        WAStatusModel statusItems = new WAStatusModel();
                        // The extension is taken from the file's URI, so "/s/a.mp4" gives "mp4".
                        // Files with no extension match neither filter and are dropped.
                        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(f).toString());
                        // Skips the ".nomedia" marker file, whose extension part is "nomedia".
                        if (!extension.equalsIgnoreCase("nomedia")) {
                            // Both the mode and the extension are compared ignoring case: in "pic"
                            // mode "a.PNG" is kept. A mode other than "pic" or "video" keeps no
                            // files.
                            if (mode.equalsIgnoreCase("pic") && (extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("gif"))) {
                                statusItems.setFileName(f.getName());
                                statusItems.setDate(WhatsUtils.getTimeAgo(f.lastModified()));
                                statusItems.setStatusType(WhatsUtils.getMimeType(f));
                                statusItems.setFilePath(f.getAbsolutePath());
                                statusItems.setFileSize(WhatsUtils.getHumanReadableSize(f.length(), getContext()));
                                // This is plain string concatenation, so mPath "/s/" with file
                                // "a.jpg" gives "/s/a.jpg".
                                statusItems.setDestPath(mPath + f.getName());
                                mStatusesList.add(statusItems);
                            } else if (mode.equalsIgnoreCase("video") && (extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("mkv") || extension.equalsIgnoreCase("3gp") || extension.equalsIgnoreCase("avi"))) {
                                statusItems.setFileName(f.getName());
                                statusItems.setDate(WhatsUtils.getTimeAgo(f.lastModified()));
                                statusItems.setStatusType(WhatsUtils.getMimeType(f));
                                statusItems.setFilePath(f.getAbsolutePath());
                                statusItems.setFileSize(WhatsUtils.getHumanReadableSize(f.length(), getContext()));
                                statusItems.setDestPath(mPath + f.getName());
                                mStatusesList.add(statusItems);
                            }
                        }
                    }
                }
            }

        }
    }
}
