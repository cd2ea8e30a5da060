/*
 * Base for screens that need dependency injection or write access to shared storage.
 * getActivityComponent builds an injector from the application's component plus a module holding
 * this activity. getStoragePermission runs a callback once WRITE_EXTERNAL_STORAGE is held, asking
 * the user first when needed. The pending callback waits in a field between the request and
 * onRequestPermissionsResult.
 */
package com.lanlevio.freevideo.hdvideodownloader.ActivityClasses;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lanlevio.freevideo.hdvideodownloader.app.App;
import com.lanlevio.freevideo.hdvideodownloader.vimeo.di.component.ActivityComponent;
import com.lanlevio.freevideo.hdvideodownloader.vimeo.di.component.DaggerActivityComponent;
import com.lanlevio.freevideo.hdvideodownloader.vimeo.di.module.ActivityModule;

/**
 * Gives its screens the activity component and the storage permission request.
 */
public class BaseActivity extends AppCompatActivity {

    private static final int STORAGE_PERMISSION_REQUEST = 101;

    private PermissionCallBack permissionCallBack;

    public ActivityComponent getActivityComponent() {
        // A new component is built on each call, so callers should inject once. The cast requires
        // the application class to be App.
        return DaggerActivityComponent.builder()
                .appComponent(((App) getApplication()).getAppComponent())
                .activityModule(new ActivityModule(this))
                .build();
    }

    /**
     * Calls back at once when the permission is already granted; otherwise asks for it and calls
     * back from onRequestPermissionsResult once it is granted.
     */
    public void getStoragePermission(PermissionCallBack callBack) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            callBack.permissionGranted();
        } else {
            // Stored only on this path, since the granted path calls back directly. A denial
            // leaves the callback uncalled.
            permissionCallBack = callBack;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because just one permission is requested. An empty
        // array, as when the request is cancelled, calls nothing.
        if (requestCode == STORAGE_PERMISSION_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && permissionCallBack != null) {
            permissionCallBack.permissionGranted();
        }
    }

    public interface PermissionCallBack {
        void permissionGranted();
    }
}
