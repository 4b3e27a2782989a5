package garteto.result;

import android.content.Intent;

import com.prinotix.search.models.ImageResult;

/**
 * Helper class to deal with struct data result
 */
public class ImageResultIntents {

    /**
     * The extra key must match the one used to fill the result intent. An absent extra returns
     * null.
     */
    public static ImageResult getImageResult(Intent data) {
        return data.getParcelableExtra("com.yalantis.ucrop.imageRes");
    }
}
