/*
 * Robolectric tests that start the splash activity and the home screen. They check what the splash
 * records and starts, the home screen's toolbar, banner, buttons and storage permission request.
 * The ad classes come from the stubs, so no ad ever loads.
 */
package com.midevex.funnyfacemaker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher opens the home screen, which shows its toolbar, banner and buttons. */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    @Test
    public void splashGetsAdReadyRecordsInstalledAppsAndOpensHome()
    {
        // The installed package is registered before the splash starts, so the splash can see it
        // when it records installed apps.
        PackageInfo installed = new PackageInfo();
        installed.packageName = FeedServer.INSTALLED;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);

        SpalshActivity splash = Robolectric.buildActivity(SpalshActivity.class).setup().get();

        // The stubbed interstitial never loads, so the splash moves on without showing an ad.
        assertFalse(SpalshActivity.interstitialAd.isLoaded());
        assertTrue(DownloadedApps.downloadedAppIds.contains(FeedServer.INSTALLED));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The splash hands off to MainActivity and finishes itself, so back from home does not
        // return to it.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeShowsToolbarBannerButtonsAndAsksForStorage() throws Exception
    {
        FeedServer feeds = new FeedServer();
        ActivityController<MainActivity> controller = feeds.startHome();
        MainActivity home = controller.get();

        Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar);
        assertEquals("Funny Face Maker", toolbar.getTitle().toString());
        assertTrue(toolbar.getMenu().findItem(R.id.like) != null && toolbar.getMenu().findItem(R.id.moreapps) != null);
        FrameLayout banner = (FrameLayout) home.findViewById(R.id.banner_main);
        // The banner frame's first child is the AdView that the home screen adds.
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // After a pause and resume the frame still has a single child, so resuming does not add a
        // second banner.
        controller.pause().resume();
        assertEquals(1, banner.getChildCount());
        for (int id : new int[]{R.id.cameraLayout, R.id.galleryLayout, R.id.viewfileLayout, R.id.imgMoerApp})
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        // Starting home requests WRITE_EXTERNAL_STORAGE, possibly together with other permissions.
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // The server is stopped so that it does not outlast the test.
        feeds.server.stop(0);
    }
}
