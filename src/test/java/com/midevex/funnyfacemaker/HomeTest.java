/*
 * Robolectric tests drive MainActivity, started through FeedServer.startHome, and the screens it
 * opens, checking the dialogs, toasts and intents that each button, menu item or back press
 * produces. Feed results live in the static lists of DownloadedApps, which outlast any one
 * activity, so the helpers wait on those lists and one test starts the app twice in the same
 * process. Cases that pass null to startHome, or that stop the server first, cover the home screen
 * without feeds. Rows are tapped and a JPEG is built with EditTest's helpers.
 */
package com.midevex.funnyfacemaker;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.midevex.funnyfacemaker.data.AppItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feeds and the home screen's other buttons, menu, back and permission. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest
{
    /**
     * Keeps the apps' order, so assertEquals against List.of checks order and duplicates as well
     * as membership.
     */
    private static List<String> names(List<AppItem> apps)
    {
        List<String> names = new ArrayList<>();
        for (AppItem app : apps)
            names.add(app.getAppName());
        return names;
    }

    /**
     * Blocks until latestApps holds exactly two entries; callers then read highApps too, so they
     * count on highApps being complete once latestApps has reached two.
     */
    private static MainActivity homeWithFeeds(FeedServer feeds) throws InterruptedException
    {
        MainActivity home = feeds.startHome().get();
        FeedServer.idleUntil(() -> DownloadedApps.latestApps.size() == 2);
        return home;
    }

    /**
     * Reads the title of the most recent dialog; it fails with a NullPointerException when no
     * dialog has been shown since the last reset.
     */
    private static String noInternetText()
    {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_title)).getText().toString();
    }

    @Test
    public void feedsLoadInTurnLeavingInstalledAppsOut() throws Exception
    {
        // Registering this package with the shadow PackageManager makes the app see it as
        // installed, before the home screen loads its feeds.
        PackageInfo installed = new PackageInfo();
        installed.packageName = FeedServer.INSTALLED;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);

        homeWithFeeds(new FeedServer());

        // highApps keeps only High2, so the installed package's entry is left out, while both
        // latest apps remain.
        assertEquals(List.of("High2"), names(DownloadedApps.highApps));
        assertEquals(List.of("Latest1", "Latest2"), names(DownloadedApps.latestApps));
    }

    @Test
    public void unreachableFeedShowsNetworkToast() throws Exception
    {
        FeedServer feeds = new FeedServer();
        // Stopping the server before the home screen starts makes its feed requests fail;
        // idleUntil keeps running the loopers until some toast has been shown.
        feeds.server.stop(0);
        feeds.startHome();
        FeedServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("error_network_timeout", ShadowToast.getTextOfLatestToast());
    }

    /** The exit dialog, also after leaving through it and starting the app again in the same process. */
    @Test
    public void backOnlineShowsFeaturedAppsInExitDialog() throws Exception
    {
        FeedServer feeds = new FeedServer();
        // Both passes share one FeedServer and the static lists; highApps still holding two apps
        // on the second pass shows that a reload does not append to the lists left by the first.
        for (int start = 1; start <= 2; start++)
        {
            MainActivity home = homeWithFeeds(feeds);
            home.onBackPressed();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The text ids are listed in dialog order, so index i must show Featured(i+1).
            int[] texts = {R.id.firstText, R.id.secondText, R.id.thirdText, R.id.fourthText};
            for (int i = 0; i < 4; i++)
                assertEquals("Featured" + (i + 1), ((TextView) dialog.findViewById(texts[i])).getText().toString());
            assertEquals(2, DownloadedApps.highApps.size());

            // The second image opens the market page of the second featured app, so the image
            // order matches the text order.
            dialog.findViewById(R.id.secondImage).performClick();
            assertEquals(Uri.parse("market://details?id=com.feed.Featured2"), shadowOf(home).getNextStartedActivity().getData());
            dialog.findViewById(R.id.cancelImage).performClick();
            // Cancel must both dismiss the dialog and keep the activity running; either one
            // failing trips the assertion.
            assertFalse(dialog.isShowing() || home.isFinishing());

            // A second back press raises a new dialog, whose exit button finishes the activity.
            home.onBackPressed();
            ShadowDialog.getLatestDialog().findViewById(R.id.exitImage).performClick();
            assertTrue(home.isFinishing());
        }
    }

    @Test
    public void backOfflineClosesAtOnce()
    {
        // With no feeds loaded, back finishes the activity at once and no dialog is ever shown.
        MainActivity home = FeedServer.startHome(null).get();
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void moreAppsListsFeedAppsAndOpensOne() throws Exception
    {
        MainActivity home = homeWithFeeds(new FeedServer());
        home.findViewById(R.id.imgMoerApp).performClick();
        Intent more = shadowOf(home).getNextStartedActivity();
        // The intent that the home screen started is replayed into a real MoreAppActivity, so the
        // list is built from the feed lists already loaded.
        MoreAppActivity list = Robolectric.buildActivity(MoreAppActivity.class, more).setup().get();
        RecyclerView apps = (RecyclerView) list.findViewById(R.id.listRecycler);

        EditTest.tapRow(apps, 2);
        // Four rows with Latest1 at position 2 match the two high apps listed ahead of the two
        // latest apps.
        assertEquals(4, apps.getAdapter().getItemCount());
        assertEquals("Latest1", ((TextView) apps.getChildAt(2).findViewById(R.id.txtAppName)).getText().toString());
        assertEquals(Uri.parse("market://details?id=com.feed.Latest1"), shadowOf(list).getNextStartedActivity().getData());
    }

    @Test
    public void moreAppsAndMenuOfflineShowNoInternetDialog()
    {
        MainActivity home = FeedServer.startHome(null).get();
        // Intents started during startup are cleared, so the final assertNull sees only what the
        // three offline actions start.
        shadowOf(home).clearNextStartedActivities();
        for (Runnable action : new Runnable[]{
                () -> home.findViewById(R.id.imgMoerApp).performClick(),
                () -> shadowOf(home).clickMenuItem(R.id.like),
                () -> shadowOf(home).clickMenuItem(R.id.moreapps)})
        {
            // Resetting makes each pass read the dialog raised by its own action; if an action
            // showed none, noInternetText would fail instead of passing on the previous dialog.
            ShadowDialog.reset();
            action.run();
            assertEquals("Sorry No Internet Connection, Please try again later", noInternetText());
        }
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void menuOpensMarketPages() throws Exception
    {
        // The menu items are clicked without waiting for the feeds, so they do not depend on the
        // feed lists.
        MainActivity home = new FeedServer().startHome().get();
        shadowOf(home).clickMenuItem(R.id.like);
        assertEquals(Uri.parse("market://details?id=com.midevex.funnyfacemaker"), shadowOf(home).getNextStartedActivity().getData());
        shadowOf(home).clickMenuItem(R.id.moreapps);
        assertEquals(Uri.parse("market://search?q=pub:Sample+Studio"), shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void viewFilesShowsSavedImages() throws Exception
    {
        // The image goes into the Funny Face Maker folder on external storage, where the albums
        // screen looks for saved images.
        File saved = new File(Environment.getExternalStorageDirectory(), "Funny Face Maker/Image-011226_101010.jpg");
        saved.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(saved))
        {
            // EditTest.jpeg builds a 30 by 20 image; the width of 30 is checked on the final
            // screen.
            out.write(EditTest.jpeg(30, 20));
        }
        MainActivity home = FeedServer.startHome(null).get();
        home.findViewById(R.id.viewfileLayout).performClick();
        AlbumsActivity albums = Robolectric.buildActivity(AlbumsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView grid = (RecyclerView) albums.findViewById(R.id.listRecycler);

        EditTest.tapRow(grid, 0);
        // Exactly one item shows that the album lists only the file written above.
        assertEquals(1, grid.getAdapter().getItemCount());
        Intent show = shadowOf(albums).getNextStartedActivity();
        assertEquals(saved.getAbsolutePath(), show.getStringExtra("final_image_path"));
        FinalScreenActivity last = Robolectric.buildActivity(FinalScreenActivity.class, show).setup().get();
        // The final screen must load the file named in the final_image_path extra; a width of 30
        // confirms it decoded that file.
        assertEquals(30, ((BitmapDrawable) ((ImageView) last.findViewById(R.id.finalImage)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void refusedStoragePermissionExplainsAndOpensSettings()
    {
        ActivityController<MainActivity> controller = FeedServer.startHome(null);
        MainActivity home = controller.get();
        // The permission result is delivered directly, as a refusal of WRITE_EXTERNAL_STORAGE,
        // without going through a system prompt.
        home.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click is handled through the main looper, so the looper is idled before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.midevex.funnyfacemaker"), settings.getData());

        // Pausing and resuming while the permission is still refused raises a fresh explanation
        // dialog, a different instance from the first.
        controller.pause().resume();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(dialog, again);
        // Declining the explanation finishes the home screen.
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
