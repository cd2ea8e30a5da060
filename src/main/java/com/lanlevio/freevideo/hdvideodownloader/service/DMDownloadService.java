/*
 * Resolves a Dailymotion video page URL into a direct stream URL and a title on an AsyncTask.
 * onPreExecute drops any URL without "video" and shows a progress dialog unless the task is only
 * checking. doInBackground rewrites the page URL into a JSON API request, fetches it with a
 * blocking HTTP GET and reads "stream_h264_sd_url" and "title". onPostExecute hides the dialog and
 * reports to the CompleteListener.
 */
package com.lanlevio.freevideo.hdvideodownloader.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DMDownloadService extends AsyncTask<Void, Void, Void> {
    private Context mContext;
    private CompleteListener mListener;
    private ProgressDialog mProgressDialog;
    /**
     * When true, no dialog is shown and an empty stream URL is reported through onFailure instead
     * of onSuccess.
     */
    private boolean mJustChecking;
    private String mVideoUrl = "";
    private String mUrl = "";
    private String mVideoTitle = "";

    /**
     * The dialog is created here, so the constructor must run where a ProgressDialog can be built
     * from the given Context.
     */
    public DMDownloadService(Context context, String url, boolean justChecking, CompleteListener completeListener) {
        this.mContext = context;
        this.mUrl = url;
        this.mJustChecking = justChecking;
        this.mListener = completeListener;
        initProgressDialog();
    }

    private void initProgressDialog() {
        this.mProgressDialog = new ProgressDialog(this.mContext);
        this.mProgressDialog.setMessage("Fetching video...");
        this.mProgressDialog.setCancelable(false);
    }

    @Override
    public void onPreExecute() {
        // Cancelling here ends the task before the dialog is shown. A cancelled AsyncTask gets
        // onCancelled instead of onPostExecute, so the listener is never called.
        if (!this.mUrl.contains("video")) {
            cancel(true);
            return;
        }
        if (!this.mJustChecking) {
            this.mProgressDialog.show();
        }
        // An empty mVideoUrl is what onPostExecute treats as failure, so the background step
        // starts from that state.
        this.mVideoUrl = "";
        super.onPreExecute();
    }

    @Override
    public Void doInBackground(Void... params) {
        if (this.mUrl.contains("playlist") && this.mUrl.contains("?")) {
            // Playlist urls are cut at the first "?"; one without a query is kept whole.
            this.mUrl = this.mUrl.substring(0, this.mUrl.indexOf("?"));
        }
        // Turns the video page url into its JSON API url
        StringBuilder urlBuilder = new StringBuilder(this.mUrl);
        // "/json" goes right after a Dailymotion host, whatever its scheme or subdomain; a page on
        // another host (a local server) keeps its first 27 characters, as many as
        // "https://www.dailymotion.com" has, as its host part.
        Matcher host = Pattern.compile("^(\\w+://)?[^/]*dailymotion\\.com(?=/)").matcher(this.mUrl);
        urlBuilder.insert(host.find() ? host.end() : 27, "/json");
        String apiUrl = urlBuilder.append("?fields=title,stream_h264_sd_url").toString();
        String remoteContent = getRemoteContent(apiUrl);
        // On no response, mVideoUrl stays empty, so checking mode reports onFailure.
        if (remoteContent == null || remoteContent.isEmpty()) {
            Log.d("videourl", "null");
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(remoteContent);
            // A JSON null comes back from getString as the text "null", so that case is skipped
            // and the url stays empty.
            if (jsonObject.has("stream_h264_sd_url") && !jsonObject.getString("stream_h264_sd_url").equalsIgnoreCase("null")) {
                this.mVideoUrl = jsonObject.getString("stream_h264_sd_url");
            }
            // The stream URL is stored before this step, so a missing "title" key (which makes
            // getString throw) still leaves the URL set, while the title stays "".
            this.mVideoTitle = jsonObject.getString("title");
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * This call blocks until the response arrives, so it must run off the main thread. Any network
     * or read error is logged and gives null.
     */
    private String getRemoteContent(String url) {
        String content = null;
        try {
            content = EntityUtils.toString(new DefaultHttpClient().execute(new HttpGet(url)).getEntity(), "UTF-8");
        } catch (Exception e) {
            Log.d("videourl", "" + e);
        }
        Log.d("videourl", "" + content);
        return content;
    }

    @Override
    public void onPostExecute(Void result) {
        super.onPostExecute(result);
        dismissDialog();
        // In checking mode, an empty URL goes to onFailure. Outside it, onSuccess is called even
        // when the URL is empty.
        if (this.mJustChecking) {
            if (this.mVideoUrl == null || this.mVideoUrl.isEmpty()) {
                this.mListener.onFailure();
            } else {
                this.mListener.onSuccess(this.mVideoUrl, this.mVideoTitle);
            }
            return;
        }
        this.mListener.onSuccess(this.mVideoUrl, this.mVideoTitle);
    }

    private void dismissDialog() {
        if (this.mProgressDialog != null) {
            this.mProgressDialog.dismiss();
        }
    }

    public interface CompleteListener {
        void onFailure();

        void onSuccess(String videoUrl, String videoTitle);
    }
}
