/*
 * Intent aimed at PhotoPickerActivity. Its setters store the pick mode by its enum name and the
 * camera-tile flag as extras; start it for a result and read the returned path list.
 */
package com.sollalor.photopicker.intent;

import android.content.Context;
import android.content.Intent;

import com.sollalor.photopicker.PhotoPickerActivity;
import com.sollalor.photopicker.SelectModel;

/**
 * Opens PhotoPickerActivity. The chosen paths come back in the extra "select_result".
 */
public class PhotoPickerIntent extends Intent {

    public PhotoPickerIntent(Context context) {
        super(context, PhotoPickerActivity.class);
    }

    public void setSelectModel(SelectModel model) {
        putExtra(PhotoPickerActivity.EXTRA_SELECT_MODE, model.name());
    }

    public void setShowCamera(boolean showCamera) {
        putExtra(PhotoPickerActivity.EXTRA_SHOW_CAMERA, showCamera);
    }
}
