// Stand-in for shizhefei LargeImageView (com.shizhefei.view.largeimage): BitmapDecoderFactory opens the image.
package com.shizhefei.view.largeimage.factory;

import android.graphics.BitmapRegionDecoder;

import java.io.IOException;

public interface BitmapDecoderFactory {
    BitmapRegionDecoder made() throws IOException;

    /** The image's {width, height}. */
    int[] getImageInfo();
}
