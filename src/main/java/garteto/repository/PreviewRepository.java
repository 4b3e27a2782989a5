/*
 * Fills the local preview table from two sources: a JSON asset bundled with the app, used as the
 * seed on the first run, and the list held in the cloud. getPreviews calls refreshIfNeeded. When
 * the time was never stored, it seeds from the asset. Whenever the time is stale, it starts a
 * cloud query whose callback merges rows on a background task and then stamps the time. Both the
 * asset that is read and the query that is returned depend on whether the app runs on the Google
 * channel. Only one instance exists.
 */
package garteto.repository;

import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.os.Build;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinotix.cardmaker.MyApplication;
import com.prinotix.service.database.entities.Preview;
import com.prinotix.service.webBmob.bean.BPreview;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import garteto.config.PathConfig;
import garteto.config.PreferenceKeys;
import garteto.database.PreviewDao;
import garteto.util.AppExecutors;
import garteto.util.AssetUtils;
import garteto.util.ChannelUtils;
import garteto.util.PrefsHelper;
import garteto.util.StringUtils;

public class PreviewRepository extends BaseRepository {
    private static PreviewRepository instance;
    public PreviewDao dao;

    private PreviewRepository(PreviewDao dao) {
        this.dao = dao;
    }

    /**
     * Returns null for a null context, a missing or empty asset, or an empty decoded text.
     * Otherwise Gson parses the text into a list of previews. The English asset is read on the
     * Google channel and the Chinese one elsewhere.
     */
    public static List<Preview> loadPreviewsFromAsset(Context context) {
        if (context == null) {
            return null;
        }
        List<Preview> previews = null;
        Gson gson = new Gson();
        boolean isGoogle = ChannelUtils.isGoogleChannel(context);
        String assetFile = isGoogle ? PathConfig.previewEnJson : PathConfig.previewCnJson;
        String previewsJson = AssetUtils.readAssetText(context, assetFile);
        // On API levels below 14, a leading byte order mark is removed so that parsing starts at
        // the JSON itself.
        if (Build.VERSION.SDK_INT < 14 && previewsJson != null && previewsJson.startsWith("\ufeff")) {
            previewsJson = previewsJson.substring(1);
        }
        if (previewsJson != null) {
            if (previewsJson.isEmpty()) {
                return null;
            }

            try {
                // escape stray '%' characters so the decoder does not fail on them
                previewsJson = previewsJson.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
                // Decoding turns percent escapes back into characters, so '%7B' becomes '{' and
                // the rewritten '50%25' becomes '50%' again. A '+' also turns into a space.
                previewsJson = URLDecoder.decode(previewsJson, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (previewsJson == null || previewsJson.isEmpty()) {
                return null;
            }

            java.lang.reflect.Type type = new TypeToken<List<Preview>>() {
            }.getType();
            previews = gson.fromJson(previewsJson, type);
        }

        return previews;
    }


    /**
     * Later calls ignore their DAO argument and return the first instance.
     */
    public static synchronized PreviewRepository getInstance(PreviewDao dao) {
        if (instance == null) {
            instance = new PreviewRepository(dao);
        }
        return instance;
    }

    private void syncFromCloud() {
        BmobQuery<BPreview> findQuery = new BmobQuery<>();
        findQuery.findObjects(new FindListener<BPreview>() {

            @Override
            public void done(final List<BPreview> list, BmobException e) {

                // A null list keeps the old time, so the next check retries.
                if (list != null) {
                    AppExecutors.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            for (BPreview bPreview : list) {
                                Preview preview = new Preview(bPreview);
                                Preview localPreview = dao.getPreview(preview.getId());
                                if (localPreview != null) {
                                    // A stored preview that is an asset, needs no download, or is
                                    // shared keeps its id, its non-empty face, back and zip URLs,
                                    // its zip path and its shared flag. This lets local copies and
                                    // user state survive the cloud row.
                                    if (localPreview.isAsset() || !localPreview.needDownload() || localPreview.isShared()) {
                                        preview.setId(localPreview.getId());
                                        if (!StringUtils.isNullOrEmpty(localPreview.getFaceUrl())) {
                                            preview.setFaceUrl(localPreview.getFaceUrl());
                                        }
                                        if (!StringUtils.isNullOrEmpty(localPreview.getBackUrl())) {
                                            preview.setBackUrl(localPreview.getBackUrl());
                                        }
                                        if (!StringUtils.isNullOrEmpty(localPreview.getResZipUrl())) {
                                            preview.setResZipUrl(localPreview.getResZipUrl());
                                        }
                                        if (!StringUtils.isNullOrEmpty(localPreview.getResZipPath())) {
                                            preview.setResZipPath(localPreview.getResZipPath());
                                        }
                                        preview.setShared(localPreview.isShared);
                                        // In both branches, a debug row with debug disabled is
                                        // deleted rather than updated. A new row of that kind is
                                        // skipped further down.
                                        if (preview.isDebug && (!PathConfig.isDebugEnabled() || !preview.isDebug)) {
                                            dao.delete(preview);
                                            continue;
                                        }
                                    } else {
                                        if (preview.isDebug && (!PathConfig.isDebugEnabled() || !preview.isDebug)) {
                                            dao.delete(preview);
                                            continue;
                                        }
                                    }
                                    dao.update(preview);
                                } else {
                                    if (preview.isDebug && (!PathConfig.isDebugEnabled() || !preview.isDebug))
                                        continue;
                                    dao.insert(preview);
                                }

                            }
                            PrefsHelper.putPref(MyApplication.getApplication(), PreferenceKeys.updatePreviewTime, System.currentTimeMillis());
                        }
                    });

                }
            }

        });
    }

    /**
     * Marks every asset preview as online, so the online queries can return them before any cloud
     * data arrives. Storing 0 as the time keeps the data stale, so the cloud sync repeats until it
     * succeeds without seeding again.
     */
    private void seedDefaults() {
        List<Preview> list = loadPreviewsFromAsset(MyApplication.getApplication());
        if (list != null) {
            for (Preview preview : list) {
                preview.setOnline(true);
            }
        }
        dao.insertAll(list);
        PrefsHelper.putPref(MyApplication.getApplication(), PreferenceKeys.updatePreviewTime, 0L);
    }


    /**
     * On the Google channel, returns all online previews. On other channels, it runs the narrower
     * search with a false second flag and the language "cn".
     */
    public LiveData<List<Preview>> getPreviews() {
        refreshIfNeeded();
        boolean isGoogle = ChannelUtils.isGoogleChannel(MyApplication.getApplication());

        LiveData<List<Preview>> previews;
        if (isGoogle) {
            previews = dao.loadPreviews(true);
        } else {
            previews = dao.searchPreviews(true,false, "cn");
        }

        return previews;
    }

    /**
     * Reads the database directly with no refresh.
     */
    public Preview  getPreview(long id){
        return dao.getPreview(id);
    }

    public void savePreview(Preview preview){
        dao.update(preview);
    }

    public void refreshIfNeeded() {
        final long lastUpdate = (Long) PrefsHelper.getPref(MyApplication.getApplication(), PreferenceKeys.updatePreviewTime, -1L);
        if (isStale(lastUpdate)) {
            AppExecutors.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // Seeding runs only when no time was ever stored, and it runs before the query
                    // starts.
                    if (lastUpdate == -1) {
                        seedDefaults();
                    }
                    syncFromCloud();
                }

            });
        }
    }

}
