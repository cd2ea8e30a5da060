package com.lanlevio.freevideo.hdvideodownloader.models;

/**
 * One house ad: the package of the promoted app, opened on the store when the ad row is tapped.
 */
public class CustomAdsModel {
    private String packageName;

    public CustomAdsModel(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return this.packageName;
    }
}
