package garteto.scroll;

import android.os.Handler;
import android.util.Log;

import com.prinotix.search.models.ImageResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads pages of image search results off the main thread. The handler gets message 1 when a page
 * starts loading and message 2 when it is ready in getResults(); a failed page is an empty one.
 * The search URL is the setting (system property) "image.search.url"; the query and
 * "&start=<page * 8>" are appended to it.
 */
public class ImageSearchLoader {
    private static final int PAGE_SIZE = 8;
    private final Handler handler;
    private String query;
    private List<ImageResult> results = new ArrayList<ImageResult>();

    public ImageSearchLoader(Handler handler) {
        this.handler = handler;
    }

    public static String getSearchUrl() {
        return System.getProperty("image.search.url", "http://127.0.0.1:8089/ajax/services/search/images?v=1.0&rsz=8&q=");
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public List<ImageResult> getResults() {
        return results;
    }

    public void loadPage(final int page) {
        final String pageQuery = query;
        handler.sendEmptyMessage(1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ImageResult> pageResults = new ArrayList<ImageResult>();
                try {
                    String url = getSearchUrl() + URLEncoder.encode(pageQuery == null ? "" : pageQuery, "UTF-8") + "&start=" + page * PAGE_SIZE;
                    JSONObject responseData = new JSONObject(fetch(url)).optJSONObject("responseData");
                    JSONArray array = responseData == null ? null : responseData.optJSONArray("results");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        pageResults.add(new ImageResult(item.getString("tbUrl"), item.getString("url")));
                    }
                } catch (Exception e) {
                    Log.e("ImageSearchLoader", "loadPage: " + page, e);
                }
                // The page is handed over on the handler's thread, right before its message is
                // handled, so getResults() there returns this page. A page of an earlier query is
                // dropped.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pageQuery != null && !pageQuery.equals(query)) {
                            return;
                        }
                        results = pageResults;
                        handler.dispatchMessage(handler.obtainMessage(2));
                    }
                });
            }
        }).start();
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10 * 1000);
        connection.setReadTimeout(30 * 1000);
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
