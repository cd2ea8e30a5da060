// Stand-in for Twitter Kit: a small working client of the statuses API (no auth).
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class Tweet {
    @SerializedName("entities")
    public TweetEntities entities;

    @SerializedName("extended_entities")
    public TweetEntities extendedEntities;
}
