/*
 * Starts loading a shared interstitial ad, records the package names of all installed apps, then
 * starts MainActivity and finishes at once without setting a layout.
 */
package com.midevex.funnyfacemaker;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SpalshActivity extends AppCompatActivity
{
    /**
     * Static, so it outlives this activity, which finishes as soon as onCreate ends.
     */
    public static InterstitialAd interstitialAd;

    public static int dpToPx(int dp)
    {
        // Uses the system display density and truncates; e.g. 8 dp at density 2.75 gives 22 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // The feeds leave out the apps that are already installed
        DownloadedApps.downloadedAppIds.clear();
        // Flags 0 asks for the plain list; the clear just above keeps repeated launches from
        // adding duplicates.
        for (ApplicationInfo info : getPackageManager().getInstalledApplications(0))
            DownloadedApps.downloadedAppIds.add(info.packageName);

        startActivity(new Intent(SpalshActivity.this, MainActivity.class));
        // Finishing takes the splash off the back stack, so Back from the home screen does not
        // return here.
        finish();
    }
}
