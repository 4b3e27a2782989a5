/*
 * Uploads a locally stored card, its face and back images and its info JSON, to Bmob and records
 * the result in the local database. upload passes AppLauncher's install check, loads the card row,
 * shows a progress dialog and calls uploadCard; uploadCard validates the card, uploads both images
 * in one batch, then saves a CardInfos record pointing at them. When that save returns an object
 * id, the card gets the id and image URLs and is inserted into the database, and the caller learns
 * the new row id through UploadCallback. Results arrive asynchronously; the boolean returns only
 * tell whether the upload started.
 */
package garteto.upload;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.Toast;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UploadBatchListener;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.prinotix.bean.bmob.CardInfos;
import com.prinotix.cardmaker.MyApplication;
import com.prinotix.cardmaker.R;
import com.prinotix.service.database.AppDataBase;
import com.prinotix.service.database.entities.MyCard;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import garteto.util.AppLauncher;
import garteto.util.ChannelUtils;

public class CardUploader {

    /**
     * Receives the outcome: onSaved with the row id returned by the database insert and the remote
     * object id, onError with a status code and message.
     */
    public interface UploadCallback {

        void onSaved(long rowid, String objectId);

        void onError(int errorcode, String errorMsg);

    }

    public static boolean upload(Activity activity, long rowId, UploadCallback callback) {
        // Stops with false, before the progress dialog is shown, when the install check fails.
        if (!AppLauncher.ensureTaobaoInstalled(activity)) {
            return false;
        }

        // Loads the card by row id on the calling thread.
        MyCard originalCard = AppDataBase.getInstance(MyApplication.getApplication()).myCardDao()
                .findMyCardById(rowId);

        if (originalCard == null) {
            Logger.t("Upload").e("row id:" + rowId + "card  is not exist!!!");
            return false;
        }

        SweetAlertDialog pDialog;
        // Non-cancelable progress dialog, dismissed by the wrapping callback on either outcome,
        // or below when the card is refused.
        pDialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText(activity.getResources().getString(R.string.upload_uploading));
        pDialog.setCancelable(false);
        pDialog.show();

        // The wrapper forwards each outcome to the caller first, then dismisses the dialog; errors
        // are also shown as a toast.
        boolean uploaded = uploadCard(activity, originalCard, new UploadCallback() {
            @Override
            public void onSaved(long rowid, String objectId) {
                callback.onSaved(rowid, objectId);
                pDialog.dismiss();

            }

            @Override
            public void onError(int errorcode, String errorMsg) {
                callback.onError(errorcode, errorMsg);
                pDialog.dismiss();
                Toast.makeText(activity, "错误码" + errorcode + ",错误描述：" + errorMsg, Toast.LENGTH_SHORT)
                        .show();
            }
        });
        // uploadCard returns false only when it refuses the card before uploading, so no callback
        // will dismiss the dialog.
        if (!uploaded) pDialog.dismiss();
        return uploaded;

    }

    private static boolean uploadCard(Activity activity, MyCard originalCard,
            UploadCallback callback) {

        if (originalCard == null) {
            Logger.t("Upload").e("card  is not exist!!!");
            return false;
        }

        // The card's name becomes the current user's username before validation, so it changes
        // even if the card is refused.
        originalCard.setName(BmobUser.getCurrentUser()
                .getUsername());

        // Both image paths must name existing files and infos must be non-empty; otherwise nothing
        // is uploaded.
        if (TextUtils.isEmpty(originalCard.getFace()) ||
                !new File(originalCard.getFace()).exists()) {
            Logger.t("Upload").e("card face is not exist!!!");
            return false;
        }

        if (TextUtils.isEmpty(originalCard.getBack()) ||
                !new File(originalCard.getBack()).exists()) {
            Logger.t("Upload").e("card back is not exist!!!");
            return false;
        }

        if (TextUtils.isEmpty(originalCard.getInfos())) {
            Logger.t("Upload").e("card infos is empty !!!");
            return false;
        }

        // Face first, back second; the success handler relies on this order when it reads
        // list.get(0) and list.get(1).
        String[] uploadPaths = new String[]{ originalCard.getFace(), originalCard.getBack() };
        Logger.t("Upload").i("save up --start: ");
        BmobFile.uploadBatch(uploadPaths, new UploadBatchListener() {
            @Override
            public void onSuccess(final List<BmobFile> list, List<String> urls) {
                // Continues only when a URL came back for each path.
                if (urls.size() == uploadPaths.length) {
                    Logger.t("Upload").i("save up onSuccess: ");
                    BmobUser currentUser = BmobUser.getCurrentUser();
                    // Without a signed-in user the record is not created and no callback runs.
                    if (currentUser == null) {
                        return;
                    }
                    CardInfos cardInfos = new CardInfos(currentUser.getUsername(), list.get(0),
                            list.get(1), originalCard.infos, "25_1.6.6", "xiaomi");

                    // Saves the record; success is judged by a non-empty objectId, and an
                    // exception is only logged.
                    cardInfos.save(new SaveListener<String>() {
                        @Override
                        public void done(String objectId, BmobException e) {
                            if (e != null) {
                                Logger.t("Upload").e(
                                        "done: objectId = " + objectId + "  e = "+ e.toString());
                            }
                            // Writes the remote id and file URLs into the card and inserts it; a
                            // missing BmobFile gives an empty URL.
                            if (!TextUtils.isEmpty(objectId)) {
                                String face = list.get(0) == null ? "" : list.get(0)
                                        .getFileUrl();
                                String back = list.get(1) == null ? "" : list.get(1)
                                        .getFileUrl();
                                originalCard.setObjectId(objectId);
                                originalCard.setFaceUrl(face);
                                originalCard.setBackUrl(back);
                                long insert = AppDataBase.getInstance(
                                        MyApplication.getApplication()).myCardDao()
                                        .insert(originalCard);
                                if (callback != null) {
                                    callback.onSaved(insert, objectId);
                                }
                                return;
                            }
                            // An empty objectId reports error code -1.
                            callback.onError(-1, "objectId is null");
                        }
                    });
                }
            }

            @Override
            public void onProgress(int curIndex, int curPercent, int total, int totalPercent) {

            }

            @Override
            public void onError(int statuscode, String errormsg) {
                if (callback != null) {
                    callback.onError(statuscode,errormsg);
                }
            }
        });
        // True means the batch upload started; the outcome comes later through callback.
        return true;

    }

    public static boolean uploadNewCard(Activity activity, ArrayList<String> imgs, String nextUserName, String bmobJsons, UploadCallback callback) {
        // Builds an unsaved card whose face and back are the first two image paths, so imgs needs
        // at least two entries; it reaches the database only if the upload succeeds.
        MyCard originalCard = new MyCard("", imgs.get(0), imgs.get(1), null, nextUserName,
                bmobJsons, false,
                new Date(System.currentTimeMillis()), null, null, null);
        return uploadCard(activity, originalCard, callback);
    }

    public static boolean canUpload(Activity activity, long templateRowId, String objectId) {
        // Allowed for a non-negative template row id that has no object id yet, when
        // isGoogleChannel is false.
        return templateRowId >= 0 && TextUtils.isEmpty(objectId) &&
                !ChannelUtils.isGoogleChannel(activity);
    }
}
