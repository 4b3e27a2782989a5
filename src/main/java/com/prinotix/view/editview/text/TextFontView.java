/*
 * Shows a horizontal panel of fonts for a text sticker and applies the one the user taps. bindData
 * gets the activity-scoped FontViewModel and observes its font list. Each non-empty update goes to
 * setFontDatas, which fills FontAdapter, selects the font whose name contains the sticker's
 * current font, and clicks that row's view a moment later. FontAdapter shows fonts still to be
 * downloaded as thumbnails, downloads them on tap and passes the saved path to the ViewModel; for
 * other fonts it writes the tapped font and typeface to the sticker. The two buttons hide the
 * panel and report cancel or finish to the EditOperator.
 */
package com.prinotix.view.editview.text;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.DownloadFileListener;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prinotix.activity.EditActivityS;
import com.prinotix.cardmaker.MyApplication;
import com.prinotix.cardmaker.R;
import com.prinotix.service.database.entities.Font;
import com.prinotix.view.editview.EditOperator;
import com.prinotix.viewmodel.FontViewModel;

import java.io.File;
import java.util.List;

import garteto.recycler.BaseRecyclerAdapter;
import garteto.recycler.BaseViewHolder;
import garteto.recycler.DividerItemDecoration;
import garteto.config.PathConfig;
import garteto.sticker.TextSticker;
import garteto.util.ChannelUtils;
import garteto.util.FontUtils;
import garteto.util.NetworkUtils;

/**
 * 编辑文本中字体切换
 */

public class TextFontView extends LinearLayout {
    @BindView(R.id.pre_page)
    Button mPrePage;
    @BindView(R.id.next_page)
    Button mNextPage;
    @BindView(R.id.rv_font)
    RecyclerView mRecyclerView;
    /**
     * Set in bindData; null until then.
     */
    public FontViewModel fontViewModel;
    /**
     * The LiveData currently observed, kept so observeFonts can detach from it before observing
     * the next one.
     */
    private LiveData<List<Font>> fonts;

    private TextSticker textModel;
    private EditActivityS activity;
    private FontAdapter adapter;
    private EditOperator operator;

    public TextFontView(Context context) {
        this(context, null);
    }

    public TextFontView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TextFontView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The cast means this view works only inside EditActivityS; any other context throws
        // ClassCastException.
        activity = (EditActivityS) context;
        initView(context);
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        // The adapter starts with no items; setFontDatas fills it.
        if (adapter == null) {
            adapter = new FontAdapter(getContext(), null, R.layout.text_font_item);
            mRecyclerView.setAdapter(adapter);
        }
    }

    private void initView(Context context) {
        View container = LayoutInflater.from(context).inflate(R.layout.text_font_view, this);
        ButterKnife.bind(this, container);

        // Returning true consumes touches that no child handles, so taps on the panel's background
        // do not reach views behind it.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        initRecyclerView();
    }
    /**
     * Updates arrive only while the activity's lifecycle is active. A null list is ignored, so the
     * current items stay on screen. The list watched for the previous sticker is let go, so only
     * one observer refreshes the panel.
     */
    private void observeFonts() {
        if (fonts != null) {
            fonts.removeObservers(activity);
        }
        fonts = fontViewModel.getFonts();
        fonts.observe(activity, new Observer<List<Font>>() {
            @Override
            public void onChanged(List<Font> fonts) {
                if (fonts != null){
                    setFontDatas(fonts);
                }
            }
        });
    }
    @OnClick
    void OnClick(View view) {
        // The binding class routes only the two page buttons here; other ids do nothing.
        int id = view.getId();
        switch (id) {
            case R.id.next_page:
                onNextPage(view);
                break;
            case R.id.pre_page:
                onPrePage(view);
                break;
        }
    }

    /**
     * The ViewModel is scoped to the activity, so other views of the same activity share the same
     * font data. The sticker must be stored before observeFonts, because setFontDatas reads it.
     * Returns this so calls can be chained.
     */
    public TextFontView bindData(TextSticker text, OnSelectedListener listener) {
        this.textModel = text;
        fontViewModel = ViewModelProviders.of(activity).get(FontViewModel.class);
        adapter.setDependencies(text, listener, fontViewModel);
        observeFonts();
        return this;
    }

    public void onPrePage(View view) {
        // The panel hides itself before reporting, and it also works with no operator set.
        setVisibility(GONE);
        if (operator != null){
            operator.onCancel();
        }
    }

    public void onNextPage(View view) {
        setVisibility(GONE);
        if (operator != null){
            operator.onFinish();
        }
    }


    public void setFontDatas(List<Font> fontList) {
        if (fontList != null ){
            // An empty list returns before the adapter is touched, so the previous fonts stay
            // shown.
            if (fontList.size() == 0){
                return;
            }
            adapter.setItems(fontList);
            adapter.notifyDataSetChanged();

            String fontName = textModel.getFont();
            // Example: sticker font "Roboto" with fonts [Arial, Roboto-Bold] selects index 1,
            // because the check is a case-insensitive contains. With no match, or no sticker font,
            // index 0 is selected.
            int selectPosition = 0;
            if (fontName != null) {
                fontName = fontName.toLowerCase();
                for (int i = 0; i < fontList.size(); ++i) {
                    Font font = fontList.get(i);
                    if (font != null && font.getFontName().toLowerCase().contains(fontName)) {
                        selectPosition = i;
                        break;
                    }
                }
            }
            adapter.setSelectedPosition(selectPosition);
            mRecyclerView.scrollToPosition(selectPosition);
            final int position = selectPosition;
            // The click waits 50 ms so the scrolled-to row can be laid out. If its view holder
            // still does not exist, nothing is clicked.
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mRecyclerView.findViewHolderForAdapterPosition(position) != null){
                        mRecyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
                    }
                }
            }, 50);
        }
    }



    public void setOperator(EditOperator operator) {
        this.operator = operator;
    }


    /**
     * Binds each Font to a row and handles taps. setDependencies supplies the sticker, the
     * listener and the ViewModel that it writes to.
     */
    public static class FontAdapter extends BaseRecyclerAdapter<Font> {
        private TextSticker textModel;
        private OnSelectedListener listener;
        private FontViewModel viewModel;
        private SweetAlertDialog dialog;
        public FontAdapter(Context context, List<Font> items, int layout) {
            super(context, items, layout);
        }
        public void startDownload(Context ctx, final Font font) {
            // A dialog still open from an earlier tap is reused, and a second download still
            // starts.
            if(dialog == null) {
                dialog = new SweetAlertDialog(ctx, SweetAlertDialog.PROGRESS_TYPE);
                dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                dialog.setTitle("下载字体:" + font.getShortName());
                dialog.setCancelable(false);
                dialog.show();
            }

            // Without a network, the dialog turns into an error and is not dismissed here. The
            // field is cleared, so the next tap builds a new dialog.
            if (!NetworkUtils.isNetworkAvailable(MyApplication.getApplication())){
                dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                dialog.setTitle("网络不可用");
                dialog = null;
                return;
            }
            // The file is named after the font, fetched from the font's archive URL, and saved
            // under PathConfig.fontsDir on external storage.
            BmobFile file = new BmobFile(font.getFontName() + "", null, font.getResZipUrl());
            String outPath = Environment.getExternalStorageDirectory() + File.separator + PathConfig.fontsDir;
            file.download(new File(outPath, file.getFilename()), new DownloadFileListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void done(String savedPath, BmobException e) {
                    if (e == null){
                        dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        dialog.setTitle("下载成功");
                    }else {
                        dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        dialog.setTitle("下载失败");
                    }
                    dialog = null;
                    font.setResZipPath(savedPath);
                    viewModel.updateFont(font);
                }
                @Override
                public void onProgress(Integer integer, long l) {
                }
            });
        }

        @Override
        public void bindItem(BaseViewHolder holder, Font data, int pos) {
            TextView fontIcon = (TextView) holder.findView(R.id.font_item_text);
            LinearLayout fontView = (LinearLayout) holder.findView(R.id.download_font_layout);
            // Fonts still to be downloaded show a thumbnail in the download layout. The others
            // show their name drawn in their own typeface.
            if (data.needDownload()){
                fontIcon.setVisibility(View.GONE);
                fontView.setVisibility(View.VISIBLE);
                ImageView thumb = (ImageView) holder.findView(R.id.thumb_image);
                // While fetching, Glide shows a loading image, and on failure an error image. Both
                // source and resized images are kept on disk.
                Glide.with(thumb.getContext())
                        .load(data.getThumbUrl())
                        .placeholder(R.drawable.font_loading)
                        .error(R.drawable.font_error)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(thumb);
                holder.setClickListener(R.id.download_font_layout, itemClickListener);
                // The tag holds the position that itemClickListener reads back.
                fontView.setTag(pos);
            }else {
                // Google channel builds show the full font name; other builds show the short name.
                fontIcon.setText(ChannelUtils.isGoogleChannel(context) ? data.getFontName() : data.getShortName());
                fontIcon.setVisibility(View.VISIBLE);
                fontView.setVisibility(View.GONE);
                fontIcon.setTypeface(FontUtils.loadTypeface(context, data));
                float textSize = 20.f;
                // The selected row's label is drawn at 24sp, the others at 20sp.
                if (selectedPosition == pos) {
                    fontIcon.setSelected(true);
                    textSize = 24.f;
                } else {
                    fontIcon.setSelected(false);
                    textSize = 20.f;
                }
                fontIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                holder.setClickListener(R.id.font_item_text, itemClickListener);
            }
            fontIcon.setTag(pos);
        }
        public void setDependencies(TextSticker textModel, OnSelectedListener listener, FontViewModel viewModel) {
            this.textModel = textModel;
            this.listener = listener;
            this.viewModel = viewModel;
        }
        /**
         * This is a field initializer, so it already exists when bindItem first runs.
         * setDependencies must have been called before any click, because textModel is
         * dereferenced.
         */
        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() == null) {
                    return;
                }
                int pos = (Integer) v.getTag();
                Font font = items.get(pos);
                if (font.needDownload()){
                    startDownload(v.getContext(), font);
                }else {
                    // A font is applied only when the tapped view is the TextView, so the download
                    // layout never applies one.
                    if (v instanceof TextView){
                        setSelectedPosition(pos);
                        // The name is written as well as the typeface, because setFontDatas later
                        // matches the sticker's name against the list.
                        textModel.setFont(font.getFontName());
                        Typeface typeface = FontUtils.loadTypeface(context, font);
                        textModel.setTypeface(typeface);
                        ((TextView) v).setSelected(true);
                        if (listener != null) {
                            listener.onSelected();
                        }

                    }
                }

            }
        };
    }
}
