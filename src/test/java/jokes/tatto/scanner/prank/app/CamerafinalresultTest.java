/*
 * These Robolectric tests check the photo result screen. Each test writes a blank JPEG of a chosen
 * size, opens the screen on it through the "path" extra, and taps save, share or back. They then
 * check the shown bitmap, the written file, the toast, any broadcast and the next started
 * activity. Storage state and the clock are set before the screen opens, because saving reads
 * both.
 */
package jokes.tatto.scanner.prank.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CamerafinalresultTest {

	/**
	 * Names the file by its size so that two calls in one test write separate photos. setup()
	 * takes the activity through its full lifecycle, so the image is already loaded when this
	 * returns.
	 */
	private static Camerafinalresult open(int width, int height) throws IOException {
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), width + "x" + height + ".jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Camerafinalresult.class)
				.putExtra("path", photo.getPath());
		return Robolectric.buildActivity(Camerafinalresult.class, intent).setup().get();
	}

	/**
	 * The casts assume the ImageView holds a BitmapDrawable, and a ClassCastException ends the
	 * test otherwise.
	 */
	private static Bitmap shown(Camerafinalresult screen) {
		return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
	}

	/**
	 * Passing needs both conditions: Home must be the next started activity, and this screen must
	 * be finishing.
	 */
	private static void assertWentHome(Camerafinalresult screen) {
		assertEquals(Home.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	/**
	 * The first two bytes, FF D8, are the JPEG start-of-image marker. Decoding the file then
	 * checks its real pixel size.
	 */
	private static void assertJpeg(File file, int width, int height) throws IOException {
		byte[] bytes = Files.readAllBytes(file.toPath());
		assertEquals((byte) 0xFF, bytes[0]);
		assertEquals((byte) 0xD8, bytes[1]);
		Bitmap saved = BitmapFactory.decodeFile(file.getPath());
		assertEquals(width, saved.getWidth());
		assertEquals(height, saved.getHeight());
	}

	@Test
	public void showsPhotoLargerThanScreenSampledDownAndSmallerOneAtFullSize() throws IOException {
		// The 640x960 photo comes back halved on each side, as 320x480. The 200x300 photo comes
		// back unchanged, so only a photo larger than the screen is sampled down.
		Bitmap large = shown(open(640, 960));
		assertEquals(320, large.getWidth());
		assertEquals(480, large.getHeight());
		Bitmap small = shown(open(200, 300));
		assertEquals(200, small.getWidth());
		assertEquals(300, small.getHeight());
	}

	@Test
	public void saveWithStorageWritesGhostphotoFolderScansItAndGoesHome() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		long now = System.currentTimeMillis();
		// Robolectric's clock is set to real time so that the date the screen puts in the file
		// name matches the Calendar computed here.
		SystemClock.setCurrentTimeMillis(now);
		Calendar date = Calendar.getInstance();
		date.setTimeInMillis(now);
		Camerafinalresult screen = open(640, 960);
		screen.findViewById(R.id.save).performClick();

		String name = ShadowToast.getTextOfLatestToast();
		// Calendar.MONTH counts from zero, hence the +1. Day 5 with month index 2 gives a prefix
		// of "ghostphoto5_3_" followed by the year.
		assertTrue(name, name.startsWith("ghostphoto" + date.get(Calendar.DAY_OF_MONTH) + "_"
				+ (date.get(Calendar.MONTH) + 1) + "_" + date.get(Calendar.YEAR) + "_"));
		File saved = new File(Environment.getExternalStorageDirectory(), "ghostphoto/" + name);
		View frame = screen.findViewById(R.id.finalimg);
		// The saved JPEG has the size of the finalimg view, not of the photo, so a save captures
		// that view as laid out.
		assertJpeg(saved, frame.getWidth(), frame.getHeight());
		// The first broadcast must be the media scan, and it must carry the saved file's own URI.
		Intent scan = shadowOf(screen.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(saved), scan.getData());
		assertWentHome(screen);
	}

	@Test
	public void saveWithoutStorageWritesPrivateFilesWithoutScan() throws IOException {
		Camerafinalresult screen = open(640, 960);
		screen.findViewById(R.id.save).performClick();

		View frame = screen.findViewById(R.id.finalimg);
		// Storage is not set to mounted here. The toast text is therefore looked up as a name
		// under the app's private files, and no scan is broadcast.
		assertJpeg(screen.getFileStreamPath(ShadowToast.getTextOfLatestToast()), frame.getWidth(), frame.getHeight());
		assertTrue(shadowOf(screen.getApplication()).getBroadcastIntents().isEmpty());
		assertWentHome(screen);
	}

	@Test
	public void saveThatCannotWriteSaysSoAndStaysOnPhoto() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(Environment.getExternalStorageDirectory(), "ghostphoto").createNewFile(); // a file where the folder goes
		Camerafinalresult screen = open(640, 960);
		screen.findViewById(R.id.save).performClick();

		// With the folder path taken by a file, the save fails. The toast then carries this
		// message instead of a file name, and the screen neither starts Home nor finishes.
		assertEquals("Photo not saved", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void shareWritesShownBitmapAndSendsItsFileUri() throws IOException {
		Camerafinalresult screen = open(640, 960);
		screen.findViewById(R.id.share).performClick();

		File file = new File(screen.getExternalCacheDir(), "toshare.png");
		Bitmap written = BitmapFactory.decodeFile(file.getPath());
		// The written PNG matches the shown, sampled bitmap, not the 640x960 source.
		assertEquals(shown(screen).getWidth(), written.getWidth());
		assertEquals(shown(screen).getHeight(), written.getHeight());
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("image/*", sent.getType());
		assertEquals(Uri.parse("file://" + file), sent.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void backGoesHome() throws IOException {
		Camerafinalresult screen = open(640, 960);
		// Back takes the same exit as a successful save.
		screen.onBackPressed();

		assertWentHome(screen);
	}
}
