/*
 * Turns a pasted Dailymotion, Instagram or Twitter link into a media URL and hands the result to a
 * DownloaderInterface as video, image or gif, or as onFailed with a message. Dailymotion work runs
 * on a DMDownloadService task in checking mode. Instagram pages are fetched through a lazily
 * created Volley queue, and the result is taken from their og:video or og:image meta tags. Tweets
 * are loaded through the Twitter API client, and their first media entry's variants are searched
 * for an mp4 URL. Every outcome is reported asynchronously through the same interface.
 */
package com.lanlevio.freevideo.hdvideodownloader.service;

import android.content.Context;
import android.util.Log;

import com.lanlevio.freevideo.hdvideodownloader.interfaces.DownloaderInterface;
import com.lanlevio.freevideo.hdvideodownloader.utils.SourceInstagram;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.services.StatusesService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;

public class DownloaderService {
    RequestQueue queue;
    Context context;
    DownloaderInterface downloaderInterface;

    public DownloaderService(Context context, DownloaderInterface downloaderInterface) {
        this.context = context;
        this.downloaderInterface = downloaderInterface;
    }

    /**
     * Links without "video" are rejected before a task is created; DMDownloadService would also
     * cancel them itself.
     */
    public void downloadDailymotion(String videoUrl) {
        if (videoUrl != null && videoUrl.contains("video")) {
            // Checking mode is passed as true, so an empty stream URL arrives as onFailure. The
            // empty check in onSuccess is only a second guard.
            DMDownloadService downloadTask = new DMDownloadService(context, videoUrl, true,
                    new DMDownloadService.CompleteListener() {
                        @Override
                        public void onSuccess(String videoUrl, String videoTitle) {
                            if (videoUrl == null || videoUrl.isEmpty()) {
                                downloaderInterface.onFailed("Something went wrong!");
                            } else {
                                downloaderInterface.video(videoUrl);
                        }
                    }
                        @Override
                        public void onFailure() {
                            downloaderInterface.onFailed(  "Failed to get video.");
                    }
                    });
            downloadTask.execute();
        } else {
            downloaderInterface.onFailed( "Invalid link!");
        }
    }
    public void downloadInstagram(String URL) {
        // If extraction throws, con stays "" and fails the instagram.com test below, which gives
        // "Invalid link!".
        String con = "";
        try {
            con = SourceInstagram.getURL(URL, "(http(s)?:\\/\\/(.+?\\.)?[^\\s\\.]+\\.[^\\s\\/]{1,9}(\\/[^\\s]+)?)");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The queue is made on the first call and reused. viewPageSource uses this field, so it
        // must not run before downloadInstagram has set it.
        if (queue == null) queue = Volley.newRequestQueue(context);
        // checkForEmptyUrl returns true when the text contains instagram.com, where the unescaped
        // dot matches any character.
        if (checkForEmptyUrl(con)) {
            viewPageSource(con);
        } else {
            downloaderInterface.onFailed("Invalid link!");
        }
    }

    /**
     * Volley delivers both listeners on the main thread, so the interface callbacks can touch
     * views.
     */
    public void viewPageSource(String url) {
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response: ", response);
                        if (response != null) {
                            String json = response;
                            String url = SourceInstagram.getURL(json, "property=\"og:video\" content=\"([^\"]+)\"");
                            String imgurl = SourceInstagram.getURL(json, "property=\"og:image\" content=\"([^\"]+)\"");
                            SourceInstagram.getURL(json,
                                    "property=\"og:description\" content=\"([^\"]+)\"");
                            // A page without an og:video tag is treated as an image post, and its
                            // og:image URL is passed on.
                            if (url.isEmpty()) {
                                //show your img view
                                downloaderInterface.image(imgurl);
                            } else if (!url.isEmpty()) {
                                //show your video view
                                downloaderInterface.video(url);
                            }
                        } else {
                            downloaderInterface.onFailed("Failed to Fetch Data");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                downloaderInterface.onFailed("Please Check If Your Url is Correct!");
            }
        });
        queue.add(request);
    }
    private boolean checkForEmptyUrl(String URL) {
        String pattern = "instagram.com";
        Pattern patternMatcher = Pattern.compile(pattern);
        Matcher matcher = patternMatcher.matcher(URL);
        return matcher.find();
    }

    public void downloadTwitter(String videoUrl) {
        //Checks for empty url string
        if (videoUrl.length() > 0 && videoUrl.contains("twitter.com/")) {
            //Extract the tweetid
            Long tweetId = getTweetId(videoUrl);
            String fileName = String.valueOf(tweetId);

            // getTweetId has already reported a bad link when it returns null, so nothing more is
            // done here.
            if (tweetId != null) {
                getTweetLink(tweetId, fileName);
            }
        } else {
            alertNoUrl();
        }
    }

    /**
     * Fetches the tweet by id asynchronously. Every outcome ends in exactly one interface call: a
     * media call or onFailed.
     */
    public void getTweetLink(Long tweetId, final String fileName) {
        StatusesService statusesService = TwitterCore.getInstance().getApiClient().getStatusesService();
        Call<Tweet> tweetCall = statusesService.show(tweetId, null, null, null);
        tweetCall.enqueue(new Callback<Tweet>() {
            @Override
            public void success(Result<Tweet> result) {

                // A tweet counts as having no media when it has no extended entities and its plain
                // entity media list is null or empty; otherwise the first extended media entry is
                // checked.
                if (result.data.extendedEntities == null && (result.data.entities.media == null || result.data.entities.media.isEmpty())) {
                    //checks if the tweet has media content
                    alertNoMedia();
                } else {
                    //checks if it is a video or gif content
                    if (!result.data.extendedEntities.media.get(0).type.equals("video") &&
                            !result.data.extendedEntities.media.get(0).type.equals("animated_gif")) {
                        alertNoVideo();
                    } else {
                        String name;
                        // The extension chosen here is what downloadVideo later uses to pick
                        // between video and gif.
                        if (result.data.extendedEntities.media.get(0).type.equals("video")) {
                            name = fileName + ".mp4";
                        } else {
                            name = fileName + ".gif";
                        }

                        String downloadLink = result.data.extendedEntities.media.get(0).videoInfo.variants.get(0).url;

                        //loops through variants to find mp4
                        int i = 0;
                        // Walks the variants from index 0 until a URL contains ".mp4". For
                        // example, with variants [m3u8, mp4], index 0 keeps the m3u8 URL and index
                        // 1 yields the mp4. If the list runs out, the last URL read is used.
                        while (!downloadLink.contains(".mp4")) {
                            try {
                                if (result.data.extendedEntities.media.get(0).videoInfo.variants.get(i) != null) {
                                    downloadLink = result.data.extendedEntities.media.get(0).videoInfo.variants.get(i).url;
                                    i++;
                                }
                            } catch (IndexOutOfBoundsException e) {
                                downloadVideo(downloadLink, name);
                                return;
                            }
                        }
                        downloadVideo(downloadLink, name);
                    }
                }
            }

            @Override
            public void failure(TwitterException exception) {
                downloaderInterface.onFailed("Request Failed: Check your internet connection");
            }
        });
    }

    /**
     * The decision rests only on the name built in getTweetLink: "<id>.mp4" goes to video, and
     * anything else goes to gif.
     */
    public void downloadVideo(String link, String fileName) {
        if (fileName.contains("mp4")) {
            downloaderInterface.video(link);
        } else {
            downloaderInterface.gif(link);
        }
    }

    public void alertNoVideo() {
        downloaderInterface.onFailed("The url entered contains no video or gif file");
    }


    public void alertNoMedia() {
        downloaderInterface.onFailed("The url entered contains no media file");
    }

    private void alertNoUrl() {
        downloaderInterface.onFailed("Enter a correct tweet url");
    }

    private Long getTweetId(String twitterLink) {
        Long tweetId = null;
        try {
            tweetId = Long.parseLong(twitterLink.split("\\/")[5].split("\\?")[0]);
        } catch (Exception e) {
            Log.d("TAG", "getTweetId: "+e.getLocalizedMessage());
            alertNoUrl();
        }
        return tweetId;
    }
}
