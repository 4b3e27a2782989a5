/*
 * Runs a first-launch guide in which five inflated layouts are paged in a ViewPager, with a row of
 * dot images whose enabled state marks the current page. Swipes reach updateDots through
 * PageChangeListener, taps on a dot jump to its page, and the enter button on the last page opens
 * SplashActivity. Entering, and any pause, store first_open as true and finish. As a result, the
 * guide ends as soon as it loses the foreground.
 */
package com.prinotix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinotix.cardmaker.R;

import java.util.ArrayList;
import java.util.List;

import garteto.pager.CardPagerAdapter;
import garteto.util.PrefsHelper;

public class WelcomeGuideActivity extends Activity implements View.OnClickListener{
    /**
     * Page order, page count and dot count all come from this array, whose length is also the
     * bound checked in selectPage and updateDots.
     */
    private static final int[] guideLayouts = { R.layout.guid_view1, R.layout.guid_view2, R.layout.guid_view3, R.layout.guid_view4_2, R.layout.guid_view5 };
    private ViewPager viewPager;
    private List<View> list;
    private Button startButton;
    private CardPagerAdapter pagerAdapter;

    //小圆点
    private ImageView[] dots;
    //当前位置
    private int currentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        list=new ArrayList<>();
        for(int i=0;i<guideLayouts.length;i++){
            View view= LayoutInflater.from(this).inflate(guideLayouts[i], null);
            // Only the last page is searched for btn_login. Its "enter" tag is what onClick uses
            // to tell it apart from the dots, which carry Integer tags.
            if(i==guideLayouts.length-1){
                startButton = view.findViewById(R.id.btn_login);
                startButton.setTag("enter");
                startButton.setOnClickListener(this);
            }
            list.add(view);
        }

        viewPager=findViewById(R.id.vp_guide);
        pagerAdapter=new CardPagerAdapter(list);
        viewPager.setAdapter(pagerAdapter);
        //绑定回调
        viewPager.setOnPageChangeListener(new PageChangeListener());
        initDots();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PrefsHelper.putPref(this, "first_open", true);
        finish();
    }

    /**
     * 初始化dots
     */
    private void initDots(){
        LinearLayout ll = findViewById(R.id.ll);

        dots = new ImageView[guideLayouts.length];

        //循环取得小点图片
        for (int i = 0; i < guideLayouts.length; i++) {
            // Expects the ll layout to hold an ImageView child for each guide page, in page order.
            // Dot i is tagged with i so that a tap maps back to its page.
            dots[i] = (ImageView) ll.getChildAt(i);
            dots[i].setEnabled(false);//都设为未选中
            dots[i].setOnClickListener(this);
            dots[i].setTag(i);//设置位置tag，方便取出与当前位置对应
        }

        // Page 0 shows first, so its dot starts enabled and all the others start disabled.
        currentIndex = 0;
        dots[currentIndex].setEnabled(true);//设置为选中状态
    }

    //ViewPger的OnPageChangeListener监听器
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            //设置位置
            updateDots(position);
        }
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
    }
    /**
     * 跳转到指定页面
     */
    private void selectPage(int position){
        // Positions outside 0 to length - 1 are ignored.
        if( (position< 0) || (position >= guideLayouts.length))return;
        //设置viewpager的当前界面
        viewPager.setCurrentItem(position);
    }

    private void enterSplash() {
        Intent mainActivityIntent=new Intent(this, SplashActivity.class);
        startActivity(mainActivityIntent);
        PrefsHelper.putPref(this,"first_open",true);
        finish();
    }

    private void updateDots(int position){
        // Also returns when the dot is already current, so a repeated call for the same page
        // changes nothing. For example, with currentIndex 0 and position 2, dot 2 is enabled, dot
        // 0 is disabled and currentIndex becomes 2.
        if( (position < 0) || (position > this.guideLayouts.length)||(this.currentIndex == position))return;
        //设置dots
        dots[position].setEnabled(true);
        dots[currentIndex].setEnabled(false);
        currentIndex = position;
    }

    @Override
    public void onClick(View v) {
        // The enter button's tag is the String "enter"; any other view reaching here is a dot
        // whose tag is its Integer index.
        if(v.getTag().equals("enter")){
            enterSplash();
        }else{
            int i = (Integer) v.getTag();
            //跳转界面
            selectPage(i);
            //设置dots
            updateDots(i);
        }
    }
}
