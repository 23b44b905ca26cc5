/*
 * Only the first helper initializes the shared loader with default settings, built from the
 * application context, and every later helper reuses that configured instance.
 */
package com.midevex.funnyfacemaker.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Holds Universal Image Loader's ImageLoader, set up once for the app.
 */
public class ImageLoaderHelper
{
    public ImageLoader imageLoader;

    public ImageLoaderHelper(Context context)
    {
        imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited())
            imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
    }
}
