/*
 * Searches images by text and shows the hits in a scrolling grid from which the user picks one.
 * Submitting a query shows a progress dialog, gives the query to the ImageSearchLoader and asks
 * for its first page. The loader reports through messageHandler: a message with what 2 copies its
 * results into the adapter, replacing the old ones for page 0 and appending otherwise, then hides
 * the dialog. Scrolling to the end asks the loader for further pages. Tapping a cell opens
 * ImageDisplayActivity. An OK result from it is passed on as this activity's own result, and the
 * activity then finishes.
 */
package com.prinotix.search.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.mobstat.StatService;
import com.prinotix.cardmaker.R;
import com.prinotix.search.models.ImageResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import garteto.search.ImageResultAdapter;
import garteto.dialog.MessageDialogFragment;
import garteto.scroll.EndlessScrollListener;
import garteto.scroll.ImageSearchLoader;
import garteto.util.EventNames;

public class SearchActivity extends AppCompatActivity {
    /**
     * Filled in onCreate with keys 1 to 7 mapped to "8" through "56", eight per step.
     */
    final Map<Integer, String> sizes = new HashMap<Integer, String>();
    /**
     * Backs the adapter; item clicks read it by grid position, so its order must match what the
     * grid shows.
     */
    ArrayList<ImageResult> results;
    ImageResultAdapter adapter;
    GridView gridView;
    private final String searchUrl = "https://ajax.googleapis.com/ajax/services/search/images?v=1.0&rsz=8&q=";
    private SearchView searchView;
    private SweetAlertDialog progressDialog;
    /**
     * Reset to 0 on each new query and set to the scroll page on load-more; the handler clears old
     * results only while it is 0.
     */
    private int pageIndex = 0;
    /**
     * Built without a looper argument, so it binds to the thread that creates the activity (the
     * main thread), and UI updates in handleMessage are made there.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A what of 1 only writes a log line.
            if (msg.what == 1) {
                Log.e("ListLmgFragment", "开启进度条");
            }
            if (msg.what == 2) {
                Log.e("ListLmgFragment", "关闭进度条");
                if (loadedImages == null) {
                    loadedImages = new ArrayList<ImageResult>();
                }
                // Page 0 means a new query, so both the stored list and the adapter are emptied
                // before the new hits are added.
                if (pageIndex == 0) {
                    loadedImages.clear();
                    adapter.clear();
                }
                loadedImages.addAll(resultLoader.getResults());

                adapter.addAll(resultLoader.getResults());
                adapter.notifyDataSetChanged();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }

        ;
    };

    private ImageSearchLoader resultLoader;

    /**
     * Uses request code 100; the calling activity gets this screen's result in its
     * onActivityResult.
     */
    public static void start(Activity context) {
        startForResult(context, 100);
    }

    public static void startForResult(Activity context, int requestCode) {
        context.startActivityForResult(SearchActivity.createIntent(context), requestCode);
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SearchActivity.class);
        return intent;
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setIcon(R.mipmap.ic_launcher);

        toolbar.setNavigationIcon(R.drawable.title_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        searchView = findViewById(R.id.searchview);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.i("SearchActivityaa", "onQueryTextSubmit: query =" + query);
                // Empty queries are not recorded as a statistics event, but the search below still
                // runs.
                if (!TextUtils.isEmpty(query)) {
                    StatService.onEvent(SearchActivity.this, EventNames.searchInfo, query);
                }

                searchView.clearFocus();
                // One dialog is created on first use and shown again for each later search.
                if (progressDialog == null) {
                    progressDialog = new SweetAlertDialog(SearchActivity.this, SweetAlertDialog.PROGRESS_TYPE);
                }
                progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));

                progressDialog.setTitleText(getResources().getString(R.string.image_search_searching));
                // Cannot be dismissed by the user; it closes when a what-2 message arrives or in
                // onDestroy.
                progressDialog.setCancelable(false);
                progressDialog.show();
                // The query must be set before loadPage. pageIndex is reset first so the handler
                // clears the previous query's results.
                resultLoader.setQuery(query);

                pageIndex = 0;
                resultLoader.loadPage(0);
                hideKeyboard();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to SearchView's default handling, so a search runs
                // only on submit.
                return false;
            }
        });

    }

    /**
     * Only warns with a dialog; searching stays possible without a connection.
     */
    private void checkNetwork() {
        if (!isNetworkAvailable(this)) {
            MessageDialogFragment.newInstance("Internet connection")
                    .show(getSupportFragmentManager(), "internet_con");
        }
    }

    /*** 隐藏键盘 */

    private Handler mainHandler = null;

    /**
     * Posts to the main looper, so callers on any thread can hide the keyboard.
     */
    public void hideKeyboard() {
        if (mainHandler == null) {
            mainHandler = new Handler(getMainLooper());
        }
        /*确保在主线程中执行Runnable*/
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            }
        });
    }

    /**
     * True only when the active network is connected or connecting and the Wi-Fi or mobile entry
     * is too. An active network of any other type gives false.
     */
    public boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
            NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((mobileNetworkInfo != null && mobileNetworkInfo.isConnectedOrConnecting())
                    || (wifiNetworkInfo != null && wifiNetworkInfo.isConnectedOrConnecting())) {
                return true;
            } else
                return false;
        } else
            return false;
    }

    public void initGridView() {
        gridView = findViewById(R.id.gv_resultView);
        results = new ArrayList<>();
        adapter = new ImageResultAdapter(this, results);
        gridView.setAdapter(adapter);
        //滚动时一块调用的方法
        gridView.setOnScrollListener(new EndlessScrollListener() {

            @Override
            public boolean onLoadMore(int page, int totalItemscount) {

                // pageIndex keeps the listener's page while the loader gets page minus one. For
                // page 2, loader page 1 is requested and, since pageIndex is not 0, the hits are
                // appended. Pages above 100 load nothing and return false.
                pageIndex = page;
                if (page <= 100) {
                    resultLoader.loadPage(page - 1);
                    return true;
                }
                return false;
            }
        });
        // Attach the listener to the AdapterView onCreate
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchActivity.this, ImageDisplayActivity.class);
                // Passes the whole ImageResult under the "url" key that ImageDisplayActivity
                // reads.
                intent.putExtra("url", results.get(position));
                startActivityForResult(intent, 101);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any OK result closes this screen, but only request 101 forwards the returned intent,
        // which carries the chosen image. A cancelled display screen leaves the search open.
        if (resultCode == RESULT_OK) {
            if (101 == requestCode) {
                setResult(RESULT_OK, intent);
            }
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initToolbar();
        initGridView();
        sizes.put(1, "8");
        sizes.put(2, "16");
        sizes.put(3, "24");
        sizes.put(4, "32");
        sizes.put(5, "40");
        sizes.put(6, "48");
        sizes.put(7, "56");

        checkNetwork();
        // The loader is created last and bound to messageHandler; its results arrive only as
        // handler messages.
        resultLoader = new ImageSearchLoader(messageHandler);
    }

    /**
     * Created on the first results message. Each page is appended to it, and it is cleared when
     * page 0 arrives.
     */
    ArrayList<ImageResult> loadedImages = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a still-showing dialog so it does not outlive the activity's window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }
}
