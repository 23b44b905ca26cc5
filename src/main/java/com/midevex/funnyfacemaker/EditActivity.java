/*
 * Runs the photo editing screen: it loads the user's picture, lets the user place face stickers
 * from six categories on top of it, and saves the combined result as a JPEG. onCreate loads the
 * base image, sizes the category tabs and builds a one-row sticker picker. A tab tap fills the
 * shared sticker list and records the category, and a picker tap decodes that category's resource
 * into a new ClipArt added to mainLayout. Save deselects the stickers, captures mainLayout to a
 * file, registers it with the media store and opens FinalScreenActivity, after an interstitial ad
 * when one is ready. Views and the selected category are static so the static helpers can reset
 * the UI.
 */
package com.midevex.funnyfacemaker;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midevex.funnyfacemaker.utils.AppState;
import com.midevex.funnyfacemaker.utils.ImageLoaderHelper;
import com.midevex.funnyfacemaker.utils.RecyclerItemClickListener;
import com.google.android.gms.ads.AdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Listens for taps on all six category tabs through one onClick that branches on the view id.
 */
public class EditActivity extends AppCompatActivity implements View.OnClickListener {

	RelativeLayout hairLayout, hatLayout, spectLayout,
			mustacheLayout, beardLayout, funnymaskLayout;
	/**
	 * Static so that the static reset helpers, which have no instance, can recolor the tab icons
	 * and labels.
	 */
	static ImageView hairImage, hatImage, glassesImage, mustacheImage,
			beardImage, funnymaskImage;
	static TextView hairLabel, hatLabel, glassesLabel, mustacheLabel,
			beardLabel, funnymaskLabel;
	Toolbar toolbar;
	static RelativeLayout recyclerContainer;
	DisplayMetrics displayMetrics;
	/**
	 * Backing list read directly by StickerAdapter; it is cleared and refilled in place, followed
	 * by notifyDataSetChanged, so the adapter never holds its own copy.
	 */
	ArrayList<Integer> displayedStickers = new ArrayList<Integer>();
	RecyclerView recyclerView;
	StickerAdapter stickerAdapter;
	ImageLoaderHelper imageLoader;
	/**
	 * Set in onCreate; setDefalutIconColor reads colors through it, so that must not run before
	 * onCreate has assigned it.
	 */
	static Context activity;
	File saveDir, savedFile;
	static RelativeLayout mainLayout;
	ClipArt currentSticker;
	static int screenWidth, screenHeight;
	/**
	 * Index of the open category, 0 hair, 1 hat, 2 glasses, 3 mustache, 4 beard, 5 funny mask, or
	 * -1 when none is open; addStricker uses it to choose which list a picker position indexes.
	 */
	static int selectedCategory = -1;
	ConnectionDetector networkChecker;

	ImageView userImage;
	Bitmap rotatedBitmap;
	/**
	 * Each category list holds 12 drawables, and a picker position indexes the list of the
	 * selected category directly, so the order here is the order shown in the picker.
	 */
	ArrayList<Integer> hatResIds = new ArrayList<>(Arrays.asList(R.drawable.cap1, R.drawable.cap2, R.drawable.cap3, R.drawable.cap4,
			R.drawable.cap5, R.drawable.cap6, R.drawable.cap7, R.drawable.cap8,
			R.drawable.cap9, R.drawable.cap10, R.drawable.cap11, R.drawable.cap12));

	ArrayList<Integer> beardResIds = new ArrayList<>(Arrays.asList(R.drawable.beard_1, R.drawable.beard_2, R.drawable.beard_3,
			R.drawable.beard_4, R.drawable.beard_5, R.drawable.beard_6,
			R.drawable.beard_7, R.drawable.beard_8, R.drawable.beard_9,
			R.drawable.beard_10, R.drawable.beard_11, R.drawable.beard_12));

	ArrayList<Integer> glassesResIds = new ArrayList<Integer>(Arrays.asList(R.drawable.glass1, R.drawable.glass2,
			R.drawable.glass3, R.drawable.glass4, R.drawable.glass5, R.drawable.glass6,
			R.drawable.glass7, R.drawable.glass8, R.drawable.glass9,
			R.drawable.glass10, R.drawable.glass11, R.drawable.glass12));

	ArrayList<Integer> hairResIds = new ArrayList<Integer>(Arrays.asList(R.drawable.hairstyle1, R.drawable.hairstyle2,
			R.drawable.hairstyle3, R.drawable.hairstyle4, R.drawable.hairstyle5,
			R.drawable.hairstyle6, R.drawable.hairstyle7, R.drawable.hairstyle8,
			R.drawable.hairstyle9, R.drawable.hairstyle10, R.drawable.hairstyle11,
			R.drawable.hairstyle12));

	ArrayList<Integer> mustacheResIds = new ArrayList<Integer>(Arrays.asList(R.drawable.mustache1, R.drawable.mustache2,
			R.drawable.mustache3, R.drawable.mustache4, R.drawable.mustache5,
			R.drawable.mustache6, R.drawable.mustache7, R.drawable.mustache8,
			R.drawable.mustache9, R.drawable.mustache10, R.drawable.mustache11,
			R.drawable.mustache12));

	ArrayList<Integer> funnymaskResIds = new ArrayList<Integer>(Arrays.asList(R.drawable.mask1, R.drawable.mask2,
			R.drawable.mask3, R.drawable.mask4, R.drawable.mask5, R.drawable.mask6,
			R.drawable.mask7, R.drawable.mask8, R.drawable.mask9,
			R.drawable.mask10, R.drawable.mask11, R.drawable.mask12));

	/**
	 * stickerBitmap keeps the most recently decoded sticker and is replaced on each pick; a
	 * non-null value also tells onClick that stickers may be on screen.
	 */
	Bitmap stickerBitmap = null, tempBitmap = null;

	/**
	 * Inserts a row for an already written JPEG into the external images table, so the gallery can
	 * list it with the current time in milliseconds as its capture time.
	 */
	public static void addImageToGallery(final String filePath,
										 final Context context) {

		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATE_TAKEN,
				System.currentTimeMillis());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// The row points at the file through its absolute path in the DATA column instead of
		// copying the image bytes.
		values.put(MediaStore.MediaColumns.DATA, filePath);
		context.getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * Asks for confirmation before leaving; both the back key and the toolbar arrow end up here.
	 */
	private void showExitDialog() {
		final Dialog dialog = new Dialog(EditActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_title);
		// Dialog width is the screen width divided by 1.2, so a 1080 px wide screen gives a 900 px
		// dialog.
		dialog.getWindow().setLayout((int) (screenWidth / 1.2), ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_round);
		dialog.show();
		// Not cancelable, so a back press or an outside tap cannot dismiss it; only the two
		// buttons close it.
		dialog.setCancelable(false);

		TextView txttitle = (TextView) dialog.findViewById(R.id.txt_title);

		txttitle.setText("Do you want to exit?");
		Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
		btn_cancel.setText("Cancel");

		Button btn_exit = (Button) dialog.findViewById(R.id.btn_exit);
		btn_exit.setText("Exit");

		// if button is clicked, close the custom dialog

		btn_exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Drops the reference to the last placed sticker's bitmap before the activity
				// finishes.
				if (currentSticker != null) {
					currentSticker.bitmap = null;
				}

				finish();
				dialog.dismiss();
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	/**
	 * Walks every child of mainLayout and calls disableAll on each ClipArt; the user image and any
	 * other non-ClipArt child are skipped.
	 */
	public static void disableall() {
		for (int i = 0; i < mainLayout.getChildCount(); i++) {
			if (mainLayout.getChildAt(i) instanceof ClipArt) {
				((ClipArt) mainLayout.getChildAt(i)).disableAll();
			}
		}
	}

	/**
	 * Clears the category selection: resets the tab colors, which makes the picker visible, and
	 * then hides the picker again.
	 */
	public static void disbalAllImages() {
		selectedCategory = -1;
		setDefalutIconColor();
		recyclerContainer.setVisibility(View.GONE);

	}

	/**
	 * Looks up the file system path of a content Uri by querying the media store's DATA column.
	 */
	public static String getRealPathFromUri(Context context, Uri contentUri) {
		Cursor cursor = null;
		try {
			String proj[] = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(contentUri, proj, null,
					null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// Reads only the first row; the cursor is closed in the finally block whether the
			// lookup returns or throws.
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Puts every tab into its unselected look; it also shows the picker, so a caller that wants it
	 * hidden must hide it afterwards.
	 */
	public static void setDefalutIconColor() {
		recyclerContainer.setVisibility(View.VISIBLE);
		// Uses the static activity context because this method is static and has no instance of
		// its own.
		int txtunselect = activity.getResources().getColor(R.color.txtunselect);
		hairLabel.setTextColor(txtunselect);
		hatLabel.setTextColor(txtunselect);
		glassesLabel.setTextColor(txtunselect);
		mustacheLabel.setTextColor(txtunselect);
		beardLabel.setTextColor(txtunselect);
		funnymaskLabel.setTextColor(txtunselect);

		hairImage.setImageResource(R.drawable.hairstyle01);
		hatImage.setImageResource(R.drawable.hat01);
		glassesImage.setImageResource(R.drawable.glass01);
		mustacheImage.setImageResource(R.drawable.mustache01);
		beardImage.setImageResource(R.drawable.beard01);
		funnymaskImage.setImageResource(R.drawable.mask01);

	}

	/**
	 * Decodes the sticker at picker position pos from the selected category and adds it on the
	 * canvas as a new ClipArt.
	 */
	public void addStricker(int pos) {
		// For category 2 and position 0 this decodes glass1; positions run 0 to 11 because each
		// list holds 12 entries.
		switch (selectedCategory) {
		case 0:
			stickerBitmap = BitmapFactory.decodeResource(getResources(),
					hairResIds.get(pos));
			break;
		case 1:
			stickerBitmap = BitmapFactory.decodeResource(getResources(),
					hatResIds.get(pos));
			break;
		case 2:
			stickerBitmap = BitmapFactory.decodeResource(getResources(),
					glassesResIds.get(pos));
			break;
		case 3:
			stickerBitmap = BitmapFactory.decodeResource(getResources(),
					mustacheResIds.get(pos));
			break;
		case 4:
			stickerBitmap = BitmapFactory.decodeResource(getResources(),
					beardResIds.get(pos));
			break;
		case 5:
			stickerBitmap = BitmapFactory.decodeResource(getResources(),
					funnymaskResIds.get(pos));
			break;

		default:
			break;
		}
		// The new ClipArt becomes currentSticker and is added to mainLayout, so it is drawn over
		// the user image and included in the saved capture.
		if (stickerBitmap != null) {
			currentSticker = new ClipArt(EditActivity.this, stickerBitmap);
			mainLayout.addView(currentSticker);
		}

	}

	/**
	 * Deletes the temporary camera file frame.jpg from the root of external storage and clears the
	 * captured-image flag once the picture has been loaded.
	 */
	public void deteteCapturImageLowerM() {
		File file = new File(Environment.getExternalStorageDirectory()
				+ File.separator);
		File fin = new File(file, "frame.jpg");
		fin.delete();
		AppState.isCapturedImage = false;
	}

	/**
	 * Back opens the confirmation dialog instead of closing the screen at once.
	 */
	@Override
	public void onBackPressed() {

		showExitDialog();

	}

	/**
	 * Handles a category tab: tapping the open tab closes the picker, tapping another one loads
	 * its stickers and highlights it.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Resets every tab first, which also makes the picker visible, so only the chosen tab ends
		// up highlighted.
		setDefalutIconColor();
		displayedStickers.clear();
		// Deselects placed stickers so that picking a category does not leave one in its editing
		// state.
		if (stickerBitmap != null)
			disableall();
		switch (id) {
		case R.id.hairLayout:
			// Toggle check: with hair already open, a second tap hides the picker, sets the
			// selection to -1 and returns before the list is refilled.
			if (selectedCategory == 0) {
				recyclerContainer.setVisibility(View.GONE);
				selectedCategory = -1;
				return;
			} else
				selectedCategory = 0;
			displayedStickers.addAll(hairResIds);
			stickerAdapter.notifyDataSetChanged();
			hairLabel.setTextColor(getResources().getColor(R.color.txtselect));
			hairImage.setImageResource(R.drawable.hairstyle02);
			break;

		case R.id.hatLayout:
			if (selectedCategory == 1) {
				recyclerContainer.setVisibility(View.GONE);
				selectedCategory = -1;
				return;
			} else
				selectedCategory = 1;
			displayedStickers.addAll(hatResIds);
			stickerAdapter.notifyDataSetChanged();
			hatLabel.setTextColor(getResources().getColor(R.color.txtselect));
			hatImage.setImageResource(R.drawable.hat02);
			break;

		case R.id.spectLayout:
			if (selectedCategory == 2) {
				recyclerContainer.setVisibility(View.GONE);
				selectedCategory = -1;
				return;
			} else
				selectedCategory = 2;
			displayedStickers.addAll(glassesResIds);
			stickerAdapter.notifyDataSetChanged();
			glassesLabel
					.setTextColor(getResources().getColor(R.color.txtselect));
			glassesImage.setImageResource(R.drawable.glass02);
			break;

		case R.id.mustacheLayout:
			if (selectedCategory == 3) {
				recyclerContainer.setVisibility(View.GONE);
				selectedCategory = -1;
				return;
			} else
				selectedCategory = 3;
			displayedStickers.addAll(mustacheResIds);
			stickerAdapter.notifyDataSetChanged();
			mustacheLabel.setTextColor(getResources()
					.getColor(R.color.txtselect));
			mustacheImage.setImageResource(R.drawable.mustache02);
			break;

		case R.id.beardLayout:
			if (selectedCategory == 4) {
				recyclerContainer.setVisibility(View.GONE);
				selectedCategory = -1;
				return;
			} else
				selectedCategory = 4;
			displayedStickers.addAll(beardResIds);
			stickerAdapter.notifyDataSetChanged();
			beardLabel.setTextColor(getResources()
					.getColor(R.color.txtselect));
			beardImage.setImageResource(R.drawable.beard02);

			break;

		case R.id.funnymaskLayout:
			if (selectedCategory == 5) {
				recyclerContainer.setVisibility(View.GONE);
				selectedCategory = -1;
				return;
			} else
				selectedCategory = 5;
			displayedStickers.addAll(funnymaskResIds);
			stickerAdapter.notifyDataSetChanged();
			funnymaskLabel.setTextColor(getResources()
					.getColor(R.color.txtselect));
			funnymaskImage.setImageResource(R.drawable.mask02);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);

		// Screen size is read first because every tab, icon and picker size below is derived from
		// screenWidth.
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		networkChecker = new ConnectionDetector(EditActivity.this);
		// Static state is reset on each creation so a previous instance's selection does not carry
		// over.
		activity = this;
		selectedCategory = -1;

		toolbar = (Toolbar) findViewById(R.id.editToolbar);
		toolbar.setTitle("Edit");
		toolbar.setTitleTextColor(Color.WHITE);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		toolbar.getNavigationIcon().setColorFilter(
				getResources().getColor(R.color.colorWhite),
				PorterDuff.Mode.MULTIPLY);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showExitDialog();

			}
		});
		// Saved images go into a folder named after the app at the root of external storage,
		// created here if it does not exist.
		String imagePathName = Environment.getExternalStorageDirectory()
				.toString() + File.separator + getString(R.string.app_name);
		saveDir = new File(imagePathName);
		if (!saveDir.isDirectory()) {
			saveDir.mkdirs();
		}

		imageLoader = new ImageLoaderHelper(EditActivity.this);
		userImage = (ImageView) findViewById(R.id.userImageSelected);
		Bitmap bitmap;
		Log.e("Info", "Image Uri=>" + AppState.imageUri  );
		// Chooses how to load the base image from flags in AppState.
		try {
			// Rotated loading works on a file path: the captured photo's own file, or the path
			// resolved from the picked Uri; otherwise the Uri is decoded through the media store
			// as it is.
			if (AppState.needsRotation ) {
				if(AppState.isCapturedImage){
					userImage.setImageBitmap(rotateImageIfRequired(MainActivity.capturedImageFile
							.getAbsolutePath()));
				}
				else {
					bitmap = rotateImageIfRequired(getRealPathFromUri(EditActivity.this, AppState.imageUri));
					userImage.setImageBitmap(bitmap);
				}
			} else {
				Log.e("Info " , "Path==>"+AppState.imageUri);
				bitmap = MediaStore.Images.Media.getBitmap(
						getContentResolver(), AppState.imageUri);
				userImage.setImageBitmap(bitmap);
			}
			// After a camera capture the temporary frame file is removed whichever loading path
			// was taken.
			if(AppState.isCapturedImage){
				deteteCapturImageLowerM();
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			Log.e("Info"," Error Geting Bitmap "+ ex.getMessage());
			Toast.makeText(activity, "Error", Toast.LENGTH_SHORT).show();
		}
		// Touching the photo closes the picker, clears the category and deselects all stickers.
		userImage.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				selectedCategory = -1;
				setDefalutIconColor();
				disableall();
				recyclerContainer.setVisibility(View.GONE);
				// Returns false so the touch is not consumed by this listener.
				return false;
			}
		});

		mainLayout = (RelativeLayout) findViewById(R.id.mainUserLayout);
		hairLayout = (RelativeLayout) findViewById(R.id.hairLayout);
		// Tabs take a fifth of the screen width, for example 216 px on a 1080 px screen.
		hairLayout.getLayoutParams().width = screenWidth / 5;
		hairLayout.setOnClickListener(this);

		hatLayout = (RelativeLayout) findViewById(R.id.hatLayout);
		hatLayout.getLayoutParams().width = screenWidth / 5;
		hatLayout.setOnClickListener(this);

		spectLayout = (RelativeLayout) findViewById(R.id.spectLayout);
		spectLayout.getLayoutParams().width = screenWidth / 5;
		spectLayout.setOnClickListener(this);

		mustacheLayout = (RelativeLayout) findViewById(R.id.mustacheLayout);
		mustacheLayout.getLayoutParams().width = screenWidth / 5;
		mustacheLayout.setOnClickListener(this);

		beardLayout = (RelativeLayout) findViewById(R.id.beardLayout);
		beardLayout.getLayoutParams().width = screenWidth / 5;
		beardLayout.setOnClickListener(this);

		funnymaskLayout = (RelativeLayout) findViewById(R.id.funnymaskLayout);
		funnymaskLayout.getLayoutParams().width = screenWidth / 4;
		funnymaskLayout.setOnClickListener(this);

		hairImage = (ImageView) findViewById(R.id.imgHair);
		// Tab icons are square at an eighth of the screen width, 135 px on a 1080 px screen.
		hairImage.getLayoutParams().width = screenWidth / 8;
		hairImage.getLayoutParams().height = screenWidth / 8;

		hatImage = (ImageView) findViewById(R.id.imgHat);
		hatImage.getLayoutParams().width = screenWidth / 8;
		hatImage.getLayoutParams().height = screenWidth / 8;

		glassesImage = (ImageView) findViewById(R.id.imgSpect);
		glassesImage.getLayoutParams().width = screenWidth / 8;
		glassesImage.getLayoutParams().height = screenWidth / 8;

		mustacheImage = (ImageView) findViewById(R.id.imgMustache);
		mustacheImage.getLayoutParams().width = screenWidth / 8;
		mustacheImage.getLayoutParams().height = screenWidth / 8;

		beardImage = (ImageView) findViewById(R.id.imgBeard);
		beardImage.getLayoutParams().width = screenWidth / 8;
		beardImage.getLayoutParams().height = screenWidth / 8;

		funnymaskImage = (ImageView) findViewById(R.id.imgFunnymask);
		funnymaskImage.getLayoutParams().width = screenWidth / 8;
		funnymaskImage.getLayoutParams().height = screenWidth / 8;

		hairLabel = (TextView) findViewById(R.id.txtHair);
		hatLabel = (TextView) findViewById(R.id.txtHat);
		glassesLabel = (TextView) findViewById(R.id.txtSpect);
		mustacheLabel = (TextView) findViewById(R.id.txtMustache);
		beardLabel = (TextView) findViewById(R.id.txtBeard);
		funnymaskLabel = (TextView) findViewById(R.id.txtFunnymask);

		recyclerContainer = (RelativeLayout) findViewById(R.id.recyclerlayout);
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		// The picker is as tall as a tab is wide, a fifth of the screen width.
		recyclerView.getLayoutParams().height = screenWidth / 5;
		recyclerView.setHasFixedSize(true);

		// A grid with one span and horizontal orientation lays the stickers out as a single
		// scrolling row.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
		gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(gridLayoutManager);
		displayedStickers.clear();
		displayedStickers.addAll(hairResIds);
		// Holds up to 12 off-screen item views, the size of one category, so scrolling the row
		// back does not rebind them.
		recyclerView.setItemViewCacheSize(displayedStickers.size());
		stickerAdapter = new StickerAdapter(this);
		recyclerView.setAdapter(stickerAdapter);

		// A tap on a picker item places the sticker at that position on the canvas; long presses
		// do nothing.
		recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(
				getApplicationContext(), recyclerView,
				new RecyclerItemClickListener.OnItemClickListener() {

					@Override
					public void onClick(View view, final int position) {
						addStricker(position);
					}

					@Override
					public void onLongClick(View view, int position) {

					}
				}));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.edit_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();
		// Saving runs when the save menu item is picked; the event is still passed on to the
		// superclass.
		if (id == R.id.save) {
			saveImage();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Decodes the image file at reduced size and turns it upright according to its EXIF
	 * orientation tag.
	 */
	public Bitmap rotateImageIfRequired(String selectedImagePath) {
		int rotatedWidth, rotatedHeight;
		int rotationAngle = 0;
		try {
			ExifInterface ei = new ExifInterface(selectedImagePath);
			// A missing tag reads as ORIENTATION_NORMAL, and an unreadable file is logged and
			// leaves the angle at 0.
			int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotationAngle = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotationAngle = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotationAngle = 270;
				break;
			// Flipped and transposed orientations fall through here and are decoded without
			// rotation.
			default:
				break;
			}
		} catch (IOException e) {
			Log.e("ImageError", "Error in reading Exif data of " + selectedImagePath, e);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		rotatedWidth = options.outWidth;
		rotatedHeight = options.outHeight;
		options = new BitmapFactory.Options();
		// A sample size of 3 is applied by the decoder as a power of two, 2, so a 4000x3000 photo
		// decodes to about 2000x1500.
		options.inSampleSize = 3;
		Log.e("Info","In Rotate Function => " + selectedImagePath);
		rotatedBitmap = BitmapFactory.decodeFile(selectedImagePath, options);
		if (rotatedBitmap == null)
			return null;
		// Rotating by 90 or 270 swaps the sides, turning a 2000x1500 bitmap into 1500x2000.
		Matrix matrix = new Matrix();
		matrix.setRotate(rotationAngle);
		rotatedBitmap = Bitmap.createBitmap(rotatedBitmap, 0, 0, rotatedBitmap.getWidth(), rotatedBitmap.getHeight(), matrix, true);
		return rotatedBitmap;
	}

	public void saveImage() {

		// Sticker editing state is cleared and the picker hidden before capture so they do not
		// appear in the saved picture.
		if (currentSticker != null) {
			disableall();
		}
		disbalAllImages();
		// The canvas is captured from its drawing cache, which includes the photo and every
		// ClipArt child.
		mainLayout.setDrawingCacheEnabled(true);
		Bitmap bm = Bitmap.createBitmap(mainLayout.getDrawingCache());
		// The bitmap is taken before the cache is turned off again.
		mainLayout.setDrawingCacheEnabled(false);
		// The name uses a 13 character day, month, year, hour, minute and second stamp, so two
		// saves in the same second share one name.
		String dateTimeStamp = new SimpleDateFormat("ddMMyy_HHmmss")
				.format(Calendar.getInstance().getTime());
		String fileName = "Image-" + dateTimeStamp + ".jpg";
		savedFile = new File(saveDir, fileName);
		// A file that already has the name is deleted first, so the new save replaces it.
		if (savedFile.exists()) {
			savedFile.delete();
		}
		// Try-with-resources closes the stream on success and on error; any exception ends in an
		// error toast and no navigation.
		try (FileOutputStream out = new FileOutputStream(savedFile)) {
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			Toast.makeText(EditActivity.this,
					"Image Save Successfully", Toast.LENGTH_SHORT).show();
			addImageToGallery(savedFile.getAbsolutePath(), this);
			AppState.savedImagePath = savedFile.getAbsolutePath();
			// Every path leads to startIntent: at once when offline, when there is no ad, or when
			// it has not loaded, and after the ad closes when one is shown.
			if (networkChecker.isConnectingToInternet()) {
				if (SpalshActivity.interstitialAd != null) {
					if (SpalshActivity.interstitialAd.isLoaded()) {
						SpalshActivity.interstitialAd.show();
						// The listener defers the move to the final screen until the shown ad is
						// closed.
						SpalshActivity.interstitialAd.setAdListener(new AdListener() {
							@Override
							public void onAdClosed() {
								Log.e(" Ad loading "," "+" ========  "+" Splashscreen"+"  ===========   ");
								// Clearing the shared ad reference means later saves skip straight
								// to the final screen.
								SpalshActivity.interstitialAd = null;
								startIntent();
							}

							@Override
							public void onAdLoaded() {
								super.onAdLoaded();
							}
						});
					} else {
						startIntent();
					}
				} else {
					startIntent();
				}
			} else {
				startIntent();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(EditActivity.this, "Error", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Opens the final screen with the saved file's path; savedFile is set by saveImage, so this
	 * must run only after a save.
	 */
	public void startIntent() {

		Intent intent = new Intent(EditActivity.this,
				FinalScreenActivity.class);
		// The path is passed under the extra key final_image_path.
		intent.putExtra("final_image_path", savedFile.getAbsolutePath());
		startActivity(intent);
	}

	/**
	 * Inner class so it can read the activity's displayedStickers, screenWidth and imageLoader
	 * directly.
	 */
	public class StickerAdapter extends
			RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

		Context context;

		public StickerAdapter(Context context) {

			this.context = context;
		}

		@Override
		public int getItemCount() {
			// The item count follows displayedStickers, so it is 12 after any category tab is
			// opened.
			return displayedStickers.size();
		}

		@Override
		public void onBindViewHolder(StickerViewHolder holder, int position) {
			// Thumbnails are squares of an eighth of the screen width, matching the tab icons.
			holder.stickerImage.getLayoutParams().width = screenWidth / 8;
			holder.stickerImage.getLayoutParams().height = screenWidth / 8;
			imageLoader.imageLoader.displayImage("drawable://"
					+ displayedStickers.get(position), holder.stickerImage);
		}

		@Override
		public StickerViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			// Inflated with no parent, so the item root's layout params from the XML are not
			// applied.
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.strciker_item_layout, null);
			return new StickerViewHolder(view);
		}

		public class StickerViewHolder extends RecyclerView.ViewHolder {

			ImageView stickerImage;

			public StickerViewHolder(View itemView) {
				super(itemView);
				stickerImage = (ImageView) itemView
						.findViewById(R.id.imgStricker_Adapter);
			}
		}

	}
}
