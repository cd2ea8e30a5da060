// Stand-in for the Dailymotion player SDK: a WebView on the embed page.
package com.dailymotion.android.player.sdk.events;

public class PlayingEvent extends PlayerEvent {
}
