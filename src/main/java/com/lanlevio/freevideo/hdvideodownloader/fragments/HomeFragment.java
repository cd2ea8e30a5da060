/*
 * Host-screen fragment that turns a pasted link into a download and opens the other screens. Its
 * VimeoPresenter and SharedPreferences are injected from the host BaseActivity's component in
 * onCreate, before onCreateView builds the views and a DownloaderService. downloadLink shows a
 * progress dialog and sends the link either to the presenter (Vimeo) or to the service (other
 * sites), and every result callback dismisses that dialog. Service results go straight to
 * MethodUtils.startDownload under timestamped names. Vimeo results return through setVideoList as
 * a quality sheet, and a picked row is downloaded by the presenter once storage permission is
 * granted and the Wi-Fi-only setting is checked.
 */
package com.lanlevio.freevideo.hdvideodownloader.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lanlevio.freevideo.hdvideodownloader.ActivityClasses.BaseActivity;
import com.lanlevio.freevideo.hdvideodownloader.ActivityClasses.BrowserActivity;
import com.lanlevio.freevideo.hdvideodownloader.ActivityClasses.DmVideoListActivity;
import com.lanlevio.freevideo.hdvideodownloader.ActivityClasses.HistoryActivity;
import com.lanlevio.freevideo.hdvideodownloader.ActivityClasses.SettingsActivity;
import com.lanlevio.freevideo.hdvideodownloader.ActivityClasses.WhatsActivity;
import com.lanlevio.freevideo.hdvideodownloader.R;
import com.lanlevio.freevideo.hdvideodownloader.SharedPref;
import com.lanlevio.freevideo.hdvideodownloader.interfaces.DownloaderInterface;
import com.lanlevio.freevideo.hdvideodownloader.service.DownloaderService;
import com.lanlevio.freevideo.hdvideodownloader.utils.Constants;
import com.lanlevio.freevideo.hdvideodownloader.utils.DSUtils;
import com.lanlevio.freevideo.hdvideodownloader.utils.MethodUtils;
import com.lanlevio.freevideo.hdvideodownloader.vimeo.VimeoView;
import com.lanlevio.freevideo.hdvideodownloader.vimeo.entity.VimeoVideoEntityJson;
import com.lanlevio.freevideo.hdvideodownloader.vimeo.presenter.VimeoPresenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * Home tab: a link field whose download button fetches the video behind a pasted link, and
 * buttons to the other screens.
 */
public class HomeFragment extends Fragment implements VimeoView {
    /**
     * Both injected fields stay package-visible because the generated members injector assigns
     * them directly.
     */
    @Inject VimeoPresenter presenterVimeo;
    @Inject SharedPreferences sharedPreferences;

    EditText linkEt;
    ProgressDialog progressDialog;
    DownloaderService downloadService;
    SharedPref sharedPref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((BaseActivity) getActivity()).getActivityComponent().inject(this);
        // The fields are null until the inject call above runs, so setView must come after it; a
        // host activity that is not a BaseActivity fails the cast with ClassCastException.
        presenterVimeo.setView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        sharedPref = new SharedPref(getActivity());
        linkEt = rootView.findViewById(R.id.linkEt);

        // The dialog exists only once the view is built; showProgressDialog and
        // dismissProgressDialog check for null, so calls made earlier do nothing.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Fetching data...");
        progressDialog.setIndeterminate(true);

        // Every callback dismisses the progress dialog first, so the dialog shown by downloadLink
        // closes on success and on failure alike.
        downloadService = new DownloaderService(getActivity(), new DownloaderInterface() {
            @Override
            public void video(String link) {
                dismissProgressDialog();
                // The pattern gives names such as "Video - yyyy-MM-dd-HH-mm-ss.mp4" with the
                // current time filled in, which keeps downloaded files in time order when sorted
                // by name.
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                new MethodUtils(getActivity()).startDownload(link, "Video - " + fmt.format(new Date()) + ".mp4");
            }

            @Override
            public void image(String link) {
                dismissProgressDialog();
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                new MethodUtils(getActivity()).startDownload(link, "Image - " + fmt.format(new Date()) + ".jpg");
            }

            @Override
            public void gif(String link) {
                dismissProgressDialog();
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                new MethodUtils(getActivity()).startDownload(link, "Gif - " + fmt.format(new Date()) + ".gif");
            }

            @Override
            public void onFailed(String msg) {
                dismissProgressDialog();
                // The service's failure message is shown to the user as is.
                new MethodUtils(getActivity()).showCustomToast(msg, Toast.LENGTH_SHORT);
            }
        });

        rootView.findViewById(R.id.downloadLinkBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding whitespace is trimmed so that a pasted link with a trailing newline
                // still passes the empty check and the host matching.
                downloadLink(linkEt.getText().toString().trim());
            }
        });
        rootView.findViewById(R.id.browserBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = linkEt.getText().toString().trim();
                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                // An empty field opens the default page stored in SharedPref instead of a blank
                // tab.
                intent.putExtra("url", url.isEmpty() ? sharedPref.getDefaultWeb() : url);
                intent.putExtra("new_tab", true); // the restored tabs stay as they were saved
                startActivity(intent);
            }
        });
        rootView.findViewById(R.id.trendingBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DmVideoListActivity.class);
                intent.putExtra("CHANNEL_POS", 0);
                startActivity(intent);
            }
        });
        rootView.findViewById(R.id.whatsBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), WhatsActivity.class));
            }
        });
        rootView.findViewById(R.id.historyBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HistoryActivity.class);
                // History and bookmarks share one activity; only the "activity" extra tells them
                // apart.
                intent.putExtra("activity", "history");
                intent.putExtra("main", true);
                startActivity(intent);
            }
        });
        rootView.findViewById(R.id.bookmarksBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HistoryActivity.class);
                intent.putExtra("activity", "bookmark");
                intent.putExtra("main", true);
                startActivity(intent);
            }
        });
        rootView.findViewById(R.id.settingsBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SettingsActivity.class));
            }
        });
        return rootView;
    }

    /**
     * Routes a pasted link by site: Vimeo through the presenter's quality list, Instagram,
     * Twitter and Dailymotion through DownloaderService.
     */
    public void downloadLink(String link) {
        // Checks run in order and the first matching host wins; each check is a plain substring
        // test on the whole link.
        if (link.isEmpty()) {
            Toast.makeText(getActivity(), "Please paste a link!", Toast.LENGTH_SHORT).show();
        } else if (link.contains("vimeo.com")) {
            String videoId = Uri.parse(link).getLastPathSegment();
            if (videoId == null || videoId.isEmpty()) {
                new DSUtils(getActivity()).dialogGeneralHelp();
                return;
            }
            // The dialog stays up until setVideoList runs, and setVideoList also runs on an empty
            // result.
            showProgressDialog();
            // The id is rebuilt into a player URL; DownloadModel later takes the first all-digit
            // path segment back out of it.
            presenterVimeo.getVideoList("https://player.vimeo.com/video/" + videoId);
        } else if (link.contains("instagram.com")) {
            showProgressDialog();
            downloadService.downloadInstagram(link);
        } else if (link.contains("twitter.com")) {
            showProgressDialog();
            downloadService.downloadTwitter(link);
        } else if (link.contains("dailymotion.com")) {
            showProgressDialog();
            downloadService.downloadDailymotion(link);
        } else {
            // Unsupported links never show the progress dialog, so there is nothing to dismiss.
            Toast.makeText(getActivity(), "This website is not supported!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setVideoList(List<VimeoVideoEntityJson> entity) {
        // Dismissing first closes the dialog on both outcomes, including the empty list that
        // DownloadModel returns on any failure.
        dismissProgressDialog();
        if (entity == null || entity.size() == 0) {
            new MethodUtils(getActivity()).showCustomToast("Something went wrong!", Toast.LENGTH_SHORT);
            return;
        }
        // Labels are added in entity order, so a row position in the sheet is also an index into
        // entity.
        ArrayList<String> results = new ArrayList<>();
        for (int i = 0; i < entity.size(); i++) {
            results.add(entity.get(i).quality);
        }
        VimeoDownloadSheet(results, entity);
    }

    private void VimeoDownloadSheet(ArrayList<String> results, List<VimeoVideoEntityJson> entity) {
        // The sheet reports the chosen row back as a position string through onDownloadClicked.
        new DSUtils(getActivity()).showListSheet("Vimeo_video", "", results, Constants.TAG_VIMEO, new DSUtils.BSCallBack() {
            @Override
            public void onDownloadClicked(String position) {
                // Parses the position string back into an index, for example "2" selects the third
                // stream in entity.
                VimeoVideoEntityJson vimeoVideoEntityJson = entity.get(Integer.parseInt(position));
                ((BaseActivity) getActivity()).getStoragePermission(new BaseActivity.PermissionCallBack() {
                    @Override
                    public void permissionGranted() {
                        // The Wi-Fi-only setting is checked at download time, after permission is
                        // granted, not when the sheet opens.
                        if (sharedPref.getDownloadWifiOnly() && !new MethodUtils(getActivity()).isWifiEnabled()) {
                            new MethodUtils(getActivity()).showCustomToast("Warning! Please enable wifi or disable 'Download with wifi only' from settings.", Toast.LENGTH_LONG);
                            return;
                        }
                        // The file name and thumbnail are read from the preferences that
                        // DownloadModel wrote while loading this list, so they belong to the most
                        // recently fetched video; when no title is stored, the name is just
                        // ".mp4".
                        presenterVimeo.downloadVideo(Environment.DIRECTORY_DOWNLOADS, vimeoVideoEntityJson.url, sharedPreferences.getString(getString(R.string.video_title), "") + ".mp4", sharedPreferences.getString(getString(R.string.video_thumbnail), ""));
                        new MethodUtils(getActivity()).showCustomToast("Download Started...", Toast.LENGTH_LONG);
                    }
                });
            }

            @Override
            public void onBsHidden() {}
        });
    }

    /**
     * The isShowing check keeps a second download request from showing the dialog again while it
     * is already up.
     */
    public void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Safe to call from every result callback, even when the dialog was never shown.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
