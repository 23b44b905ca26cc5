/*
 * Static lists shared across screens: installed package names, and the high and latest feed
 * entries that MoreAppActivity shows in that order.
 */
package com.midevex.funnyfacemaker;

import com.midevex.funnyfacemaker.data.AppItem;

import java.util.ArrayList;

public class DownloadedApps
{
    // Package names of the apps installed on the device, filled by SpalshActivity
    public static ArrayList<String> downloadedAppIds = new ArrayList<>();
    public static ArrayList<AppItem> highApps = new ArrayList<>();
    public static ArrayList<AppItem> latestApps = new ArrayList<>();
}
