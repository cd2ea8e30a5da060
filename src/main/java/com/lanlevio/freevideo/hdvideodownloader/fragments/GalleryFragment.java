/*
 * Lists the image and video files of a user-chosen folder in a two-column grid, and lets the user
 * change that folder, delete selected files, or move them into a secure folder. onCreateView
 * builds the views and listeners, then loadData starts statusAsyncTask, which scans the folder on
 * a background thread into mVideosList; setAdapter then shows the list on the main thread. The
 * selection lives in the WhatsUtils singleton (isMultiMode and the selected paths), and the chosen
 * folder is kept in SharedPref. hideClicked and deleteClicked start one task per selected path and
 * count the callbacks down through the shared count and failed fields. disableMode resets the
 * selection.
 */
package com.lanlevio.freevideo.hdvideodownloader.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevio.freevideo.hdvideodownloader.R;
import com.lanlevio.freevideo.hdvideodownloader.SharedPref;
import com.lanlevio.freevideo.hdvideodownloader.adapters.WhatsStatusAdapter;
import com.lanlevio.freevideo.hdvideodownloader.models.WAStatusModel;
import com.lanlevio.freevideo.hdvideodownloader.utils.MethodUtils;
import com.lanlevio.freevideo.hdvideodownloader.utils.WhatsUtils;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.internal.NavigationMenu;

import io.github.yavski.fabspeeddial.FabSpeedDial;
import io.github.yavski.fabspeeddial.SimpleMenuListenerAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import lib.folderpicker.FolderPicker;

/**
 * sInstance and smartBannerLayout are static and are reassigned on each onCreateView, so they
 * refer to the most recently created view.
 */
public class GalleryFragment extends Fragment {
    public static final String TAG = "GalleryFragment";
    public FabSpeedDial mFabMenu;
    public FloatingActionButton mSelectPath;
    /**
     * onActivityResult matches this code to recognise the folder picker's result.
     */
    private int PICKFOLDER_REQUEST_CODE = 1212;
    ProgressDialog progressDialog;
    private WhatsStatusAdapter mAdapter;
    public Context mContext;
    /**
     * Each scan replaces this list on a background thread, and setAdapter reads it later on the
     * main thread.
     */
    public ArrayList<WAStatusModel> mVideosList;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private TextView mTxtNoDownloads;
    public SharedPref sharedPref;
    public static GalleryFragment sInstance;
    public static LinearLayout smartBannerLayout;
    View rootView;
    /**
     * Per-batch counter: set to the number of selected paths, then lowered by one in each task
     * callback; reaching 0 marks the last callback.
     */
    int count = 0;
    /**
     * Becomes true once any task in the batch reports failure, and is never cleared until the next
     * batch starts.
     */
    boolean failed;

    public static GalleryFragment newInstance() {
        return new GalleryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        rootView = inflater.inflate(R.layout.fragment_gallery, container, false);

        sInstance = this;
        sharedPref = new SharedPref(getContext());
        recyclerView = rootView.findViewById(R.id.recyclerView);
        mTxtNoDownloads = rootView.findViewById(R.id.txtNoItem);
        mFabMenu = rootView.findViewById(R.id.deleteBtn);
        mSelectPath = rootView.findViewById(R.id.selectPathBtn);
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        setUpProgress();
        smartBannerLayout = rootView.findViewById(R.id.smartBannerView);


        // The banner is built in code with an ad size from MethodUtils and placed into the
        // container, after any previous view is removed.
        AdView adview = new AdView(getContext());
        adview.setAdSize(new MethodUtils(getContext()).getAdSize());
        adview.setAdUnitId(getContext().getString(R.string.admob_banner_id));
        smartBannerLayout.removeAllViews();
        smartBannerLayout.addView(adview);
        new MethodUtils(getContext()).bindAdView(adview);

        mFabMenu.setMenuListener(new SimpleMenuListenerAdapter() {
            @Override
            public boolean onPrepareMenu(NavigationMenu navigationMenu) {
                return true;
            }
        });

        // Both actions work on the paths stored in the WhatsUtils selection.
        mFabMenu.setMenuListener(new SimpleMenuListenerAdapter() {
            @Override
            public boolean onMenuItemSelected(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.fab_delete:
                        deleteClicked();
                        return false;
                    case R.id.fab_hide:
                        hideClicked();
                        return false;

                    default:
                        return false;
                }
            }


        });

        mSelectPath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGallery();

            }
        });


        loadData();
        // On the first creation mAdapter is still null, so this only hides the menu, shows the
        // path button and clears any leftover selection.
        disableMode();

        return rootView;
    }

    /* this function is used to set up our progress dialog */
    private void setUpProgress() {
        // Not cancelable and indeterminate, so during a batch the user cannot close it;
        // hideProgress is the only way it gets dismissed.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Processing...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
    }

    /* this function is used to hide our progress dialog and return user interactions */
    public void hideProgress() {
        // The null and isShowing checks mean calling this or showProgress again has no extra
        // effect.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showProgress() {
        // disable user interactions
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void openGallery() {
        try {
            // The picker opens at the external storage root; any exception while starting it is
            // swallowed, so nothing happens on failure.
            Intent intent = new Intent(getActivity(), FolderPicker.class);
            intent.putExtra("location", Environment.getExternalStorageDirectory().toString());
            intent.putExtra("title", Environment.getExternalStorageDirectory().toString());
            startActivityForResult(intent, PICKFOLDER_REQUEST_CODE);
        } catch (Exception e) {
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICKFOLDER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // A "/" is appended because getStatses builds each destPath by plain concatenation:
            // "/sdcard/DCIM" becomes "/sdcard/DCIM/", so "a.jpg" gives "/sdcard/DCIM/a.jpg". The
            // path is saved before the scan, so later loads use it.
            String path = data.getExtras()
                    .getString("data") + "/";
            Toast.makeText(getActivity(), "Path selected: " + path, Toast.LENGTH_SHORT).show();

            sharedPref.setGalleryPth(path);
            new statusAsyncTask(path).execute();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Just load data
     */
    private void loadData() {
        // Below API 23 storage permission is granted at install, so the scan runs directly.
        // Otherwise it runs only when write permission is held; if not, a toast appears and no
        // scan or setAdapter call happens.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            new statusAsyncTask(sharedPref.getGalleryPth()).execute();
        } else if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getContext(), "Please allow the storage permission!", Toast.LENGTH_SHORT).show();
        } else {
            new statusAsyncTask(sharedPref.getGalleryPth()).execute();
        }


    }

    public void hideClicked() {
        showProgress();
        // Callbacks arrive in onPostExecute on the main thread, so count and failed are never
        // changed concurrently.
        count = WhatsUtils.getINSTANCE().getSelectedPaths().size();
        failed = false;
        for (String path : WhatsUtils.getINSTANCE().getSelectedPaths()) {
            new hideAsyncTask(path, new MyInterface() {
                @Override
                public void onDone(boolean success) {
                    count--;
                    failed |= !success;
                    // Example: with 3 paths and one failure, count goes 3, 2, 1, 0 and failed is
                    // true. Both folders are then re-scanned, the dialog closes, and "Some files
                    // could not be moved." is shown.
                    if (count <= 0) {
                        refreshGallery(sharedPref.secure_path);
                        refreshGallery(sharedPref.getGalleryPth());
                        hideProgress();
                        Toast.makeText(mContext, failed ? "Some files could not be moved." : "Moved to secure folder.", Toast.LENGTH_SHORT).show();
                    }
                }
            }).execute();
        }
        // Each path was already handed to its task in the loop above, so clearing the selection
        // here does not affect the tasks.
        disableMode();

        // AsyncTask.execute uses the serial executor on API 11 and later, so this scan's
        // background work runs after the background work of the tasks queued above.
        new statusAsyncTask(sharedPref.getGalleryPth()).execute();
    }

    public void refreshGallery(String path) {

        try {
            // Asks the media scanner to re-index the given path; the completion listener does
            // nothing, and any exception is swallowed.
            MediaScannerConnection.scanFile(mContext, new String[]{path}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        } catch (Exception e) {
        }
    }

    public void deleteClicked() {
        showProgress();
        // Same countdown pattern as hideClicked; only the gallery folder is re-scanned, because
        // nothing is written elsewhere.
        count = WhatsUtils.getINSTANCE().getSelectedPaths().size();
        failed = false;
        for (String path : WhatsUtils.getINSTANCE().getSelectedPaths()) {
            new deleteAsyncTask(path, new MyInterface() {
                @Override
                public void onDone(boolean success) {
                    count--;
                    failed |= !success;
                    if (count <= 0) {
                        Toast.makeText(mContext, failed ? "Some files could not be deleted." : "Deleted.", Toast.LENGTH_SHORT).show();
                        refreshGallery(sharedPref.getGalleryPth());
                        hideProgress();
                    }
                }
            }).execute();
        }

        disableMode();

        new statusAsyncTask(sharedPref.getGalleryPth()).execute();
    }


    public void disableMode() {

        // Leaves selection mode: the action menu is hidden, the folder button returns, and the
        // shared multi-select flag and selected paths are cleared. The adapter is then redrawn
        // with the cleared state.
        mFabMenu.setVisibility(View.GONE);
        mSelectPath.show();
        WhatsUtils.getINSTANCE().isMultiMode = false;
        WhatsUtils.getINSTANCE().getSelectedPaths().clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

    }

    public void setAdapter() {
        // A null list (no scan has finished) and an empty one both show the empty-state text
        // instead of the grid.
        if (mVideosList == null || mVideosList.size() == 0) {
            mTxtNoDownloads.setText("No media found! (can change media address)");
            mTxtNoDownloads.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            mTxtNoDownloads.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        // A new adapter and layout manager are created on every call, so each scan rebuilds the
        // grid from the current mVideosList.
        mAdapter = new WhatsStatusAdapter(getContext(), mVideosList, "GalleryFragment");
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),2));
        recyclerView.setAdapter(mAdapter);

    }

    private class statusAsyncTask extends AsyncTask<Void, Void, Void> {

        /**
         * Expected to end with a separator, because destPath is built as path plus file name.
         */
        String path = "";

        public statusAsyncTask(String path) {
            this.path = path;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            setAdapter();
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Runs off the main thread; onPostExecute then calls setAdapter on the main thread.
            getStatses(new File(path));
            return null;
        }

        private void getStatses(File parentDir) {
            // The list is replaced before listing, so a missing or unreadable folder (listFiles
            // returns null) leaves it empty and shows the "No media found" text.
            mVideosList = new ArrayList<>();
            File[] files = parentDir.listFiles();
            if (files != null) {
                for (File singleFile : files) {
                    if (!singleFile.isDirectory()) {

                        WAStatusModel obj_itemDetails = new WAStatusModel();
                        // The extension is taken from the file's URI string. Only jpg, png, gif,
                        // mp4 and mkv, in any letter case, are kept; all other files, including
                        // .nomedia, are skipped.
                        String extension_check = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(singleFile).toString());
                        if (!extension_check.equalsIgnoreCase("nomedia")) {
                            String extensionX = "";
                            if (extension_check.equalsIgnoreCase("jpg") || extension_check.equalsIgnoreCase("png") || extension_check.equalsIgnoreCase("gif") || extension_check.equalsIgnoreCase("mp4") || extension_check.equalsIgnoreCase("mkv")) {
                                extensionX = extension_check;
                            } else {
                                continue;
                            }
                            obj_itemDetails.setFileName(singleFile.getName());
                            // The date is stored as a relative-time string and the size as
                            // readable text, not as raw numbers.
                            obj_itemDetails.setDate(WhatsUtils.getTimeAgo(singleFile.lastModified()));
                            obj_itemDetails.setStatusType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(extensionX));
                            obj_itemDetails.setFilePath(singleFile.getAbsolutePath());
                            obj_itemDetails.setFileSize(WhatsUtils.getHumanReadableSize(singleFile.length(), getContext()));
                            obj_itemDetails.setDestPath(path + singleFile.getName());
                            mVideosList.add(obj_itemDetails);
                        }
                    }
                }
            }

        }
    }

    /**
     * Moves one file into sharedPref.secure_path. The callback receives true only when the whole
     * file was copied and the original removed.
     */
    private class hideAsyncTask extends AsyncTask<Void, Void, Boolean> {

        String path = "";
        MyInterface myInterface;

        public hideAsyncTask(String path, MyInterface myInterface) {
            this.path = path;
            this.myInterface = myInterface;
        }

        @Override
        public void onPostExecute(Boolean success) {
            super.onPostExecute(success);

            myInterface.onDone(success);
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            return hideFile(new File(path));
        }


        // Copies the file into the secure folder and removes the original once the whole copy is written
        private boolean hideFile(File in) {
            // Destination folder taken from SharedPref; it is created, with parents, if missing.
            String host = sharedPref.secure_path;
            boolean moved = false;
            try {
                File secure = new File(host);
                if (!secure.exists()) {
                    secure.mkdirs();
                }

                // The target keeps the source name; when that name is taken in the secure folder,
                // a number goes in front ("1_a.jpg"), so no hidden file is overwritten.
                File out = new File(host + File.separator + in.getName());
                // Example: if "a.jpg" and "1_a.jpg" already exist, the loop stops at "2_a.jpg".
                for (int i = 1; out.exists(); i++) out = new File(host + File.separator + i + "_" + in.getName());
                FileChannel inChannel = null;
                FileChannel outChannel = null;
                try {
                    inChannel = new FileInputStream(in).getChannel();
                    outChannel = new FileOutputStream(out).getChannel();
                    // Success means the number of bytes transferred equals the source size, so a
                    // short copy counts as a failure.
                    moved = outChannel.transferFrom(inChannel, 0, inChannel.size()) == inChannel.size();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (inChannel != null) {
                        inChannel.close();
                    }
                    if (outChannel != null) {
                        outChannel.close();
                    }
                    // This runs after both channels are closed. On success the original is deleted
                    // and its MediaStore row removed, and the move counts only if that delete
                    // works. On failure the partial copy is deleted, so no truncated file stays in
                    // the secure folder.
                    if (moved) {
                        moved = in.delete();
                        if (moved) deleteMediaFile(mContext.getContentResolver(), in);
                    } else {
                        out.delete();
                    }
                }
            } catch (Exception e) {
            }
            // The outer catch swallows any exception, for example from close, and the value of
            // moved at that point is returned.
            return moved;
        }
    }



    /**
     * Deletes one file if it exists. It returns false only when the file exists and could not be
     * deleted.
     */
    private class deleteAsyncTask extends AsyncTask<Void, Void, Boolean> {

        String path = "";
        MyInterface myInterface;

        public deleteAsyncTask(String path, MyInterface myInterface) {
            this.path = path;
            this.myInterface = myInterface;

        }

        @Override
        public void onPostExecute(Boolean success) {
            super.onPostExecute(success);

            myInterface.onDone(success);
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            // A path that no longer exists counts as success, because the file is already gone.
            File file = new File(path);
            if (file.exists()) {
                if (!file.delete()) return false;
                try {
                    deleteMediaFile(mContext.getContentResolver(), file);
                } catch (SecurityException ignored) {} // the file is gone; MediaStore may refuse a row the app doesn't own
            }
            return true;
        }
    }


    /**
     * Removes the MediaStore rows whose DATA column equals the file's canonical path. If none were
     * deleted and the absolute path differs, such as when a symlinked prefix like /sdcard was
     * used, it retries with the absolute path.
     */
    private void deleteMediaFile(ContentResolver resolver, File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        final Uri uri = MediaStore.Files.getContentUri("external");
        final int result = resolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                resolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public Context getContext() {
        // The context is cached on the first call, so task callbacks that run after detach, when
        // super.getContext() returns null, still have the earlier context.
        if (mContext == null) {
            mContext = super.getContext();
        }
        return mContext;
    }

    @Override
    public void onStart() {

        // The root view must be focusable and focused to receive key events. Back with the action
        // menu visible leaves selection mode and consumes the key; otherwise the key passes on.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mFabMenu.getVisibility() == View.VISIBLE) {
                        disableMode();
                        return true;
                    }
                }
                return false;
            }
        });
        super.onStart();
    }

    /**
     * Completion callback for the hide and delete tasks, called on the main thread from
     * onPostExecute with that file's result.
     */
    public interface MyInterface {
        public void onDone(boolean success);
    }


}
