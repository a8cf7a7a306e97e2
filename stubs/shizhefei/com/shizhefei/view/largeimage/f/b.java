// Stand-in for shizhefei LargeImageView (com.shizhefei.view.largeimage), obfuscated FileBitmapDecoderFactory.
package com.shizhefei.view.largeimage.f;

import com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory;

import java.io.File;

public class b extends FileBitmapDecoderFactory {
    public b(File file) {
        super(file);
    }

    public b(String filePath) {
        super(filePath);
    }
}
