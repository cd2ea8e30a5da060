// Stand-in for the folder picker library: an Activity that browses folders and returns one.
package lib.folderpicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the sub-folders of the folder in extra "location" (default: external storage). Tapping a
 * folder enters it, Back goes up again (or leaves at the start folder), and "Select" returns
 * RESULT_OK with the current folder's absolute path in extra "data". Extra "title" sets the title.
 */
public class FolderPicker extends Activity {
    private File startFolder;
    private File currentFolder;
    private TextView pathView;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String location = getIntent().getStringExtra("location");
        startFolder = location != null ? new File(location) : Environment.getExternalStorageDirectory();
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }

        pathView = new TextView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) ->
                showFolder(new File(currentFolder, adapter.getItem(position))));
        Button selectButton = new Button(this);
        selectButton.setText("Select");
        selectButton.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("data", currentFolder.getAbsolutePath()));
            finish();
        });

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(pathView);
        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(selectButton);
        setContentView(layout);

        showFolder(startFolder);
    }

    private void showFolder(File folder) {
        currentFolder = folder;
        pathView.setText(folder.getAbsolutePath());
        adapter.clear();
        File[] folders = folder.listFiles(File::isDirectory);
        if (folders != null) {
            for (File f : folders) {
                if (!f.isHidden()) {
                    adapter.add(f.getName());
                }
            }
        }
        adapter.sort(String.CASE_INSENSITIVE_ORDER);
    }

    @Override
    public void onBackPressed() {
        if (currentFolder.equals(startFolder)) {
            super.onBackPressed();
        } else {
            showFolder(currentFolder.getParentFile());
        }
    }
}
