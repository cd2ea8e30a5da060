/*
 * Displays a grid or list of status media files, each row showing a thumbnail, name, size and a
 * play icon for non-image items, with behaviour chosen by the mode string passed to the
 * constructor. In the gallery mode, a long press starts a multi-selection whose selected paths and
 * on/off flag live in the WhatsUtils singleton and are shared with GalleryFragment.sInstance,
 * whose FAB menu and select button are toggled here. In the WhatsApp-statuses mode, each row
 * instead offers a download button. Outside multi-selection, a tap opens the item full screen
 * through ItemViewActivity.
 */
package com.lanlevio.freevideo.hdvideodownloader.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevio.freevideo.hdvideodownloader.ActivityClasses.ItemViewActivity;
import com.lanlevio.freevideo.hdvideodownloader.R;
import com.lanlevio.freevideo.hdvideodownloader.SharedPref;
import com.lanlevio.freevideo.hdvideodownloader.fragments.GalleryFragment;
import com.lanlevio.freevideo.hdvideodownloader.models.WAStatusModel;
import com.lanlevio.freevideo.hdvideodownloader.utils.Constants;
import com.lanlevio.freevideo.hdvideodownloader.utils.MethodUtils;
import com.lanlevio.freevideo.hdvideodownloader.utils.WhatsUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class WhatsStatusAdapter extends RecyclerView.Adapter<WhatsStatusAdapter.WA_StatusViewHolder> {
    private static final String TAG = "WhatsStatusAdapter";
    /**
     * Held by reference rather than copied, so the caller's list backs getItemCount and every
     * position lookup.
     */
    private ArrayList<WAStatusModel> mWAStatusesList;
    public Context mContext;
    /**
     * Compared case-insensitively against "GalleryFragment" and Constants.WHATSAPP_STATUSES_LOC,
     * and also forwarded to ItemViewActivity when an item is opened.
     */
    public String mWhoIs = "";

    // constructor
    public WhatsStatusAdapter(Context context, ArrayList<WAStatusModel> alWAStatuses, String whoIs) {
        this.mContext = context;
        this.mWAStatusesList = alWAStatuses;
        this.mWhoIs = whoIs;
    }

    @NonNull
    @Override
    public WA_StatusViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false leaves attaching the row to the RecyclerView, while parent still supplies
        // the layout params.
        return new WA_StatusViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.item_whats_status, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull WA_StatusViewHolder holder, int position) {
        try {
            // Positions at or past the list size are skipped, so such a row keeps whatever its
            // recycled views last showed.
            if (mWAStatusesList.size() > position) {
                holder.bindItem(mWAStatusesList.get(position));
                if (mWhoIs.equalsIgnoreCase("GalleryFragment")) {
                    // A long press enters multi mode with this item as the first selection,
                    // rebinds the row so its checkmark appears, shows the FAB menu and hides the
                    // select button.
                    holder.itemView.setOnLongClickListener(v -> {
                        WhatsUtils.getINSTANCE().getSelectedPaths().add(mWAStatusesList.get(position).getFilePath());
                        WhatsUtils.getINSTANCE().isMultiMode=true;
                        notifyItemChanged(position);
                        GalleryFragment.sInstance.mFabMenu.setVisibility(View.VISIBLE);
                        GalleryFragment.sInstance.mSelectPath.hide();
                        return true;
                    });
                }


                holder.itemView.setOnClickListener(v -> {
                    // In multi mode a tap toggles the path in the shared selection, for example
                    // long-pressing A and then tapping A again empties the set, which turns multi
                    // mode off and restores the gallery controls.
                    if (WhatsUtils.getINSTANCE().isMultiMode){
                        String path = mWAStatusesList.get(position).getFilePath();
                        if (WhatsUtils.getINSTANCE().getSelectedPaths().contains(path)){
                            WhatsUtils.getINSTANCE().getSelectedPaths().remove(path);
                        }else{
                            WhatsUtils.getINSTANCE().getSelectedPaths().add(path);
                        }
                        // Rebinding makes bindItem recheck the selection and show or hide the
                        // checkmark for this row.
                        notifyItemChanged(position);
                        if (WhatsUtils.getINSTANCE().getSelectedPaths().size()>0){
                            GalleryFragment.sInstance.mFabMenu.setVisibility(View.VISIBLE);
                            GalleryFragment.sInstance.mSelectPath.hide();
                        }
                        else{
                            WhatsUtils.getINSTANCE().isMultiMode=false;
                            GalleryFragment.sInstance.mFabMenu.setVisibility(View.GONE);
                            GalleryFragment.sInstance.mSelectPath.show();
                        }

                    }else{
                        if (mWhoIs.equalsIgnoreCase("GalleryFragment")) {
                            // When no MIME type can be worked out for the file, a toast is shown
                            // and the item is not opened.
                            String mimeType = WhatsUtils.getMimeType(new File(mWAStatusesList.get(position).getFilePath()));

                            // if the MIME type can't be determined, do not process further
                            if (mimeType == null) {
                                Toast.makeText(mContext, "Video/picture badly formatted", Toast.LENGTH_SHORT).show();
                            }
                            else if (mimeType.contains("image") && !mWAStatusesList.get(position).getFilePath().endsWith("gif")) {
                                // view for image
                                holder.openInFullScreen(mWAStatusesList.get(position));
                            }
                            else  {    // for video or gif
                                holder.openInFullScreen(mWAStatusesList.get(position));
                            }
                        }else {
                            // Modes other than the gallery open the item directly, without a MIME
                            // check.
                            holder.openInFullScreen(mWAStatusesList.get(position));
                        }
                    }





                });

            }
        }

        catch (Exception ignored) { }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default type, so every row uses the same layout.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return mWAStatusesList.size();
    }

    public class WA_StatusViewHolder extends RecyclerView.ViewHolder {

        ImageView playIcon;
        private TextView mTvFileSize;
        private TextView mTvStatusTitle;
        private ImageView mImgThumb;
        private ImageView mImgIcDownload;
        private ImageView mImgIcChecked;

        public WA_StatusViewHolder(View itemView) {
            super(itemView);
            init(itemView);
        }


        public void bindItem(final WAStatusModel statusModel) {
            // The play icon is hidden only when the status type contains "image" and is shown for
            // every other type.
            if (statusModel.getStatusType().contains("image")){
                playIcon.setVisibility(View.INVISIBLE);
            }
            else {
                playIcon.setVisibility(View.VISIBLE);
            }
            Glide.with(itemView.getContext()).load(new File(statusModel.getFilePath())).into(mImgThumb);

            mTvStatusTitle.setText(statusModel.getFileName());
            // In download mode the checkmark is always hidden, and the icon shows whether a file
            // with the same name already exists in the download folder read from SharedPref.
            if (mWhoIs.equalsIgnoreCase(Constants.WHATSAPP_STATUSES_LOC)){
                mImgIcDownload.setVisibility(View.VISIBLE);
                mImgIcChecked.setVisibility(View.GONE);
                File file = new File(new SharedPref(mContext).getDownloadPth()+"/"+statusModel.getFileName());
                if (file.exists()){
                    mImgIcDownload.setImageResource(R.drawable.file_download_false);
                }
                else {
                    mImgIcDownload.setImageResource(R.drawable.file_download);
                }
                // The icon switches to the downloaded state right after handing the copy to
                // MethodUtils, without waiting for the copy to finish.
                mImgIcDownload.setOnClickListener(v->{
                    MethodUtils methodUtils = new MethodUtils(itemView.getContext());
                    methodUtils.downloadWhatsFile(statusModel.getFilePath(),statusModel.getFileName());
                    mImgIcDownload.setImageResource(R.drawable.file_download_false);
                });
            }
            else {
                mImgIcDownload.setVisibility(View.GONE);
                // The checkmark needs both multi mode and a selected path, so once multi mode
                // ends, rebound rows lose their checkmarks even if paths are still stored.
                if (WhatsUtils.getINSTANCE().isMultiMode&&WhatsUtils.getINSTANCE().getSelectedPaths().contains(statusModel.getFilePath())){
                    mImgIcChecked.setVisibility(View.VISIBLE);
                }
                else {
                    mImgIcChecked.setVisibility(View.GONE);
                }
            }


            mTvFileSize.setText(statusModel.getFileSize());
        }

        /**
         * Looks up the child views once for each holder, from the constructor, so that bindItem
         * can reuse them on every rebind.
         */
        private void init(View rootView) {
            mTvFileSize = rootView.findViewById(R.id.tvFileSizeWAStatusItem);
            playIcon  = rootView.findViewById(R.id.play_icon);
            mTvStatusTitle = rootView.findViewById(R.id.tvStatusTitleItemWAStatusList);
            mImgThumb = rootView.findViewById(R.id.imgStatusThumbItemWAStatusList);
            mImgIcDownload = rootView.findViewById(R.id.imgIcDownloadWAStatusItemWAStatusList);
            mImgIcChecked = rootView.findViewById(R.id.imgIcSelectedItemWA_Status);
        }

        /**
         * Starts the full-screen activity with the item and this adapter's mode string.
         */
        public void openInFullScreen(WAStatusModel waStatusModel) {
            ItemViewActivity.startIntent(itemView.getContext(), waStatusModel,mWhoIs);
        }
    }

}
