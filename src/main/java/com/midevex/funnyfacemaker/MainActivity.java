/*
 * Serves as the home screen: the camera or gallery choice stores the picked image's URI and flags
 * in AppState and then opens EditActivity, while other tiles open AlbumsActivity and
 * MoreAppActivity. onCreate runs initviews, which checks connectivity once, shows a banner ad and,
 * when online, starts a chain of three Volley XML requests whose destination list is chosen by the
 * static xmlLoadStep counter. The first feed fills featuredApps, which the exit dialog shows on
 * back press; the other two feeds are filtered against DownloadedApps.downloadedAppIds and stored
 * in DownloadedApps lists. On API 23+ storage permission is requested, and a dialog that leads to
 * the app's settings page repeats in onResume until it is granted.
 */
package com.midevex.funnyfacemaker;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.midevex.funnyfacemaker.data.AppItem;
import com.midevex.funnyfacemaker.utils.AppState;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class MainActivity extends AppCompatActivity
{
    /**
     * File URI of frame.jpg, built on each camera tap; below API 24 it is handed to the camera app
     * as the output location.
     */
    private Uri capturedImageUri;
    Toolbar toolbar;
    RelativeLayout cameraLayout, galleryLayout, viewFileLayout;
    ImageView cameraImage, galleryImage, viewFileImage, moreAppImage;
    TextView cameraText, galleryText, viewFileText;

    /**
     * Compared in onActivityResult to tell a camera result from a gallery pick.
     */
    private int cameraRequestCode = 1000, galleryRequestCode = 1001;
    private ConnectionDetector networkChecker;
    /**
     * Filled in initviews from the display metrics; the home icons, their margins and the
     * no-internet dialog width are derived from screenWidth.
     */
    static int screenWidth, screenHeight;
    /**
     * Set in initviews and used by the camera click handler and onActivityResult to build intents
     * and the FileProvider URI.
     */
    static Context activityContext;
    /**
     * Set by the camera click handler; onActivityResult rebuilds the image URI from it once the
     * camera returns RESULT_OK.
     */
    static File capturedImageFile;
    /**
     * Created in initviews; exit() starts it on the four app icons, so exit() must only run after
     * initviews.
     */
    private Animation pulseAnimation;
    private Dialog exitDialog;

    /**
     * Only created when initviews finds a connection, then filled by the first feed; it can be
     * null or hold fewer than four items, which is why exit() checks its size.
     */
    private ArrayList<AppItem> featuredApps;
    public static ArrayList<AppItem> moreAppList = new ArrayList<>();
    private final int startIndex = 0;
    private int exitDialogScreenWidth, exitDialogScreenHeight, exitDialogWidth, exitDialogHeight;
    /**
     * Set when the user leaves for the settings page from the permission dialog; onResume then
     * rechecks the permission. It is never reset here, so every later resume repeats the check.
     */
    boolean returnedFromSettings = false;
    private ArrayList<String> urlList = new ArrayList<>();
    private boolean isLoaded = false;
    /**
     * Created lazily by the first feed request, shared by all three, and stopped in onDestroy.
     */
    private RequestQueue volleyQueue;

    /**
     * Steps 0, 1 and 2 route the parsed feed to featuredApps, DownloadedApps.highApps and
     * DownloadedApps.latestApps in that order; initviews resets it to 0 before the first request.
     */
    static int xmlLoadStep = 0;
    static String highAppsUrl = "http://apps.example/highapps.xml";
    String primaryXmlUrl = "http://apps.example/pf1.xml";
    String latestAppsUrl = "http://apps.example/latestapps.xml";

    /**
     * Returns the text of the first child node of the first descendant named tag, e.g.
     * <app><name>Foo</name></app> with tag "name" gives "Foo"; a missing or empty tag throws,
     * which onResponse's catch turns into dropping the whole feed.
     */
    private static String getElementText(String tag, Element element) {
        return element.getElementsByTagName(tag).item(0).getChildNodes().item(0).getNodeValue();
    }

    AlertDialog alertDialog = null;
    /**
     * Sampled once in initviews; it decides whether ads and feeds load, whether back shows the
     * exit dialog, and whether the store links and more-apps screen open.
     */
    private Boolean isConnected = false;

    /**
     * Makes the banner container visible, sets the spacer to 5 dp via SpalshActivity.dpToPx, and
     * puts a fresh AdView with the Banner_id unit into banner_main before loading a request. Any
     * exception, such as a missing view, is only logged, so the screen still works without an ad.
     */
    private void showBannerAd()
    {
        //banner_main is the container in which banner will be display;

        try
        {
            Log.e("Info","Calling displayAd");
            LinearLayout mAdContainer = (LinearLayout) findViewById(R.id.banner_lay);
            mAdContainer.setVisibility(View.VISIBLE);
            RelativeLayout relativelayout =(RelativeLayout)findViewById(R.id.bannerspace_main);
            relativelayout.getLayoutParams().height=SpalshActivity.dpToPx(5);
            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(getResources().getString(R.string.Banner_id));
            FrameLayout main_banner=(FrameLayout)findViewById(R.id.banner_main);
            // onResume calls this again on every return, so old AdViews are removed first and only
            // one banner stays in the frame.
            main_banner.removeAllViews();
            main_banner.addView(mAdView);
            AdRequest mAdRequest = new AdRequest.Builder().build();
            mAdView.loadAd(mAdRequest);
            Log.e("adview",mAdView.getAdUnitId());
        }
        catch(Exception e)
        {
            Log.e("Info","MainActivity Ad Display Error"+ e.getMessage());
        }
    }

    /**
     * Non-cancelable prompt shown when storage permission is denied: Ok opens this app's details
     * page in system settings, Exit closes the activity.
     */
    private void showPermissionDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("App requires Storage permissions to work perfectly..!");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Set before leaving so that onResume, on coming back, can show this dialog again
                // if the permission is still missing.
                returnedFromSettings = true;
                dialog.dismiss();
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        builder.setNegativeButton("Exit", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                finish();
            }
        });

        builder.show();
    }

    public static ArrayList<AppItem> loadUndowloadedApp(ArrayList<AppItem> universalList)
    {
        ArrayList<AppItem> unloadedList = new ArrayList<AppItem>();
        if (universalList.size() > 0)
            for (int i = 0; i < universalList.size(); i++)
            {
                String url = universalList.get(i).getAppUrl().split("=")[1];
                Log.e("info ", "URl==>" + url);
                if (!DownloadedApps.downloadedAppIds.contains(url))
                    unloadedList.add(universalList.get(i));
            }
        return unloadedList;
    }

    /**
     * Returns true when write-storage permission is already granted; otherwise it fires the system
     * request and returns false at once, and the user's answer arrives later in
     * onRequestPermissionsResult.
     */
    public boolean checkPermission()
    {
        if ((ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED))
        {
            //checking weather user checked the dont show again check box

                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // Request code 0 is the one onRequestPermissionsResult switches on.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        0);
            return false;
        }
        return true;
    }

    /**
     * Builds and shows the exit dialog: every part is sized from the screen, the four featured
     * apps get a name, an icon and the pulse animation, and tapping an icon opens that app's URL.
     * Cancel only closes the dialog, while Exit closes it and finishes the activity.
     */
    public void exit()
    {
        //Showing Exit Dialog
        exitDialog = new Dialog(this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.exit_layout);

        exitDialogScreenWidth = getResources().getDisplayMetrics().widthPixels;
        exitDialogScreenHeight = getResources().getDisplayMetrics().heightPixels;

        // Dialog area is 90% of the width and 23/24 of the height; on 1080x1920 that is 972 by
        // 1840 (1920 - 80) pixels.
        exitDialogWidth = exitDialogScreenWidth - exitDialogScreenWidth / 10;
        exitDialogHeight = exitDialogScreenHeight - exitDialogScreenHeight / 24;

        LinearLayout linear = (LinearLayout) exitDialog.findViewById(R.id.exitlinear);
        // Height divided by 1.3, e.g. 1840 / 1.3 gives 1415.
        linear.getLayoutParams().height =(int)((exitDialogHeight) / 1.3);

        LinearLayout linear442 = (LinearLayout) exitDialog.findViewById(R.id.linear442);
        linear442.getLayoutParams().width = exitDialogWidth;
        // Integer division runs first: with 1840, 184 + (int)(4.5 * 153) = 184 + 688 = 872.
        linear442.getLayoutParams().height = exitDialogHeight / 10 + (int) (4.5 * (exitDialogHeight / 12));


        LinearLayout linear22 = (LinearLayout) exitDialog.findViewById(R.id.linear22);
        linear22.getLayoutParams().width = exitDialogWidth;
        // Six twelfths of the height, e.g. 6 * 153 = 918 for 1840.
        linear22.getLayoutParams().height = 6 * (exitDialogHeight / 12);

        RelativeLayout real12 = (RelativeLayout) exitDialog.findViewById(R.id.real12);
        real12.getLayoutParams().width = exitDialogWidth;
        // 1840 / 15 is 122, so this gives (int)(1.8 * 122) = 219.
        real12.getLayoutParams().height = (int) (1.8 * (exitDialogHeight / 15));

        RelativeLayout real22 = (RelativeLayout) exitDialog.findViewById(R.id.real22);
        real22.getLayoutParams().width = exitDialogWidth;
        real22.getLayoutParams().height = (int) (1.5 * (exitDialogHeight / 15));

        View view = exitDialog.findViewById(R.id.view2);
        view.getLayoutParams().width = exitDialogWidth;
        view.getLayoutParams().height = exitDialogHeight / 11;

        //Getting views from dialog
        ImageView firstImage = (ImageView) exitDialog.findViewById(R.id.firstImage);
        // Each icon is a square of a third of the width less 20 px, so four of them wrap past one
        // row; 972 gives 304.
        firstImage.getLayoutParams().width = (exitDialogWidth / 3) - 20;
        firstImage.getLayoutParams().height = (exitDialogWidth / 3) - 20;

        ImageView secondImage = (ImageView) exitDialog.findViewById(R.id.secondImage);
        secondImage.getLayoutParams().height = (exitDialogWidth / 3) - 20;
        secondImage.getLayoutParams().width = (exitDialogWidth / 3) - 20;

        ImageView thirdImage = (ImageView) exitDialog.findViewById(R.id.thirdImage);
        thirdImage.getLayoutParams().height = (exitDialogWidth / 3) - 20;
        thirdImage.getLayoutParams().width = (exitDialogWidth / 3) - 20;

        ImageView fourthImage = (ImageView) exitDialog.findViewById(R.id.fourthImage);
        fourthImage.getLayoutParams().height = (exitDialogWidth / 3) - 20;
        fourthImage.getLayoutParams().width = (exitDialogWidth / 3) - 20;

        Button exitButton = (Button) exitDialog.findViewById(R.id.exitImage);
        // Buttons are a quarter of the width by a sixth, e.g. 243 by 162 for 972.
        exitButton.getLayoutParams().width = exitDialogWidth / 4;
        exitButton.getLayoutParams().height = exitDialogWidth / 6;

        Button cancelButton = (Button) exitDialog.findViewById(R.id.cancelImage);
        cancelButton.getLayoutParams().width = exitDialogWidth / 4;
        cancelButton.getLayoutParams().height = exitDialogWidth / 6;

        firstImage.startAnimation(pulseAnimation);
        secondImage.startAnimation(pulseAnimation);
        thirdImage.startAnimation(pulseAnimation);
        fourthImage.startAnimation(pulseAnimation);

        TextView firstName = (TextView) exitDialog.findViewById(R.id.firstText);
        TextView secondName = (TextView) exitDialog.findViewById(R.id.secondText);
        TextView thirdName = (TextView) exitDialog.findViewById(R.id.thirdText);
        TextView fourthName = (TextView) exitDialog.findViewById(R.id.fourthText);

        // Names are set only when at least four featured apps loaded; otherwise the texts from the
        // layout stay.
        if (featuredApps != null && featuredApps.size() >= 4)
        {
            firstName.setText(featuredApps.get(0).getAppName());
            // Selecting the TextView lets its text scroll as a marquee if the layout enables that
            // ellipsizing.
            firstName.setSelected(true);
            secondName.setText(featuredApps.get(1).getAppName());
            secondName.setSelected(true);
            thirdName.setText(featuredApps.get(2).getAppName());
            thirdName.setSelected(true);
            fourthName.setText(featuredApps.get(3).getAppName());
            fourthName.setSelected(true);
        }

        if (featuredApps != null && featuredApps.size() >= 4)
        {
            // Glide shows ic_stub while the icon loads and appicon if the load fails.
            Glide.with(getApplicationContext()).load(featuredApps.get(0).getImgUrl())
                    .placeholder(R.drawable.ic_stub)
                    .error(R.drawable.appicon)
                    .into(firstImage);
            Glide.with(getApplicationContext()).load(featuredApps.get(1).getImgUrl())
                    .placeholder(R.drawable.ic_stub)
                    .error(R.drawable.appicon)
                    .into(secondImage);
            Glide.with(getApplicationContext()).load(featuredApps.get(2).getImgUrl())
                    .placeholder(R.drawable.ic_stub)
                    .error(R.drawable.appicon)
                    .into(thirdImage);
            Glide.with(getApplicationContext()).load(featuredApps.get(3).getImgUrl())
                    .placeholder(R.drawable.ic_stub)
                    .error(R.drawable.appicon)
                    .into(fourthImage);

            firstImage.startAnimation(pulseAnimation);
            secondImage.startAnimation(pulseAnimation);
            thirdImage.startAnimation(pulseAnimation);
            fourthImage.startAnimation(pulseAnimation);
        }

        //Adding onclick listeners to reterive the app from feature list
        if (isConnected && (featuredApps != null) && (featuredApps.size() >= 4))
        {
            firstImage.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (featuredApps != null && featuredApps.size() >= 1)
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(featuredApps.get(0).getAppUrl()));
                        startActivity(intent);
                    }
                }
            });

            secondImage.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (featuredApps != null && featuredApps.size() >= 2)
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(featuredApps.get(1).getAppUrl()));
                        startActivity(intent);
                    }
                }
            });

            thirdImage.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (featuredApps != null && featuredApps.size() >= 3)
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(featuredApps.get(2).getAppUrl()));
                        startActivity(intent);
                    }
                }
            });

            fourthImage.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (featuredApps != null && featuredApps.size() >= 4)
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(featuredApps.get(3).getAppUrl()));
                        startActivity(intent);
                    }
                }
            });
        }

        //Getting buttons from exit dialog , and adding click listener
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                exitDialog.dismiss();
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                exitDialog.dismiss();
                finish();
            }
        });

        // Not cancelable, so back or an outside tap does not close it; only the two buttons do.
        exitDialog.setCancelable(false);
        exitDialog.show();
    }

    /**
     * Lays out the home screen, sizes its icons from the screen width and wires every tile; it
     * also starts the feed chain, so isConnected, featuredApps and the static DownloadedApps lists
     * must be reset here before the first response arrives.
     */
    public void initviews()
    {
        setContentView(R.layout.activity_main);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // Static copy of this activity, read later by the click handlers and onActivityResult.
        activityContext = MainActivity.this;

        //Checking is network available or not
        networkChecker = new ConnectionDetector(getApplicationContext());
        isConnected = networkChecker.isConnectingToInternet();

        if (isConnected)
            showBannerAd();

        // Shrinks to 90% around the view centre over 300 ms and then grows back, repeating
        // forever, which makes the icons pulse.
        pulseAnimation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulseAnimation.setDuration(300);
        pulseAnimation.setInterpolator(new LinearInterpolator());
        pulseAnimation.setRepeatCount(Animation.INFINITE);
        pulseAnimation.setRepeatMode(Animation.REVERSE);

        if (isConnected)
        {
            // Initializing the featured app List
            featuredApps = new ArrayList<>();
            // The DownloadedApps lists are static, so clearing them stops a new activity instance
            // from appending the feeds a second time.
            DownloadedApps.latestApps.clear();
            DownloadedApps.latestApps = new ArrayList<>();
            DownloadedApps.highApps.clear();
            // Restarting at 0 makes the first response fill featuredApps even if an earlier chain
            // stopped at a later step.
            xmlLoadStep = 0;
            xmlParsingUsingVolley(primaryXmlUrl);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        //Making Title color white
        SpannableStringBuilder titleBuilder = new SpannableStringBuilder(getResources().getString(R.string.app_name));
        toolbar.setTitle(titleBuilder);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        //Making menu icon color white
        toolbar.getOverflowIcon().setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.MULTIPLY);

        //Checking for API greater than or equal 23 then explicitely asking for Permission
        if (Build.VERSION.SDK_INT >= 23)
        {
            // checkPermission() will ask for the runtime permission in case if any permission is not granted
            //In case all permissions are granted then it will return true
           checkPermission();
        }

        //Initializing views
        cameraImage = (ImageView)findViewById(R.id.imgCamera);
        galleryImage = (ImageView)findViewById(R.id.imgGallery);
        viewFileImage = (ImageView)findViewById(R.id.imgViewfile);
        moreAppImage = (ImageView)findViewById(R.id.imgMoerApp);

        cameraText = (TextView)findViewById(R.id.txtCamera);
        galleryText = (TextView)findViewById(R.id.txtGallery);
        viewFileText = (TextView)findViewById(R.id.txtViewfile);

        // Option icons are an eighth of the screen width and the more-apps icon a sixth; on a 1080
        // px screen that is 135 and 180 px.
        cameraImage.getLayoutParams().height = screenWidth/8;
        cameraImage.getLayoutParams().width = screenWidth/8;
        galleryImage.getLayoutParams().height = screenWidth/8;
        galleryImage.getLayoutParams().width = screenWidth/8;
        viewFileImage.getLayoutParams().height = screenWidth/8;
        viewFileImage.getLayoutParams().width = screenWidth/8;
        moreAppImage.getLayoutParams().height = screenWidth/6;
        moreAppImage.getLayoutParams().width = screenWidth/6;

        LinearLayout options = (LinearLayout)findViewById(R.id.optionLayout);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)options.getLayoutParams();
        // Bottom margin of a tenth of the width, 108 px on a 1080 px screen.
        params.setMargins(0,0,0,screenWidth/10);
        options.setLayoutParams(params);


        cameraLayout = (RelativeLayout)findViewById(R.id.cameraLayout);
        galleryLayout = (RelativeLayout)findViewById(R.id.galleryLayout);
        viewFileLayout = (RelativeLayout)findViewById(R.id.viewfileLayout);

        cameraLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Every capture writes the same frame.jpg in the root of external storage,
                // replacing the previous one.
                File f = new File(Environment.getExternalStorageDirectory() + File.separator);
                capturedImageFile = new File(f, "frame.jpg");
                capturedImageUri = Uri.fromFile(capturedImageFile);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                if (Build.VERSION.SDK_INT < 24)
                {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageUri);
                }
                else
                {
                    File newfile = new File(capturedImageUri.getPath());
                    Uri contentUri = FileProvider.getUriForFile(activityContext, activityContext.getPackageName() + ".provider", newfile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                }
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // If no app can handle the capture intent the tap does nothing.
                if (intent.resolveActivity(activityContext.getPackageManager()) != null)
                {
                    startActivityForResult(intent, cameraRequestCode);
                }
            }
        });

        galleryLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The picked image's URI comes back in data.getData() in onActivityResult.
                Intent i = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, galleryRequestCode);
            }
        });

        viewFileLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(MainActivity.this,AlbumsActivity.class);
                startActivity(intent);
            }
        });


        moreAppImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Uses the connection state sampled in initviews, not a fresh check.
                if (isConnected)
                {
                    startActivity(new Intent(MainActivity.this, MoreAppActivity.class));
                }
                else
                {
                    no_Internet_Dialouge();
                }
            }
        });

    }

    /**
     * Shows a rounded, non-cancelable notice 1/1.2 of the screen width, e.g. 900 px on a 1080 px
     * screen; both buttons only close it.
     */
    public void no_Internet_Dialouge()
    {
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_title);
        dialog.getWindow().setLayout((int)(screenWidth/1.2), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_round);
        dialog.show();
        // Calling setCancelable after show still takes effect, so back does not close this dialog.
        dialog.setCancelable(false);

        TextView titleText = (TextView)dialog.findViewById(R.id.txt_title);
        titleText.setText("Sorry No Internet Connection, Please try again later");

        Button cancelButton = (Button) dialog.findViewById(R.id.btn_cancel);
        cancelButton.setText("Cancel");
        Button okButton = (Button) dialog.findViewById(R.id.btn_exit);
        okButton.setText("Ok");

        //Getting buttons from dialog and adding click listeners
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.cancel();
            }
        });
    }

    /**
     * Handles only RESULT_OK from the camera or gallery; both store the image in AppState and open
     * EditActivity with CLEAR_TOP, while cancelled or other results do nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Intent intent;
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == cameraRequestCode && resultCode == RESULT_OK)
        {
            // Stored as a file URI on every API level; the content URI was only needed by the
            // camera app. Captured images are marked for rotation, picked ones are not.
            AppState.imageUri = Uri.fromFile(capturedImageFile);
            AppState.isCapturedImage = true;
            AppState.needsRotation = true;
            intent = new Intent(activityContext, EditActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        else if (requestCode == galleryRequestCode && resultCode == RESULT_OK)
        {
            AppState.isCapturedImage = false;
            AppState.needsRotation = false;
            // The gallery returns a content URI that is stored as is.
            AppState.imageUri = data.getData();
            intent = new Intent(activityContext, EditActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        }
    }

    @Override
    public void onBackPressed()
    {
        // With no connection there are no featured apps to show, so back finishes directly.
        if(isConnected)
            exit();
        else
            finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initviews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Both items need the connection sampled in initviews: like opens this app's store page and
     * moreapps opens a store search; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.like:
                if (!isConnected)
                {
                    no_Internet_Dialouge();
                }
                else
                {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getPackageName()));
                    startActivity(i);
                }
                break;

            case R.id.moreapps:
                if (!isConnected)
                {
                    no_Internet_Dialouge();
                }
                else
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://search?q=pub:Sample+Studio"));
                    startActivity(intent);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Code 0 comes from checkPermission; a denial, or an empty result from an interrupted request,
     * shows the dialog that leads to settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 0:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
                {

                }
                else
                    showPermissionDialog();
                break;
        }
    }

    /**
     * Unlike initviews, the banner check here asks for the current connection state on each
     * resume, so a banner can appear after connectivity returns.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // networkChecker is created in initviews, which onCreate runs before the first onResume.
        if (networkChecker.isConnectingToInternet())
            showBannerAd();

        if (returnedFromSettings)
        {
            if ((ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED))
                showPermissionDialog();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Stopping the queue prevents pending feed requests from being delivered after the
        // activity is gone.
        if (volleyQueue != null)
            volleyQueue.stop();
        super.onDestroy();
    }

    /**
     * Fetches a feed with GET, parses it as XML, and turns each <app> element's name, url and
     * image children into an AppItem. Each response stores its list according to xmlLoadStep and
     * requests the next feed, so the order is always primary, then high, then latest. A failure at
     * any step ends the chain, because the next request is only issued from a successful response.
     */
    public void xmlParsingUsingVolley(String url)
    {
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String serverResponse)
            {
                try
                {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    // Entity references in the fetched XML are left unexpanded.
                    factory.setExpandEntityReferences(false);
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    InputSource is = new InputSource();
                    is.setCharacterStream(new StringReader(serverResponse));
                    Document doc = builder.parse(is);
                    NodeList nodeList = doc.getElementsByTagName("app");

                    ArrayList<AppItem> tempList = new ArrayList<AppItem>();
                    tempList.clear();
                    for (int i = 0; i < nodeList.getLength(); i++)
                    {

                        Element itemElement = (Element) nodeList.item(i);
                        AppItem appItem = new AppItem();
                        appItem.setAppName(getElementText("name", itemElement));
                        appItem.setAppUrl(getElementText("url", itemElement));
                        appItem.setImgUrl(getElementText("image", itemElement));
                        tempList.add(appItem);
                    }
                    // The three feeds are loaded one after another
                    switch (xmlLoadStep)
                    {
                        case 0:
                            featuredApps.addAll(tempList);
                            xmlLoadStep++;
                            xmlParsingUsingVolley(highAppsUrl);
                            break;
                        case 1:
                            // Only the high and latest feeds are filtered by loadUndowloadedApp;
                            // featured apps are kept even if already installed.
                            DownloadedApps.highApps.addAll(loadUndowloadedApp(tempList));
                            xmlLoadStep++;
                            xmlParsingUsingVolley(latestAppsUrl);
                            break;
                        case 2:
                            DownloadedApps.latestApps.addAll(loadUndowloadedApp(tempList));
                            break;
                    }
                } catch (Exception e)
                {
                    // A parse error or a missing child tag drops this feed's whole list and every
                    // later feed.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Only timeouts and lost connections produce a toast, showing the literal text
                // given here; other errors are silent.
                if (error instanceof TimeoutError || error instanceof NoConnectionError)
                {
                    Toast.makeText(MainActivity.this, "error_network_timeout", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Created once and reused, so all three chained requests share one queue.
        if (volleyQueue == null)
            volleyQueue = Volley.newRequestQueue(this);
        volleyQueue.add(request);
    }
}
