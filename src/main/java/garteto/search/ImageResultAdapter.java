/*
 * Binds ImageResult entries to square thumbnails in a list-style adapter, loading each image URL
 * with Glide. The thumbnail edge is worked out once from the screen width in the constructor and
 * reused for every row.
 */
package garteto.search;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prinotix.cardmaker.R;
import com.prinotix.search.models.ImageResult;

import java.util.List;

public class ImageResultAdapter extends ArrayAdapter<ImageResult> {

    /**
     * 72 holds only until the constructor replaces it.
     */
    private int thumbnailSize = 72;

    public ImageResultAdapter(Context context, List<ImageResult> objects) {
        super(context, R.layout.item_image_result, objects);
        thumbnailSize = computeThumbnailSize();
    }

    private int computeThumbnailSize() {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int space_size = getContext().getResources().getDimensionPixelOffset(R.dimen.space_size);
        // Three columns after two side spaces, truncated: a 1080px screen with 24px spacing gives
        // (1080 - 48) / 3 = 344px.
        return (screenWidth - space_size * 2) / 3;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ImageResult imageResult = getItem(position);
        ViewHolder holder;
        // Recycled rows reuse the holder stored in the view tag, skipping inflation and lookup.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_image_result, parent, false);
            holder.imageView = convertView.findViewById(R.id.iv_single_image_result);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Glide replaces any earlier request on a reused ImageView; override decodes to the square
        // edge, and one placeholder doubles as the error image.
        Glide.with(getContext())
                .load(imageResult.getImageUrl())
                .placeholder(R.mipmap.default_error)
                .error(R.mipmap.default_error)
                .override(thumbnailSize, thumbnailSize)
                .crossFade()
                .into(holder.imageView);
        return convertView;
    }

    static class ViewHolder {
        ImageView imageView;
    }
}
