/*
 * Gives activities a shared permission flow: requestPermissions hands the codes to DialogUtils
 * with a listener, and the system result comes back through onRequestPermissionsResult. Only a
 * fully granted result reaches that listener, which then calls the PermissionCallback set through
 * setCallback. In landscape, onCreate also sets up a full-screen window without a title.
 */
package com.prinotix.activity;

import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import java.util.List;

import garteto.util.DialogUtils;

public class PermissionActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback{
    /**
     * Replaced by each requestPermissions call, including one with no codes; until the first call,
     * results are ignored.
     */
    DialogUtils.PermissionListener permissionListener;

    public interface PermissionCallback{
        void onPermissionsGranted();
    }

    private PermissionCallback callback;
    public void setCallback(PermissionCallback callback){
        this.callback = callback;
    }

    /**
     * One code goes to the single-permission helper, two or more go to the multiple one. An empty
     * array returns after the listener is installed, so no request is made. The listener ignores
     * the request code, so any fully granted result calls the callback.
     */
    public void requestPermissions(int[] codes){
        permissionListener = new DialogUtils.PermissionListener() {
            @Override
            public void onResult(int requestCode) {
                if(callback!=null){
                    callback.onPermissionsGranted();
                }
            }
        };
        if(codes.length<=0)return;

        if(codes.length==1){
            DialogUtils.requestSinglePermission(this, codes[0], permissionListener);
        }else{
            DialogUtils.requestMultiplePermissions(this, codes, permissionListener);
        }

    }

    public boolean isLandscape(){
        try{
            return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        }catch (Exception e){
            return false;
        }
    }

    /**
     * A null or empty denied list from DialogUtils gives true; one entry or more gives false.
     */
    public boolean arePermissionsGranted(int[] codes){
        List<String> deniedList = DialogUtils.getDeniedPermissions(this, codes, false);
        if(deniedList == null || deniedList.size()<=0){
            return true;
        }else{
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content is set, so this depends on subclasses
        // calling super.onCreate before setContentView.
        if(isLandscape()){
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);   //全屏
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The answer to requestPermissions(int[]) reaches the callback only when all was granted.
        if (permissionListener == null || grantResults.length == 0) {
            return;
        }
        // For example, [GRANTED, DENIED] returns at the second entry and the listener never runs.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        permissionListener.onResult(requestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
