/*
 * Saves the app's user settings as key/value pairs in one private SharedPreferences file and reads
 * them back with fixed defaults. Each setter opens an editor, writes one key and commits it at
 * once, and the matching getter reads that same key, falling back to a default when the key is
 * absent. The constructor must run first, because it opens the file and builds the
 * external-storage folder used as the default for the download and gallery paths.
 * ClearAllSharedPref removes every stored key, so later reads return those defaults again.
 */
package com.lanlevio.freevideo.hdvideodownloader;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

public class SharedPref {

    /**
     * Used to open the preferences file and, in getDefaultWeb, to resolve the fallback string
     * resource.
     */
    Context context;
    /**
     * Single backing store shared by every getter and setter; assigned once in the constructor.
     */
    SharedPreferences preferences;

    /**
     * Name of the preferences file itself, not a key inside it; changing it makes the app read a
     * different, empty file.
     */
    String PREF_KEY= "pre_key";
    /**
     * Fallback for both getDownloadPth and getGalleryPth until a path is stored.
     */
    private String default_path;
    String PREF_RATING="rating";
    String PREF_SDCARD="sd_card";
    String PREF_RATE="rate_app";
    String PREF_RATE_COUNT="rate_app_count";
    String PREF_INAPP="show_inapp";
    String PREF_SHOW_DEMO="show_demo";
    String PREF_NIGHT_MODE="night_mode";
    String PREF_DESK_UA="desk_ua";
    String PREF_ADBLOCKER="adblocker";
    String PREF_FULL_SCREEN="full_screen";
    String PREF_DEFUALT_WEB="default_web";
    String PREF_DOWNLOAD_PATH="download_path";
    String PREF_WIFI_DOWNLOAD="wifi_download";
    String PREF_GALLERY_PATH="gallery_path";
    String PREF_SAVE_HISTORY="save_history";
    String PREF_PASS="pass";

    public SharedPref(Context context) {
        this.context = context;
        // Private, so the file is visible only to this app.
        preferences = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
        
        // For example, with external storage at /storage/emulated/0 this gives
        // /storage/emulated/0/Download/Vidzone.
        default_path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + "Vidzone";
        // Field initializers run before this body, so this line replaces the value from the
        // declaration at the end of the class with the same string.
        secure_path = Environment.getExternalStorageDirectory().toString()+ "/.com.vidzone/.securefolder/";
    }

    /**
     * Removes every key in the file, including the stored password; afterwards getShowDemo returns
     * true and getShowDialogCount returns 1.
     */
    public void ClearAllSharedPref() {
        // clear all shared preference
        preferences.edit().clear().commit();
    }
	 
	 public void setRating(int rating) {
        // put your value
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(PREF_RATING, rating);
        // commit writes to disk on the calling thread and returns whether it succeeded; that
        // result is not checked here or in any other setter.
        editor.commit();
    }
	 
	public int getRating() {
        //get value
        return preferences.getInt(PREF_RATING, 0);
    }
    public void setSdCard(Boolean value) {
        // put your value
        SharedPreferences.Editor editor = preferences.edit();
        // putBoolean takes a primitive, so passing a null Boolean here or to any Boolean setter
        // throws NullPointerException on unboxing.
        editor.putBoolean(PREF_SDCARD, value);
        editor.commit();
    }
	 
	 public Boolean getSdCard() {
        //get value
        return preferences.getBoolean(PREF_SDCARD, false);
    }
	public void setRateApp(Boolean value) {
        // put your value
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREF_RATE, value);
        editor.commit();
    }
	 
	 public Boolean getRateApp() {
        //get value
        return preferences.getBoolean(PREF_RATE, false);
    }
    public void setShowDialogCount(int i) {
        // put your value
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(PREF_RATE_COUNT, i);
        editor.commit();
    }
	 
	 /**
	  * Defaults to 1 rather than 0, so a fresh or cleared store starts the count at 1.
	  */
	 public int getShowDialogCount() {
        //get value
        return preferences.getInt(PREF_RATE_COUNT, 1);
    }
    public void setInApp(Boolean value) {
        // put your value
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREF_INAPP, value);
        editor.commit();
    }
	 
	 public Boolean getInApp() {
        //get value
        return preferences.getBoolean(PREF_INAPP, false);
    }
    public void setShowDemo(Boolean value) {
        // put your value
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREF_SHOW_DEMO, value);
        editor.commit();
    }
	 
	 /**
	  * Defaults to true, so the demo shows until setShowDemo(false) is stored.
	  */
	 public Boolean getShowDemo() {
        //get value
        return preferences.getBoolean(PREF_SHOW_DEMO, true);
    }
 public void setDesktopUA(Boolean value) {
        // put your value
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREF_DESK_UA, value);
        editor.commit();
    }
	 
	 public Boolean getDesktopUA() {
        //get value
        return preferences.getBoolean(PREF_DESK_UA, false);
    }

    public void setNightMode(Boolean value) {
        // put your value
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREF_NIGHT_MODE, value);
        editor.commit();
    }

    public Boolean getNightMode() {
        //get value
        return preferences.getBoolean(PREF_NIGHT_MODE, false);
    }

    public void setAddBlocker(Boolean value) {
        // put your value
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREF_ADBLOCKER, value);
        editor.commit();
    }

    /**
     * One of three flags, with getShowDemo and getSaveHistory, that read as true when unset.
     */
    public Boolean getAddBlocker() {
        //get value
        return preferences.getBoolean(PREF_ADBLOCKER, true);
    }

    public void setFullScreen(Boolean value) {
        // put your value
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREF_FULL_SCREEN, value);
        editor.commit();
    }

    public Boolean getFullScreen() {
        //get value
        return preferences.getBoolean(PREF_FULL_SCREEN, false);
    }

    public void setDefaultWeb(String value) {
        // put your value
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_DEFUALT_WEB, value);
        editor.commit();
    }

    public String getDefaultWeb() {
        //get value
        return preferences.getString(PREF_DEFUALT_WEB, context.getString(R.string.default_web_page));
    }

    public void setDownloadPth(String value) {
        // put your value
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_DOWNLOAD_PATH, value);
        editor.commit();
    }

    public String getDownloadPth() {
        //get value
        return preferences.getString(PREF_DOWNLOAD_PATH, default_path);
    }

    public void setGalleryPth(String value) {
        // put your value
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_GALLERY_PATH, value);
        editor.commit();
    }

    public String getGalleryPth() {
        //get value
        return preferences.getString(PREF_GALLERY_PATH, default_path);
    }

    public void setSaveHistory(Boolean value) {
        // put your value
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREF_SAVE_HISTORY, value);
        editor.commit();
    }

    public Boolean getSaveHistory() {
        //get value
        return preferences.getBoolean(PREF_SAVE_HISTORY, true);
    }

    public void setWifiDownload(Boolean value) {
        // put your value
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREF_WIFI_DOWNLOAD, value);
        editor.commit();
    }

    /**
     * Reads the key written by setWifiDownload; the method names differ but the key is the same.
     */
    public Boolean getDownloadWifiOnly() {
        //get value
        return preferences.getBoolean(PREF_WIFI_DOWNLOAD, false);
    }

    //secure
    public void setSecurePass(String value) {
        // put your value
        SharedPreferences.Editor editor = preferences.edit();
        // Kept under PREF_PASS in the same file as the other settings, so ClearAllSharedPref also
        // removes it.
        editor.putString(PREF_PASS, value);
        editor.commit();
    }

    public String getSecurePass() {
        //get value
        return preferences.getString(PREF_PASS, "");
    }
    
    /**
     * Public and non-final, so other classes can read or reassign it; the leading dots make both
     * folder names hidden on Unix-style file listings.
     */
    public String secure_path=Environment.getExternalStorageDirectory().toString()+ "/.com.vidzone/.securefolder/";


}
