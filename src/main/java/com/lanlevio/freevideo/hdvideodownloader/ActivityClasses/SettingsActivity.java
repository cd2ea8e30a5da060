/*
 * Runs the app's settings screen: the activity hosts a preference fragment that loads the main
 * preference layout, fills each control from SharedPref, and writes every change straight back to
 * SharedPref from change listeners. The activity and the fragment each apply the stored
 * full-screen choice to the window by toggling immersive system UI flags, so the checkbox takes
 * effect at once and is applied again on resume. Other entries open the history, bookmark, help
 * and privacy screens, or launch a folder picker whose result becomes the download path. Cache is
 * cleared directly, while cookies and all app data are cleared only after a confirmation dialog.
 * Leaving through back or the home arrow reports RESULT_OK to the caller.
 */
package com.lanlevio.freevideo.hdvideodownloader.ActivityClasses;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.lanlevio.freevideo.hdvideodownloader.FeedbackUtil;
import com.lanlevio.freevideo.hdvideodownloader.PlacesDbHelper;
import com.lanlevio.freevideo.hdvideodownloader.R;
import com.lanlevio.freevideo.hdvideodownloader.SharedPref;
import com.lanlevio.freevideo.hdvideodownloader.utils.MethodUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import lib.folderpicker.FolderPicker;

public class SettingsActivity extends AppCompatPreferenceActivity {

    /**
     * Created in onCreate, which always runs before onResume, so onResume can read it safely.
     */
    public SharedPref sharedPref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the up arrow, whose clicks arrive in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The transaction is committed asynchronously, so the fragment's onCreate and its
        // preference lookups run after this method returns.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new MainPreferenceFragment())
                .commit();

        sharedPref = new SharedPref(this);
        updateFullScreen(sharedPref.getFullScreen());
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied again each time the screen comes back to the front, so the window matches the
        // stored setting even after another screen was shown.
        updateFullScreen(sharedPref.getFullScreen());
    }

    /**
     * Treats full screen as on only when all three flags are set. For example, with only
     * FULLSCREEN set and isEnable true, (current & flags) != flags gives false, false != true, so
     * all three flags are written. When the state already matches, nothing is written. Any
     * exception is swallowed.
     */
    private void updateFullScreen(Boolean isEnable) {
        try {
            int fullScreenFlags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            int currentVisibility = getWindow().getDecorView().getSystemUiVisibility();
            if (((currentVisibility & fullScreenFlags) == fullScreenFlags) != isEnable) {
                // Disabling writes 0, which clears every system UI visibility flag, not only these
                // three.
                getWindow().getDecorView().setSystemUiVisibility(isEnable ? fullScreenFlags : 0);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow goes through onBackPressed so it also sets RESULT_OK, and the superclass
        // result is still returned.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static so the framework can recreate it without an outer activity instance; it reaches the
     * host only through getActivity().
     */
    public static class MainPreferenceFragment extends PreferenceFragment {

        /**
         * Name of the environment variable read by getAllStorageLocations for extra storage paths.
         */
        String ENV_SECONDARY_STORAGE = "SECONDARY_STORAGE";
        String EXTERNAL_SD_CARD = "externalSdCard";
        /**
         * Sent with the folder picker intent and matched again in onActivityResult.
         */
        int PICKFOLDER_REQUEST_CODE = 15;

        SharedPref sharedPref;
        /**
         * Kept as a field because the reset dialog and onActivityResult both rewrite its summary.
         */
        Preference pickDownloadPathPref;
        String SD_CARD = "sdCard";
        /**
         * Opened writable in onCreate and closed in onDestroy. It stays null if opening throws,
         * which onDestroy checks.
         */
        SQLiteDatabase placesDb;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // The preference XML must be inflated before the findPreference lookups below, which
            // would otherwise return null.
            addPreferencesFromResource(R.xml.pref_main);
            sharedPref = new SharedPref(getActivity());
            try {
                placesDb = new PlacesDbHelper(getActivity()).getWritableDatabase();
            } catch (Exception ignored) {
            }

            new MethodUtils(getActivity()).showInterstitialAd();
            new MethodUtils(getActivity()).checkInternetConnection();

            // These casts rely on the XML declaring each key with the matching preference type. A
            // mismatch throws ClassCastException.
            EditTextPreference pref_homePage = (EditTextPreference) findPreference(getString(R.string.key_home_page));
            CheckBoxPreference pref_fullScreen = (CheckBoxPreference) findPreference(getString(R.string.key_full_screen));
            CheckBoxPreference pref_desktopUA = (CheckBoxPreference) findPreference(getString(R.string.key_desktop_ua));
            pickDownloadPathPref = findPreference(getString(R.string.key_download_path));

            Preference pref_privacyPolicy = findPreference(getString(R.string.key_privacy_policy));
            Preference pref_sendFeedback = findPreference(getString(R.string.key_send_feedback));
            Preference pref_help = findPreference(getString(R.string.key_help));
            Preference pref_clearHistory = findPreference(getString(R.string.key_clear_history));
            Preference pref_deleteData = findPreference(getString(R.string.key_delete_data));
            Preference pref_clearCache = findPreference(getString(R.string.key_clear_cache));
            Preference pref_clearCookie = findPreference(getString(R.string.key_clear_cookies));
            Preference pref_resetSettings = findPreference(getString(R.string.key_reset_setting));
            Preference pref_deleteBookmark = findPreference(getString(R.string.key_delete_bookmark));
            SwitchPreference pref_saveHistory = (SwitchPreference) findPreference(getString(R.string.key_save_history));
            SwitchPreference pref_blockAds = (SwitchPreference) findPreference(getString(R.string.key_block_ads));
            SwitchPreference pref_wifiDownload = (SwitchPreference) findPreference(getString(R.string.key_wifi_download));
            SwitchPreference pref_nightMode = (SwitchPreference) findPreference(getString(R.string.key_night_mode));

            // The summary shows the path stored in SharedPref, not a value persisted by the
            // preference itself.
            pickDownloadPathPref.setSummary(sharedPref.getDownloadPth());
            pickDownloadPathPref.setOnPreferenceClickListener(preference -> { selectPathDialog(); return true; });

            // Each control is set from SharedPref, so the screen shows SharedPref's values rather
            // than the preference framework's own stored state.
            pref_nightMode.setChecked(sharedPref.getNightMode());
            pref_homePage.setSummary(sharedPref.getDefaultWeb());
            pref_fullScreen.setChecked(sharedPref.getFullScreen());
            pref_desktopUA.setChecked(sharedPref.getDesktopUA());
            pref_saveHistory.setChecked(sharedPref.getSaveHistory());
            pref_blockAds.setChecked(sharedPref.getAddBlocker());
            pref_wifiDownload.setChecked(sharedPref.getDownloadWifiOnly());

            // Asks for confirmation. On Reset it clears SharedPref and re-reads every value below,
            // so any setting added to the initial fill above must also be added to this list.
            pref_resetSettings.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    new AlertDialog.Builder(getActivity())
                            .setTitle("Reset All Settings?")
                            .setMessage("This action cannot be undone.")
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setPositiveButton("Reset", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Cleared first, so the getters that follow return
                                    // SharedPref's defaults.
                                    sharedPref.ClearAllSharedPref();
                                    pickDownloadPathPref.setSummary(sharedPref.getDownloadPth());

                                    pref_nightMode.setChecked(sharedPref.getNightMode());
                                    pref_homePage.setSummary(sharedPref.getDefaultWeb());
                                    pref_fullScreen.setChecked(sharedPref.getFullScreen());
                                    pref_desktopUA.setChecked(sharedPref.getDesktopUA());
                                    pref_saveHistory.setChecked(sharedPref.getSaveHistory());
                                    pref_blockAds.setChecked(sharedPref.getAddBlocker());
                                    pref_wifiDownload.setChecked(sharedPref.getDownloadWifiOnly());
                                    Toast.makeText(getActivity(), "Done!", Toast.LENGTH_SHORT).show();
                                }
                            })
                            .show();

                    return true;
                }
            });

            pref_help.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent i = new Intent(getActivity(), IntroActivity.class);
                    i.putExtra("main", true);
                    startActivity(i);
                    return true;
                }
            });

            // Each change listener casts newValue to Boolean, since two-state preferences deliver
            // a Boolean. It stores the value in SharedPref and returns true so the preference
            // accepts the change.
            pref_wifiDownload.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    Boolean enabled = (Boolean) newValue;
                    pref_wifiDownload.setChecked(enabled);
                    sharedPref.setWifiDownload(enabled);
                    return true;
                }
            });

            pref_saveHistory.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    Boolean enabled = (Boolean) newValue;
                    pref_saveHistory.setChecked(enabled);
                    sharedPref.setSaveHistory(enabled);
                    return true;
                }
            });

            pref_nightMode.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    Boolean enabled = (Boolean) newValue;
                    pref_nightMode.setChecked(enabled);
                    sharedPref.setNightMode(enabled);
                    Toast.makeText(getActivity(), "Night mode " + (enabled ? "enabled" : "disabled"), Toast.LENGTH_SHORT).show();
                    return true;
                }
            });

            pref_blockAds.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    Boolean enabled = (Boolean) newValue;
                    pref_blockAds.setChecked(enabled);
                    sharedPref.setAddBlocker(enabled);
                    Toast.makeText(getActivity(), "Ad Blocker " + (enabled ? "enabled": "disabled"), Toast.LENGTH_SHORT).show();
                    return true;
                }
            });

            pref_desktopUA.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    Boolean enabled = (Boolean) newValue;
                    pref_desktopUA.setChecked(enabled);
                    sharedPref.setDesktopUA(enabled);
                    // Set to true on every change, whether enabling or disabling, so this static
                    // flag only signals that the setting changed.
                    MainActivity.isDesktopUATemp = true;
                    return true;
                }
            });

            pref_fullScreen.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    Boolean enabled = (Boolean) newValue;
                    // Persisted, then applied to the host window right away. The activity's
                    // onResume will apply it again later.
                    sharedPref.setFullScreen(enabled);
                    pref_fullScreen.setChecked(enabled);
                    updateFullScreen(enabled);
                    return true;
                }
            });

            pref_homePage.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The text is stored and shown exactly as typed, with no check, so an empty
                    // string is saved as well.
                    sharedPref.setDefaultWeb(newValue.toString());
                    preference.setSummary(newValue.toString());
                    return true;
                }
            });

            pref_deleteBookmark.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    Intent i = new Intent(getActivity(), HistoryActivity.class);
                    // HistoryActivity serves both lists: this entry passes "bookmark" and the
                    // clear-history entry passes "history".
                    i.putExtra("activity", "bookmark");
                    startActivity(i);
                    return true;
                }
            });

            pref_clearCache.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Unlike cookies and app data, the cache is cleared with no confirmation
                    // dialog.
                    deleteCache(getActivity());
                    return true;
                }
            });

            pref_deleteData.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    deleteDataDir(getActivity());
                    return true;
                }
            });

            pref_clearHistory.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    Intent i = new Intent(getActivity(), HistoryActivity.class);
                    i.putExtra("activity", "history");
                    startActivity(i);
                    return true;
                }
            });

            pref_clearCookie.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    deleteCookies();
                    return true;
                }
            });

            pref_sendFeedback.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    FeedbackUtil.sendFeedback(getActivity());
                    return true;
                }
            });

            pref_privacyPolicy.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    startActivity(new Intent(getActivity(), PrivacyPolicyActivity.class));
                    return true;
                }
            });
        }

        private void selectPathDialog() {
            OpenFilePicker();
        }

        /**
         * Maps "sdCard" to primary external storage, then adds one entry per colon-separated path
         * in SECONDARY_STORAGE. For "/a:/b" it adds externalSdCard=/a and externalSdCard_1=/b. If
         * the variable is unset or empty, only sdCard is present.
         */
        public Map<String, File> getAllStorageLocations() {
            Map<String, File> map = new HashMap<>(10);

            map.put(SD_CARD, Environment.getExternalStorageDirectory());

            String strSDCardPaths = System.getenv(ENV_SECONDARY_STORAGE);

            if (!TextUtils.isEmpty(strSDCardPaths)) {
                String[] arrSDCardPaths = strSDCardPaths.split(":");
                for (int i = 0; i < arrSDCardPaths.length; i++) {
                    // every secondary storage after the first gets a numbered suffix so the keys stay unique
                    String extStrorageDirName = EXTERNAL_SD_CARD + String.format((i == 0 ? "" : "_%d"), i);
                    map.put(extStrorageDirName, new File(arrSDCardPaths[i]));
                }
            }
            return map;
        }

        /**
         * The picker opens at the root of primary external storage, which is also used as its
         * title. The chosen folder returns to onActivityResult under PICKFOLDER_REQUEST_CODE.
         * Exceptions are swallowed, so a failed launch shows nothing.
         */
        private void OpenFilePicker() {
            try {
                Intent intent = new Intent(getActivity(), FolderPicker.class);
                intent.putExtra("location", Environment.getExternalStorageDirectory().toString());
                intent.putExtra("title", Environment.getExternalStorageDirectory().toString());
                startActivityForResult(intent, PICKFOLDER_REQUEST_CODE);
            } catch (Exception e) {
            }
        }

        @Override
        public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
            if (requestCode == PICKFOLDER_REQUEST_CODE) {
                if (resultCode == RESULT_OK) {
                    // A slash is added so the stored path ends in a separator, for example
                    // /storage/emulated/0/Movies becomes /storage/emulated/0/Movies/. The path is
                    // then shown, saved, and the sd-card flag in SharedPref is cleared.
                    String path = data.getExtras().getString("data") + "/";
                    pickDownloadPathPref.setSummary(path);
                    sharedPref.setDownloadPth(path);
                    sharedPref.setSdCard(false);
                    Toast.makeText(getActivity(), "Path selected: " + path, Toast.LENGTH_SHORT).show();
                }
            }

            // Runs for every request code, including the picker's.
            super.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onDestroy() {
            if (placesDb != null) placesDb.close();
            super.onDestroy();
        }

        public void deleteCookies() {
            new AlertDialog.Builder(getActivity())
                    .setTitle("Delete All Cookies?")
                    .setMessage("This action cannot be undone.")
                    .setNegativeButton("Cancel", DeleteCookiesClickListener.INSTANCE)
                    .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            try {
                                // From Lollipop on, removal runs asynchronously with no callback
                                // and flush writes the cookie store to disk. Older platforms need
                                // a CookieSyncManager created before CookieManager is used, then
                                // sync to persist. The toast shows only if neither branch throws.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    CookieManager.getInstance().removeAllCookies(null);
                                    CookieManager.getInstance().flush();
                                } else {
                                    CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(getActivity());
                                    cookieSyncMngr.startSync();
                                    CookieManager cookieManager = CookieManager.getInstance();
                                    cookieManager.removeAllCookie();
                                    cookieManager.removeSessionCookie();
                                    cookieSyncMngr.stopSync();
                                    cookieSyncMngr.sync();
                                }
                                Toast.makeText(getActivity(), "Cleared.", Toast.LENGTH_SHORT).show();
                            } catch (Exception ignored) {
                            }
                        }
                    })
                    .show();
        }

        static void onDeleteCookiesCancel(DialogInterface dialog, int which) {
        }

        /**
         * Removes the whole cache directory tree, including the directory itself. "Cleared." is
         * shown only if every entry was deleted; other failures just print a stack trace.
         */
        public void deleteCache(Context context) {
            try {
                File dir = context.getCacheDir();

                if (deleteDir(dir))
                    Toast.makeText(context, "Cleared.", Toast.LENGTH_SHORT).show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void deleteDataDir(Context context) {
            // Only asks for confirmation; the wipe itself happens in deleteAppData.
            new AlertDialog.Builder(getActivity())
                    .setTitle("Delete Data Directory?")
                    .setMessage("Warning! This action cannot be undone. Your app will be reset & closed.")
                    .setNegativeButton("Cancel", DeleteDataDirClickListener.INSTANCE)
                    .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            deleteAppData();
                        }
                    })
                    .show();

        }

        static void onDeleteDataDirCancel(DialogInterface dialog, int which) {
        }

        /**
         * Runs the shell command "pm clear <package>", which wipes all of this app's data and
         * stops its process. exec starts the command without waiting for it to finish.
         */
        public void deleteAppData() {
            try {
                String packageName = getActivity().getPackageName();
                Runtime runtime = Runtime.getRuntime();
                runtime.exec("pm clear " + packageName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Deletes depth first, because File.delete fails on a non-empty directory. For
         * cache/a/b.txt it removes b.txt, then a, then cache. It returns false at the first
         * failure, leaving the rest in place. A null or missing path also returns false.
         */
        public boolean deleteDir(File dir) {
            if (dir != null && dir.isDirectory()) {
                String[] children = dir.list();
                for (String aChildren : children) {
                    boolean success = deleteDir(new File(dir, aChildren));
                    if (!success) {
                        return false;
                    }
                }
                return dir.delete();
            } else if (dir != null && dir.isFile()) {
                return dir.delete();
            } else {
                return false;
            }
        }

        /**
         * Same check as the activity's copy, but it works on the host window through
         * getActivity(). If the fragment is detached, getActivity() returns null and the resulting
         * exception is swallowed.
         */
        public void updateFullScreen(Boolean isEnable) {
            try {
                int fullScreenFlags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                int currentVisibility = getActivity().getWindow().getDecorView().getSystemUiVisibility();
                if (((currentVisibility & fullScreenFlags) == fullScreenFlags) != isEnable) {
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(isEnable ? fullScreenFlags : 0);
                }
            } catch (Exception ignored) {
            }
        }
    }
}
