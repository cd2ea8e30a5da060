// Stand-in for Twitter Kit: a small working client of the statuses API (no auth).
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static TwitterCore instance;
    private TwitterApiClient apiClient;

    public static synchronized TwitterCore getInstance() {
        if (instance == null) instance = new TwitterCore();
        return instance;
    }

    /** Built on first use, at the base URL of the system property twitter.api.url. */
    public synchronized TwitterApiClient getApiClient() {
        if (apiClient == null) {
            apiClient = new TwitterApiClient(System.getProperty("twitter.api.url", "https://api.twitter.com/"));
        }
        return apiClient;
    }
}
