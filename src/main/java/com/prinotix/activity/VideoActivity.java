/*
 * Shows a titled page with both navigation buttons hidden. On creation it starts a background
 * thread that queries BVideo records and only logs the resulting list or error, so nothing on
 * screen changes with the result. Pressing back finishes the activity directly.
 */
package com.prinotix.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.prinotix.cardmaker.R;
import com.prinotix.service.webBmob.bean.BVideo;

import java.util.List;

public class VideoActivity extends PermissionActivity implements View.OnClickListener, View.OnLongClickListener {
    TextView titleText;
    private boolean dataLoaded = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vedio);
        initViews();
        loadData();
    }

    private void loadData() {
        Log.i("VideoActivity", "getData: name = " + "bt_login_page_forget_pwd");
        // 调用查询功能
        new Thread(new Runnable() {
            @Override
            public void run() {
                queryVideos();
            }
        }).start();

    }
    private void queryVideos() {
        BmobQuery<BVideo> query = new BmobQuery<>();
        // No conditions are added before findObjects. done logs the list when it is present and
        // otherwise logs the exception.
        query.findObjects(new FindListener<BVideo>() {
            @Override
            public void done(List<BVideo> list, BmobException e) {
                if (list != null){
                    Log.i("VideoActivity", "done:list =  " + list.toString());
                }else {
                    Log.i("VideoActivity", "done: e =  " + e.toString());
                }
            }
        });
    }
    private void initViews() {
        Button prevButton = findViewById(R.id.pre_page);
        prevButton.setVisibility(View.GONE);
        Button nextButton = findViewById(R.id.next_page);
        nextButton.setVisibility(View.GONE);
        titleText = findViewById(R.id.title_txt);
        titleText.setText( R.string.video_page_yinxiao);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pre_page:
                break;
            case R.id.next_page:
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back calls finish without passing the key to super and returns false; every other key
        // keeps the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            super.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onLongClick(View view) {
        return false;
    }
}
