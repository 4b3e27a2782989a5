/*
 * Shows a vertical list of card fields that the user edits in place, as text rows or as image rows
 * whose picture is picked, cropped and stored. start() puts the mode (new or edit) and an optional
 * path into the intent. onCreate reads them, builds the adapter and asks the presenter to load
 * cards. The list arrives through the CardsListener callback onCardsChanged. Text rows save each
 * keystroke. Image rows pass state through currentHolder and imagePath from the click, to the 4097
 * pick result, to the 4099 result. Leaving the page saves the whole list first.
 */
package com.prinotix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sollalor.photopicker.SelectModel;
import com.sollalor.photopicker.intent.PhotoPickerIntent;
import com.prinotix.cardmaker.R;
import com.prinotix.jsonBean.CardBean;
import com.prinotix.jsonBean.CardItem;
import com.prinotix.jsonBean.CardItemUtils;
import com.prinotix.view.CardsListener;

import java.util.ArrayList;
import java.util.List;

import garteto.contract.CardInfoPresenter;
import garteto.presenter.CardInfoPresenterImpl;
import garteto.config.ImageLoaderHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import garteto.util.DeviceUtils;
import garteto.util.FileHelper;
import garteto.util.ImageFileUtils;
import garteto.util.PrefsHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

public class CardBaseInfosActivity extends PermissionActivity implements View.OnClickListener, CardsListener {

    /**
     * Back button. It and nextPageButton are routed through onClick(View), which compares the
     * clicked view by identity.
     */
    Button prePageButton;

    /**
     * Ordinals serve as RecyclerView view types, so ITEM_TYPE_IMAGE is 0 and ITEM_TYPE_TEXT is 1.
     * Reordering the constants changes those numbers.
     */
    public enum ItemType {
        ITEM_TYPE_IMAGE, ITEM_TYPE_TEXT
    }

    Button nextPageButton;

    private RecyclerView recyclerView = null;
    private CardAdapter adapter = null;
    ImageLoader imageLoader = null;

    public static int TYPE_NEW = 1;
    public static int TYPE_EDIT = 2;
    /**
     * Defaults to new mode. onCreate overwrites it from the "cardinfo" extra.
     */
    private int cardInfoType = TYPE_NEW;
    /**
     * Set only in onCardsChanged, and passed to EditActivityS in edit mode.
     */
    ArrayList<CardBean> cardBeans = null;
    /**
     * Holds the same list instance the adapter displays. Row edits change these CardItem objects
     * in place, so saving this list saves them.
     */
    ArrayList<CardItem> cardItems = null;
    CardInfoPresenter presenter;
    /**
     * The image row whose picture is being replaced. It is set once permissions are granted and
     * cleared only after a successful 4099 result.
     */
    private CardAdapter.ImageHolder currentHolder = null;
    /**
     * Output path computed in the 4097 branch and read back in the 4099 branch.
     */
    private String imagePath = null;

    /**
     * A null resumePath selects new mode. Any other value selects edit mode and passes the path
     * under "path".
     */
    public static void start(Activity activity, String resumePath) {
        Intent intent = new Intent(activity, CardBaseInfosActivity.class);
        Bundle bundle = new Bundle();
        if (resumePath == null) {
            bundle.putInt("cardinfo", TYPE_NEW);
        } else {
            bundle.putInt("cardinfo", TYPE_EDIT);
            bundle.putString("path", resumePath);
        }
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Persists every item. Both navigation buttons call it before leaving the page.
     */
    private void saveItems() {
        CardItemUtils.saveCardItems(this, cardItems);
    }

    /**
     * Single-select picker with a camera option. Its result comes back to onActivityResult with
     * request code 4097.
     */
    private void pickImage() {
        StatService.onEvent(this, "名片信息编辑页选择图片", "选择图片");
        PhotoPickerIntent intent = new PhotoPickerIntent(this);
        intent.setSelectModel(SelectModel.SINGLE);
        intent.setShowCamera(true);
        startActivityForResult(intent, 4097);
    }

    /**
     * The casts assume the caller passes ArrayLists. For a null or empty list, no rows are shown
     * and the next button is clicked programmatically, which runs onNextPage.
     */
    @Override
    public void onCardsChanged(List<CardItem> items, List<CardBean> beans) {
        cardBeans = (ArrayList<CardBean>) beans;
        cardItems = (ArrayList<CardItem>) items;
        if (items != null && items.size() > 0) {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        } else {
            nextPageButton.performClick();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. A cancelled pick or crop does nothing and leaves
        // currentHolder set.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    // Relies on imagePath from the earlier 4097 branch. The decoded bitmap is
                    // shown at once. If decoding returns null, the old picture stays on screen,
                    // but the value is still updated below.
                    case 4099:
                        if (currentHolder != null && imagePath != null) {
                            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                            if (bitmap != null) {
                                currentHolder.imageView.setImageBitmap(bitmap);
                            }
                            // drop cached copies of the previous image before replacing it
                            DiskCacheUtils.removeFromCache(currentHolder.getItem().getValue(), imageLoader.getDiskCache());
                            MemoryCacheUtils.removeFromCache(currentHolder.getItem().getValue(), imageLoader.getMemoryCache());
                            DiskCacheUtils.removeFromCache(currentHolder.getItem().getDefValue(), imageLoader.getDiskCache());
                            MemoryCacheUtils.removeFromCache(currentHolder.getItem().getDefValue(), imageLoader.getMemoryCache());

                            // Runs after the cache removal because the old value is the cache key.
                            // Once it is overwritten, that key is lost.
                            currentHolder.getItem().setValue(imagePath);
                            CardItemUtils.saveCardItem(this, currentHolder.getItem());
                            currentHolder = null;
                        }
                        break;
                    // Copies the first selected file to a crop path derived from the item's
                    // English name. The crop result, 300 by 300, goes to a second path derived
                    // from the same name, which is kept in imagePath.
                    case 4097:
                        ArrayList<String> paths = data.getStringArrayListExtra("select_result");
                        String orgImage = paths.get(0);
                        String imageName = currentHolder.getItem().getEnName();
                        String outImage = ImageFileUtils.getCropOutputPath(imageName);
                        Log.i("CardBaseInfosActivity", "onActivityResult: orgImage =" + outImage);
                        FileHelper.copyRecursively(orgImage, outImage);
                        imagePath = ImageFileUtils.getThumbOutputPath(imageName);
                        ImageFileUtils.startCrop(this, outImage, imagePath, 300, 300);
                        break;
                }
                break;
        }
    }

    /**
     * Identity comparison: any other view routed here is ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == prePageButton) {
            onPrePage(v);
        } else if (v == nextPageButton) {
            onNextPage(v);
        }
    }

    /**
     * The adapter, which also initialises imageLoader, is created before presenter.loadCards.
     * onCardsChanged writes into the adapter, so the adapter must already exist when the list
     * arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtils.initScreen(this);
        setContentView(R.layout.activity_models);

        prePageButton = findViewById(R.id.pre_page);

        prePageButton.setText(getResources().getString(R.string.card_info_title_bar_back));
        prePageButton.setOnClickListener(this);

        TextView titleText = findViewById(R.id.title_txt);
        titleText.setText(getResources().getString(R.string.card_info_title_bar_text));
        nextPageButton = findViewById(R.id.next_page);
        nextPageButton.setText(getResources().getString(R.string.card_info_title_bar_next));
        nextPageButton.setOnClickListener(this);
        TextView tipText = findViewById(R.id.recyclerView_tip);
        tipText.setVisibility(View.VISIBLE);

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new CardAdapter(this);
        recyclerView.setAdapter(adapter);
        Intent intent = getIntent();
        String resumePath = null;
        // If the extra is missing, the page opens in new mode.
        cardInfoType = intent.getIntExtra("cardinfo", TYPE_NEW);
        // New mode replaces the title with a fixed literal. Edit mode keeps the resource title and
        // adds an arrow drawable to the next button.
        if (cardInfoType == TYPE_NEW) {
            titleText.setText("请填写个人信息");
        } else {
            resumePath = intent.getStringExtra("path");
            titleText.setText(getResources().getString(R.string.card_info_title_bar_text));
            nextPageButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.titile_next), null);
        }
        presenter = new CardInfoPresenterImpl(this);
        presenter.loadCards(this, resumePath);
        StatService.onPageStart(this, "名片信息编辑页");
        // Records that this page has been opened at least once.
        PrefsHelper.putPref(this, "had_edited_CardBaseInfos", true);
        // Timed event, paired with onEventEnd in onDestroy under the same labels.
        StatService.onEventStart(this, "名片信息编辑页time", "名片信息编辑页time");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        StatService.onPageEnd(this, "名片信息编辑页");
        StatService.onEventEnd(this, "名片信息编辑页time", "名片信息编辑页time");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    /**
     * In new mode, the list is also handed to the presenter and the page closes. In edit mode,
     * EditActivityS is opened with both lists, and this page stays on the back stack.
     */
    public void onNextPage(View view) {
        saveItems();
        if (cardInfoType == TYPE_NEW) {
            presenter.saveCardItems(this, cardItems);
            finish();
        } else {
            EditActivityS.startEditActivity(CardBaseInfosActivity.this, cardBeans, cardItems);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Adapts the activity's item list into rows of two kinds. The rows write edits straight back
     * into the shared CardItem objects.
     */
    public class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        View.OnClickListener {
        /**
         * Created lazily on the first loadImage call and reused after that.
         */
        private DisplayImageOptions displayOptions = null;

        public void setItems(List<CardItem> items) {
            this.items = items;
        }

        private List<CardItem> items;
        private Context context;

        /**
         * Each holder owns one watcher. It is attached only while the holder is bound, so
         * rebinding cannot write into the wrong item.
         */
        class TextHolder extends RecyclerView.ViewHolder {
            TextWatcher textWatcher = null;
            TextView nameView;
            EditText valueView;
            /**
             * Item currently bound to this row. The watcher saves into it.
             */
            private CardItem item;

            public void setItem(CardItem item) {
                this.item = item;
            }

            public TextHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.name);
                valueView = itemView.findViewById(R.id.value);
                textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The null check covers text changes before the first bind. Every change
                        // stores the full text and saves that single item immediately.
                        if (item != null) {
                            item.setValue(s+"");
                            CardItemUtils.saveCardItem(CardBaseInfosActivity.this, item);
                        }
                    }
                };
            }
        }

        class ImageHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            TextView nameView;

            private CardItem item;

            public void setItem(CardItem item) {
                this.item = item;
            }

            public CardItem getItem() {
                return item;
            }

            /**
             * The anonymous listener's own this is the listener, so this field lets it hand the
             * holder to currentHolder.
             */
            private ImageHolder self = this;

            public ImageHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.name);
                imageView = itemView.findViewById(R.id.image);
                // A tap first requests permissions 6 and 7. Only the granted callback opens the
                // picker.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setCallback(new PermissionCallback() {
                            @Override
                            public void onPermissionsGranted() {
                                pickImage();
                                // Setting this after pickImage is enough, because
                                // startActivityForResult returns before any result is delivered.
                                currentHolder = self;
                            }
                        });
                        requestPermissions(new int[]{6, 7});
                    }
                });
            }
        }

        /**
         * This initialises the shared image loader that the 4099 branch uses for cache removal,
         * so the adapter must exist before that result arrives.
         */
        public CardAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderHolder.getImageLoaderConfig(context));
        }

        private LayoutInflater inflater;

        /**
         * Returns 0 until onCardsChanged supplies a list.
         */
        @Override
        public int getItemCount() {
            if (items == null)
                return 0;
            return items.size();
        }

        /**
         * defvalue is non-null only when the stored value is null or empty. For example, with
         * value "" and default "Name", the text row shows empty text with the hint "Name", so the
         * default is never saved unless typed. An image row instead loads the default as its URI.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CardItem item = items.get(position);
            String defvalue = null;
            String name = item.getName();
            String value = item.getValue();
            if (value == null || value.isEmpty()) {
                value = defvalue = item.getDefValue();
            }
            if (holder instanceof TextHolder) {
                TextHolder textHolder = (TextHolder) holder;
                // The watcher is detached first. Otherwise setText here would save the recycled
                // row's text into the previously bound item.
                textHolder.valueView.removeTextChangedListener(textHolder.textWatcher);
                textHolder.nameView.setText(name);
                // Clears text left behind by a recycled row, so the hint shows in the default
                // case.
                textHolder.valueView.setText(null);
                if (defvalue == null) {
                    textHolder.valueView.setText(value);
                } else {
                    textHolder.valueView.setHint(value);
                }
                textHolder.setItem(item);
                textHolder.valueView.addTextChangedListener(textHolder.textWatcher);
            } else if (holder instanceof ImageHolder) {
                ImageHolder imageHolder = (ImageHolder) holder;
                imageHolder.setItem(items.get(position));
                imageHolder.nameView.setText(name);
                // Clears the recycled row's picture before the load starts, so a stale image does
                // not stay in view.
                imageHolder.imageView.setImageBitmap(null);
                loadImage(imageHolder.imageView, value);
            }
        }

        /**
         * Returns without loading when the view or URI is null. Otherwise it delegates to the
         * ImageLoader singleton, the same instance the constructor initialised.
         */
        public void loadImage(final ImageView imageView, String uri) {
            if (imageView == null) return;
            if (uri == null) return;
            Log.i("CardBaseInfosActivity", "setImage: im" + uri);
            if (displayOptions == null)
                displayOptions = ImageLoaderHolder.createDisplayOptions(Bitmap.Config.ARGB_8888);
            ImageLoader.getInstance().displayImage(uri, imageView, displayOptions);
        }

        @Override
        public int getItemViewType(int position) {
            // An item is an image when its value or default contains "assets" or "file", ignoring
            // case. A null value counts as neither; the default must be non-null here or a
            // NullPointerException is thrown.
            CardItem item = items.get(position);
            ItemType itemType = ItemType.ITEM_TYPE_TEXT;
            if (String.valueOf(item.getValue()).toLowerCase().contains("assets")
                || String.valueOf(item.getValue()).toLowerCase().contains("file")
                || item.getDefValue().toLowerCase().contains("assets")
                || item.getDefValue().toLowerCase().contains("file")) {
                itemType = ItemType.ITEM_TYPE_IMAGE;
            }
            return itemType.ordinal();
        }

        /**
         * Maps the ordinal from getItemViewType back to a layout. Any value other than the image
         * ordinal gets a text row.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == ItemType.ITEM_TYPE_IMAGE.ordinal()) {
                View view = inflater.inflate(R.layout.edit_info_item_img, parent, false);
                return new ImageHolder(view);
            } else {
                View view = inflater.inflate(R.layout.edit_info_item, parent, false);
                return new TextHolder(view);
            }
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Saves before going back, so edits made on this page are persisted.
     */
    public void onPrePage(View view) {
        saveItems();
        onBackPressed();
    }

}
