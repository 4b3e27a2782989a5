/*
 * Holds the Universal Image Loader setup: one lazily built loader configuration and one cached set
 * of display options, both kept in static fields. The configuration combines a thread pool, a
 * memory cache, a disk cache in a fixed folder under external storage, cache names derived from an
 * MD5 hash, and a downloader. That downloader also accepts bare paths that have no scheme. Callers
 * pass getImageLoaderConfig to the loader and call createDisplayOptions for each bitmap format
 * they need.
 */
package garteto.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import garteto.util.DeviceUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.L;

public class ImageLoaderHolder
{
    /**
     * Built once when the class loads, as the external storage path followed by
     * PathConfig.imageLoaderDir, for example ".../cardmaker/imageLoader/".
     */
    private static final String cacheDirPath = DeviceUtils.getExternalStoragePath() + File.separator + PathConfig.imageLoaderDir;

    private static ImageLoaderConfiguration imageLoaderConfig;

    /**
     * Records the format of the cached displayOptions. Its initial value does not matter for the
     * first call, because displayOptions is still null then.
     */
    private static Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    private static DisplayImageOptions displayOptions;

    public static String placeholder = "";
    public static FileNameGenerator fileNameGenerator = new HashCodeFileNameGenerator();


    public static DisplayImageOptions createDisplayOptions(Bitmap.Config config) {
        // Only one options object is cached. It is rebuilt whenever the requested config differs
        // from the last one, so callers that alternate between formats rebuild it on each call.
        if (displayOptions == null || bitmapConfig != config) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            // The same half-transparent white is shown while loading and after a failure.
            builder.showImageOnLoading(new ColorDrawable(Color.argb(128,255,255,255)));
            builder.showImageOnFail(new ColorDrawable(Color.argb(128,255,255,255)));
            // Decodes at a power-of-two reduction (for example 1/2 or 1/4) that fits the target
            // view.
            builder.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);//采样算法

            builder.cacheInMemory(true);
            builder.cacheOnDisk(true);

            builder.bitmapConfig(config);
            displayOptions = builder.build();
            bitmapConfig = config;
        }
        return displayOptions;
    }


    public static ImageLoaderConfiguration getImageLoaderConfig(Context context)
    {
        // Built only on the first call. The context from that call is the one kept in the
        // configuration, and contexts passed later are ignored.
        if (imageLoaderConfig == null)
        {
            ImageLoaderConfiguration.Builder builder = createLoaderConfigBuilder(context);
            // The second argument, null, means no reserve cache folder. Cache files are named by
            // UrlFileNameGenerator.
            builder.diskCache(new UnlimitedDiskCache(new File(cacheDirPath), null, new UrlFileNameGenerator()));
            imageLoaderConfig = builder.build();
        }

        return imageLoaderConfig;
    }

    private static ImageLoaderConfiguration.Builder createLoaderConfigBuilder(Context context)
    {
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
        // Four loader threads run at priority 3.
        builder.threadPoolSize(4);
        builder.threadPriority(3);
        // The cast applies before the division: for example, a 268435456-byte heap limit gives
        // 26843545 bytes, about a tenth of the heap.
        builder.memoryCacheSize((int) Runtime.getRuntime().maxMemory() / 10);
        // LIFO loads the most recently requested images first, which suits views that are scrolled
        // quickly.
        builder.tasksProcessingOrder(QueueProcessingType.LIFO);//图片顺序

        builder.diskCacheFileCount(700);
        builder.diskCacheSize(50 * 1024 * 1024);//50M

        builder.diskCacheFileNameGenerator(new UrlFileNameGenerator());//文件命名
        // Timeouts are in milliseconds: 10 s to connect and 30 s to read.
        builder.imageDownloader(new AssetAwareDownloader(context, 10 * 1000, 30 * 1000));//图片下载
        builder.memoryCache(new WeakMemoryCache());
        return builder;
    }

    /**
     * Turns an image URI into a cache file name: an MD5 digest of the URI's bytes, read as a
     * signed BigInteger, made non-negative and written in base 36.
     */
    static class UrlFileNameGenerator implements FileNameGenerator {

        /**
         * Returns the 16-byte MD5 digest, or null if MD5 is unavailable, after logging the error.
         */
        private byte[] md5(byte[] bytes) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.update(bytes);
                return messageDigest.digest();
            } catch (NoSuchAlgorithmException e) {
                L.e(e);
            }
            return null;
        }

        // Uses an MD5 hash of the URI, followed by the last path segment without extension when there is one
        @Override
        public String generate(String imageUri) {
            if (imageUri != null) {
                int start = imageUri.lastIndexOf("/");
                int end = imageUri.lastIndexOf(".");
                if ((start > 0 && end > 0) && (start < end)) {
                    String extendName = ".img";

                    // The original extension is dropped, and only URIs ending in "ing" get ".ing".
                    // The hash keeps the same last segment under different folders apart.
                    if (imageUri.endsWith("ing")) {
                        extendName = ".ing";
                    }

                    return new BigInteger(md5(imageUri.getBytes())).abs().toString(36) + "_" + imageUri.substring(start + 1, end) + extendName;
                } else {
                    byte[] md5Array = md5(imageUri.getBytes());
                    BigInteger bigInteger = new BigInteger(md5Array);
                    // Without a usable last segment, the name is just the base-36 hash.
                    return bigInteger.abs().toString(36);
                }
            }
            return null;
        }
    }

    /**
     * A downloader that adds support for URIs with no scheme. Other URIs are handled as usual by
     * BaseImageDownloader.
     */
    static class AssetAwareDownloader extends BaseImageDownloader {
        public AssetAwareDownloader(Context context, int connectTimeout, int readTimeout) {
            super(context, connectTimeout, readTimeout);
        }

        // URIs without a scheme: absolute paths are read as files, everything else from assets
        @Override
        protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
            String schema = "assets://";
            if (imageUri.startsWith("/")) {
                schema = "file://";
            }
            // With a known scheme now prefixed, getStream sends the URI to the file or asset
            // reader.
            return getStream(schema + imageUri, extra);
        }
    }
}
