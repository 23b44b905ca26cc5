/*
 * These static fields keep their values for the whole process until overwritten, and the tests
 * read them directly.
 */
package com.midevex.funnyfacemaker.utils;

import android.net.Uri;

/**
 * The picked image passes from the home screen to the edit screen through these fields.
 */
public class AppState
{
    public static Uri imageUri;
    public static boolean isCapturedImage;
    public static boolean needsRotation;
    public static String savedImagePath;
}
