/*
 * Password-gated list of the files kept in the secure folder path from SharedPref. onCreate reads
 * the stored password once. If it is empty, the button sets a new password; otherwise it checks
 * the entry against the stored one. Either success calls showFiles, which hides the password form
 * and fills a two-column grid through WhatsStatusAdapter, using models built from each file's MIME
 * type, age and size. Going back always reports RESULT_OK to the caller.
 */
package com.lanlevio.freevideo.hdvideodownloader.ActivityClasses;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevio.freevideo.hdvideodownloader.R;
import com.lanlevio.freevideo.hdvideodownloader.SharedPref;
import com.lanlevio.freevideo.hdvideodownloader.adapters.WhatsStatusAdapter;
import com.lanlevio.freevideo.hdvideodownloader.models.WAStatusModel;
import com.lanlevio.freevideo.hdvideodownloader.utils.WhatsUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * The secure folder: the first visit sets its password, later visits must give it. Then the files
 * hidden from the gallery are listed, and a tap opens one.
 */
public class SecureActivity extends AppCompatActivity {

    SharedPref sharedPref;
    LinearLayout passLayout;
    TextView passTitle;
    EditText passEt;
    Button passBtn;
    RecyclerView recyclerView;
    TextView txtNoItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secure);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Secure Folder");

        sharedPref = new SharedPref(this);
        passLayout = findViewById(R.id.passLayout);
        passTitle = findViewById(R.id.passTitle);
        passEt = findViewById(R.id.passEt);
        passBtn = findViewById(R.id.passBtn);
        recyclerView = findViewById(R.id.recyclerView);
        txtNoItem = findViewById(R.id.txtNoItem);

        // Read once and final, so the click listener keeps the mode chosen here even after a new
        // password is saved below.
        final boolean isNewPass = sharedPref.getSecurePass().isEmpty();
        if (isNewPass) {
            passTitle.setText("Set a password for the secure folder");
            passBtn.setText("Set");
        } else {
            passTitle.setText("Enter the password");
            passBtn.setText("Open");
        }

        passBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pass = passEt.getText().toString();
                // Empty input is turned away in both modes, so an empty password is never stored.
                if (pass.isEmpty()) {
                    Toast.makeText(SecureActivity.this, "Please enter a password!", Toast.LENGTH_SHORT).show();
                } else if (isNewPass) {
                    sharedPref.setSecurePass(pass);
                    Toast.makeText(SecureActivity.this, "Password set.", Toast.LENGTH_SHORT).show();
                    showFiles();
                } else if (pass.equals(sharedPref.getSecurePass())) {
                    showFiles();
                } else {
                    new AlertDialog.Builder(SecureActivity.this)
                            .setTitle("Wrong password!")
                            .setMessage("Please try again.")
                            .setPositiveButton("OK", WrongPasswordClickListener.INSTANCE)
                            .show();
                }
            }
        });
    }

    /**
     * Lists the files of the secure folder whose type is known, without descending into
     * subfolders.
     */
    public void showFiles() {
        // Clearing the field keeps the typed password off the screen once the form is hidden.
        passEt.setText("");
        passLayout.setVisibility(View.GONE);

        ArrayList<WAStatusModel> list = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable. That case ends in the
        // empty-list message.
        File[] files = new File(sharedPref.secure_path).listFiles();
        if (files != null) {
            for (File f : files) {
                String type = WhatsUtils.getMimeType(f);
                // Subfolders and files whose type getMimeType can't name are left out.
                if (f.isDirectory() || type == null) {
                    continue;
                }
                WAStatusModel model = new WAStatusModel();
                model.setFileName(f.getName());
                model.setDate(WhatsUtils.getTimeAgo(f.lastModified()));
                model.setStatusType(type);
                model.setFilePath(f.getAbsolutePath());
                // The size is shown in readable form, and the date as the time since the file was
                // last modified.
                model.setFileSize(WhatsUtils.getHumanReadableSize(f.length(), this));
                list.add(model);
            }
        }

        if (list.size() == 0) {
            txtNoItem.setText("No hidden files.");
            txtNoItem.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            txtNoItem.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        // The layout manager and adapter are set even for an empty list, so the grid is ready
        // though hidden.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(new WhatsStatusAdapter(this, list, "SecureActivity"));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set on every back press, whether or not the folder was opened.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
