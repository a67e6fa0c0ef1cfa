/*
 * Shows the photo whose path arrives in the "path" intent extra and lets the user save or share
 * it. onCreate decodes the file at a reduced sample size, shows it in imageView1 and wires two
 * buttons. Save captures the finalimg frame through its drawing cache, writes a JPEG with
 * SaveMyImage and returns to Home. Share sends only the ImageView's bitmap through share.
 * SaveMyImage writes to app-private storage when external storage is not mounted, and otherwise to
 * a ghostphoto folder that scanPhoto reports to the media scanner.
 */
package jokes.tatto.scanner.prank.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Time;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Camerafinalresult extends Activity{
FrameLayout fm;
private String saved_filename;
/**
 * One ad object serves the save button, the share button and the back handler; each calls showAd
 * and then loadAd to prepare the next ad.
 */
private StartAppAd startAppAd = new StartAppAd(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StartAppAd.showSlider(this);
		setContentView(R.layout.camerafinalresult);
		 fm=findViewById(R.id.finalimg);
		final ImageView image = findViewById(R.id.imageView1);
		String path = getIntent().getStringExtra("path");
		

		// Get the dimensions of the bitmap
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		// With inJustDecodeBounds set, this first decode only fills outWidth and outHeight and
		// allocates no pixels.
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bmOptions);
		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;

		// Determine how much to scale down the image
		Display display = getWindowManager().getDefaultDisplay();
		int x = display.getWidth();
		int y = display.getHeight();

		// Integer division, e.g. a 3000x4000 photo on a 1080x1920 screen gives min(2, 2) = 2, so
		// the image decodes at half size. A photo smaller than the screen gives 0, which
		// BitmapFactory treats as 1.
		int scaleFactor = Math.min(photoW / x, photoH / y);

		// Decode the image file into a Bitmap sized to fill the view
		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = scaleFactor;
		bmOptions.inPurgeable = true;

		Bitmap myBitmap = BitmapFactory.decodeFile(path, bmOptions);
		myBitmap=getResizedBitmap(myBitmap, x, y);
		image.setImageBitmap(myBitmap);
		 ImageView btn_save = findViewById(R.id.save);
			btn_save.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The drawing cache holds the frame as rendered on screen, so the saved
					// picture is what finalimg draws, not the decoded source bitmap.
					fm.buildDrawingCache();
	                Bitmap bm=fm.getDrawingCache();
	                // SaveMyImage swallows its exceptions, so a null return is the only sign that
	                // saving failed.
	                if (SaveMyImage(bm) == null) {
	                	Toast.makeText(Camerafinalresult.this, "Photo not saved", Toast.LENGTH_LONG).show();
	                	return;
	                }
					Intent i = new Intent(
							Camerafinalresult.this,
							Home.class);
					 startActivity(i);
					 startAppAd.showAd();
					        startAppAd.loadAd();
					finish();
				}

			});
			  ImageView btn_share = findViewById(R.id.share);
				btn_share.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The cast holds because onCreate filled this view with setImageBitmap.
						BitmapDrawable drawable = (BitmapDrawable) image.getDrawable();
						Bitmap imgBitmap = drawable.getBitmap();
						share(imgBitmap);
						 startAppAd.showAd();
						 startAppAd.loadAd();
						
					}
					});

}
	public String SaveMyImage(Bitmap imgBitmap) {

		// Stays null unless every write step completes, and is returned as the failure marker. The
		// saved_filename field keeps the last attempted name even when saving fails.
		String saved_filename1 = null;
		BufferedOutputStream bos = null;
		try {
			Time today = new Time(Time.getCurrentTimezone());
			today.setToNow();
			// Time.month is zero-based, so 1 is added to name January 1. "%k" pads single-digit
			// hours with a space, and that space stays in the name.
			saved_filename = "ghostphoto"
					+ today.monthDay+"_"+(today.month+1)+"_"+today.year+"_"+today.format("%k_%M_%S")
					+ ".jpeg";
			saved_filename = saved_filename.replace('-', '_');
			// Without mounted external storage, the file goes to the app's private files
			// directory, where the media scanner is not told about it.
			if (!isSdPresent()) {
				FileOutputStream fos = openFileOutput(saved_filename,
						MODE_PRIVATE);
				bos = new BufferedOutputStream(fos);
				imgBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
				bos.flush();
				bos.close();
			} else {
				String path = Environment.getExternalStorageDirectory()
						+ "/ghostphoto/";
				File f = new File(path);
				if (!f.isDirectory()) {
					f.mkdir();
				}
			File file = new File(path, saved_filename);
			  file.createNewFile();
				FileOutputStream fos = new FileOutputStream(file);
				bos = new BufferedOutputStream(fos);
				imgBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
				bos.flush();
				bos.close();
				// Only the copy in external storage is announced to the media scanner.
				scanPhoto(file.getAbsolutePath());
			}
			Toast.makeText(this, saved_filename, Toast.LENGTH_LONG).show();
			saved_filename1 = saved_filename;

		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			try {
				// Closing again here covers an exception thrown before the explicit close in the
				// try block.
				if (bos != null) bos.close();
			} catch (IOException e) {
			}
		}
		return saved_filename1;
	}

	public static boolean isSdPresent() {// check SD card available or not...
											// true if present, false otherwise

		return (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED));
	}
	public void share(Bitmap imgBitmap) {
		
		File cDir = getExternalCacheDir();
		// Every share overwrites the same cache file. The intent is not sent if writing fails.
		File sharefile=new File(cDir,"toshare.png");
		try {
			FileOutputStream fos = new FileOutputStream(sharefile);
			imgBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			Toast.makeText(this, "Photo not shared", Toast.LENGTH_LONG).show();
			return;
		}
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/*");
		// The URI points to the file in the external cache directory, so the receiving app reads
		// it by path.
		Uri screenshotUri = Uri.parse("file://"+sharefile);
		shareIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
		// Any failure to open the chooser is ignored.
		try {
			startActivity(Intent.createChooser(shareIntent, "Share photo"));

		} catch (Exception e) {

		}

	}
	/**
	 * Broadcasts the file URI so the media scanner indexes the new JPEG and it shows up in gallery
	 * apps.
	 */
	private void scanPhoto(String imageFileName) {
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(imageFileName);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		this.sendBroadcast(mediaScanIntent);
	}
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
	    int width = bm.getWidth();
	    int height = bm.getHeight();
	    float scaleWidth = ((float) newWidth) / width;
	    float scaleHeight = ((float) newHeight) / height;
	    // CREATE A MATRIX FOR THE MANIPULATION
	    Matrix matrix = new Matrix();

	    matrix.postRotate(0);

	    // "RECREATE" THE NEW BITMAP
	    Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
	    return resizedBitmap;
	}	
	/**
	 * Back does not return to the previous screen. It starts Home, shows an ad and finishes this
	 * activity, the same as after a successful save.
	 */
	@Override
	public void onBackPressed() {
		Intent i = new Intent(
				Camerafinalresult.this,
				Home.class);
		 startActivity(i);
		 startAppAd.showAd();
		        startAppAd.loadAd();
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
}
