/*
 * Callback that the font and size adapters invoke after writing a user's choice to the text
 * sticker.
 */
package com.prinotix.view.editview.text;

public interface OnSelectedListener {

    void onSelected();
}
