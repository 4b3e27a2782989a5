/*
 * Maintains the local font table: a fixed set of bundled fonts seeded on first use, merged with
 * the font list fetched from the cloud. getFonts calls refreshIfNeeded. When the update time was
 * never stored, it first inserts the built-in list. Then, as in any stale case, it queries the
 * cloud on a background thread, and the query callback merges rows on another background task and
 * stamps the time. The seed writes 0 as the time, which still counts as stale, so later checks
 * retry the cloud sync until one succeeds without seeding again. Only one instance exists.
 */
package garteto.repository;

import android.arch.lifecycle.LiveData;
import android.content.Context;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.prinotix.cardmaker.MyApplication;
import com.prinotix.service.database.entities.Font;
import com.prinotix.service.webBmob.bean.BFont;

import java.util.ArrayList;
import java.util.List;

import garteto.config.PathConfig;
import garteto.config.PreferenceKeys;
import garteto.database.FontDao;
import garteto.util.AppExecutors;
import garteto.util.ChannelUtils;
import garteto.util.PrefsHelper;

public class FontRepository extends BaseRepository {
    private static FontRepository instance;
    public FontDao dao;

    private FontRepository(FontDao dao) {
        this.dao = dao;
    }


    /**
     * Builds the bundled fonts, whose files sit under the configured fonts directory. Both
     * counters run from 0 in list order. On the Google channel, two fonts take ids 0 and 1 and the
     * five Chinese fonts follow at 2 to 6. On other channels, the Chinese fonts take 0 to 4.
     */
    public static List<Font> getBuiltinFonts(Context context) {
        List<Font> fonts = new ArrayList<>();

        int i = 0;
        int displayOrder = 0;
        if (ChannelUtils.isGoogleChannel(context)) {
            String path = PathConfig.fontsDir;
            path = path + "segoepr.ttf";
            // The second argument is i here rather than displayOrder, but both counters move
            // together, so the values match.
            fonts.add(new Font(i, i, "SegoePrint", "", "Gge".toLowerCase(), "SegoePrint", "SegoePrint", true, false, "en", "", path));
            i++;
            displayOrder++;

            path = PathConfig.fontsDir;
            path = path + "segoeprb.ttf";
            fonts.add(new Font(i, i, "SegoePrint", "", "Gge Bold".toLowerCase(), "SegoePrint", "SegoePrint", true, false, "en", "", path));
            i++;
            displayOrder++;

        }

        String path = PathConfig.fontsDir;
        path = path + "simhei.ttf";
        fonts.add(new Font(i, displayOrder, "黑体", "", "SimHei".toLowerCase(), "黑体", "黑体", true, false, "cn", "", path));
        displayOrder++;
        i++;

        path = PathConfig.fontsDir;
        path = path + "fangzhenheitijianti.TTF";
        fonts.add(new Font(i, displayOrder, "黑体", "", "heitijianti".toLowerCase(), "方正黑体简体", "黑体简体", true, false, "cn", "", path));
        displayOrder++;
        i++;

        path = PathConfig.fontsDir;
        path = path + "fangzhenhangkaijianti.ttf";
        fonts.add(new Font(i, displayOrder, "黑体", "", "kaijianti".toLowerCase(), "方正行楷简体", "行楷简体", true, false, "cn", "", path));
        displayOrder++;
        i++;

        path = PathConfig.fontsDir;
        path = path + "fangzhensongheijianti.ttf";
        fonts.add(new Font(i, displayOrder, "黑体", "", "songheijianti".toLowerCase(), "方正宋黑简体", "宋黑简体", true, false, "cn", "", path));
        displayOrder++;
        i++;

        path = PathConfig.fontsDir;
        path = path + "MSXKJ.TTF";
        // The counters are not advanced after the last font, because nothing follows it.
        fonts.add(new Font(i, displayOrder, "黑体", "", "CTXingKaiSJ".toLowerCase(), "微软简行楷", "简行楷", true, false, "cn", "", path));

        return fonts;

    }

    /**
     * Later calls ignore their DAO argument and return the first instance.
     */
    public static synchronized FontRepository getInstance(FontDao dao) {
        if (instance == null) {
            instance = new FontRepository(dao);
        }
        return instance;
    }

    private void syncFromCloud() {
        BmobQuery<BFont> findQuery = new BmobQuery<>();
        findQuery.findObjects(new FindListener<BFont>() {
            @Override
            public void done(final List<BFont> list, BmobException e) {
                if (list != null) {
                    AppExecutors.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            for (BFont bFont : list) {
                                Font font = new Font(bFont);
                                Font localFont = dao.getFont(font.getId());
                                if (localFont != null) {
                                    // A stored font that is an asset or needs no download keeps
                                    // its id and local zip path, so a font already on the device
                                    // is not treated as new after the cloud row replaces it.
                                    if (localFont.isAsset() || !localFont.needDownload()) {

                                        font.setId(localFont.getId());
                                        font.setResZipPath(localFont.getResZipPath());
                                        // In both branches, a debug row with debug disabled is
                                        // deleted from the table rather than updated.
                                        if (font.isDebug && (!PathConfig.isDebugEnabled() || !font.isDebug)) {
                                            dao.delete(font);
                                            continue;
                                        }
                                    } else {
                                        if (font.isDebug && (!PathConfig.isDebugEnabled() || !font.isDebug)) {
                                            dao.delete(font);
                                            continue;
                                        }
                                    }
                                    dao.update(font);
                                } else {
                                    // A new debug row with debug disabled is skipped, not
                                    // inserted.
                                    if (font.isDebug && (!PathConfig.isDebugEnabled() || !font.isDebug))
                                        continue;
                                    dao.insert(font);
                                }

                            }
                            PrefsHelper.putPref(MyApplication.getApplication(), PreferenceKeys.updateFontTime, System.currentTimeMillis());
                        }
                    });

                }
            }

        });
    }

    /**
     * Called only from the background task in refreshIfNeeded. The stored 0 keeps the data stale,
     * so the following cloud sync repeats until it succeeds, while the -1 check prevents a second
     * seed.
     */
    private void seedDefaults() {
        List<Font> list = getBuiltinFonts(MyApplication.getApplication());
        dao.insertAll(list);
        PrefsHelper.putPref(MyApplication.getApplication(), PreferenceKeys.updateFontTime, 0L);
    }


    /**
     * Returns the live query of online fonts at once. A refresh started here finishes later.
     */
    public LiveData<List<Font>> getFonts() {
        refreshIfNeeded();
        return dao.getOnlineFonts(true);
    }

    public void saveFont(Font font) {
        dao.update(font);
    }


    public void refreshIfNeeded() {
        final long lastUpdate = (Long) PrefsHelper.getPref(MyApplication.getApplication(), PreferenceKeys.updateFontTime, -1L);
        if (isStale(lastUpdate)) {
            AppExecutors.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // Seeding happens only when the time was never stored. It runs before the
                    // query is started, so the built-in rows exist before the cloud rows are
                    // merged against them.
                    if (lastUpdate == -1) {
                        seedDefaults();
                    }
                    syncFromCloud();
                }

            });

        }


    }

}
