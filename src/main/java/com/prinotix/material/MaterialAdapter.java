/*
 * Binds Material items into sized image cells for MaterialActivity and routes taps back to it. A
 * full bind sizes each cell for the activity's mode, loads a thumbnail and shows a download icon
 * where the material still needs downloading. A partial bind takes the Bundle built by
 * MaterialDiffCallback and copies the changed URLs and path into the item in place. A tap calls
 * the activity's downloadMaterial or finishWithResult, and the activity in turn replaces items
 * through setItems. The items list is the same object the activity keeps, so changes written here
 * are visible there.
 */
package com.prinotix.material;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prinotix.activity.ShareActivity;
import com.prinotix.cardmaker.R;
import com.prinotix.service.database.entities.Material;
import com.prinotix.service.database.entities.MyCard;
import com.prinotix.service.database.entities.SwitchOnOff;
import com.mob.MobSDK;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

import garteto.config.ImageLoaderHolder;
import garteto.util.AppLauncher;
import garteto.util.DensityUtil;
import garteto.util.DeviceUtils;
import garteto.util.EventNames;
import garteto.util.PrefsHelper;

public class MaterialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {
    /**
     * View type ids; getItemViewType reports only typeMaterial.
     */
    private final int typeAd = 1;
    private final int typeMaterial = 0;
    /**
     * Last Material tapped, kept after onClick returns.
     */
    protected Material clickedMaterial;
    protected MaterialActivity activity;
    /**
     * Held by reference from setItems; entries may be Material or MyCard objects, told apart by
     * instanceof.
     */
    protected List<?> items;
    protected LayoutInflater inflater;
    /**
     * Chooses the ad text and the analytics label logged for ad taps.
     */
    private boolean designerMode = false;
    private SwitchOnOff switchOnOff;
    private MaterialAdapter self;

    /**
     * Holder for an ad row whose text depends on designerMode.
     */
    class AdViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        public AdViewHolder(View view, boolean designerMode) {
            super(view);
            this.titleText = view.findViewById(R.id.text);
            this.titleText.setText(designerMode ? "去印刷名片，优惠活动进行中" : "找专业设计师设计名片");
        }
    }

    class MaterialViewHolder extends RecyclerView.ViewHolder {
        TextView debugText;
        ImageView lockIcon;
        ImageView thumbImage;

        public MaterialViewHolder(View view) {
            super(view);
            this.thumbImage = view.findViewById(R.id.thumb);
            this.lockIcon = view.findViewById(R.id.lock);
            this.debugText = view.findViewById(R.id.text);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MaterialViewHolder materialViewHolder = (MaterialViewHolder) viewHolder;
        // The tag is what onClick and onLongClick read to find the tapped item.
        materialViewHolder.itemView.setTag(this.items.get(i));
        if (materialViewHolder != null) {
            String thumbUrl = null;
            String orgUrl = null;
            boolean needDownload = false;
            if (this.items.get(i) instanceof Material) {
                Material material = (Material) this.items.get(i);
                long id = material.getId();
                orgUrl = material.getOrgUrl();
                thumbUrl = material.getThumbUrl();
                needDownload = material.needDownload();
                FrameLayout.LayoutParams layoutParams;
                // For example, a 1080 px short side at density 3 gives 1080 − 30 = 1050 px wide
                // and 1050 × 54 / 90 = 630 px high.
                if (this.activity.isBackground()) {
                    layoutParams = (FrameLayout.LayoutParams) materialViewHolder.thumbImage.getLayoutParams();
                    layoutParams.width = DeviceUtils.getShortSide() - DensityUtil.dp2px(this.activity, 10);
                    // backgrounds use a 90:54 card aspect ratio
                    layoutParams.height = (int) ((layoutParams.width * 54.0F) / 90.0F);
                } else {
                    layoutParams = (FrameLayout.LayoutParams) materialViewHolder.thumbImage.getLayoutParams();
                    // Image cells split two columns after 15 dp of margins and keep the material's
                    // width/height ratio, e.g. (1080 − 45) / 2 = 517 wide and 517 / 0.75 = 689
                    // high.
                    layoutParams.width = (DeviceUtils.getShortSide() - DensityUtil.dp2px(this.activity, 15)) / 2;
                    layoutParams.height = (int) (((float) layoutParams.width) / material.getWidthHeightRatio());
                }
                materialViewHolder.thumbImage.setLayoutParams(layoutParams);
                materialViewHolder.thumbImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Debug text appears only when the "debug_mode" preference is true.
                if ((Boolean) PrefsHelper.getPref(this.activity, "debug_mode", false)) {
                    materialViewHolder.debugText.setVisibility(View.VISIBLE);
                    materialViewHolder.debugText.setText(id + " " + material.getTitle() + " ");
                }
            }
            // The original URL is the fallback when there is no thumbnail.
            if (!TextUtils.isEmpty(thumbUrl)) {
                loadImage(materialViewHolder.thumbImage, thumbUrl);
            } else {
                loadImage(materialViewHolder.thumbImage, orgUrl);
            }
            // Materials that still need a download show the download icon in the lock slot; all
            // others hide it.
            if (needDownload) {
                materialViewHolder.lockIcon.setImageResource(R.drawable.icon_download);
                materialViewHolder.lockIcon.setVisibility(View.VISIBLE);
                return;
            }
            materialViewHolder.lockIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Partial bind driven by MaterialDiffCallback; an empty payload list means a plain change and
     * falls back to the full bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i, List<Object> list) {
        if (i != this.items.size()) {
            MaterialViewHolder materialViewHolder = (MaterialViewHolder) viewHolder;
            if (list.isEmpty()) {
                onBindViewHolder(materialViewHolder, i);
                return;
            }
            // Only the first payload is read; it is a Bundle keyed by the names getChangePayload
            // writes.
            Bundle bundle = (Bundle) list.get(0);
            long id = 0;
            String title = "";
            boolean needDownload = false;
            if (this.items.get(i) instanceof Material) {
                Material material = (Material) this.items.get(i);
                // Each known key writes its value onto the Material at position i, so that item
                // carries the new URL or path for later taps.
                for (String key : bundle.keySet()) {
                    // string switch on the payload key, dispatched by hash code
                    int index = -1;
                    int hashCode = key.hashCode();
                    if (hashCode != -731831616) {
                        if (hashCode != 1400242502) {
                            if (hashCode == 1916060500 && key.equals("KEY_ORG_URL")) {
                                index = 0;
                            }
                        } else if (key.equals("KEY_THUMB_URL")) {
                            index = 1;
                        }
                    } else if (key.equals("KEY_ORG_PATH")) {
                        index = 2;
                    }
                    switch (index) {
                        case 0:
                            material.setOrgUrl(bundle.getString(key));
                            break;
                        case 1:
                            material.setThumbUrl(bundle.getString(key));
                            break;
                        case 2:
                            material.setOrgPath(bundle.getString(key));
                            break;
                        default:
                            break;
                    }
                }
            }
            // After a partial update the download icon is hidden.
            materialViewHolder.lockIcon.setVisibility(View.GONE);
            if ((Boolean) PrefsHelper.getPref(this.activity, "debug_mode", false)) {
                materialViewHolder.debugText.setVisibility(View.VISIBLE);
                materialViewHolder.debugText.setText(id + " " + title + " " + needDownload);
            }
        }
    }

    /**
     * Loads source into imageView with Glide, showing the default image while loading and on
     * error; a null view or a null source does nothing.
     */
    public void loadImage(ImageView imageView, String source) {
        ImageDownloader.Scheme storageType;
        if (imageView != null && source != null) {
            // Sources without the "http:" or "https:" prefix are treated as local. Absolute paths
            // are converted through FILE and anything else through ASSETS before Glide loads them.
            if (!source.startsWith("http:") && !source.startsWith("https:")) {
                if (source.startsWith("/")) {
                    storageType = ImageDownloader.Scheme.FILE;
                } else {
                    storageType = ImageDownloader.Scheme.ASSETS;
                }
                source = storageType.wrap(source);
            }
            Glide.with(imageView.getContext()).load(source).placeholder(R.drawable.image_default).error(R.drawable.image_default).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        }
    }

    /**
     * Stores the list without notifying; the caller must notify or dispatch a diff afterwards, as
     * MaterialActivity does.
     */
    public void setItems(List<?> list) {
        this.items = list;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is a material row, so the casts to MaterialViewHolder in onBindViewHolder
        // hold for holders made here.
        return typeMaterial;
    }

    /**
     * Ad rows get their own click handler; material rows use this adapter for click and long
     * click, and both read the row's tag.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == typeAd) {
            View adView = this.inflater.inflate(R.layout.item_ad_profession_design, viewGroup, false);
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hands the tap to AppLauncher.openTaobao with switchOnOff, then logs which of
                    // the two ad labels was tapped.
                    AppLauncher.openTaobao(MaterialAdapter.this.activity, MaterialAdapter.this.switchOnOff);
                    if (MaterialAdapter.this.designerMode) {
                        StatService.onEvent(MobSDK.getContext(), EventNames.sharePage, "bt_main_designer", 1);
                    } else {
                        StatService.onEvent(MobSDK.getContext(), EventNames.sharePage, "bt_main_print", 1);
                    }
                }
            });
            holder = new AdViewHolder(adView, this.designerMode);
        } else {
            View itemView = this.inflater.inflate(R.layout.materiall_item, viewGroup, false);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            holder = new MaterialViewHolder(itemView);
        }
        return holder;
    }

    /**
     * A Material that still needs a download starts one through the activity; otherwise its local
     * path is returned at once. A MyCard tag instead opens sharing with the card's face and back
     * images.
     */
    @Override
    public void onClick(View view) {
        if (view != null) {
            if (view.getTag() instanceof Material) {
                this.clickedMaterial = (Material) view.getTag();
                if (this.clickedMaterial != null) {
                    if (this.clickedMaterial.needDownload()) {
                        this.activity.downloadMaterial(this.clickedMaterial);
                    } else {
                        this.activity.finishWithResult(this.clickedMaterial);
                    }
                }
            } else if (view.getTag() instanceof MyCard) {
                MyCard myCard = (MyCard) view.getTag();
                Log.i("MaterialRecyclerAdapter", "onClick: " + myCard.toString());
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add(myCard.getFace());
                arrayList.add(myCard.getBack());
                ShareActivity.startShare(this.activity, myCard.getId(), arrayList, myCard.getObjectId(), true);
            }
        }
    }

    /**
     * context must be a MaterialActivity, since it is cast; the global ImageLoader is initialized
     * with this activity's config on each construction.
     */
    public MaterialAdapter(Context context, boolean designerMode) {
        this.activity = (MaterialActivity) context;
        this.inflater = LayoutInflater.from(this.activity);
        ImageLoader.getInstance().init(ImageLoaderHolder.getImageLoaderConfig(this.activity));
        this.designerMode = designerMode;
        this.self = this;
    }

    /**
     * Only MyCard rows consume a long press, and it only logs the card.
     */
    @Override
    public boolean onLongClick(View view) {
        if (this.activity == null || !(view.getTag() instanceof MyCard)) {
            return false;
        }
        Log.i("MaterialRecyclerAdapter", "onLongClick: " + ((MyCard) view.getTag()).toString());
        return true;
    }
}
