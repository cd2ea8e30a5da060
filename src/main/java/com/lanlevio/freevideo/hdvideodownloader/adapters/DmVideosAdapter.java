/*
 * Lists Dailymotion videos in a RecyclerView where a null list entry marks an ad slot. The isFirst
 * flag picks one of two pairs of row layouts; each video row shows a thumbnail that, when tapped,
 * is swapped for an inline player loaded with the video id. One inline player at a time is tracked
 * in the static mCurrentPlayer and in mVideoPlayerPosition, and binding rows pauses it and resets
 * other rows to their thumbnails. Download and share taps go to the DMItemClickListener, and a
 * full-screen request opens a separate player screen.
 */
package com.lanlevio.freevideo.hdvideodownloader.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlevio.freevideo.hdvideodownloader.ActivityClasses.DmVideoPlayerActivity;
import com.lanlevio.freevideo.hdvideodownloader.R;
import com.lanlevio.freevideo.hdvideodownloader.interfaces.DMItemClickListener;
import com.lanlevio.freevideo.hdvideodownloader.models.CustomAdsModel;
import com.lanlevio.freevideo.hdvideodownloader.models.DmVideoModel;
import com.bumptech.glide.Glide;
import com.dailymotion.android.player.sdk.PlayerWebView;
import com.dailymotion.android.player.sdk.events.FullScreenToggleRequestedEvent;
import com.dailymotion.android.player.sdk.events.PlayerEvent;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DmVideosAdapter extends RecyclerView.Adapter<DmVideosAdapter.DMViewHolder> {
    private static final int VIEW_TYPE_AD = 1;
    private static final int VIEW_TYPE_ITEM = 2;
    public Context mContext;
    /**
     * Static, so it is shared by every instance of this adapter and outlives any one of them; it
     * holds the player most recently started by playVideo.
     */
    public static PlayerWebView mCurrentPlayer = null;
    public List<DmVideoModel> mDmVideosList;
    /**
     * -1 means no row has started playing yet.
     */
    public int mVideoPlayerPosition = -1;
    /**
     * Read only by openAd, indexed by that method's own position argument.
     */
    ArrayList<CustomAdsModel> adsList;
    DMItemClickListener listener;
    boolean isFirst;

    public DmVideosAdapter(Context context, ArrayList<CustomAdsModel> Customlist, boolean isFirst, List<DmVideoModel> list, DMItemClickListener dMItemClickListener) {
        this.mContext = context;
        adsList = Customlist;
        this.listener = dMItemClickListener;
        this.mDmVideosList = list;
        // Stable ids are on, and getItemId supplies the position itself as each row's id.
        setHasStableIds(true);
        this.isFirst = isFirst;
    }

    public void updateList(List<DmVideoModel> dmVideosList) {
        // Takes the given list as is and rebinds every row, which also pauses the current player.
        mDmVideosList = dmVideosList;
        notifyDataSetChanged();
    }

    @Override
    public DMViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        // Both branches use the same view-type codes; only the layouts differ between the two
        // modes.
        if (isFirst) {
            switch (viewType) {
                case VIEW_TYPE_AD:
                    view = LayoutInflater.from(mContext).inflate(R.layout.custom_ads_item, viewGroup, false);
                    break;

                default:
                    view = LayoutInflater.from(mContext).inflate(R.layout.dm_video_item, viewGroup, false);
                    break;
            }
        } else {
            switch (viewType) {
                case VIEW_TYPE_AD:
                    view = LayoutInflater.from(mContext).inflate(R.layout.native_banner_view, viewGroup, false);
                    break;

                default:
                    view = LayoutInflater.from(mContext).inflate(R.layout.dm_video_item2, viewGroup, false);
                    break;
            }
        }
        return new DMViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DMViewHolder holder, int position) {
        // Binding a row stops and pauses the active player, then fills the row: a null model is an ad slot.
        if (mCurrentPlayer != null) {
            mCurrentPlayer.stopLoading();
            mCurrentPlayer.pause();
        }
        if (getItemViewType(position) == VIEW_TYPE_AD) holder.bindAd();
        else holder.bindVideo(mDmVideosList.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        // A null element is an ad slot, e.g. the list [v0, null, v2] gives types 2, 1, 2.
        return (mDmVideosList.get(position) == null)
                ? VIEW_TYPE_AD : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return mDmVideosList.size();
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    public void openAd(int position) {
        try {
            // Builds a store link from the ad's package name; a bad index or no app for the link
            // is swallowed silently.
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + adsList.get(position).getPackageName()));
            mContext.startActivity(viewIntent);
        } catch (Exception e) {
        }

    }

    /**
     * Views are looked up on each bindVideo rather than in the constructor, so ad rows never touch
     * them.
     */
    public class DMViewHolder extends RecyclerView.ViewHolder {
        AdView adViewGoogle;
        ImageView adsImageView;
        ImageView downloadVideoBtn;
        ImageView imgPlayVideo;
        PlayerWebView playerWebView;
        ImageView shareVideoBtn;
        ImageView videoThumbnail;
        TextView videoTitle;

        public DMViewHolder(View view) {
            super(view);
        }

        public void bindVideo(DmVideoModel dmVideoModel) {
            if (dmVideoModel != null) {
                init(itemView);
                // Any row other than the one at mVideoPlayerPosition is put back to its thumbnail
                // state, since a recycled view may still show a player from an earlier bind, and
                // the active player is paused. The playing row keeps its current visibility.
                if (mCurrentPlayer != null && (getAdapterPosition() > mVideoPlayerPosition || getAdapterPosition() < mVideoPlayerPosition)) {
                    imgPlayVideo.setVisibility(View.VISIBLE);
                    videoThumbnail.setVisibility(View.VISIBLE);
                    playerWebView.setVisibility(View.GONE);
                    mCurrentPlayer.stopLoading();
                    mCurrentPlayer.pause();
                }

                videoTitle.setText(dmVideoModel.getTitle());

                // Glide loads the 480 thumbnail asynchronously into this row's image view.
                Glide.with(mContext).load(dmVideoModel.getThumbnail_480_url()).into(videoThumbnail);
                imgPlayVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        playVideo(dmVideoModel.getId());
                    }
                });
                // The thumbnail and the play icon both start the same inline playback.
                videoThumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        playVideo(dmVideoModel.getId());
                    }
                });
                downloadVideoBtn.setOnClickListener(view -> {
                    downloadVideoBtn.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.click_anim));
                    // The row's bound model, so a tap during a list update (position -1) still names it.
                    listener.onDownloadItemClicked(null, getAdapterPosition(), dmVideoModel.getId());
                });

                shareVideoBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the tapped view together with the model's title and id.
                        listener.onMenuItemClicked(view, dmVideoModel.getTitle(), dmVideoModel.getId());
                    }
                });

                playerWebView.setPlayerEventListener(new PlayerWebView.PlayerEventListener() {
                    @Override
                    public void onEvent(PlayerEvent pe) {
                        // A full-screen request hands the model to DmVideoPlayerActivity instead
                        // of enlarging the inline player.
                        if (pe instanceof FullScreenToggleRequestedEvent) {
                            DmVideoPlayerActivity.start(mContext, dmVideoModel);
                            playerWebView.setFullscreenButton(false);
                        }
                    }
                });


            }
        }


        private void init(View view) {
            videoThumbnail = view.findViewById(R.id.imgVideoThumbnail);
            playerWebView = view.findViewById(R.id.playerWebview);
            videoTitle = view.findViewById(R.id.titleVideo);
            shareVideoBtn = view.findViewById(R.id.imgShareVideo);
            downloadVideoBtn = view.findViewById(R.id.imgDownload);
            imgPlayVideo = view.findViewById(R.id.imgPlayItem);
        }


        public void playVideo(String videoId) {
            // Claiming mCurrentPlayer and the position here is what makes later binds pause this
            // player and reset other rows.
            mCurrentPlayer = playerWebView;
            mVideoPlayerPosition = getAdapterPosition();

            imgPlayVideo.setVisibility(View.GONE);
            videoThumbnail.setVisibility(View.GONE);
            playerWebView.setVisibility(View.VISIBLE);
            // Loaded with an empty parameter map, so only the video id is passed to the player.
            playerWebView.load(videoId, new HashMap<String, Object>());
        }


        public void bindAd() {
            // Runs on every ad-row bind: initializes the ads SDK with the app id, then requests
            // one native ad for the native banner unit.
            MobileAds.initialize(mContext, mContext.getString(R.string.admob_app_id));
            AdLoader adLoader = new AdLoader.Builder(mContext, mContext.getString(R.string.admob_native_banner_id))
                    .forUnifiedNativeAd(
                            new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                                @Override
                                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                                    NativeTemplateStyle styles = new
                                            NativeTemplateStyle.Builder().build();

                                    // Looked up when the ad arrives, in this holder's item view,
                                    // and filled using the default template style.
                                    TemplateView template = itemView.findViewById(R.id.my_template);
                                    template.setStyles(styles);
                                    template.setNativeAd(unifiedNativeAd);
                                }
                            })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            super.onAdFailedToLoad(adError);
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }
                    })
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            .build())
                    .build();

            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }
}
