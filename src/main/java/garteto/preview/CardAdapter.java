/*
 * Binds a RecyclerView list of card items of three kinds to card rows: Preview templates, saved
 * MyCard cards and Cases showcase works. When the ad switch observed for the current mode is on,
 * it adds one promo row after the last item. setItems stores the list and starts observing that
 * switch, and each switch value triggers a full rebind, which is how the extra row appears. Full
 * binds size both card images, load them through the shared ImageLoader and wire each saved card's
 * buttons; partial binds apply Bundle payloads built by PreviewDiffCallback. Printing a saved card
 * runs a print check, a login round-trip through onActivityResult with request code 1282 when
 * needed, an upload, and then copies the serial before opening a shop link.
 */
package garteto.preview;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.orhanobut.logger.Logger;
import com.prinotix.activity.LoginActivity;
import com.prinotix.activity.PreviewActivity;
import com.prinotix.activity.ShareActivity;
import com.prinotix.cardmaker.MyApplication;
import com.prinotix.cardmaker.R;
import com.prinotix.service.database.AppDataBase;
import com.prinotix.service.database.entities.Cases;
import com.prinotix.service.database.entities.MyCard;
import com.prinotix.service.database.entities.Preview;
import com.prinotix.service.database.entities.SwitchOnOff;
import com.prinotix.viewmodel.SwitchOnOffViewModel;
import com.mob.MobSDK;

import java.util.ArrayList;
import java.util.List;

import garteto.config.ImageLoaderHolder;
import garteto.repository.SwitchOnOffRepository;
import garteto.upload.CardUploader;
import garteto.util.AppLauncher;
import garteto.util.DensityUtil;
import garteto.util.DeviceUtils;
import garteto.util.EventNames;
import garteto.util.FileHelper;
import garteto.util.ImageDialog;
import garteto.util.PrefsHelper;

/**
 * Serves as its own click and long-click listener for card rows. The clicked row's model item is
 * read back from the view tag set during binding.
 */
public class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {

    /**
     * View type for model-item rows; every position other than items.size() uses it.
     */
    private final int VIEW_TYPE_CARD = 0;
    /**
     * View type for the single promo row, returned only for position items.size().
     */
    private final int VIEW_TYPE_AD = 1;
    /**
     * 1：模板，2：我的名片，3：优秀作品
     */
    private int cardMode = 1;
    /**
     * Cast from the constructor's context, so the adapter must be built with a PreviewActivity. It
     * supplies the fragments, the view pager and the editor and share openers that the clicks use.
     */
    protected PreviewActivity activity;
    protected LayoutInflater inflater;
    /**
     * Created on the first loadImage call and reused for every later image.
     */
    protected DisplayImageOptions imageOptions = null;
    protected List<?> items;
    /**
     * Template from the last row click; set in onClick.
     */
    protected Preview selectedPreview;
    /**
     * When false, printCard only shows the card face in a dialog and skips the print flow.
     */
    public boolean printMode = true;
    /**
     * Latest non-null switch from the observer in loadAdSwitch. It stays null until the first
     * value arrives, and while it is null getItemCount adds no promo row.
     */
    private SwitchOnOff adSwitch;
    /**
     * Serial put on the clipboard before the shop opens: either the card's existing objectId or
     * the one returned by a fresh upload.
     */
    private String pendingSerial;
    /**
     * Card waiting to be printed. It is kept across the login screen so onActivityResult can
     * resume, and it is cleared once the shop opens or the upload fails.
     */
    private MyCard pendingCard;
    /**
     * Lets the anonymous observer in loadAdSwitch reach this adapter to notify it.
     */
    private CardAdapter self;
    /**
     * @param mode 1：模板，2：我的名片，3：优秀作品
     */
    public CardAdapter(Context context, int mode) {
        // A context that is not a PreviewActivity throws ClassCastException here.
        activity = (PreviewActivity) context;
        inflater = LayoutInflater.from(activity);
        // Configures the global ImageLoader singleton before any loadImage call uses it.
        ImageLoader.getInstance().init(ImageLoaderHolder.getImageLoaderConfig(activity));

        cardMode = mode;
        self = this;

    }

    /**
     * Returns true when the switch repository, built over the app database's switch DAO, reports
     * that printing is not allowed; the caller must then stop. In that case a non-empty face URL
     * is shown in an image dialog titled for printing. Returns false when printing may go on.
     */
    public static boolean tryPrint(Activity activity, String faceUrl) {
        boolean canBePrinted = SwitchOnOffRepository.getInstance(AppDataBase
                .getInstance(MyApplication.getApplication())
                .switchOnOffDao()).canPrint();
        if (!canBePrinted) {
            // 不能打印
            // 弹出图片框
            if (!TextUtils.isEmpty(faceUrl)) {
                ImageDialog.showImageDialog(activity,
                        "打印名片",
                        faceUrl);
            }
            return true;
        }
        return false;
    }

    /**
     * Final step of the print flow: puts pendingSerial on the clipboard, opens the shop link
     * configured by adSwitch, and ends the pending print by clearing pendingCard.
     */
    private void copySerialAndOpenShop() {
        AppLauncher.copyToClipboard(activity, pendingSerial);

        AppLauncher.openTaobao(activity, adSwitch);
        pendingCard = null;

    }

    /**
     * Asks before deleting a saved card; a null card does nothing. A card saved less than 24 hours
     * ago cannot be deleted, so only a warning with the remaining whole hours is shown. Otherwise
     * a confirm dialog names the card, and confirming hands the card to the my-card fragment.
     */
    private void confirmDelete(final MyCard card) {
        if (card == null) {
            return;
        }
        // The one-element array holds the dialog for the anonymous listeners below, which dismiss
        // it through this slot.
        final SweetAlertDialog[] alerts = new SweetAlertDialog[1];
        SweetAlertDialog alert = new SweetAlertDialog(activity,
                SweetAlertDialog.NORMAL_TYPE);
        alerts[0] = alert;
        // Back presses don't close the dialog; only its buttons do.
        alert.setCancelable(false);

        // True while less than 24 hours (86,400,000 ms) have passed since the save time. A card
        // with no save time skips this lock.
        if (card.getSave_time() != null &&
                System.currentTimeMillis() - 3600 * 24 * 1000 < card.getSave_time()
                        .getTime()) {
            alert.changeAlertType(SweetAlertDialog.WARNING_TYPE);

            // 不能删除
            double hours = 24 -
                    ((double) (System.currentTimeMillis() - card.getSave_time()
                            .getTime()) /
                            (3600 * 1000));
            // Rounds the remaining time up. A card saved 2.5 hours ago gives 24 - 2.5 = 21.5,
            // which is shown as 22.
            hours = Math.ceil(hours);
            // The resource string takes the hour count as an int format argument.
            alert.setTitleText(String.format(MobSDK.getContext().getResources()
                            .getString(R.string.preview_mycard_delete_time),
                    (int) hours));
            alerts[0].show();
            return;
        }
        String deleteTips;
        // The dialog label is the server serial when the card has one, else its local database id.
        if (card.getObjectId() != null) {
            deleteTips = card.getObjectId();
        } else {
            deleteTips = "" + card.getId();
        }
        alert.setTitleText(String.format(MobSDK.getContext().getResources()
                .getString(R.string.preview_mycard_delete_title), deleteTips))
                .setConfirmText(MobSDK.getContext().getResources()
                        .getString(R.string.preview_mycard_delete_confirm))
                .setCancelText(MobSDK.getContext().getResources()
                        .getString(R.string.preview_mycard_delete_cancel))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {

                        // 删除名片
                        if (activity.getMyCardFragment() != null) {
                            activity.getMyCardFragment().deleteCard(card);
                        }
                        SweetAlertDialog sweetAlertDialog = alerts[0];
                        if (sweetAlertDialog != null) {
                            sweetAlertDialog.dismiss();
                        }
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        SweetAlertDialog sweetAlertDialog = alerts[0];
                        if (sweetAlertDialog != null) {
                            sweetAlertDialog.dismiss();
                        }
                    }
                })
                .show();
    }

    /**
     * Picks the switch tag from cardMode: mode 1 uses the right-hand tag, modes 2 and 3 share the
     * main tag, and 0 or any other mode gives a null tag. It then observes that switch for the
     * activity's lifecycle. Each non-null value replaces adSwitch and rebinds the whole list, so
     * getItemCount and the promo row follow the switch.
     */
    private void loadAdSwitch() {
        String adTag = null;
        switch (cardMode) {
            case 0:
                break;
            case 1:
                adTag = "bt_main_page_ad_right";
                break;

            case 2:
                adTag = "bt_main_page_ad";

                break;
            case 3:
                adTag = "bt_main_page_ad";
                break;
            default:
                break;
        }

        // The ViewModel is scoped to the activity, so every adapter in that activity gets the same
        // instance.
        ViewModelProviders.of(activity)
                .get(SwitchOnOffViewModel.class)
                .getSwitch(adTag)
                .observe(activity, new Observer<SwitchOnOff>() {
                    @Override
                    public void onChanged(SwitchOnOff switchOnOff) {
                        // A null value is ignored and the previous switch stays in effect.
                        if (switchOnOff == null) {
                            return;
                        }
                        adSwitch = switchOnOff;
                        self.notifyDataSetChanged();
                    }
                });

    }


    /**
     * The result is the item count, plus one promo row when the switch is on. For example, 6 items
     * with the switch on give 7 positions, and position 6 is the promo row. A null list gives 0
     * even when the switch is on.
     */
    @Override
    public int getItemCount() {
        int needed = 0;
        if (adSwitch != null && adSwitch.isOn()) {
            needed = 1;
        }
        if (items == null) {
            return 0;
        } else {
            return items.size() + needed;
        }
    }

    /**
     * Resumes printing after the login screen that printCard opened returns with request code
     * 1282. The result code is not checked; only the login state decides. If the user is still
     * logged out, pendingCard stays set and nothing happens.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (1282 == requestCode) {
            // 判断是否登陆成功
            boolean needLogin = !LoginActivity.isUserLoggedIn(activity);
            if (needLogin) {
                return;
            }
            if (pendingCard != null) {
                printCard(pendingCard);
            }
        }

    }

    /**
     * Full bind; items must be non-null here. Positions at or past items.size() are the promo row,
     * which only takes the switch's title when that title is non-empty. Other rows are sized,
     * filled according to their model kind, and get a lock icon set.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (position >= items.size()) {
            if ((holder instanceof PromoViewHolder) && adSwitch != null && adSwitch.isOn() &&
                    !TextUtils.isEmpty(adSwitch.getTitle())) {
                PromoViewHolder adHolder = (PromoViewHolder) holder;
                adHolder.titleText.setText(adSwitch.getTitle());
            }
            return;
        }

        final CardViewHolder vh = (CardViewHolder) holder;
        // onClick and onLongClick read this tag to find the row's item.
        vh.itemView.setTag(items.get(position));

        if (vh != null) {
            // Each image is half the screen's short side minus 10 dp, less another 4 dp, so two
            // cards fit side by side; the height keeps a 90:54 ratio. For example, a 1080 px short
            // side at 3 px per dp gives (1080 - 30) / 2 - 12 = 513 px wide and 513 * 54 / 90 = 307
            // px high.
            FrameLayout.LayoutParams lp =
                    (FrameLayout.LayoutParams) vh.face.getLayoutParams();
            lp.width = (((DeviceUtils.getShortSide()) -
                    (DensityUtil.dp2px(activity, 10))) / 2) -
                    DensityUtil.dp2px(activity, 4);
            lp.height = (int) ((float) (lp.width * 54) / 90);
            vh.face.setLayoutParams(lp);

            // The back image gets the same size. From here lp refers to the back's params, and its
            // size is used for both image loads below.
            lp = (FrameLayout.LayoutParams) vh.back.getLayoutParams();
            lp.width = (((DeviceUtils.getShortSide()) -
                    (DensityUtil.dp2px(activity, 10))) / 2) -
                    DensityUtil.dp2px(activity, 4);
            lp.height = (int) ((float) (lp.width * 54) / 90);
            vh.back.setLayoutParams(lp);
            String face = null;
            String back = null;
            boolean isNeedShare = false;
            boolean isNeedDownload = false;
            if (items.get(position) instanceof Preview) {
                Preview item = (Preview) items.get(position);
                face = item.getFaceUrl();
                back = item.getBackUrl();
                isNeedShare = item.needShare();
                isNeedDownload = item.needDownload();
                String platform = item.getSharePlatform();
                long id = item.getId();

                // cardMode follows the kind of item just bound. It decides the promo row's click
                // action and the title of promo holders created later.
                cardMode = 1;
                // The debug_mode preference shows the id, name, share platform and share flag
                // under the card.
                boolean debug = (boolean) PrefsHelper.getPref(activity,
                        "debug_mode", false);
                if (debug) {
                    vh.descript.setText("模板编号：" + id + " " + item.getName() + " " + platform + " " + isNeedShare);
                    vh.descript.setVisibility(View.VISIBLE);
                } else {
                    vh.descript.setVisibility(View.GONE);

                }
            } else if (items.get(position) instanceof Cases) {
                Cases item = (Cases) items.get(position);
                face = item.getFaceUrl();
                back = item.getBackUrl();
                long id = item.getId();
                // The text set on the next line is then overwritten or hidden by the debug check
                // below.
                cardMode = 3;
                vh.descript.setText("优秀作品编号：" + id);

                boolean debug = (boolean) PrefsHelper.getPref(activity,
                        "debug_mode", false);
                if (debug) {
                    vh.descript.setText("优秀作品编号：" + id);
                    vh.descript.setVisibility(View.VISIBLE);
                } else {
                    vh.descript.setVisibility(View.GONE);
                }
            } else if (items.get(position) instanceof MyCard) {
                final MyCard card = (MyCard) items.get(position);
                face = card.getFace();
                back = card.getBack();
                // Prefers the local face and back files. If the face file is missing, both switch
                // to the remote URLs; the back file is not checked.
                if (!FileHelper.isExternalFileExists(face)) {
                    face = card.getFaceUrl();
                    back = card.getBackUrl();
                }
                cardMode = 2;
                // Saved cards show the delete, edit, preview and print buttons.
                vh.operatorLayout.setVisibility(View.VISIBLE);

                // A new listener is made on each bind and captures this card and holder; it tells
                // the buttons apart by identity.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v == vh.printButton) {
                            printCard(card);
                        } else if (v == vh.previewButton) {
                            ArrayList<String> images = new ArrayList<>();
                            images.add(card.getFace());
                            images.add(card.getBack());
                            // The preview button opens the share screen with the local image paths
                            // and true as the last argument, where a plain row tap passes false.
                            ShareActivity.startShare(activity, card
                                            .getId(),
                                    images,
                                    card.getObjectId(),
                                    true);
                        } else if (v == vh.editButton) {
                            String resZipPath = card.getResZipPath();
                            // Opens the editor with the card's res zip path, 1 ms later.
                            activity.openCardByPath(resZipPath, 1);
                        } else if (v == vh.deleteButton) {
                            confirmDelete(card);
                        }
                    }
                };

                // The text view also gets this listener, but it matches none of the buttons, so
                // tapping it does nothing.
                vh.text.setOnClickListener(listener);
                vh.deleteButton.setOnClickListener(listener);
                vh.previewButton.setOnClickListener(listener);
                vh.editButton.setOnClickListener(listener);
                vh.printButton.setOnClickListener(listener);
                if (!TextUtils.isEmpty(card.getObjectId())) {
                    vh.descript.setVisibility(View.VISIBLE);
                    vh.descript.setText("名片序列号：" + card.getObjectId());
                } else {
                    vh.descript.setVisibility(View.GONE);
                }
            }

            // Both loads pass the back's size, which equals the face's.
            loadImage(vh.face, face, lp.width, lp.height);
            loadImage(vh.back, back, lp.width, lp.height);

            // Download wins over share: a template that needs both shows the download icon.
            if (isNeedShare || isNeedDownload) {
                vh.lock.setVisibility(View.VISIBLE);
                if (isNeedDownload) {
                    vh.lock.setImageResource(R.drawable.icon_download);
                } else if (isNeedShare) {
                    vh.lock.setImageResource(R.drawable.lock_80);
                } else {
                    vh.lock.setVisibility(View.GONE);
                    return;
                }
                vh.lock.setVisibility(View.VISIBLE);

            } else {
                vh.lock.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Partial bind used for DiffUtil updates. Position items.size() is the promo row and is left
     * untouched. An empty payload list falls back to the full bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position,
                                 List<Object> payloads) {
        // Returns here so the promo row never reaches the CardViewHolder cast below.
        if (position == items.size()) {
            return;
        }
        final CardViewHolder vh = (CardViewHolder) holder;
        vh.itemView.setTag(items.get(position));
        // An empty payload list means a full rebind was asked for, for example when
        // getChangePayload returned null.
        if (payloads.isEmpty()) {
            onBindViewHolder(vh, position);
        } else {
            // Defaults for kinds whose branch leaves them unset: Cases and MyCard rows show no
            // lock icon and an empty platform.
            long id = 0;
            boolean isNeedShare = false;
            boolean isNeedDownload = false;
            String platform = "";
            // Only the first payload Bundle is read. Its values are written into the model item;
            // afterwards a template's or case's images are loaded again, and the lock icon and the
            // debug text are refreshed. A card's image views keep what they show.
            Bundle bundle = (Bundle) payloads.get(0);
            if (items.get(position) instanceof Preview) {
                Preview item = (Preview) items.get(position);
                // Keys come from PreviewDiffCallback; any other key is ignored.
                for (String key : bundle.keySet()) {
                    switch (key) {
                        case PreviewDiffCallback.KEY_FACE_URL:
                            item.setFaceUrl(bundle.getString(key));
                            break;
                        case PreviewDiffCallback.KEY_BACK_URL:
                            item.setBackUrl(bundle.getString(key));
                            break;
                        case PreviewDiffCallback.KEY_RES_ZIP_PATH:
                            item.setResZipPath(bundle.getString(key));
                            break;
                        case PreviewDiffCallback.KEY_IS_SHARE:
                            item.setShared(bundle.getBoolean(key));
                            break;
                        default:
                            break;
                    }
                }
                String face = item.getFaceUrl();
                String back = item.getBackUrl();
                // Reuses the sizes set by an earlier full bind instead of computing them again.
                loadImage(vh.face, face, vh.face.getLayoutParams().width, vh.face.getLayoutParams().height);
                loadImage(vh.back, back, vh.back.getLayoutParams().width, vh.back.getLayoutParams().height);
                isNeedShare = item.needShare();
                isNeedDownload = item.needDownload();
                platform = item.getSharePlatform();
                id = item.getId();
            } else if (items.get(position) instanceof Cases) {
                Cases item = (Cases) items.get(position);
                for (String key : bundle.keySet()) {
                    switch (key) {
                        case PreviewDiffCallback.KEY_FACE_URL:
                            item.setFaceUrl(bundle.getString(key));
                            break;
                        case PreviewDiffCallback.KEY_BACK_URL:
                            item.setBackUrl(bundle.getString(key));
                            break;
                        default:
                            break;
                    }
                }
                String face = item.getFaceUrl();
                String back = item.getBackUrl();
                loadImage(vh.face, face, vh.face.getLayoutParams().width, vh.face.getLayoutParams().height);
                loadImage(vh.back, back, vh.back.getLayoutParams().width, vh.back.getLayoutParams().height);
                id = item.getId();
            } else if (items.get(position) instanceof MyCard) {
                MyCard card = (MyCard) items.get(position);
                for (String key : bundle.keySet()) {
                    switch (key) {
                        // Saved cards read the literal keys KEY_FACE and KEY_BACK, not
                        // PreviewDiffCallback's constants.
                        case "KEY_FACE":
                            card.setFace(bundle.getString(key));
                            break;
                        case "KEY_BACK":
                            card.setBack(bundle.getString(key));
                            break;
                        default:
                            break;
                    }
                }
                id = card.getId();
            }
            if (isNeedDownload) {
                vh.lock.setImageResource(R.drawable.icon_download);
                vh.lock.setVisibility(View.VISIBLE);
            } else if (isNeedShare) {
                vh.lock.setImageResource(R.drawable.lock_80);
                vh.lock.setVisibility(View.VISIBLE);
            } else {
                vh.lock.setVisibility(View.GONE);
            }
            boolean debug = (boolean) PrefsHelper.getPref(activity,
                    "debug_mode", false);
            // In debug mode the text view turns red and shows the id, platform and share flag.
            // With debug off, the text view is left as it was.
            if (debug) {
                vh.text.setVisibility(View.VISIBLE);
                vh.text.setTextColor(Color.RED);
                vh.text.setText(id + " " + platform + " " + isNeedShare);
            }
        }
    }

    /**
     * Displays an image asynchronously through the shared ImageLoader and does nothing for a null
     * view or URL. The width and height arguments are not passed on; only the URL, the view and
     * the display options reach the loader.
     */
    public void loadImage(ImageView imageView, String url, int width,
                          int height) {
        if (imageView == null) {
            return;
        }
        if (url == null) {
            return;
        }
        if ((!url.startsWith("http:")) && (url.startsWith("/"))) {
            url = ImageDownloader.Scheme.FILE.wrap(url);
        }

        if (imageOptions == null) {
            imageOptions = ImageLoaderHolder.createDisplayOptions(
                    Bitmap.Config.ARGB_8888);
        }

        ImageLoader loader = ImageLoader.getInstance();
        loader.displayImage(url, imageView, imageOptions);
    }

    /**
     * Print flow for a saved card. It records the card as pending, then stops early when print
     * mode is off (showing the face instead) or when tryPrint reports that printing is blocked. A
     * card that CardUploader allows to upload needs a login and then an upload whose new serial is
     * copied; any other card's existing objectId is copied at once. card must be non-null: only
     * the log line checks it.
     */
    public void printCard(final MyCard card) {
        pendingCard = card;
        if (pendingCard != null) {
            Logger.i("MyRecyclerAdapter",
                    "print:" + pendingCard.toString());
        }
        if (!printMode) {
            if (!TextUtils.isEmpty(card.getFace())) {
                ImageDialog.showImageDialog(activity,
                        "打印名片",
                        card.getFace());
            }
            return;
        }

        boolean handled = tryPrint(activity, card.getFace());
        if (handled) {
            return;
        }

        // 打印名片 保存名片
        if (CardUploader.canUpload(activity, card.getId(),
                card.getObjectId())) {
            boolean needLogin = !LoginActivity.isUserLoggedIn(activity);
            // When the user is logged out, the login screen opens with request code 1282 and
            // onActivityResult later calls printCard again with pendingCard.
            if (needLogin) {
                // 还没登录，打开登录页
                LoginActivity.startLoginActivityForResult(activity,
                        1282);
            } else {
                // 已经登录了，上传名片
                CardUploader.upload(activity, card.getId(),
                        new CardUploader.UploadCallback() {
                            @Override
                            public void onSaved(long localId,
                                                String objectId) {
                                // The serial returned by the upload becomes the clipboard text.
                                pendingSerial = objectId;
                                copySerialAndOpenShop();
                            }

                            @Override
                            public void onError(int code,
                                                 String message) {
                                // On an upload error the pending card is dropped and nothing is
                                // shown.
                                pendingCard = null;
                            }
                        });
            }
        } else {
            pendingSerial = card.getObjectId();
            copySerialAndOpenShop();
        }
    }

    /**
     * Stores the list reference as given, without notifying, and observes the ad switch for the
     * current cardMode. The observer's first non-null value causes the notify.
     */
    public void setItems(List<?> items) {
        this.items = items;

        loadAdSwitch();


    }

    public void setPrintMode(boolean enabled) {
        printMode = enabled;
    }

    /**
     * Only position items.size() is the promo row; every other position is a card row.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == items.size()) {
            return VIEW_TYPE_AD;
        } else {
            return VIEW_TYPE_CARD;
        }

    }

    /**
     * Promo rows get a click action chosen by cardMode when the click happens. Modes 1 and 2 open
     * the shop link and log a StatService event with different labels; mode 3 moves the activity's
     * pager to its first page. The promo title is fixed by cardMode at creation. Card rows send
     * clicks and long clicks to this adapter.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_AD) {
            View view = inflater.inflate(R.layout.item_ad_profession_design, parent, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (cardMode) {
                        case 0:
                            break;
                        case 1:
                            AppLauncher.openTaobao(activity, adSwitch);
                            StatService.onEvent(MobSDK.getContext(), EventNames.sharePage, "bt_main_print", 1);

                            break;

                        case 2:
                            AppLauncher.openTaobao(activity, adSwitch);
                            StatService.onEvent(MobSDK.getContext(), EventNames.sharePage, "bt_main_designer", 1);

                            break;
                        case 3:
                            activity.mViewPager.setCurrentItem(0);
                            break;
                        default:
                            break;
                    }
                }
            });
            return new PromoViewHolder(view, cardMode);
        } else {
            View view = inflater.inflate(R.layout.model_item2, parent, false);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            return new CardViewHolder(view);
        }
    }

    /**
     * Acts on the row's tag. A template that needs sharing or downloading goes to the activity for
     * that, but only while the template fragment exists; any other template opens through
     * openCardDelayed with 1. A saved card or a showcase case opens the share screen with its face
     * and back images, and a case passes its id as the serial string.
     */
    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        if (view.getTag() instanceof Preview) {
            selectedPreview = (Preview) view.getTag();

            if (selectedPreview == null) {
                return;
            } else {
                if (selectedPreview.needShare()) {
                    if (activity.getTemplateFragment() != null) {
                        activity.shareTemplate(selectedPreview);
                    }
                } else if (selectedPreview.needDownload()) {
                    if (activity.getTemplateFragment() != null) {
                        activity.downloadTemplate(selectedPreview);
                    }
                } else {
                    activity.openCardDelayed(selectedPreview, 1);
                }
            }
        } else if (view.getTag() instanceof MyCard) {
            MyCard card = (MyCard) view.getTag();
            ArrayList<String> images = new ArrayList<>();
            images.add(card.getFace());
            images.add(card.getBack());
            ShareActivity.startShare(activity, card.getId(),
                    images,
                    card.getObjectId(),
                    false);
        } else if (view.getTag() instanceof Cases) {
            Cases tag = (Cases) view.getTag();
            ArrayList<String> images = new ArrayList<>();
            images.add(tag.getFaceUrl());
            images.add(tag.getBackUrl());
            ShareActivity.startShare(activity, tag.getId(),
                    images,
                    tag.getId() + "",
                    false);
        }
    }

    /**
     * Consumes long presses on saved-card rows without doing anything else. Other rows return
     * false, so the press passes on.
     */
    @Override
    public boolean onLongClick(View view) {
        return (activity != null && view.getTag() instanceof MyCard);
    }

    /**
     * Holds one card row's views. The operator buttons and the description line are only filled in
     * for some item kinds.
     */
    class CardViewHolder extends RecyclerView.ViewHolder {
        ImageView face;
        ImageView back;
        ImageView lock;
        TextView text;
        TextView descript;
        Button deleteButton;
        Button editButton;
        Button previewButton;
        Button printButton;
        LinearLayout container;
        LinearLayout operatorLayout;

        public CardViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.item_container);
            face = itemView.findViewById(R.id.face);
            back = itemView.findViewById(R.id.back);
            lock = itemView.findViewById(R.id.lock);
            text = itemView.findViewById(R.id.text);

            operatorLayout = itemView.findViewById(R.id.model_item_operator_layout);
            descript = itemView.findViewById(R.id.model_item_descript);
            deleteButton = itemView.findViewById(R.id.model_item_delete);
            editButton = itemView.findViewById(R.id.model_item_edit);
            previewButton = itemView.findViewById(R.id.model_item_preview);
            printButton = itemView.findViewById(R.id.model_item_print);


        }


    }

    /**
     * Promo row. Its default title depends on the mode when it is created, and a bind replaces it
     * with the switch's title when that title is non-empty.
     */
    class PromoViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        public PromoViewHolder(View itemView, int cardMode) {
            super(itemView);
            titleText = itemView.findViewById(R.id.text);

            switch (cardMode) {
                case 0:
                    break;
                case 1:
                    titleText.setText("找专业设计师设计名片");
                    break;
                case 2:
                    titleText.setText("去印刷名片，优惠活动进行中");
                    break;

                case 3:
                    titleText.setText("马上去设计我的名片");
                    break;
                default:
                    break;
            }
        }
    }
}
