/*
 * Builds and shows dialogs on the stored context: a bottom sheet listing download choices and
 * three help dialogs. showListSheet casts the context to Activity to inflate its layout, so it
 * needs an Activity context. A tap on a row dismisses the sheet and passes the adapter's item
 * string to onDownloadClicked, and the dismiss listener calls onBsHidden, so a tap produces both
 * callbacks; closing the sheet any other way calls only onBsHidden. Each help dialog shows a
 * layout whose OK button dismisses it.
 */
package com.lanlevio.freevideo.hdvideodownloader.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevio.freevideo.hdvideodownloader.R;
import com.lanlevio.freevideo.hdvideodownloader.adapters.VideoQualityListAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

public class DSUtils {
    private Context mContext;
    public DSUtils(Context context) {
        mContext = context;
    }

    /**
     * onBsHidden fires on every dismissal of the list sheet; onDownloadClicked fires only on a row
     * tap.
     */
    public interface BSCallBack {
        void onBsHidden();

        void onDownloadClicked(String position);
    }

    /**
     * Shows one row per entry in list, with label as the title. A row tap passes that row's
     * position, as a string, to onDownloadClicked.
     */
    public void showListSheet(String label, String size, ArrayList<String> list, String videoId, BSCallBack bSCallBack) {

        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(mContext);

        // Throws ClassCastException if mContext is not an Activity.
        View downloadSheetViews = ((Activity) mContext).getLayoutInflater().inflate
                (R.layout.download_sheet_list_layout, null, false);

        bottomSheetDialog.setContentView(downloadSheetViews);

        RecyclerView recyclerView = downloadSheetViews.findViewById(R.id.recyclerDownloadSheetList);

        TextView textView = downloadSheetViews.findViewById(R.id.tvTitleLayoutDownloadSheetList);
        textView.setText(label);

        // The adapter's click hands back itemClicked and position; only itemClicked is forwarded.
        VideoQualityListAdapter adapter = new VideoQualityListAdapter(mContext, list, videoId, new VideoQualityListAdapter.RecyclerCallBack() {
            @Override
            public void onItemClicked(String itemClicked, int position) {
                bottomSheetDialog.dismiss();
                bSCallBack.onDownloadClicked(itemClicked);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);

        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                bSCallBack.onBsHidden();
            }
        });
        bottomSheetDialog.show();

    }

    public void dialogYoutubeHelp() {
        final Dialog dialog = new Dialog(mContext, R.style.DemoDialog);
        // Uses its own layout with no GIF, unlike the three dialogs below.
        dialog.setContentView(R.layout.dialog_youtube_help_layout);

        Button btnOk = dialog.findViewById(R.id.btnOk);

        btnOk.setOnClickListener((view -> dialog.dismiss()));

        dialog.show();
    }
    public void dialogGeneralHelp() {
        final Dialog dialog = new Dialog(mContext, R.style.DemoDialog);
        dialog.setContentView(R.layout.dialog_help_layout);

        ImageView imageView=dialog.findViewById(R.id.gifHelp);
        // This dialog and the two below share dialog_help_layout and differ only in the raw GIF
        // loaded; GlideDrawableImageViewTarget lets that GIF animate in the ImageView.
        Glide.with(mContext).load(R.raw.download_demo_gif).into(new GlideDrawableImageViewTarget(imageView));

        Button btnOk = dialog.findViewById(R.id.btnOk);

        btnOk.setOnClickListener((view -> dialog.dismiss()));

        dialog.show();
    }
    public void dialogInstaHelp() {
        final Dialog dialog = new Dialog(mContext, R.style.DemoDialog);
        dialog.setContentView(R.layout.dialog_help_layout);

        ImageView imageView=dialog.findViewById(R.id.gifHelp);
        Glide.with(mContext).load(R.raw.insta_demo_gif).into(new GlideDrawableImageViewTarget(imageView));

        Button btnOk = dialog.findViewById(R.id.btnOk);

        btnOk.setOnClickListener((view -> dialog.dismiss()));

        dialog.show();
    }
    public void dialogTwitterlHelp() {
        final Dialog dialog = new Dialog(mContext, R.style.DemoDialog);
        dialog.setContentView(R.layout.dialog_help_layout);

        ImageView imageView=dialog.findViewById(R.id.gifHelp);
        Glide.with(mContext).load(R.raw.twitter_demo_gif).into(new GlideDrawableImageViewTarget(imageView));

        Button btnOk = dialog.findViewById(R.id.btnOk);

        btnOk.setOnClickListener((view -> dialog.dismiss()));

        dialog.show();
    }
}
