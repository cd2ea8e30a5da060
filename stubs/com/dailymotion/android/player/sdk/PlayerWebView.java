// Stand-in for the Dailymotion player SDK: a WebView on the embed page.
package com.dailymotion.android.player.sdk;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dailymotion.android.player.sdk.events.FullScreenToggleRequestedEvent;
import com.dailymotion.android.player.sdk.events.PlayerEvent;
import com.dailymotion.android.player.sdk.events.PlayingEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the embed page of a video (web host from the system property dailymotion.web.url).
 * The page finishing its load counts as the player playing; the page asking for full screen is
 * reported as a full-screen toggle request while the full-screen button is on.
 */
public class PlayerWebView extends WebView {
    private PlayerEventListener playerEventListener;
    private boolean fullscreenButton = true;

    public interface PlayerEventListener {
        void onEvent(PlayerEvent event);
    }

    public PlayerWebView(Context context) {
        this(context, null);
    }

    public PlayerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setMediaPlaybackRequiresUserGesture(false);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                sendEvent(new PlayingEvent());
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                callback.onCustomViewHidden();
                if (fullscreenButton) {
                    sendEvent(new FullScreenToggleRequestedEvent());
                }
            }
        });
    }

    /** Loads the video's embed page; the params go into its query, autoplay on unless given. */
    public void load(String videoId, Map<String, Object> params) {
        Map<String, Object> query = new HashMap<>(params);
        query.putIfAbsent("autoplay", "true");
        Uri.Builder url = Uri.parse(System.getProperty("dailymotion.web.url", "https://www.dailymotion.com/"))
                .buildUpon().appendEncodedPath("embed/video/" + videoId);
        for (Map.Entry<String, Object> entry : query.entrySet()) {
            url.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        loadUrl(url.build().toString());
    }

    public void play() {
        onResume();
    }

    public void pause() {
        onPause();
    }

    public void setFullscreenButton(boolean fullscreenButton) {
        this.fullscreenButton = fullscreenButton;
    }

    public void setPlayerEventListener(PlayerEventListener playerEventListener) {
        this.playerEventListener = playerEventListener;
    }

    private void sendEvent(PlayerEvent event) {
        if (playerEventListener != null) {
            playerEventListener.onEvent(event);
        }
    }
}
