/*
 * Runs the photo result screen once from the command line, with Robolectric as the device. The
 * system properties choose the photo, the storage state and one tap. The run prints the shown
 * size, any toast and saved file, and either the share chooser's contents or the next screen's
 * class.
 */
package jokes.tatto.scanner.prank.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.widget.ImageView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: opens Camerafinalresult on a photo as the screen before it would, with Robolectric as
 * the phone, performs one tap and prints what the screen did.
 * mvn -q test -Dtest=Start -Dphoto=FILE [-Dtap=save|share|back] [-Dstorage=removed]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void run() {
		// Storage counts as mounted unless storage=removed is given. That property decides whether
		// a save goes to the external ghostphoto folder or to private files.
		if (!"removed".equals(System.getProperty("storage"))) {
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		}
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the phone's clock shows the time
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Camerafinalresult.class)
				.putExtra("path", new File(System.getProperty("photo")).getAbsolutePath());
		Camerafinalresult screen = Robolectric.buildActivity(Camerafinalresult.class, intent).setup().get();
		Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
		System.out.println("shown: " + shown.getWidth() + "x" + shown.getHeight());

		// With no tap given, the run only reports the shown size and what the screen started on
		// its own.
		String tap = System.getProperty("tap", "");
		if (tap.equals("save")) {
			screen.findViewById(R.id.save).performClick();
		} else if (tap.equals("share")) {
			screen.findViewById(R.id.share).performClick();
		} else if (tap.equals("back")) {
			screen.onBackPressed();
		}

		String toast = ShadowToast.getTextOfLatestToast();
		if (toast != null) {
			// Follows the same location rule as the save itself. A failed save's message names no
			// file, so the isFile check below prints nothing for it.
			File saved = Camerafinalresult.isSdPresent()
					? new File(Environment.getExternalStorageDirectory(), "ghostphoto/" + toast)
					: screen.getFileStreamPath(toast);
			System.out.println("toast: " + toast);
			if (saved.isFile()) {
				System.out.println("saved: " + saved + " (" + saved.length() + " bytes)");
			}
		}
		// This is null when nothing was started, as after a failed save or with no tap.
		Intent next = shadowOf(screen).getNextStartedActivity();
		if (next == null) {
			return;
		}
		// A share wraps its SEND intent in a chooser, so the inner intent is unpacked to print its
		// type and stream.
		if (Intent.ACTION_CHOOSER.equals(next.getAction())) {
			Intent sent = next.getParcelableExtra(Intent.EXTRA_INTENT);
			System.out.println("chooser: " + next.getStringExtra(Intent.EXTRA_TITLE));
			System.out.println("sent: " + sent.getAction() + " " + sent.getType() + " "
					+ sent.getParcelableExtra(Intent.EXTRA_STREAM));
		} else {
			System.out.println("next screen: " + next.getComponent().getClassName());
		}
	}
}
