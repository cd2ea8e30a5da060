package com.lanlevio.freevideo.hdvideodownloader.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * One row per quality of a video in the download sheet. A tap reports the row's position, as a
 * string and as a number.
 */
public class VideoQualityListAdapter extends RecyclerView.Adapter<VideoQualityListAdapter.QualityViewHolder> {

    public interface RecyclerCallBack {
        void onItemClicked(String itemClicked, int position);
    }

    private Context mContext;
    private List<String> mList;
    private RecyclerCallBack mCallBack;

    /**
     * videoId names the video the sheet is for; the rows only need its qualities.
     */
    public VideoQualityListAdapter(Context context, List<String> list, String videoId, RecyclerCallBack callBack) {
        this.mContext = context;
        this.mList = list;
        this.mCallBack = callBack;
    }

    @NonNull
    @Override
    public QualityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new QualityViewHolder((TextView) LayoutInflater.from(mContext)
                .inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull QualityViewHolder holder, int position) {
        holder.tvQuality.setText(mList.get(position));
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            mCallBack.onItemClicked(String.valueOf(pos), pos);
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class QualityViewHolder extends RecyclerView.ViewHolder {
        TextView tvQuality;

        QualityViewHolder(TextView itemView) {
            super(itemView);
            tvQuality = itemView;
        }
    }
}
