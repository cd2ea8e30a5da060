/*
 * Lists either browsing history or bookmarks from the local places database, and lets the user
 * open, edit or delete each entry. The intent extra activity chooses the table: history rows are
 * read newest first, and any other value reads bookmarks in query order. The tag field keeps that
 * choice for the delete-all button and for the long-press dialog. The main extra decides what a
 * tap does: it either opens the address in BrowserActivity or hands it back to the caller as
 * result_url. Each change is written to the database first, then mirrored in list, which backs the
 * adapter.
 */
package com.lanlevio.freevideo.hdvideodownloader.ActivityClasses;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlevio.freevideo.hdvideodownloader.Bookmark;
import com.lanlevio.freevideo.hdvideodownloader.PlacesDbHelper;
import com.lanlevio.freevideo.hdvideodownloader.R;
import com.lanlevio.freevideo.hdvideodownloader.SharedPref;
import com.lanlevio.freevideo.hdvideodownloader.adapters.HistoryListAdapter;
import com.lanlevio.freevideo.hdvideodownloader.utils.MethodUtils;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class HistoryActivity extends AppCompatActivity {

    /**
     * Stays null if opening the database throws; the loading code and both delete-all methods
     * check it before use.
     */
    SQLiteDatabase placesDb;

    /**
     * True when the screen is opened from the main screen; a tapped entry then opens in the
     * browser instead of being returned as a result.
     */
    boolean isMain = false;

    Button deleteAllBtn;
    SharedPref sharedPref;

    /**
     * Copy of the activity extra: history selects the history table, and any other value selects
     * bookmarks.
     */
    String tag = "";


    ListView listView;
    /**
     * Backing data of the adapter; edits and deletions change it in place and then notify the
     * adapter.
     */
    ArrayList<Bookmark> list = new ArrayList<>();
    HistoryListAdapter adapter;
    LinearLayout smartBannerLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        new MethodUtils(this).showInterstitialAd();

        smartBannerLayout = findViewById(R.id.smartBannerView);

        // The banner is built in code so that its size can come from MethodUtils. Clearing the
        // container first leaves exactly one banner in it.
        AdView bannerAd = new AdView(this);
        bannerAd.setAdSize(new MethodUtils(this).getAdSize());
        bannerAd.setAdUnitId(getString(R.string.admob_banner_id));
        smartBannerLayout.removeAllViews();
        smartBannerLayout.addView(bannerAd);
        new MethodUtils(this).bindAdView(bannerAd);

        new MethodUtils(this).checkInternetConnection();

        // A failure here is swallowed and leaves placesDb null, so the branches below return
        // before the list is built.
        try {
            placesDb = new PlacesDbHelper(this).getWritableDatabase();
        } catch (Exception ignored) {
        }

        deleteAllBtn = findViewById(R.id.clearAll);
        sharedPref = new SharedPref(this);
        listView = findViewById(R.id.listView);


        if (getIntent() != null) {
            tag = getIntent().getStringExtra("activity");
            // tag is dereferenced right below, so callers must pass the activity extra.
            isMain = getIntent().getBooleanExtra("main", false);

            if (tag.equals("history")) {
                try {
                    deleteAllBtn.setText("Delete All History");

                    // Returning here skips the adapter, the listeners and the full-screen setup
                    // below, so the screen shows no list.
                    if (placesDb == null) {
                        return;
                    }
                    // id is aliased to _id. Each row becomes a Bookmark of url, title and row id,
                    // and later updates and deletes use that row id.
                    Cursor c = placesDb.rawQuery("SELECT title, url, id as _id FROM history",
                            null);
                    // newest entries first
                    for (int i = c.getCount() - 1; i >= 0; i--) {
                        c.moveToPosition(i);
                        list.add(new Bookmark(c.getString(c.getColumnIndex("url")), c.getString(c.getColumnIndex("title")), c.getInt(c.getColumnIndex("_id"))));
                    }
                    c.close();
                    setTitle("History");
                } catch (Exception ignored) {

                }


            } else {
                deleteAllBtn.setText("Delete All Bookmarks");

                if (placesDb == null) {
                    return;
                }
                Cursor c = placesDb.rawQuery("SELECT title, url, id as _id FROM bookmarks",
                        null);
                // Bookmarks keep the cursor order, unlike history, which is read backwards.
                for (int i = 0; i < c.getCount(); i++) {
                    c.moveToPosition(i);
                    list.add(new Bookmark(c.getString(c.getColumnIndex("url")), c.getString(c.getColumnIndex("title")), c.getInt(c.getColumnIndex("_id"))));
                }
                c.close();

                setTitle("Bookmarks");
            }
        }

        adapter = new HistoryListAdapter(this, list);
        listView.setAdapter(adapter);

        // The same tag picks which table the delete-all dialog clears.
        deleteAllBtn.setOnClickListener(view -> {
            if (tag.equals("history")) {
                deleteAllHistory();
            } else {
                deleteAllBookmarks();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String title = adapter.getItem(position).getTitle();
                String url = adapter.getItem(position).getUrl();
                // From the main screen the address opens in a browser view in the current tab.
                // Otherwise it goes back to the caller as result_url with RESULT_OK.
                if (isMain) {
                    Intent browser = new Intent(HistoryActivity.this, BrowserActivity.class);
                    browser.putExtra("url", url);
                    browser.putExtra("new_tab", false);
                    startActivity(browser);
                } else {
                    final Intent intent = new Intent();
                    intent.putExtra("result_url", url);
                    HistoryActivity.this.setResult(Activity.RESULT_OK, intent);
                }
                finish(); // onBackPressed would overwrite the result set above
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // The type passed here, History or Bookmark, becomes the dialog title.
                // shwoBookmarkDialog also compares it to choose the table.
                if (tag.equals("history")) {
                    shwoBookmarkDialog(list.get(position), position, "History");
                } else {
                    shwoBookmarkDialog(list.get(position), position, "Bookmark");
                }

                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });


        updateFullScreen(sharedPref.getFullScreen());
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The action bar's up arrow goes through onBackPressed, so the empty result is reported
        // there too.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Every close reports RESULT_OK to the caller, with an empty "result_url": nothing picked.
        setResult(Activity.RESULT_OK, new Intent().putExtra("result_url", ""));
        super.onBackPressed();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the stored full-screen preference each time the screen comes back to the
        // foreground.
        updateFullScreen(sharedPref.getFullScreen());

    }

    // toggles immersive full screen only when the current state differs
    private void updateFullScreen(Boolean fullScreen) {
        // A null preference throws on unboxing in the comparison below; the catch swallows it and
        // leaves the window as it was.
        try {
            // Full screen counts as on only when all three flags are set. For example, with only
            // SYSTEM_UI_FLAG_FULLSCREEN set, the masked value differs from the full mask, so the
            // state reads as off and a true preference then sets all three. A false preference
            // writes 0 and clears every flag.
            if (((getWindow().getDecorView().getSystemUiVisibility() &
                    (View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)) ==
                    (View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)) != fullScreen) {
                getWindow().getDecorView().setSystemUiVisibility(fullScreen ?
                        (View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) : 0);
            }
        } catch (Exception ex) {
        }
    }


    public void deleteAllBookmarks() {

        // An empty list does nothing, and a database that never opened only gets a warning.
        // Otherwise the user must confirm before anything is cleared.
        if (list.size() == 0) {

        } else if (placesDb == null) {
            Toast.makeText(this,
                    "Something went wrong!", Toast.LENGTH_SHORT).show();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("Delete all bookmarks?")
                    .setMessage("This action cannot be undone")
                    .setNegativeButton("Cancel", DeleteAllBookmarksClickListener.INSTANCE)
                    .setPositiveButton("Delete All", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                                // Rows are deleted before the in-memory list is cleared, so an SQL
                                // error jumps to the catch and leaves the list as it is shown.
                                placesDb.execSQL("DELETE FROM bookmarks");
                                list.clear();
                                adapter.notifyDataSetChanged();
                                Toast.makeText(HistoryActivity.this,
                                        "Deleted.", Toast.LENGTH_SHORT).show();
                            } catch (Exception ignored) {
                            }
                        }
                    }).show();
        }

    }

    static void onDeleteAllBookmarksCancel(DialogInterface dialog, int which) {
    }

    public void deleteAllHistory() {

        // Same steps as deleteAllBookmarks, applied to the history table.
        if (list.size() == 0) {

        } else if (placesDb == null) {
            Toast.makeText(this,
                    "Something went wrong!", Toast.LENGTH_SHORT).show();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("Delete all History?")
                    .setMessage("This action cannot be undone")
                    .setNegativeButton("Cancel", DeleteAllHistoryClickListener.INSTANCE)
                    .setPositiveButton("Delete All", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                                placesDb.execSQL("DELETE FROM history");
                                list.clear();
                                adapter.notifyDataSetChanged();

                                Toast.makeText(HistoryActivity.this,
                                        "Deleted.", Toast.LENGTH_SHORT).show();
                            } catch (Exception ignored) {
                            }
                        }
                    }).show();
        }
    }

    static void onDeleteAllHistoryCancel(DialogInterface dialog, int which) {
    }

    /**
     * bookmark comes from list.get(position), so both setter pairs below touch the same object.
     */
    public void shwoBookmarkDialog(Bookmark bookmark, int position, String type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();

        final View view = inflater.inflate(R.layout.add_bookmark_layout, null);
        builder.setView(view);
        builder.setTitle(type);

        final EditText editText_title = view.findViewById(R.id.title);
        final EditText editText_url = view.findViewById(R.id.url);


        editText_title.setText(bookmark.getTitle());
        editText_url.setText(bookmark.getUrl());

        // Title and url are written by two separate statements, each bound to the row id. The
        // dialog text is read again for each statement and then copied into the list entry.
        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                // The comparison is an exact match on History, so any other type edits the
                // bookmarks table.
                if (type.equals("History")) {
                    placesDb.execSQL(
                            "UPDATE history SET title=? WHERE id=?",
                            new Object[]{
                                    editText_title.getText().toString(),
                                    bookmark.getRowid()});
                    placesDb.execSQL(
                            "UPDATE history SET url=? WHERE id=?",
                            new Object[]{
                                    editText_url.getText().toString(),
                                    bookmark.getRowid()});

                } else {
                    placesDb.execSQL(
                            "UPDATE bookmarks SET title=? WHERE id=?",
                            new Object[]{
                                    editText_title.getText().toString(),
                                    bookmark.getRowid()});
                    placesDb.execSQL(
                            "UPDATE bookmarks SET url=? WHERE id=?",
                            new Object[]{
                                    editText_url.getText().toString(),
                                    bookmark.getRowid()});
                }

                bookmark.setTitle(editText_title.getText().toString());
                list.get(position).setTitle(editText_title.getText().toString());
                bookmark.setUrl(editText_url.getText().toString());
                list.get(position).setUrl(editText_url.getText().toString());
                adapter.notifyDataSetChanged();


                Toast.makeText(HistoryActivity.this,
                        "updated.", Toast.LENGTH_SHORT).show();
                dialog.cancel();
            }
        });

        builder.setNegativeButton("Delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {


                if (type.equals("History")) {
                    placesDb.execSQL("DELETE FROM history WHERE id = ?",
                            new Object[]{
                                    bookmark.getRowid()});
                } else {
                    placesDb.execSQL("DELETE FROM bookmarks WHERE id = ?",
                            new Object[]{
                                    bookmark.getRowid()});
                }

                // The entry is removed by object rather than by index, so the row that was pressed
                // leaves the list.
                list.remove(bookmark);
                adapter.notifyDataSetChanged();

                Toast.makeText(HistoryActivity.this,
                        "deleted.", Toast.LENGTH_SHORT).show();
                dialog.cancel();
            }
        });

        // Cancel only closes the dialog; nothing is written.
        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }
}
