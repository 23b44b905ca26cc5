/*
 * Starts the app's home screen through FeedServer and waits until the latest-apps feed has at
 * least one entry. It then draws the window's decor view into an ARGB bitmap, writes it as a PNG
 * to target/home-screen.png, prints that path and stops the server.
 */
package com.midevex.funnyfacemaker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: starts the app from its launcher under Robolectric, follows it
 * into the home screen and writes a screenshot of it. The plain test command does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        FeedServer feeds = new FeedServer();
        MainActivity home = feeds.startHome().get();
        FeedServer.idleUntil(() -> !DownloadedApps.latestApps.isEmpty());

        View screen = home.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so the decor view must already be laid out
        // when this runs.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/home-screen.png");
        try (FileOutputStream out = new FileOutputStream(file))
        {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen: " + file.getAbsolutePath());
        feeds.server.stop(0);
    }
}
