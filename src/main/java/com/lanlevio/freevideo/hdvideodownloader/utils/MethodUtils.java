/*
 * Collects Context-bound helpers for banner and interstitial ads, for copying a status file into
 * the configured download folder, for queuing URL downloads with the system DownloadManager, for a
 * rating prompt, for storage and network checks, and for a centered custom toast. Interstitials
 * are tried through AdMob first and fall back to the Facebook network when AdMob reports a load
 * failure. The static showAds flag is shared by every instance, so showInterstitialAd alternates
 * app-wide. getAdSize and showCustomToast cast the Context to Activity, and showCustomToast also
 * starts an AdMob interstitial load each time it runs.
 */
package com.lanlevio.freevideo.hdvideodownloader.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlevio.freevideo.hdvideodownloader.R;
import com.lanlevio.freevideo.hdvideodownloader.SharedPref;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;

public class MethodUtils {
    // ads count logic
    private static int interstCount = 0;
    /**
     * Static, so the alternation is shared by all MethodUtils instances; it starts false, so the
     * first call only arms it.
     */
    private static boolean showAds;
    public static boolean fbBanner = true;
    public Context mContext;
    // folder
    String SD_CARD = "sdCard";
    /**
     * SD_CARD and EXTERNAL_SD_CARD are the key stems for the map built by getAllStorageLocations.
     */
    String EXTERNAL_SD_CARD = "externalSdCard";
    // external storage
    String ENV_SECONDARY_STORAGE = "SECONDARY_STORAGE";
    /**
     * Set in the constructor; if the SharedPref constructor throws, the exception is swallowed and
     * this stays null.
     */
    SharedPref sharedPref;
    // permission
    int PERMISSION_REQUEST_DOWNLOAD = 122;


    public MethodUtils(Context context) {
        mContext = context;
        try {
            sharedPref = new SharedPref(mContext);
        } catch (Exception e) {

        }
    }

    /**
     * Requests a banner through AdMobUtils with an empty id and shows the view only once it loads;
     * on failure the view keeps the visibility its layout gave it.
     */
    public void bindAdView(final AdView adView) {
        AdMobUtils.getInstance(mContext).loadBannerAd(adView, "", new AdMobUtils.AdsCallBack() {
            @Override
            public void onAdLoaded(String networkType, String banner_id) {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(String networkType, String banner_id) {
            }

        });
    }

    /**
     * Facebook counterpart of bindAdView, with the same rule: the view is made visible only on a
     * successful load.
     */
    public void bindFbAdView(final com.facebook.ads.AdView adView) {
        AdsUtilFb.getInstance(mContext).loadBannerAd(adView, "", new AdsUtilFb.AdsCallBack() {
            @Override
            public void onAdLoaded(String networkType, String banner_id) {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(String networkType, String ID) {

            }
        });
    }


    /**
     * Width in dp is pixel width divided by density, truncated; for example 1080 px at density
     * 2.75 gives 392.7, so 392 dp is passed for the anchored adaptive size. The Context must be an
     * Activity.
     */
    @SuppressLint("NewApi")
    public AdSize getAdSize() {
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, adWidth);
    }

    // interstitial ads
    public void showInterstitialAd() {

        // Calls alternate between arming and showing: calls 1, 2, 3 and 4 give skip, show, skip,
        // show.
        try {
            if (showAds) {
                interstCount++;
                showAds = false;
                showAdmobInterstitial();
            } else {
                showAds = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The loaded callback does nothing here; only a failure acts, by handing over to the Facebook
     * interstitial.
     */
    private void showAdmobInterstitial() {
        AdMobUtils.getInstance(mContext).loadInterstitialAd("", "", new AdMobUtils.AdsCallBack() {
            @Override
            public void onAdLoaded(String networkType, String banner_id) {

            }

            @Override
            public void onAdFailedToLoad(String networkType, String ID) {
                showFbInterstitial();
            }
        });
    }

    /**
     * Last step of the fallback chain: a failure here is dropped with no further attempt.
     */
    public void showFbInterstitial() {
        AdsUtilFb.getInstance(mContext).loadInterstitialAd("", "", new AdsUtilFb.AdsCallBack() {
            @Override
            public void onAdLoaded(String networkType, String banner_id) {

            }

            @Override
            public void onAdFailedToLoad(String networkType, String ID) {

            }

        });

    }


    // download whatsapp status to external storage
    public void downloadWhatsFile(String src, String dst) {
        // Reads the folder from a fresh SharedPref rather than the field, creates the folder if
        // needed, then copies src to dst inside it.
        String downloadPath = new SharedPref(mContext).getDownloadPth();
        File source = new File(src);
        // file path/folder
        File folder = new File(downloadPath + File.separator);
        // check folder existence
        if (!folder.exists()) {
            // create folder
            folder.mkdirs();
        }
        // destination file
        File destination = new File(downloadPath + File.separator + dst);
        // An existing file with the same name is never overwritten.
        if (destination.exists()) {
            Toast.makeText(mContext, "Already Saved", Toast.LENGTH_SHORT).show();
            return;
        }
        FileChannel inC = null;
        try {
            // transferFrom copies inC.size() bytes starting at position 0 of the destination; both
            // channels are closed in the inner finally whether or not the copy succeeds.
            inC = new FileInputStream(source).getChannel();
            FileChannel outC = null;
            try {
                outC = new FileOutputStream(destination).getChannel();
                outC.transferFrom(inC, 0, inC.size());
            } finally {
                if (inC != null)
                    inC.close();
                if (outC != null)
                    outC.close();
            }
            // Reached only when the copy went through; a failed copy is removed in the catch, so
            // it can't block a retry as "Already Saved".
            refreshGallery(destination.getAbsolutePath());
            // A new MethodUtils on the same context is built only to show the toast, so the
            // context must still be an Activity.
            new MethodUtils(mContext).showCustomToast("Saved", Toast.LENGTH_LONG);
        } catch (Throwable e) {
            // Any Throwable ends here, including FileNotFoundException when src doesn't exist.
            destination.delete();
            new MethodUtils(mContext).showCustomToast("Could not save the file.", Toast.LENGTH_LONG);
        }
    }

    // refresh gallery
    private void refreshGallery(String path) {
        try {
            // Asks the media scanner to index the new file so it appears in gallery apps; the
            // completion listener is empty and any exception is dropped.
            MediaScannerConnection.scanFile(mContext, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        } catch (Exception e) {

        }
    }

    @SuppressLint("NewApi")
    public void startDownload(String url, String filename) {
        // Returns early only when the wifi-only setting is on and the active network isn't Wi-Fi.
        if (!isDownloadAvailable()) return;
        // Derives a name from the URL, for example a URL ending in /clip.mp4 gives clip.mp4.
        if (filename == null) filename = URLUtil.guessFileName(url, null, null);
        try {
            DownloadManager.Request dlRequest = new DownloadManager.Request(Uri.parse(url));

            dlRequest.allowScanningByMediaScanner();
            dlRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            // The folder is created up front under the public Downloads directory so the request
            // below can target it.
            File destinationFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "/Vidzone/");
            if (!destinationFolder.exists()) {
                destinationFolder.mkdirs();
            }

            dlRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/Vidzone/" + filename);
            // Forwards the WebView cookies for this URL, so sites that need a session still serve
            // the file.
            String cookieString = CookieManager.getInstance().getCookie(url);
            if (cookieString != null)
                dlRequest.addRequestHeader("Cookie", cookieString);
            DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            downloadManager.enqueue(dlRequest);
            // Rate-prompt counter: the stored value c is bumped to c+1, and c is treated as 1 when
            // it was 0. From 0, downloads store 1, 2, 3; on the fourth, c is 3, so the counter
            // resets to 1 and the prompt shows. After that it shows every third download until
            // rated.
            int dialogCount = sharedPref.getShowDialogCount();
            int newDialogCount = dialogCount + 1;
            sharedPref.setShowDialogCount(newDialogCount);
            if (dialogCount == 0) {
                dialogCount = newDialogCount;
            }
            if (dialogCount % 3 == 0) {
                if (!sharedPref.getRateApp()) {
                    sharedPref.setShowDialogCount(1);
                    loveThisApp();
                }
            }
            showDownloadToast();
        } catch (IllegalArgumentException e) {
            // DownloadManager.Request throws IllegalArgumentException for URIs it can't handle,
            // such as non-http schemes; the URL is shown in a dialog instead.
            new AlertDialog.Builder(mContext).setTitle("Can't Download URL").setMessage(url).setPositiveButton("OK", StartDownloadClickListener.INSTANCE).show();
        }
    }

    public static void onCantDownloadOk(DialogInterface dialog, int which) {
    }

    private void showDownloadToast() {
        showCustomToast("Download Started...", Toast.LENGTH_LONG);
    }

    /**
     * Let's go marks the app as rated, which stops startDownload from prompting again, and opens
     * the store page through the market scheme; if no app handles it, the exception is only
     * printed. Later stores -1: the next downloads read -1, 0 (counted as 1), 1, 2 and 3, so the
     * prompt returns two downloads later than usual. Cancel leaves the counter at the 1 set by
     * startDownload.
     */
    private void loveThisApp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Rate us?");
        builder.setMessage("You love this app.Rate me 5 stars.");

        builder.setPositiveButton("Let's go!", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                sharedPref.setRateApp(true);
                try {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName())));

                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

            }
        });

        builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                sharedPref.setShowDialogCount(-1);

            }
        });

        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }


    // get storage loaction
    public Map<String, File> getAllStorageLocations() {
        // The primary storage is always under sdCard; each colon-separated entry of
        // SECONDARY_STORAGE is added under externalSdCard, externalSdCard_1 and so on. For
        // example, /storage/a:/storage/b gives externalSdCard=/storage/a and
        // externalSdCard_1=/storage/b. If the variable is unset or empty, only sdCard is present.
        Map<String, File> map = new HashMap<>(10);
//   default storage
        map.put(SD_CARD, Environment.getExternalStorageDirectory());
        String rawSecondaryStoragesStr = System.getenv(ENV_SECONDARY_STORAGE);
        if (!TextUtils.isEmpty(rawSecondaryStoragesStr)) {
            // All Secondary SD-CARDs split into array
            final String[] rawSecondaryStorages = rawSecondaryStoragesStr.split(":");
            int secondaryStorageIndex = 0;
            for (String rawSecondaryStorage : rawSecondaryStorages) {
                map.put(EXTERNAL_SD_CARD + String.format(secondaryStorageIndex == 0 ?
                        "" : "_%d", secondaryStorageIndex), new File(rawSecondaryStorage));
                secondaryStorageIndex++;
            }
        }
        return map;
    }

    // check for download process
    private boolean isDownloadAvailable() {
        // False when the download must wait for wifi; a missing storage permission is only reported by a toast.
        if (sharedPref.getDownloadWifiOnly()) {
            if (!new MethodUtils(mContext).isWifiEnabled()) {
                new MethodUtils(mContext).showCustomToast("Warning! Please enable wifi or disable 'Download with wifi only'" +
                        " from settings.", Toast.LENGTH_LONG);
                return false;
            }
        }
        if (!hasOrRequestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                null, PERMISSION_REQUEST_DOWNLOAD)) {
            Toast.makeText(mContext, "Please allow storage permission.", Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    // check whether the permission is granted
    @SuppressLint("NewApi")
    public boolean hasOrRequestPermission(String permission, String rationaleMessage, int
            requestCode) {
        // Below Android 6.0 permissions are granted at install time, so this returns true;
        // otherwise it returns checkSelfPermission's answer without prompting, and
        // rationaleMessage and requestCode are not read.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || mContext.checkSelfPermission(permission) ==
                PackageManager
                        .PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    public Boolean isWifiEnabled() {
        // getActiveNetworkInfo returns null when no network is active, and the null check turns
        // that into false.
        NetworkInfo activeNetwork = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // True only while the active connection is Wi-Fi; a Wi-Fi radio that is on but not connected doesn't count.
        if (activeNetwork != null && activeNetwork.isConnected() && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else {
            return false;
        }
    }

    public void checkInternetConnection() {
        ConnectivityManager conMgr = (ConnectivityManager) mContext.getSystemService
                (Context.CONNECTIVITY_SERVICE);
        // A null active network means no default connection; this only shows a toast and returns
        // nothing, so callers can't branch on it.
        if (conMgr.getActiveNetworkInfo() == null) {
            Toast.makeText(mContext, "No Internet!", Toast.LENGTH_SHORT).show();
        }
    }

    public void showCustomToast(String text, int duration) {
        // The Context must be an Activity; toast_item is inflated with no parent and shown
        // centered vertically.
        LayoutInflater layoutInflater = ((Activity) mContext).getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.toast_item, null);
        TextView txtMsgToast = view.findViewById(R.id.tvTitleToastLayout);
        txtMsgToast.setText(text);
        Toast toast = new Toast(mContext);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(duration);
        toast.setView(view);
        toast.show();
        // Every custom toast, including Saved and Download Started, also starts an AdMob
        // interstitial load, and it bypasses showInterstitialAd's alternation.
        showAdmobInterstitial();
    }
}
