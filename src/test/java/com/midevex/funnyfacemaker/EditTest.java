/*
 * Robolectric tests that drive the home screen's Gallery and Camera buttons into EditActivity and
 * then work the editor through its views: sticker categories, adding, dragging, resizing and
 * removing stickers, saving, and the exit dialog. Helpers play the other apps' answers, such as a
 * picked content URI or a camera file with an EXIF orientation, and build touch events by hand.
 * Results are checked through views, Robolectric shadows and the static AppState fields. Native
 * graphics mode gives real bitmaps, so JPEG encoding, EXIF tags and decoded sizes behave as they
 * would on a device.
 */
package com.midevex.funnyfacemaker;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midevex.funnyfacemaker.utils.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A photo into the edit screen, stickers on it, saved, and leaving the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditTest
{
    /**
     * Encodes a solid-colour bitmap of the given size as a JPEG at quality 90, giving real file
     * bytes for decoding tests.
     */
    static byte[] jpeg(int width, int height)
    {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2196F3);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Assumes the view holds a BitmapDrawable; any other drawable fails with a ClassCastException.
     */
    private static Bitmap shownBitmap(ImageView view)
    {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static EditActivity openEditor(MainActivity home, Intent editIntent)
    {
        // Checks that the intent targets EditActivity before building it; idling the main looper
        // afterwards runs any work posted during setup.
        assertEquals(EditActivity.class.getName(), editIntent.getComponent().getClassName());
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, editIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return edit;
    }

    /** The home screen's Gallery button, with the gallery app's answer played by the test. */
    private static EditActivity pickFromGallery()
    {
        // Started with no active network, as startHome(null) arranges.
        MainActivity home = FeedServer.startHome(null).get();
        home.findViewById(R.id.galleryLayout).performClick();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A made-up media URI; the result intent carries it as its data, as a gallery app would.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        return openEditor(home, shadowOf(home).getNextStartedActivity());
    }

    static void touch(View view, int action, float x, float y)
    {
        // Down time and event time are both now, and meta state is 0.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A tap on a row of a laid out list, as RecyclerItemClickListener sees it. */
    static void tapRow(RecyclerView list, int position)
    {
        shadowOf(Looper.getMainLooper()).idle();
        // Child index matches adapter position only while the list shows its first rows.
        View item = list.getChildAt(position);
        // Down and up two pixels inside the row make a tap, which RecyclerItemClickListener
        // reports on the up event.
        touch(list, MotionEvent.ACTION_DOWN, item.getLeft() + 2, item.getTop() + 2);
        touch(list, MotionEvent.ACTION_UP, item.getLeft() + 2, item.getTop() + 2);
    }

    private static void tapSticker(EditActivity edit, int categoryId, int position)
    {
        // The category click fills the sticker strip, and the row tap then adds that sticker to
        // the photo.
        edit.findViewById(categoryId).performClick();
        tapRow((RecyclerView) edit.findViewById(R.id.recycler_view), position);
    }

    /** Robolectric's MediaStore.Images.Media.getBitmap answers with a blank bitmap of its own. */
    @Test
    public void galleryPickOpensInEditor()
    {
        EditActivity edit = pickFromGallery();

        // The gallery path stores the picked URI and leaves both camera flags false.
        assertEquals(Uri.parse("content://media/external/images/media/7"), AppState.imageUri);
        assertFalse(AppState.needsRotation || AppState.isCapturedImage);
        assertNotNull(shownBitmap((ImageView) edit.findViewById(R.id.userImageSelected)));
    }

    @Test
    public void cameraPhotoIsTurnedByExifAndFrameDeleted() throws Exception
    {
        MainActivity home = FeedServer.startHome(null).get();
        // A camera activity with an IMAGE_CAPTURE filter is registered so that resolving the
        // capture intent finds an app.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(camera, filter);

        home.findViewById(R.id.cameraLayout).performClick();
        Intent capture = shadowOf(home).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI comes from the app's own provider authority.
        assertEquals("com.midevex.funnyfacemaker.provider", output.getAuthority());
        // The test plays the camera: it writes a 90 by 60 JPEG to frame.jpg under external storage
        // and tags it as turned 90 degrees.
        File frame = new File(Environment.getExternalStorageDirectory(), "frame.jpg");
        try (FileOutputStream out = new FileOutputStream(frame))
        {
            out.write(jpeg(90, 60));
        }
        ExifInterface exif = new ExifInterface(frame.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // Camera results carry no data intent; the editor is left to find the frame through the
        // output file.
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
        EditActivity edit = openEditor(home, shadowOf(home).getNextStartedActivity());

        Bitmap shown = shownBitmap((ImageView) edit.findViewById(R.id.userImageSelected));
        // A quarter turn makes the 90 by 60 frame 60 by 90, and the expected 20 by 30 keeps that
        // upright 2:3 shape, so an unrotated image would show as 30 by 20.
        assertEquals(20, shown.getWidth());
        assertEquals(30, shown.getHeight());
        // The editor is expected to delete the temporary frame once it has loaded it.
        assertFalse(frame.exists());
    }

    @Test
    public void categoryTapFillsStripAndSecondTapOrPhotoTouchClosesIt()
    {
        EditActivity edit = pickFromGallery();
        View strip = edit.findViewById(R.id.recyclerlayout);
        RecyclerView stickers = (RecyclerView) edit.findViewById(R.id.recycler_view);

        // The first click opens the strip with the hat set of 12 and shows the category label in
        // the txtselect colour.
        edit.findViewById(R.id.hatLayout).performClick();
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(12, stickers.getAdapter().getItemCount());
        assertEquals(edit.hatResIds, edit.displayedStickers);
        assertEquals(edit.getResources().getColor(R.color.txtselect),
                ((TextView) edit.findViewById(R.id.txtHat)).getCurrentTextColor());

        // Clicking the open category again hides the strip.
        edit.findViewById(R.id.hatLayout).performClick();
        assertEquals(View.GONE, strip.getVisibility());

        // Opening another category and then touching the photo also hides the strip.
        edit.findViewById(R.id.funnymaskLayout).performClick();
        assertEquals(edit.funnymaskResIds, edit.displayedStickers);
        touch(edit.findViewById(R.id.userImageSelected), MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(View.GONE, strip.getVisibility());
    }

    @Test
    public void stickerIsAddedMovedDeselectedAndRemoved()
    {
        EditActivity edit = pickFromGallery();
        RelativeLayout photo = (RelativeLayout) edit.findViewById(R.id.mainUserLayout);
        // Number of children already in the photo layout; the new sticker is expected at this
        // index.
        int before = photo.getChildCount();

        tapSticker(edit, R.id.spectLayout, 2);
        assertEquals(before + 1, photo.getChildCount());
        ClipArt sticker = (ClipArt) photo.getChildAt(before);
        assertNotNull(sticker.bitmap);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sticker.getLayoutParams();
        int left = params.leftMargin, top = params.topMargin;
        // Down at 30,30 and a move to 55,40 must shift the margins by exactly 25 and 10, because
        // ClipArt applies the raw offsets unchanged.
        touch(sticker, MotionEvent.ACTION_DOWN, 30, 30);
        touch(sticker, MotionEvent.ACTION_MOVE, 55, 40);
        assertEquals(left + 25, params.leftMargin);
        assertEquals(top + 10, params.topMargin);

        int width = params.width;
        // The resize handle takes its own events; a 20 px move to the right widens the sticker by
        // 20 and leaves the height alone, since the vertical offset is 0.
        touch(sticker.resizeButton, MotionEvent.ACTION_DOWN, 5, 5);
        touch(sticker.resizeButton, MotionEvent.ACTION_MOVE, 25, 5);
        assertEquals(width + 20, params.width);

        // Touching the photo deselects the sticker and hides its controls.
        touch(edit.findViewById(R.id.userImageSelected), MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(View.GONE, sticker.removeButton.getVisibility());

        // Touching the sticker selects it again before the remove control is clicked, and removal
        // brings the child count back to its starting value.
        touch(sticker, MotionEvent.ACTION_DOWN, 30, 30);
        sticker.removeButton.performClick();
        assertEquals(before, photo.getChildCount());
    }

    @Test
    public void saveWritesImageRecordsItAndOpensFinalScreen()
    {
        EditActivity edit = pickFromGallery();
        tapSticker(edit, R.id.beardLayout, 0);

        // Saving runs through the options menu item with id save.
        shadowOf(edit).clickMenuItem(R.id.save);

        File saved = new File(AppState.savedImagePath);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Funny Face Maker"), saved.getParentFile());
        // The name must be Image- followed by two six-digit groups and .jpg, and the file must not
        // be empty.
        assertTrue(saved.getName().matches("Image-\\d{6}_\\d{6}\\.jpg") && saved.length() > 0);
        // Index 1 expects exactly one child ahead of the sticker in the photo layout; after
        // saving, the sticker's handles must be hidden.
        ClipArt sticker = (ClipArt) ((RelativeLayout) edit.findViewById(R.id.mainUserLayout)).getChildAt(1);
        assertEquals(View.GONE, sticker.resizeButton.getVisibility());
        // The saved path must also be inserted into MediaStore's external images table under the
        // DATA column.
        ShadowContentResolver.InsertStatement insert = shadowOf(edit.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals(saved.getAbsolutePath(), insert.getContentValues().getAsString(MediaStore.MediaColumns.DATA));

        // Saving then starts the final screen with the same path, and that screen must decode it
        // to a non-null bitmap.
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(saved.getAbsolutePath(), next.getStringExtra("final_image_path"));
        FinalScreenActivity last = Robolectric.buildActivity(FinalScreenActivity.class, next).setup().get();
        assertNotNull(shownBitmap((ImageView) last.findViewById(R.id.finalImage)));
    }

    @Test
    public void backAndUpArrowAskBeforeLeaving()
    {
        EditActivity edit = pickFromGallery();

        // Back opens the exit dialog; Cancel dismisses it and keeps the editor open.
        edit.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to exit?", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        ((Button) dialog.findViewById(R.id.btn_cancel)).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(edit.isFinishing());

        Toolbar toolbar = (Toolbar) edit.findViewById(R.id.editToolbar);
        // The up arrow is reached by clicking every ImageButton child of the toolbar, and Exit in
        // the dialog that follows finishes the editor.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton)
                toolbar.getChildAt(i).performClick();
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit)).performClick();
        assertTrue(edit.isFinishing());
    }
}
