/*
 * Runs the card editor. It takes one or two card templates from the intent, or loads a default
 * template set. It downloads any fonts those templates need, then lays the front and back onto two
 * sticker canvases that the user edits through card, image and text panels. Sticker callbacks, tab
 * clicks, guides and activity results all pass through onStickerSelected and switchTabView, which
 * track the active canvas in currentCardView and the shown panel in currentTabView. A save starts
 * in onNextPage, renders the canvases and their drafts on a worker thread, then uploads the card
 * or stores it locally before opening the share screen.
 */
package com.prinotix.activity;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.DownloadFileListener;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.FileUtils;
import com.blog.www.guideview.Guide;
import com.blog.www.guideview.GuideBuilder;
import com.dld.view.SegmentedTabLayout;
import com.dld.view.TabEntity;
import com.google.zxing.Result;
import com.sollalor.photopicker.ImageConfig;
import com.sollalor.photopicker.SelectModel;
import com.sollalor.photopicker.intent.PhotoPickerIntent;
import com.prinotix.cardmaker.R;
import com.prinotix.jsonBean.CardBean;
import com.prinotix.jsonBean.CardItem;
import com.prinotix.jsonBean.ItemBean;
import com.prinotix.material.MaterialActivity;
import com.prinotix.puzzle.CardViewS;
import com.prinotix.puzzle.PuzzleDimensions;
import com.prinotix.service.database.AppDataBase;
import com.prinotix.service.database.entities.Font;
import com.prinotix.service.database.entities.MyCard;
import com.prinotix.service.database.entities.SwitchOnOff;
import com.prinotix.view.CardBeanListener;
import com.prinotix.view.editview.CardTabsView;
import com.prinotix.view.editview.EditTextViewS;
import com.prinotix.view.editview.ImageTabsView;
import com.prinotix.view.editview.MoveTabsView;
import com.prinotix.view.editview.TextTabsView;
import com.prinotix.view.editview.text.ColorPalette;
import com.prinotix.view.editview.text.OnSelectedListener;
import com.prinotix.viewmodel.FontViewModel;
import com.prinotix.viewmodel.SwitchOnOffViewModel;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import garteto.config.PathConfig;
import garteto.config.PreferenceKeys;
import garteto.crop.CropUtils;
import garteto.database.FontDao;
import garteto.database.MyCardDao;
import garteto.guide.AlternateGuideComponent;
import garteto.guide.DefaultGuideComponent;
import garteto.guide.GuideTipComponent;
import garteto.result.ImageResultIntents;
import garteto.presenter.CardDataPresenterImpl;
import garteto.presenter.CardInfoPresenterImpl;
import garteto.qrcode.QrUtils;
import garteto.sticker.DrawableSticker;
import garteto.sticker.Sticker;
import garteto.sticker.StickerDeleteHandler;
import garteto.sticker.StickerIcon;
import garteto.sticker.StickerTouchHandler;
import garteto.sticker.StickerUtils;
import garteto.sticker.StickerView;
import garteto.sticker.TextSticker;
import garteto.upload.CardUploader;
import garteto.util.BitmapUtils;
import garteto.util.ChannelUtils;
import garteto.util.DensityUtil;
import garteto.util.DeviceUtils;
import garteto.util.EventNames;
import garteto.util.FileHelper;
import garteto.util.FontUtils;
import garteto.util.ImageFileUtils;
import garteto.util.LocalFileUtils;
import garteto.util.NetworkUtils;
import garteto.util.PrefsHelper;

/**
 * The activity is its own click listener and the receiver of loaded template lists through
 * onCardBeansLoaded. It also takes the text editor's font, size, input and confirm callbacks, and
 * each of these is forwarded to whichever canvas is current.
 */
public class EditActivityS extends PermissionActivity implements View.OnClickListener, CardBeanListener, EditTextViewS.EditTextCallback {
    /**
     * Canvas that edits go to. initViews starts it on the front canvas, and it then moves with
     * sticker selection, tab clicks and canvas taps.
     */
    public CardViewS currentCardView;
    /**
     * Templates for the editor, with index 0 for the front and 1 for the back. The list comes from
     * the intent extras, a default asset set, or loadFonts, and downloadNextFont reads it again
     * once the fonts are done.
     */
    List<CardBean> cardModels = null;
    /**
     * Becomes true only when the user opens the back tab and is never reset here. Until it is set,
     * onNextPage refuses to save and shows the check-back tip.
     */
    private boolean backSideSelected = false;
    /**
     * Shared by both canvases. Adding, clicking or double-tapping a sticker selects it, which
     * picks the image or text panel. The other sticker events need no panel change.
     */
    private StickerView.OperationListener cardCallback = new StickerView.OperationListener() {
        @Override
        public void onStickerAdded(StickerView stickerView, Sticker sticker) {
            onStickerSelected((CardViewS) stickerView, sticker);
        }

        @Override
        public void onStickerClicked(StickerView stickerView, Sticker sticker) {
            onStickerSelected((CardViewS) stickerView, sticker);
        }

        @Override
        public void onStickerDeleted(StickerView stickerView, Sticker sticker) {

        }

        @Override
        public void onStickerMoved(StickerView stickerView, Sticker sticker) {

        }

        @Override
        public void onStickerTouched(StickerView stickerView, Sticker sticker) {

        }

        @Override
        public void onStickerZoomed(StickerView stickerView, Sticker sticker) {

        }

        @Override
        public void onStickerFlipped(StickerView stickerView, Sticker sticker) {

        }

        @Override
        public void onStickerDoubleTapped(StickerView stickerView, Sticker sticker) {
            onStickerSelected((CardViewS) stickerView, sticker);
        }
    };
    private Activity activity;
    /**
     * Handed to the image and text panels when they bind a sticker, so a change made there
     * repaints the current canvas. postInvalidate allows the call from any thread.
     */
    private OnSelectedListener textChangeListener = new OnSelectedListener() {
        @Override
        public void onSelected() {
            currentCardView.postInvalidate();
        }
    };
    /**
     * Set when a panel's slide-out starts and cleared once the next panel is in place.
     * switchTabView ignores requests while it is true, so a second switch during the animation is
     * dropped, not queued.
     */
    private boolean isAnimating = false;
    /**
     * Chooses what a crop does. 0 with a selected image sticker replaces that sticker's image, 1
     * inserts a new image, and 3 inserts a QR sticker. 3 or 4 force a square crop that must
     * contain a decodable QR code, and 5 makes pickMaterial ask for background material. It is
     * reset to 0 after each crop result and on any result that is not OK.
     */
    private int operationType = 0;
    /**
     * Panel currently on screen. It is compared by identity against the three panel views to
     * decide tips, visibility and back-key handling.
     */
    private View currentTabView = null;
    /**
     * QR decode of the last image passed to cropImage, or null if none was found. It is kept until
     * the crop returns so that handleCropResult can attach it to a QR sticker.
     */
    Result qrCodeResult = null;
    @BindView(R.id.reference_line_no)
    RadioButton mReferenceLineNo;
    @BindView(R.id.reference_line_20mm)
    RadioButton mReferenceLine20mm;
    @BindView(R.id.reference_line_rg)
    RadioGroup mReferenceLineRg;
    /**
     * Visible only while the image panel is showing. Toggling it stores the choice and applies it
     * to both canvases.
     */
    @BindView(R.id.image_constrained)
    public CheckBox mImageConstrained;

    @BindView(R.id.card_tabs_view)
    CardTabsView mCardTabsView;
    @BindView(R.id.image_tabs_view)
    ImageTabsView mImageTabsView;
    @BindView(R.id.text_tabs_view)
    TextTabsView mTextTabsView;
    @BindView(R.id.pre_page)
    Button mPrePage;
    @BindView(R.id.next_page)
    Button mNextPage;
    @BindView(R.id.bottom_tip_layout)
    LinearLayout mBottomTipLayout;
    @BindView(R.id.edit_tip_text)
    TextView mEditTipText;
    @BindView(R.id.cardview1)
    CardViewS mCardView1;
    @BindView(R.id.cardview2)
    CardViewS mCardView2;
    @BindView(R.id.guide_view)
    View mGuideView;
    @BindView(R.id.tablayout)
    SegmentedTabLayout mTabLayout;
    private MyCardDao cardDao = null;
    /**
     * Debounce flag for the next button, set in onClick just before onNextPage runs. It is cleared
     * when a save ends or fails, when onNextPage stops with a warning, on resume, and 200 ms after
     * a repeated press.
     */
    private Boolean saveBusy = false;
    /**
     * needsUpload returns true only when this flag and the remote upload switch are both on.
     */
    private boolean uploadEnabled = true;
    /**
     * True from the moment a save begins in onNextPage until dismissSaveDialog or onSaveFinished
     * clears it on the main thread. While it is set, onClick ignores every view except the tip
     * bar.
     */
    private boolean isSaving;
    private Bitmap bitmap = null;
    /**
     * Main-looper handler created in onCreate. The save worker and the upload callbacks post
     * dialog and flag changes through it, because views may only be touched on the main thread.
     */
    private Handler mainHandler;
    /**
     * Lets onBackPressed finish the editor. It is set only after the user confirms the exit
     * dialog.
     */
    private boolean exitConfirmed = false;
    /**
     * Forwards zoom and move gestures from the panels to the current canvas. The zoom factor is
     * applied equally to both axes.
     */
    private MoveTabsView.MoveCallback moveTabsListener = new MoveTabsView.MoveCallback() {
        @Override
        public void zoom(float size) {
            if (currentCardView != null)
                currentCardView.scaleCurrentSticker(size, size);
        }

        @Override
        public void move(float x, float y) {
            if (currentCardView != null)
                currentCardView.moveCurrentSticker(x, y);
        }
    };

    /**
     * Created on first use, the first time the market guide is due.
     */
    private ShareDialogHelper guideHelper;
    private SweetAlertDialog progressDialog;
    private SweetAlertDialog downloadDialog;
    /**
     * Insertion-ordered queue of fonts that the templates need, keyed by normalized font name so
     * that each font is fetched once. downloadNextFont takes the first entry each round.
     */
    private LinkedHashMap<String, Font> fontsToDownload;
    private FontViewModel fontViewModel;
    private FontDao fontDao;
    /**
     * Latest values of the remote on/off switches, filled by observeSwitches. Each stays null
     * until its LiveData delivers, and needsUpload and showMarketGuide each treat null
     * differently.
     */
    private SwitchOnOff loginSwitch;
    private SwitchOnOff uploadSwitch;
    private SwitchOnOff marketGuideSwitch;

    /**
     * Renders a canvas into a new JPEG under the camera folder at the given width. It returns the
     * path built by createOutputPath whether or not a card was exported, so a null card yields a
     * path with no file behind it.
     */
    private String saveCardToFile(CardViewS card, String prefix, int stickerViewWidth) {
        String outputPath = createOutputPath(prefix);
        if (card != null) {
            card.exportToFile(new File(outputPath), stickerViewWidth);
        }
        return outputPath;
    }

    /**
     * Last step of a successful save, posted to the main thread because it is called from the save
     * worker or an upload callback. It clears both save flags and lets both canvases release their
     * resources. It then opens the share screen with the card id, the rendered image paths and the
     * URL, which is null for a local save.
     */
    private void onSaveFinished(final long cardId, final ArrayList<String> imagePaths, final String url) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                StatService.onEvent(EditActivityS.this, "编辑页保存", "保存成功");
                if (progressDialog != null) {
                    progressDialog.setTitleText(getResources().getString(R.string.edit_save_finish));
                    progressDialog.dismiss();
                }
                isSaving = false;
                saveBusy = false;
                mCardView1.release();
                mCardView2.release();
                ShareActivity.startShare(EditActivityS.this, cardId, imagePaths, url, true);
            }
        });
    }

    /**
     * Entry point for other screens. onCreate reads the card list back from the mModelDatas key.
     */
    public static void startEditActivity(Activity activity,ArrayList<CardBean> cards, ArrayList<CardItem> cardItems) {
        Intent intent = new Intent(activity, EditActivityS.class);
        Bundle extras = new Bundle();
        extras.putParcelableArrayList("mModelDatas", cards);
        extras.putParcelableArrayList("mCardItems", cardItems);
        intent.putExtras(extras);
        activity.startActivity(intent);
    }

    /**
     * Takes an image path out of the result and sends it through cropImage, the same way as a
     * picked photo.
     */
    private void handleCropIntent(Intent data) {
        String path = ImageResultIntents.getImageResult(data).getLocalPath();
        cropImage(path);
    }

    /**
     * Applies a finished crop. operationType decides whether a new sticker is inserted: 1 adds an
     * image sticker, 3 adds a QR sticker built from the decode saved in cropImage, and other
     * values add none. A selected image sticker is then updated. A plain one gets the cropped
     * bitmap and path in place. A QR sticker is removed and inserted again as a QR item, so the
     * decoded content goes with the new image.
     */
    private void handleCropResult(Intent data, Result qrCodeResult) {
        Uri cropUri = UCrop.getOutput(data);
        String cropPath = cropUri.getPath();

        // The negated test skips insertion when the user was editing an existing image sticker,
        // that is, operationType 0 with a DrawableSticker selected. That case is handled by the
        // replace step below.
        if (!(operationType == 0 && currentCardView.getCurrentSticker() != null && currentCardView.getCurrentSticker() instanceof DrawableSticker)) {
            if (operationType != 1) {
                if (operationType == 3) {
                    Log.i("qrcode", "handleCropResult: path =" + cropPath);
                    currentCardView.insertQrItem(cropPath, qrCodeResult);
                }
            } else {
                mEditTipText.setText(R.string.edit_tip_add_image);
                currentCardView.insertImageItem(cropPath);
            }
        }
        // Reset before the replace step so that a later crop does not reuse this mode.
        operationType = 0;
        // Replace the image of the selected sticker with the cropped one
        if (currentCardView.getCurrentSticker() != null && currentCardView.getCurrentSticker() instanceof DrawableSticker) {
            DrawableSticker currentSticker = (DrawableSticker) currentCardView.getCurrentSticker();
            if (!currentSticker.isQrCode()) {
                // If the bitmap cannot be loaded, the sticker keeps its old image and path.
                Bitmap bitmap = BitmapUtils.loadBitmap(this, cropPath);
                if (bitmap != null) {
                    currentSticker.setDrawable(new BitmapDrawable(bitmap));
                    currentSticker.setPath(cropPath);
                }
            } else {
                currentCardView.removeCurrentSticker();
                currentCardView.insertQrItem(cropPath, qrCodeResult);
            }
            currentCardView.postInvalidate();
            // A null sticker selects the canvas itself, which takes the user back to the card
            // panel.
            onStickerSelected(currentCardView, null);
        }

    }

    /**
     * Slides the current panel out, then brings in the requested one. A request for the panel
     * already showing, or one made while a switch is animating, is ignored. The text panel appears
     * directly without a slide-in, with its gesture tab preselected and the constraint box hidden.
     * Other panels go through showTabView, which clears isAnimating when its own animation ends.
     */
    private void switchTabView(final View tabview) {
        if (tabview == currentTabView) {
            return;
        }
        if (isAnimating) {
            return;
        }
        currentTabView.clearAnimation();
        Animation outAnimation = AnimationUtils.loadAnimation(EditActivityS.this, R.anim.anim_slide_out_from_bottom);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                currentTabView.setVisibility(View.INVISIBLE);
                // Runs the next step on a later pass of the main loop, 10 ms after the slide-out
                // ends.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (tabview == mTextTabsView) {
                            tabview.setVisibility(View.VISIBLE);
                            mTextTabsView.selectGestureTab();
                            currentTabView = tabview;
                            isAnimating = false;
                            mImageConstrained.setVisibility(View.GONE);
                            mEditTipText.setText(R.string.edit_tip_text_color);
                        } else {
                            showTabView(tabview);
                        }
                    }
                }, 10);


            }

            public void onAnimationRepeat(Animation animation) {
            }

            // The outgoing panel is made visible for the slide so that the animation can be seen.
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
                currentTabView.setVisibility(View.VISIBLE);
            }
        });
        currentTabView.startAnimation(outAnimation);
    }

    /**
     * Creates the directory and any missing parents. It recurses upward first, so each mkdir runs
     * only after its parent exists, and it stops at the first ancestor that already exists.
     */
    private void ensureDirectory(File directory) {
        if (!directory.exists()) {
            ensureDirectory(directory.getParentFile());
            directory.mkdir();
        }
    }

    /**
     * Final stage of the save, running on the save worker thread. The database insert therefore
     * happens off the main thread, while dialog and flag changes are posted. An empty path list
     * ends the save with only the dialog closed.
     */
    private void saveFiles(String name, final ArrayList<String> imagePaths, String description, String draftsPath) {
        if (imagePaths == null || imagePaths.size() <= 0) {
            Log.i("EditActivitySTAG", "saveFiles: imagePaths == null || imagePaths.size() <= 0 ");
            dismissSaveDialog();
            return;
        }
        // Either upload the card or store it in the local database; an upload takes both sides, so a
        // single-sided card is stored locally
        if (needsUpload() && imagePaths.size() > 1) {

            // Only a non-empty URL leads to the share screen. Success with an empty URL just
            // closes the dialog; an upload error closes it and tells the user the save failed.
            CardUploader.uploadNewCard(this, imagePaths, description, draftsPath, new CardUploader.UploadCallback() {
                @Override
                public void onSaved(long id, String url) {
                    dismissSaveDialog();
                    if (!TextUtils.isEmpty(url)) {
                        EditActivityS.this.onSaveFinished(id, imagePaths, url);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    dismissSaveDialog();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(EditActivityS.this, getResources().getString(R.string.edit_save_failed), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });

            return;
        } else {
            // The DAO is fetched once and reused for later saves.
            if (cardDao == null)
                cardDao = AppDataBase.getInstance(getApplication()).myCardDao();
            // The local record takes the front image path from index 0 and the back from index 1,
            // null for a single-sided card. The share screen gets a null URL on this path.
            MyCard card = new MyCard(name, imagePaths.get(0), imagePaths.size() > 1 ? imagePaths.get(1) : null, null,
                    description, draftsPath, false, new Date(System.currentTimeMillis()), null, null, null);
            long cardId = cardDao.insert(card);
            dismissSaveDialog();
            onSaveFinished(cardId, imagePaths, null);
            return;
        }
    }

    /**
     * Slides a panel in from the bottom. Only when the animation ends does it record that panel as
     * current and clear isAnimating. The card panel restores the add-cutout tip and hides the
     * constraint box, and the image panel shows the box.
     */
    private void showTabView(final View tabview) {
        if (tabview == currentTabView) {
            return;
        }
        tabview.clearAnimation();
        Animation showAnimation = AnimationUtils.loadAnimation(EditActivityS.this, R.anim.anim_slide_in_from_bottom);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                currentTabView = tabview;
                isAnimating = false;
                if (currentTabView == mCardTabsView) {
                    mEditTipText.setText(R.string.edit_tip_add_cutoutside);
                    mImageConstrained.setVisibility(View.GONE);
                } else if (currentTabView == mImageTabsView) {
                    mImageConstrained.setVisibility(View.VISIBLE);
                }
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                tabview.setVisibility(View.VISIBLE);
            }
        });
        tabview.startAnimation(showAnimation);
    }

    /**
     * Text editor callbacks act directly on the current canvas. Font, size and input changes all
     * follow the same path.
     */
    @Override
    public void onFontSizeSelected(int fontSize) {
        currentCardView.setTextSize(fontSize);
    }

    /**
     * Copies the chosen image to its original-image path, works out the crop box, decodes any QR
     * code in the image, and then either starts the crop or shows a dialog. The crop box is the
     * selected sticker's drawn size, 1 by 1 for QR modes, or -1 by -1 with the source aspect ratio
     * kept. For example, a 200 by 100 sticker at current scale 1.5 with matrix scales 2 and 2
     * gives a 600 by 300 crop box.
     */
    private void cropImage(String path) {
        final String originalBackPath = ImageFileUtils.getOrgImagePath(path);
        final String thumbBackPath = ImageFileUtils.getThumbImagePath(path);
        Log.i("EditActivitySTAG", "crop: originalBackPath =" + originalBackPath);
        Log.i("EditActivitySTAG", "crop: thumbBackPath =" + thumbBackPath);
        final File originalFile = new File(originalBackPath);
        File parentDir = new File(originalFile.getParent());
        // The copy below needs the parent folder of the original path to exist.
        ensureDirectory(parentDir);

        FileHelper.copyRecursively(path, originalBackPath);
        LocalFileUtils.copyFile(path, originalBackPath, new FileUtils.OnReplaceListener() {
            @Override
            public boolean onReplace() {
                return true;
            }
        });

        // Crop size follows the selected image sticker; QR code crops are square; otherwise free
        final int mCropHeight;
        final int mCropWidth;
        final boolean aspectRatioEqual2SrcImage;
        if (operationType == 0 && currentCardView.getCurrentSticker() != null && currentCardView.getCurrentSticker() instanceof DrawableSticker) {
            DrawableSticker cardImage = (DrawableSticker) currentCardView.getCurrentSticker();

            // The matrix scale factors multiply with the sticker's own scale, so the crop matches
            // the size at which the sticker is drawn.
            float[] scales = StickerUtils.getScaleValues(cardImage.getMatrix(), null);
            mCropWidth = (int) (cardImage.getWidth() * cardImage.getCurrentScale() * scales[0]);
            mCropHeight = (int) (cardImage.getHeight() * cardImage.getCurrentScale() * scales[1]);
            aspectRatioEqual2SrcImage = false;
        } else {
            if (operationType == 3 || 4 == operationType) {
                mCropHeight = 1;
                mCropWidth = 1;
                aspectRatioEqual2SrcImage = false;
            } else {
                mCropWidth = -1;
                mCropHeight = -1;
                aspectRatioEqual2SrcImage = true;
            }
        }
        Log.i("EditActivitySTAG", "operation =" + operationType);
        // Decodes the copied original rather than the crop, so the result reflects the whole
        // picked image.
        qrCodeResult = QrUtils.decode(this, originalBackPath);
        // There are four outcomes. A QR code found outside QR modes asks whether to continue
        // cropping or give up. A QR code found in mode 3 or 4 is cropped at once. No QR code in
        // mode 3 or 4 shows an error with no crop. Any other case is cropped at once.
        if (qrCodeResult != null && operationType != 3 && operationType != 4) {
            progressDialog = new SweetAlertDialog(EditActivityS.this, SweetAlertDialog.WARNING_TYPE);
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            progressDialog.setTitleText(getResources().getString(R.string.edit_have_qr_crop_image));
            progressDialog.setCancelButton(R.string.edit_have_qr_crop_image_continue,
                    new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            progressDialog.dismissWithAnimation();
                            CropUtils.cropImage(activity, originalBackPath, mCropWidth, mCropHeight, thumbBackPath, aspectRatioEqual2SrcImage);
                        }
                    }
            );
            // Giving up closes the dialog without cropping, and operationType keeps its value
            // until the next result.
            progressDialog.setConfirmButton(R.string.edit_have_qr_crop_image_giveup, new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    progressDialog.dismissWithAnimation();
                }
            });

        } else if (qrCodeResult != null && (operationType == 3 || operationType == 4)) {
            CropUtils.cropImage(activity, originalBackPath, mCropWidth, mCropHeight, thumbBackPath, aspectRatioEqual2SrcImage);
            return;
        } else {
            if (qrCodeResult == null && (operationType == 3 || operationType == 4)) {
                progressDialog = new SweetAlertDialog(EditActivityS.this, SweetAlertDialog.ERROR_TYPE);
                progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                progressDialog.setTitleText(getResources().getString(R.string.edit_no_qr_crop_qr));
            } else {
                CropUtils.cropImage(activity, originalBackPath, mCropWidth, mCropHeight, thumbBackPath, aspectRatioEqual2SrcImage);
                return;
            }
        }

        // Only the two dialog branches reach this point, because the direct-crop branches have
        // already returned.
        progressDialog.setCancelable(false);
        progressDialog.show();

    }

    @Override
    public void onFontSelected(Font font) {
        currentCardView.setFont(font);
    }

    @Override
    public void onInputChanged(String result) {
        currentCardView.setCurrentText(result);
    }

    /**
     * Normalizes each text item's font name in place so that later lookups use the same key, then
     * queues the fonts the database marks as needing download. With fonts queued and a network
     * available, downloadNextFont drains the queue and shows the cards at the end. Otherwise the
     * cards show at once without those fonts. For example, two text items naming the same font add
     * one entry.
     */
    private void loadFonts(List<CardBean> cards) {
        if (cards == null) {
            return;
        }
        this.cardModels = cards;
        if (fontsToDownload == null) {
            fontsToDownload = new LinkedHashMap<>();
        }

        fontDao = AppDataBase.getInstance(this).fontDao();
        for (CardBean card : cards) {
            for (ItemBean itemBean : card.getItemDatas()) {
                if (itemBean.kind.equals("text")) {
                    itemBean.font = FontUtils.normalizeFontName(itemBean.font);
                    Font font = fontDao.getFontByName(itemBean.font, true);
                    if (font != null && font.needDownload()) {
                        if (!fontsToDownload.containsKey(itemBean.font)) {
                            fontsToDownload.put(itemBean.font, font);
                        }
                    }
                }
            }
        }

        if (fontsToDownload.size() > 0 && NetworkUtils.isNetworkAvailable(this)) {
            downloadNextFont();
        } else {
            showCards(this.cardModels);
        }
    }

    /**
     * Builds a timestamped JPEG path under DCIM/Camera on external storage, such as
     * Card<stamp>face.jpg, creating the folder first. It returns null if the folder cannot be
     * created.
     */
    private String createOutputPath(String type) {
        String name = "Card" + DeviceUtils.timestampedName(this, "") + type + ".jpg";
        String outputFolderStr = DeviceUtils.getExternalStoragePath() + "/DCIM/Camera";
        File outputFolder = new File(outputFolderStr);
        if (!outputFolder.exists()) {
            if (!outputFolder.mkdirs()) {
                return null;
            }
        }
        return outputFolderStr + File.separator + name;
    }

    /**
     * Sizes each canvas to its template and loads the template once the canvas has a width. The
     * height is the width divided by sizeRatio, so a width of 1000 with a ratio of 1.75 gives 571
     * after truncation. The front is selected 1 s after loading, and the guide starts after 1.5 s.
     * The back is skipped when there is one template, when PuzzleDimensions.singleSide is set, or
     * when its entry is null.
     */
    private void showCards(final List<CardBean> cards) {
        if (cards == null) return;
        this.cardModels = cards;
        // Posted so that it runs after the current main-loop work. Reassigning cardModels later
        // does not affect this run, because the list is captured.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (cards.size() < 1)
                    return;
                final CardBean card1 = cards.get(0);
                if (card1 == null)
                    return;
                final int width1 = mCardView1.getViewWidth();
                final int height1 = (int) (width1 / card1.sizeRatio);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCardView1.getLayoutParams();
                layoutParams.width = width1;
                layoutParams.height = height1;
                mCardView1.setLayoutParams(layoutParams);
                // Posting to the view runs this after the layout change requested by
                // setLayoutParams.
                mCardView1.post(new Runnable() {
                    @Override
                    public void run() {
                        mCardView1.setModelData(card1);
                        mCardView1.setViewSize(width1, height1);
                        mCardView1.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onStickerSelected(mCardView1, null);
                            }
                        }, 1000);
                    }
                });
                mCardView1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showCardGuide();
                    }
                }, 1500);
                // A set with a single template stops here, and the back canvas is not loaded.
                if (cards.size() < 2)
                    return;
                if (PuzzleDimensions.singleSide)
                    return;
                final CardBean card2 = cards.get(1);
                if (card2 == null)
                    return;
                final int width2 = mCardView2.getViewWidth();
                final int height2 = (int) (width2 / card2.sizeRatio);
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) mCardView2.getLayoutParams();
                layoutParams2.width = width2;
                layoutParams2.height = height2;
                mCardView2.setLayoutParams(layoutParams2);
                mCardView2.post(new Runnable() {
                    @Override
                    public void run() {
                        mCardView2.setModelData(card2);
                        mCardView2.setViewSize(width2, height2);
                        mCardView2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onStickerSelected(mCardView1, null);
                            }
                        }, 1000);
                    }
                });
            }
        }, 1);

    }

    /**
     * Each toggle saves the choice under edit_image_constrained, shows a dialog (normal when on,
     * warning when off) and applies the choice to both canvases. The box starts hidden, and
     * showTabView reveals it for the image panel.
     */
    private void initConstrainedCheckBox() {
        mImageConstrained.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int tip = R.string.edit_image_constrained_yes;
                int type = SweetAlertDialog.NORMAL_TYPE;
                if (isChecked) {
                    PrefsHelper.putPref(activity, "edit_image_constrained", true);
                    tip = R.string.edit_image_constrained_yes;
                    type = SweetAlertDialog.NORMAL_TYPE;
                } else {
                    tip = R.string.edit_image_constrained_no;
                    type = SweetAlertDialog.WARNING_TYPE;
                    PrefsHelper.putPref(activity, "edit_image_constrained", false);
                }
                progressDialog = new SweetAlertDialog(activity, type);
                progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                progressDialog.setTitleText(getResources().getString(tip));
                progressDialog.setCancelable(false);
                progressDialog.show();
                setImageConstrained(isChecked);
            }
        });
        mImageConstrained.setVisibility(View.GONE);
    }

    /**
     * Builds the front and back tab bar, makes the front canvas current and shows only the card
     * panel. Both canvases get the same close icon at top left and zoom icon at bottom right, both
     * 10 dp, plus the same listener and the same unlocked, constrained setup. It must run after
     * ButterKnife.bind, since it uses bound views.
     */
    private void initViews() {
        List<TabEntity> mTabEntities = new ArrayList<>();

        mTabEntities.add(new TabEntity(getString(R.string.edit_tab_front)));
        mTabEntities.add(new TabEntity(getString(R.string.edit_tab_back)));
        mTabLayout.setTabData(mTabEntities);
        initTabLayout();
        currentCardView = mCardView1;
        noOp();
        mCardTabsView.setVisibility(View.VISIBLE);
        mImageTabsView.setVisibility(View.INVISIBLE);
        mTextTabsView.setVisibility(View.INVISIBLE);

        currentTabView = mCardTabsView;
        float iconSize = DensityUtil.dp2px(this, 10.0F);
        StickerIcon closeIcon = new StickerIcon(ContextCompat.getDrawable(this,
                R.drawable.sticker_ic_close_white_18dp), StickerIcon.LEFT_TOP);
        closeIcon.setIconEvent(new StickerDeleteHandler());
        closeIcon.setIconSize(iconSize);
        StickerIcon zoomIcon
                = new StickerIcon(ContextCompat.getDrawable(this,
                R.drawable.sticker_ic_scale_white_18dp), StickerIcon.RIGHT_BOTTOM);
        zoomIcon.setIconEvent(new StickerTouchHandler());
        zoomIcon.setIconSize(iconSize);
        mCardView1.setIcons(Arrays.asList(new StickerIcon[]{closeIcon, zoomIcon}));
        mCardView1.setBackgroundColor(Color.BLACK);
        mCardView1.setLocked(false);
        mCardView1.setConstrained(true);
        mCardView1.setOnStickerOperationListener(cardCallback);

        mCardView2.setIcons(Arrays.asList(new StickerIcon[]{closeIcon, zoomIcon}));
        mCardView2.setBackgroundColor(Color.BLACK);
        mCardView2.setLocked(false);
        mCardView2.setConstrained(true);
        mCardView2.setOnStickerOperationListener(cardCallback);
    }

    /**
     * Tab 0 shows the front and hides the back, and any other tab does the reverse and records
     * that the back was opened. Each switch selects the canvas with no sticker, which returns to
     * the card panel.
     */
    private void initTabLayout() {
        mTabLayout.setOnSegItemClickListener(new SegmentedTabLayout.OnSegItemClickListener() {
            @Override
            public void onSegItemClick(TabEntity tabEntity, int position) {
                if (position == 0) {
                    mCardView1.setVisibility(View.VISIBLE);
                    mCardView2.setVisibility(View.INVISIBLE);
                    onStickerSelected(mCardView1, null);
                } else {
                    mCardView1.setVisibility(View.INVISIBLE);
                    mCardView2.setVisibility(View.VISIBLE);
                    onStickerSelected(mCardView2, null);
                    backSideSelected = true;
                }
            }
        });
    }

    /**
     * Creates the font view model that downloadFont uses to store fetched fonts. It must run
     * before any download finishes.
     */
    private void observeFonts() {
        fontViewModel = ViewModelProviders.of(this).get(FontViewModel.class);
        fontViewModel.getFonts().observe(this, new Observer<List<Font>>() {
            @Override
            public void onChanged(List<Font> fonts) {

            }
        });
    }

    private void noOp() {
    }

    private void initImageConfig() {
        ImageConfig imageConfig = new ImageConfig();
        imageConfig.minHeight = 400;
        imageConfig.minWidth = 400;
        imageConfig.mimeType = new String[]{"image/jpeg", "image/png"};
        imageConfig.minSize = 1024 * 1024;
    }

    /**
     * Closes the save dialog and clears both save flags on the main thread, so the save worker and
     * the upload callbacks can call it.
     */
    private void dismissSaveDialog() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.setTitleText(getResources().getString(R.string.edit_save_finish));
                    progressDialog.dismiss();
                }
                isSaving = false;
                saveBusy = false;
            }
        });

    }

    /**
     * Chooses between uploading and saving locally. It returns false on the Google channel, or for
     * a current user whose username equals the fixed string below. Otherwise it returns true only
     * when the remote upload switch has arrived, is on, and uploadEnabled is true. A switch that
     * has not arrived yet counts as off.
     */
    private boolean needsUpload() {
        if (ChannelUtils.isGoogleChannel(this)) {
            Log.i("EditActivitySTAG", "neepUpload: isGoogleChannel ");
            return false;
        }

        BmobUser bmobUser = BmobUser.getCurrentUser();
        if (null != bmobUser && "123456789".equals(bmobUser.getUsername())) {
            return false;
        }

        return null != uploadSwitch ? uploadSwitch.isOn() && uploadEnabled : false;
    }

    /**
     * One step of a sequential download loop. downloadFont calls back here after each file
     * completes or fails, so fonts download one at a time. The progress dialog is created once and
     * reused. When the queue is empty, the dialog shows the finished title and closes after 500
     * ms, and the cards are displayed.
     */
    private void downloadNextFont() {
        if (downloadDialog == null) {
            downloadDialog = new SweetAlertDialog(EditActivityS.this, SweetAlertDialog.PROGRESS_TYPE);
            downloadDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            downloadDialog.setTitleText(getResources().getString(R.string.edit_down_load_font));
            downloadDialog.setCancelable(false);
            downloadDialog.show();
        }
        if (fontsToDownload.size() == 0) {
            downloadDialog.setTitleText(getResources().getString(R.string.edit_down_load_font_finish));
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    downloadDialog.dismiss();
                }
            }, 500);
            showCards(this.cardModels);
        }
        Iterator<Map.Entry<String, Font>> iterator = fontsToDownload.entrySet().iterator();
        if (iterator.hasNext()) {
            Map.Entry<String, Font> entry = iterator.next();
            String key = entry.getKey();
            Font value = entry.getValue();
            downloadFont(value);
            // The entry is removed after its download starts, so a font that fails is not retried.
            fontsToDownload.remove(key);
        }
    }

    /**
     * Asks before leaving. On confirm it sets exitConfirmed and calls onBackPressed again, which
     * then lets the activity finish unless the text panel is visible.
     */
    private void confirmExit() {
        SweetAlertDialog mSweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE);
        mSweetAlertDialog.setTitleText(getResources().getString(R.string.edit_comfirm_exit));
        mSweetAlertDialog.setCancelable(false);
        mSweetAlertDialog.setCancelText(getResources().getString(R.string.edit_comfirm_cancel));
        mSweetAlertDialog.setConfirmText(getResources().getString(R.string.edit_comfirm_yes));
        mSweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                StatService.onEvent(activity, "编辑页", "确认退出编辑页面");
                exitConfirmed = true;
                sweetAlertDialog.dismiss();
                onBackPressed();
            }
        });
        mSweetAlertDialog.show();

    }

    /**
     * Runs the first-use guide chain, one step per call, and records each step in preferences so
     * it shows only once. The first call highlights the tab bar as step 0. A later call, if the
     * text step is still due and the front has a guide text sticker, selects that sticker, moves
     * mGuideView over it and highlights it as step 1. showGuide and showGuideFor lead back here on
     * dismiss, so the steps follow in order.
     */
    private void showCardGuide() {
        if (mCardView1 == null)
            return;
        if (!(Boolean) PrefsHelper.getPref(activity, "card_guide", false)) {
            PrefsHelper.putPref(activity, "card_guide", true);
            showGuide(mTabLayout, 0);
            return;
        }
        String key;
        Sticker guideSticker;
        int showForView;
        if (!(Boolean) PrefsHelper.getPref(activity, "text_guide", false)) {
            guideSticker = mCardView1.getGuideTextSticker();
            key = "text_guide";
            showForView = 1;
        } else {
            key = "";
            guideSticker = null;
            showForView = -1;
        }
        // Once every guide has been shown, showForView stays at -1 and the chain ends.
        if (showForView > -1 && guideSticker != null && !key.isEmpty() && mGuideView != null) {
            PrefsHelper.putPref(activity, key, true);
            mCardView1.setCurrentSticker(guideSticker);
            mGuideView.setVisibility(View.VISIBLE);
            // Place the guide anchor over the text sticker
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mGuideView.getLayoutParams();
            layoutParams.topMargin = (int) guideSticker.getPositionY();
            layoutParams.leftMargin = (int) guideSticker.getPositionX();
            layoutParams.width = guideSticker.getWidth();
            layoutParams.height = guideSticker.getHeight();
            mGuideView.setLayoutParams(layoutParams);
            final int finalShowForView = showForView;
            // Posted so that the guide measures the anchor after its new layout applies.
            mGuideView.post(new Runnable() {
                @Override
                public void run() {
                    showGuide(mGuideView, finalShowForView);
                }
            });
        }

    }

    /**
     * Subscribes to three remote switches. Each delivery, null included, replaces the cached
     * value, so needsUpload and showMarketGuide see the latest state. Observing with this activity
     * ties the subscriptions to its lifecycle.
     */
    private void observeSwitches() {
        final SwitchOnOffViewModel model = ViewModelProviders.of(this).get(SwitchOnOffViewModel.class);

        LiveData<SwitchOnOff> data = model.getSwitch("bt_edit_page_login");
        data.observe(this, new Observer<SwitchOnOff>() {
            @Override
            public void onChanged(SwitchOnOff dataEntity) {
                Log.i("EditActivitySTAG", "onChanged: ");
                if (dataEntity != null && dataEntity.isOn()) {
                    Log.i("EditActivitySTAG", "onChanged: " + dataEntity.toString());
                }
                loginSwitch = dataEntity;
            }
        });

        ViewModelProviders.of(this).get(SwitchOnOffViewModel.class);
        LiveData<SwitchOnOff> uploadData = model.getSwitch("bt_edit_page_upload_20191203");
        uploadData.observe(this, new Observer<SwitchOnOff>() {
            @Override
            public void onChanged(SwitchOnOff dataEntity) {
                Log.i("EditActivitySTAG", "onChanged: ");
                if (dataEntity != null && dataEntity.isOn()) {
                    Log.i("EditActivitySTAG", "onChanged: " + dataEntity.toString());
                }
                uploadSwitch = dataEntity;
            }
        });

        LiveData<SwitchOnOff> showMarketGuideData = model.getSwitch("bt_edit_show_market_guide");
        showMarketGuideData.observe(this, new Observer<SwitchOnOff>() {
            @Override
            public void onChanged(SwitchOnOff dataEntity) {
                Log.i("EditActivitySTAG", "onChanged: ");
                if (dataEntity != null && dataEntity.isOn()) {
                    Log.i("EditActivitySTAG", "onChanged: " + dataEntity.toString());
                }
                marketGuideSwitch = dataEntity;
            }
        });
    }

    /**
     * Counts saves in preferences and opens the app-market prompt at two counts. When the switch
     * has arrived and is off outside the Google channel, it returns false without counting.
     * Otherwise a stored count of 7 or 15 shows the prompt and stores 8 or 16, and any other count
     * is just incremented. For example, a stored 6 becomes 7 with no prompt, and the next save
     * reads 7, shows the prompt and stores 8. Returning true stops the current save in onNextPage.
     */
    private boolean showMarketGuide() {
        if (marketGuideSwitch != null) {
            if (!marketGuideSwitch.isOn() && !ChannelUtils.isGoogleChannel(this)) {
                Log.i("EditActivitySTAG", "showMarketGuide: false");
                return false;
            }
        }
        int saveCount = (int) PrefsHelper.getPref(activity, PreferenceKeys.showMarketGuideSaveCount, 0);
        Log.i("EditActivitySTAG", "showMarketGuide: saveCount =" + saveCount);
        // The guide is shown on the 8th and the 16th save
        if (saveCount == 7 || saveCount == 15) {
            if (guideHelper == null) {
                guideHelper = new ShareDialogHelper(this, mainHandler, null);
            }
            guideHelper.shareToAppMarket();
            saveCount++;
            PrefsHelper.putPref(activity, PreferenceKeys.showMarketGuideSaveCount, saveCount);
            StatService.onEvent(activity, EventNames.editPage, EventNames.marketGuide + saveCount, 1);
            return true;
        } else {
            PrefsHelper.putPref(activity, PreferenceKeys.showMarketGuideSaveCount, ++saveCount);
            return false;
        }

    }


    /**
     * Reached from onActivityResult for request 8193. Storing 16 puts the counter past both
     * trigger values, so the prompt does not come back, and then the save resumes. This path calls
     * onNextPage directly, not through onClick, so saveBusy is not set here.
     */
    public void onMarketGuideReturned(int requestCode, int resultCode, Intent data) {
        PrefsHelper.putPref(activity, PreferenceKeys.showMarketGuideSaveCount, 16);
        onNextPage(null);
    }


    /**
     * Highlights a view under a dimmed overlay that closes on tap. On dismiss, step 0 selects the
     * front canvas and highlights the card panel. Step 1 selects the guide sticker again to open
     * the text panel and highlights its bottom buttons. Any other value ends there.
     */
    public void showGuide(View guideFor, final int showForView) {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(guideFor).setAlpha(220).setHighTargetPadding(10).setEnterAnimationId(android.R.anim.fade_in).setExitAnimationId(android.R.anim.fade_out).setAutoDismiss(true).setOverlayTarget(false).setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                switch (showForView) {
                    case 0:
                        onClick(mCardView1);
                        showGuideFor(mCardTabsView, showForView);
                        break;

                    case 1:
                        onStickerSelected(mCardView1, mCardView1.getCurrentSticker());
                        showGuideFor(mTextTabsView.getTextBottomBtns(), showForView);
                        break;
                    default:
                        break;
                }
            }
        });
        builder.addComponent(new GuideTipComponent(showForView));
        Guide guideView = builder.createGuide();
        guideView.setShouldCheckLocInWindow(false);
        guideView.show(this);
    }


    /**
     * Central selection handler for sticker callbacks, tabs, guides and crop results. Changing
     * canvas, or selecting with a null sticker, clears the old canvas's cache and redraws it. A
     * null sticker means the canvas itself was chosen, and it routes to onClick, which shows the
     * card panel unless a save is running. An image sticker opens the image panel and a text
     * sticker opens the text panel, each bound to the canvas's current sticker.
     */
    public void onStickerSelected(CardViewS cardView, Sticker sticker) {
        if (this.currentCardView != null && this.currentCardView != cardView || sticker == null) {
            this.currentCardView.clearCache();
            this.currentCardView.invalidate();
        }
        this.currentCardView = cardView;
        noOp();
        if (sticker == null) {
            onClick(this.currentCardView);
            return;
        }
        if (sticker instanceof DrawableSticker) {
            switchTabView(mImageTabsView);
            mImageTabsView.bind((DrawableSticker) this.currentCardView.getCurrentSticker(), textChangeListener, moveTabsListener);
        } else if (sticker instanceof TextSticker) {
            switchTabView(mTextTabsView);
            mTextTabsView.bind((TextSticker) this.currentCardView.getCurrentSticker(), textChangeListener, moveTabsListener);
            mImageConstrained.setVisibility(View.GONE);
        }
    }


    /**
     * A null list means the template could not be loaded, so the editor shows an error and closes.
     * Otherwise the fonts are fetched before the cards are shown.
     */
    @Override
    public void onCardBeansLoaded(List<CardBean> cardBeans) {
        if (cardBeans == null) {
            Toast.makeText(this, getResources().getString(R.string.edit_template_error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        loadFonts(cardBeans);
    }

    public void setImageConstrained(boolean isImageConstrained) {
        mCardView1.setImageConstrained(isImageConstrained);
        mCardView2.setImageConstrained(isImageConstrained);
    }

    /**
     * Returns to the card panel. onBackPressed also uses it to leave the text panel.
     */
    @Override
    public void onConfirmed() {
        switchTabView(mCardTabsView);
    }

    /**
     * Must be called before pickImage or pickMaterial, since pickMaterial, cropImage and
     * handleCropResult read the value when the pick or crop result arrives.
     */
    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    /**
     * Second half of each guide step. It highlights the given view with a tip layout chosen by
     * orientation, then calls showCardGuide on dismiss to move to the next step. Unlike showGuide,
     * it does not turn on auto-dismiss.
     */
    public void showGuideFor(View guideFor, final int showForView) {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(guideFor).setAlpha(220).setHighTargetPadding(5).setEnterAnimationId(android.R.anim.fade_in).setExitAnimationId(android.R.anim.fade_out).setOverlayTarget(false).setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                showCardGuide();
            }
        });
        builder.addComponent(isLandscape() ? new AlternateGuideComponent(showForView) : new DefaultGuideComponent(showForView));
        Guide guideView = builder.createGuide();
        guideView.setShouldCheckLocInWindow(false);
        guideView.show(this);
    }

    /**
     * Downloads one font file into the fonts folder on external storage. The file name is the font
     * name followed by everything from the URL's last .ttf onward, so a URL ending in a.ttf for
     * font X saves as X.ttf, and a URL without .ttf saves with no extension. A non-empty save path
     * is stored on the font record, which is then saved. In either case the next queued font
     * starts.
     */
    public void downloadFont(final Font fontToDownload) {
        BmobFile bmobFile = new BmobFile(fontToDownload.getFontName() + "", null, fontToDownload.getResZipUrl());
        final String dir = Environment.getExternalStorageDirectory() + File.separator + PathConfig.fontsDir;
        File saveFile = null;
        String filename = bmobFile.getFilename();
        String type = "";
        if (fontToDownload.getResZipUrl().lastIndexOf(".ttf") != -1) {
            type = fontToDownload.getResZipUrl().substring(fontToDownload.getResZipUrl().lastIndexOf(".ttf"));
        }
        saveFile = new File(dir, filename + type);
        bmobFile.download(saveFile, new DownloadFileListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void done(String savePath, BmobException e) {
                if (!TextUtils.isEmpty(savePath)) {
                    fontToDownload.setResZipPath(savePath);
                    fontViewModel.saveFont(fontToDownload);
                }
                downloadNextFont();
            }

            @Override
            public void onProgress(Integer value, long networkSpeed) {
            }

        });
    }

    /**
     * Opens the single-image picker with the camera option. The result returns under request 4097,
     * with the path as the first entry of select_result.
     */
    public void pickImage() {
        PhotoPickerIntent intent = new PhotoPickerIntent(this);
        intent.setSelectModel(SelectModel.SINGLE);
        intent.setShowCamera(true);
        startActivityForResult(intent, 4097);
    }

    /**
     * Opens the material picker for backgrounds when operationType is 5 and for images otherwise.
     * The chosen path returns under request 4098 in extra_image_result.
     */
    public void pickMaterial() {
        MaterialActivity.start(this, 5 == operationType ? "bg" : "img", 4098);
    }

    public void resetCardView() {
        if (currentCardView != null)
            currentCardView.resetStickers();
    }

    /**
     * Request 8193 is handled before the result-code check, so it resumes the save even when that
     * result is not OK. Any other result that is not OK resets operationType, which drops the
     * pending pick. Picks from the photo picker or material screen go to cropImage. The crop
     * screen's output goes to handleCropResult, together with the QR decode saved when the crop
     * started.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8193) {
            onMarketGuideReturned(requestCode, resultCode, data);
            return;
        }
        if (resultCode != RESULT_OK) {
            operationType = 0;
            return;
        }
        String path;
        switch (requestCode) {
            case 4097:
                // Only the first selected path is used, since the picker runs in single-selection
                // mode.
                path = data.getStringArrayListExtra("select_result").get(0);
                cropImage(path);
                break;
            case 4098:
                path = data.getStringExtra("extra_image_result");
                cropImage(path);
                break;
            case 100:
                handleCropIntent(data);
                break;
            case UCrop.REQUEST_CROP:
                handleCropResult(data, qrCodeResult);
                break;
            default:
                break;
        }


    }

    /**
     * Back first leaves the text panel, refreshing its editor and returning to the card panel.
     * Next it asks for confirmation, and only after confirmation does it let the activity finish.
     */
    @Override
    public void onBackPressed() {
        if (currentTabView == mTextTabsView || mTextTabsView.getVisibility() == View.VISIBLE) {
            mTextTabsView.refreshEditView();
            onConfirmed();
        } else if (!this.exitConfirmed) {
            confirmExit();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Handles the tip bar, the page buttons and canvas taps. The tip bar works even during a save,
     * and every other view is ignored while a save runs. The next button is debounced by saveBusy:
     * a press while the flag is set is dropped, and the flag is cleared 200 ms later so a
     * following press goes through. A canvas tap makes that canvas current and shows the card
     * panel.
     */
    @Override
    @OnClick
    public void onClick(View view) {
        // The tip bar takes the user back to the card panel from any editing panel.
        if (view.getId() == R.id.bottom_tip_layout) {
            if (currentCardView != null) {
                currentCardView.clearCache();
                switchTabView(mCardTabsView);
                currentCardView.invalidate();
            }
            return;
        }
        if (this.isSaving)
            return;
        if (view == this.mPrePage) {
            onPrePage(view);
            return;
        }
        if (view == this.mNextPage) {
            synchronized (this.saveBusy) {
                if (this.saveBusy) {
                    Log.i("EditActivitySTAG", "onNextPage: return");
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            saveBusy = false;
                        }
                    }, 200);
                    return;
                }
                Log.i("EditActivitySTAG", "onNextPage: go on");
                this.saveBusy = true;
                onNextPage(view);
                return;
            }
        }
        if (currentCardView == null)
            return;
        if (view == this.mCardView1) {
            currentCardView.clearCache();
            this.currentCardView = mCardView1;
        } else {
            if (view != this.mCardView2)
                return;
            currentCardView.clearCache();
            this.currentCardView = mCardView2;
        }
        switchTabView(mCardTabsView);
    }

    /**
     * The order matters here. Views are bound before the handler is created and before initViews,
     * which uses them. Templates come from the intent, or from the default asset folder when the
     * intent has none. The data presenter gets this activity as its listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_edits_se);
        requestPermissions(new int[]{7, 6});

        FileHelper.createBaseDirectories();
        ButterKnife.bind(this);
        mainHandler = new Handler(getMainLooper());
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            cardModels = bundle.getParcelableArrayList("mModelDatas");
        if (cardModels == null)
            cardModels = new CardInfoPresenterImpl(null).matchCardItems(this, "cardmaker/models/10101/");
        DeviceUtils.initScreen(this);
        initViews();
        CardDataPresenterImpl cardDataPresenter = new CardDataPresenterImpl(this);
        cardDataPresenter.saveCardData(this, cardModels);

        initImageConfig();
        StatService.onPageStart(this, "编辑页");
        StatService.onEventStart(this, "编辑页time", "编辑页time");
        // LiveData.observe must run on the main thread; only the palette loads in the background.
        observeFonts();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ColorPalette.getColorMap(getBaseContext());
            }
        }).start();
        isSaving = false;

        // Maps each grid option to a scale for both canvases: none is 0, 10 mm is 1, 20 mm is 0.5,
        // 5 mm is 2 and 2.5 mm is 4. The scale is therefore 10 divided by the spacing in
        // millimetres. Both canvases redraw after any change.
        mReferenceLineRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.reference_line_no:
                        mCardView1.setReferenceLineScale(0);
                        mCardView2.setReferenceLineScale(0);
                        break;
                    case R.id.reference_line_10mm:
                        mCardView1.setReferenceLineScale(1);
                        mCardView2.setReferenceLineScale(1);
                        break;
                    case R.id.reference_line_20mm:
                        mCardView1.setReferenceLineScale(0.5f);
                        mCardView2.setReferenceLineScale(0.5f);
                        break;
                    case R.id.reference_line_5mm:
                        mCardView1.setReferenceLineScale(2);
                        mCardView2.setReferenceLineScale(2);
                        break;
                    case R.id.reference_line_2_5mm:
                        mCardView1.setReferenceLineScale(4);
                        mCardView2.setReferenceLineScale(4);
                        break;
                }
                mCardView1.postInvalidate();
                mCardView2.postInvalidate();
            }
        });

        // The click fires the listener above, so both canvases start with the 20 mm grid.
        mReferenceLine20mm.performClick();
        observeSwitches();
        initConstrainedCheckBox();
    }


    /**
     * Releases both canvases and closes any open dialogs, so that none of them outlives the
     * window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCardView1 != null) {
            mCardView1.release();
        }
        if (mCardView2 != null) {
            mCardView2.release();
        }
        if (downloadDialog != null)
            downloadDialog.dismiss();
        if (progressDialog != null)
            progressDialog.dismiss();
        StatService.onPageEnd(this, "编辑页");
        StatService.onEventEnd(this, "编辑页time", "编辑页time");
    }

    /**
     * Checks that the card can be saved, then saves it. The warning branch fires when the back was
     * never opened, when either canvas still has its default QR code, or when an upload is needed
     * and there is no network. After the checks pass, login or the market guide may still stop the
     * save. The worker then renders each canvas that has a template, builds a description, saves
     * drafts into a per-user timestamped folder and hands off to saveFiles.
     */
    public void onNextPage(View view) {
        if (!backSideSelected || mCardView1.hasDefaultQrCode() || mCardView2.hasDefaultQrCode() || (needsUpload() && !NetworkUtils.isNetworkAvailable(this))) {
            int tipResID = R.string.edit_check_back_has_edit;
            // Before the back is opened, the other reasons are not named and the tip stays the
            // check-back one. After that, the first matching reason wins.
            if (backSideSelected) {
                if (mCardView1.hasDefaultQrCode())
                    tipResID = R.string.edit_check_face_has_default_qrcode;
                else if (mCardView2.hasDefaultQrCode()) {
                    tipResID = R.string.edit_check_back_has_default_qrcode;
                } else if (!NetworkUtils.isNetworkAvailable(this)) {
                    tipResID = R.string.network_unavailable;
                }
            }
            progressDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            progressDialog.setTitleText(getResources().getString(tipResID));
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The user stays on this screen, so the next press must go through.
            saveBusy = false;
            return;
        }
        requestPermissions(new int[]{7, 6});
        // Both early returns here stop the save. The user has to press next again after logging in
        // or after the market guide. A guide dialog that leads to a request 8193 result resumes
        // the save through onMarketGuideReturned.
        if (needsUpload() && !LoginActivity.isUserLoggedIn(this)) {
            LoginActivity.startLoginActivity(EditActivityS.this);
            return;
        } else if (showMarketGuide()) {
            return;
        }
        Log.i("EditActivitySTAG", "onNextPage: isSaving " + isSaving);
        if (isSaving)
            return;
        StatService.onEvent(this, "编辑页保存", "开始保存");
        isSaving = true;
        // dismissSaveDialog or onSaveFinished later closes this dialog.
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText(getResources().getString(R.string.edit_saving));
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i("EditActivitySTAG", "run: save start");
                if (mCardView1 != null)
                    mCardView1.prepareForSave();
                if (mCardView2 != null)
                    mCardView2.prepareForSave();
                ArrayList<String> imagePaths = new ArrayList<String>();
                if (mCardView1 != null && mCardView1.getModelData() != null) {
                    mCardView1.setSaving(true);
                    int resolution = mCardView1.getModelData().resolution;
                    Log.i("EditActivitySTAG", "run: mCardView1 resolution" + resolution);
                    // The render width is the template resolution with a floor of 300, so a
                    // resolution of 150 renders at 300 and 600 stays 600.
                    String cardPath = saveCardToFile(mCardView1, "face", resolution < 300 ? 300 : resolution);
                    imagePaths.add(cardPath);
                    mCardView1.setSaving(false);
                }
                if (mCardView2 != null && mCardView2.getModelData() != null) {
                    mCardView2.setSaving(true);
                    int resolution = mCardView2.getModelData().resolution;
                    Log.i("EditActivitySTAG", "run: mCardView2 resolution" + resolution);
                    String cardPath = saveCardToFile(mCardView2, "back", resolution < 300 ? 300 : resolution);
                    imagePaths.add(cardPath);
                    mCardView2.setSaving(false);
                }
                StringBuffer description = new StringBuffer();
                // The description starts with the first letter of the channel name and a dash,
                // followed by each side's phone-number check result.
                description.append(ChannelUtils.getChannelName(activity).substring(0, 1)).append("-");
                if (mCardView1 != null && mCardView1.getModelData() != null) {
                    description.append(mCardView1.checkPhoneNumbers(mainHandler));
                }
                if (mCardView2 != null && mCardView2.getModelData() != null) {
                    description.append(mCardView2.checkPhoneNumbers(mainHandler));
                }
                Log.i("EditActivitySTAG", "run: save end");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.setTitleText(getResources().getString(R.string.edit_saving_drafs));
                    }
                });
                BmobUser bmobUser = BmobUser.getCurrentUser();
                // Without a current user, the draft folder uses the literal objectId as its user
                // part, followed by an underscore and the current time in milliseconds.
                String objectId = bmobUser != null ? bmobUser.getObjectId() : "objectId";
                String draftsPath = Environment.getExternalStorageDirectory().getPath() + File.separator + PathConfig.draftsDir +
                        objectId + "_" + System.currentTimeMillis() + File.separator;
                // The front must already hold a model; a single-sided card has no back draft.
                CardBean cardBean = mCardView1.getModelData();
                mCardView1.saveDraft(draftsPath, cardBean.getWidth(), cardBean.getHeight(),
                        cardBean.getResolution(), cardBean.getSizeRatio(), true);
                cardBean = mCardView2.getModelData();
                if (cardBean != null)
                    mCardView2.saveDraft(draftsPath, cardBean.getWidth(), cardBean.getHeight(),
                            cardBean.getResolution(), cardBean.getSizeRatio(), false);
                String userName = bmobUser != null ? bmobUser.getUsername() : "";
                saveFiles(userName, imagePaths, description.toString(), draftsPath);
            }
        }).start();
    }

    /**
     * Hides the text panel unless it is the current panel, so that it does not linger on screen
     * when the editor comes back.
     */
    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        if (this.currentTabView != mTextTabsView) {
            mTextTabsView.setVisibility(View.INVISIBLE);
        }


    }

    /**
     * The previous button behaves like the back key, including the text-panel and
     * exit-confirmation steps.
     */
    public void onPrePage(View view) {
        onBackPressed();
    }

    /**
     * When the editor is shown again after another activity, both canvases restore their state,
     * and the text panel is hidden unless it is current.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (mCardView1 != null)
            mCardView1.restoreState();
        if (mCardView2 != null)
            mCardView2.restoreState();
        if (this.currentTabView != mTextTabsView) {
            mTextTabsView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clearing saveBusy lets the next press go through after another screen, such as login, has
     * interrupted a save.
     */
    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        if (this.currentTabView != mTextTabsView) {
            mTextTabsView.setVisibility(View.INVISIBLE);
        }
        saveBusy = false;
    }

}
