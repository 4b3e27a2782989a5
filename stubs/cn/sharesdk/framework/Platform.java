// Stand-in for ShareSDK's Platform: checks whether the platform's app is installed, and shares by
// recording the post (platform and what was shared) as a line in files/sharesdk_shares.txt.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;

import com.mob.MobSDK;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

public abstract class Platform {

    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;
    public static final String RECORD_FILE = "sharesdk_shares.txt";

    private PlatformActionListener listener;

    public abstract String getName();

    /** Package name of the platform's app. */
    protected abstract String getClientPackage();

    public boolean isClientValid() {
        try {
            MobSDK.getContext().getPackageManager().getPackageInfo(getClientPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Nothing reaches the platform's app: the post is only appended to the record file. onComplete
     * then follows on the calling thread with an empty result map, and onCancel is never called,
     * whereas ShareSDK hands the share to the app and reports its outcome.
     */
    public void share(ShareParams params) {
        if (!isClientValid()) {
            if (listener != null)
                listener.onError(this, ACTION_SHARE, new IllegalStateException(getName() + " client not installed"));
            return;
        }
        Context context = MobSDK.getContext();
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), RECORD_FILE), true)) {
            writer.write(getName() + "\t" + params.params + "\n");
        } catch (IOException e) {
            if (listener != null)
                listener.onError(this, ACTION_SHARE, e);
            return;
        }
        if (listener != null)
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
    }

    public static class ShareParams {

        private final HashMap<String, Object> params = new HashMap<>();

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setImagePath(String imagePath) {
            params.put("imagePath", imagePath);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setSite(String site) {
            params.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            params.put("siteUrl", siteUrl);
        }
    }
}
