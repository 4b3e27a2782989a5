/*
 * Stand-in for the Bmob SDK's DownloadFileListener: progress of BmobFile.download, then the saved
 * path or the error.
 */
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class DownloadFileListener {
    public void onStart() {
    }

    public abstract void done(String savePath, BmobException e);

    public abstract void onProgress(Integer value, long networkSpeed);
}
