package com.lanlevio.freevideo.hdvideodownloader;

import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Decides which requests the browser drops: those to a host on the list or under a domain on it.
 * The list is a few common ad hosts plus every host named in the hosts files found in the folder
 * given.
 */
public class AdBlocker {

    private static final String TAG = "AdBlocker";

    private static final String[] AD_HOSTS = {
            "doubleclick.net", "googlesyndication.com", "googleadservices.com", "google-analytics.com",
            "googletagservices.com", "adservice.google.com", "admob.com", "adnxs.com", "advertising.com",
            "amazon-adsystem.com", "adsrvr.org", "criteo.com", "outbrain.com", "taboola.com",
            "pubmatic.com", "rubiconproject.com", "openx.net", "scorecardresearch.com", "moatads.com",
            "popads.net", "propellerads.com", "zedo.com"
    };

    private final Set<String> hosts = new HashSet<>(Arrays.asList(AD_HOSTS));

    public AdBlocker(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) readHostsFile(file);
            }
        }
    }

    /**
     * Reads lines like "0.0.0.0 ads.example.com", "127.0.0.1 ads.example.com" or a bare host;
     * text after '#' is a comment. Names without a dot (localhost and the like) are skipped.
     */
    private void readHostsFile(File file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int comment = line.indexOf('#');
                if (comment != -1) line = line.substring(0, comment);
                String[] words = line.trim().toLowerCase().split("\\s+");
                // the first word is the address when the line has more than one
                for (int i = words.length > 1 ? 1 : 0; i < words.length; i++) {
                    if (words[i].contains(".")) hosts.add(words[i]);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Can't read hosts file " + file, e);
        }
    }

    /**
     * True when the request's host, or a domain above it, is on the list. Requests to the host of
     * mainPage (the page being shown) are never blocked.
     */
    public boolean shouldBlock(Uri url, String mainPage) {
        String host = url.getHost();
        if (host == null || host.equalsIgnoreCase(Uri.parse(mainPage).getHost())) return false;
        host = host.toLowerCase();
        while (true) {
            if (hosts.contains(host)) return true;
            int dot = host.indexOf('.');
            if (dot == -1) return false;
            host = host.substring(dot + 1);
        }
    }
}
