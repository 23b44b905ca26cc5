/*
 * Runs an HTTP server on a free loopback port that answers three fixed paths with small XML app
 * lists, and builds the launch path through SpalshActivity into MainActivity. Each list body is
 * built once at construction, and the handlers only write those prepared bytes. startHome points
 * MainActivity's feed URLs at this server before setup runs onCreate, or clears the active network
 * when no server is given. idleUntil lets tests wait on the main looper for results of background
 * loading.
 */
package com.midevex.funnyfacemaker;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Serves the three app feeds on 127.0.0.1 and starts the app from its launcher against them. */
class FeedServer
{
    /**
     * Package id given to the first High entry, so one feed item names a known package that a test
     * can mark as installed.
     */
    static final String INSTALLED = "com.installed.app";
    final HttpServer server;

    FeedServer() throws Exception
    {
        // Port 0 lets the system pick a free port, which url later reads back; a backlog of 0
        // means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("pf1.xml", "Featured", 4);
        serve("highapps.xml", "High", 2);
        serve("latestapps.xml", "Latest", 2);
        server.start();
    }

    private void serve(String path, String name, int count)
    {
        StringBuilder xml = new StringBuilder("<apps>");
        // Entries are numbered from 1; e.g. High with count 2 gives High1 with INSTALLED and High2
        // with com.feed.High2, and every image points at icon.png on this server.
        for (int i = 1; i <= count; i++)
            xml.append("<app><name>").append(name).append(i).append("</name><url>market://details?id=")
                    .append(i == 1 && name.equals("High") ? INSTALLED : "com.feed." + name + i)
                    .append("</url><image>").append(url("icon.png")).append("</image></app>");
        // Encoded once, so the length sent in the headers matches the exact bytes written.
        final byte[] body = xml.append("</apps>").toString().getBytes(StandardCharsets.UTF_8);
        // Every request to the path gets status 200 and the same body, whatever its method or
        // query.
        server.createContext("/" + path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(body);
            }
        });
    }

    String url(String path)
    {
        // Reads the bound port, so it only works after the constructor has created the server.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    /** SpalshActivity from the launcher, then the home screen it starts, pointed at this server. */
    ActivityController<MainActivity> startHome()
    {
        return startHome(this);
    }

    /** As startHome(), offline when feeds is null. */
    static ActivityController<MainActivity> startHome(FeedServer feeds)
    {
        // A null active network makes ConnectionDetector report offline.
        if (feeds == null)
            shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // setup runs the splash's onCreate; under Robolectric the MainActivity intent is recorded
        // instead of launched.
        SpalshActivity splash = Robolectric.buildActivity(SpalshActivity.class).setup().get();
        Intent home = shadowOf(splash).getNextStartedActivity();
        // get before setup returns the created activity before onCreate has run, so its fields can
        // be set first.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, home);
        if (feeds != null)
        {
            // highAppsUrl is static, so it keeps this server's address for later tests in the same
            // process.
            MainActivity.highAppsUrl = feeds.url("highapps.xml");
            controller.get().primaryXmlUrl = feeds.url("pf1.xml");
            controller.get().latestAppsUrl = feeds.url("latestapps.xml");
        }
        return controller.setup();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException
    {
        // 200 rounds with a 50 ms sleep cap the wait at about ten seconds, and each round idles
        // the looper so posted results can land.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A final idle runs anything posted after the last check; the method returns quietly even
        // if the condition never held.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
