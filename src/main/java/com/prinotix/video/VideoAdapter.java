/*
 * Shows a list of Video entries as cards in a RecyclerView. Each card gets a title, a Glide-loaded
 * thumbnail, and a size worked out from the screen's short side and the video's width-to-height
 * ratio. onCreateViewHolder inflates item_video into a VideoViewHolder, which looks up its child
 * views once. onBindViewHolder casts back to that holder and fills it from the list. A tap on the
 * play icon goes to the listener set through setItemClickListener, along with the holder and its
 * video.
 */
package com.prinotix.video;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prinotix.cardmaker.R;
import com.prinotix.service.database.entities.Video;

import java.util.List;

import garteto.util.DensityUtil;
import garteto.util.DeviceUtils;

/**
 * 视频列表适配器
 */
public class VideoAdapter extends RecyclerView.Adapter {
    /**
     * May be null, which getItemCount treats as an empty list. It is read at bind time, so a
     * replaced list shows up on the next bind.
     */
    private List<Video> videos;
    /**
     * Read when the play icon is tapped, not when it is bound, so a listener set or cleared later
     * still applies to cards already on screen.
     */
    private OnItemClickListener itemClickListener;

    public VideoAdapter(List<Video> videos) {
        this.videos = videos;
    }

    /**
     * The same default image serves as placeholder and error image, so a card never stays blank
     * while loading or when the URL fails. DiskCacheStrategy.ALL keeps the result in the disk cache.
     */
    private void loadThumbnail(ImageView imageView, Video video) {
        Glide.with(imageView.getContext()).load(video.getThumbUrl())
                .placeholder(R.drawable.image_default)
                .error(R.drawable.image_default)
                .crossFade().diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    @Override
    public int getItemCount() {
        return videos==null?0:videos.size();
    }

    /**
     * attachToRoot is false because the RecyclerView adds the item view itself; parent is still
     * passed so the layout's own size parameters are applied.
     */
    public VideoViewHolder createVideoViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_video, parent, false);
        return new VideoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns VideoViewHolder instances.
        bindViewHolder((VideoViewHolder) holder, position);
    }

    public interface OnItemClickListener {
        void onItemClick(VideoViewHolder holder,Video video);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void bindViewHolder(final VideoViewHolder holder,int position) {
        final Video video=videos.get(position);

        // Width is the screen's short side less 10 dp, and height follows the video's
        // width-to-height ratio. For a short side of 1080 px with 10 dp converting to 30 px, width
        // is 1050, and a ratio of 2 gives a height of 525.
        ViewGroup.LayoutParams layoutParams=holder.cardView.getLayoutParams();
        layoutParams.width= DeviceUtils.getShortSide()-DensityUtil.dp2px(holder.cardView.getContext(),10);
        layoutParams.height= (int) (layoutParams.width/video.getWidthHeightRatio());
        holder.cardView.setLayoutParams(layoutParams);

        holder.titleView.setText(video.getTitle());
        loadThumbnail(holder.thumbnailView,video);

        // A new listener replaces the old one on each bind, so a recycled holder always reports
        // the video it now shows.
        holder.playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder,video);
                }
            }
        });
    }

    /**
     * Only swaps the list; the cards on screen change once the caller notifies the adapter.
     */
    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }

    /**
     * Each child view is found once here, so binding only sets values on cached references.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        FrameLayout rootLayout;
        ImageView thumbnailView;
        ImageView playIcon;
        TextView titleView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            cardView=itemView.findViewById(R.id.item_cardview);
            rootLayout =itemView.findViewById(R.id.item_video_root_fl);
            thumbnailView =itemView.findViewById(R.id.item_imageview);
            playIcon=itemView.findViewById(R.id.item_image_play);
            titleView=itemView.findViewById(R.id.item_textview);
        }

        public TextView getTitleView() {
            return titleView;
        }

        public ImageView getPlayIcon() {
            return playIcon;
        }

        public FrameLayout getRootLayout() {
            return rootLayout;
        }

        public ImageView getThumbnailView() {
            return thumbnailView;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVideoViewHolder(parent, viewType);
    }

}
