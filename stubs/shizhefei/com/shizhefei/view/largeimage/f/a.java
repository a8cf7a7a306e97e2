// Stand-in for shizhefei LargeImageView (com.shizhefei.view.largeimage), obfuscated BitmapDecoderFactory: opens the image.
package com.shizhefei.view.largeimage.f;

import android.graphics.BitmapRegionDecoder;

import java.io.IOException;

public interface a {
    BitmapRegionDecoder a() throws IOException;

    /** The image's {width, height}. */
    int[] b();
}
