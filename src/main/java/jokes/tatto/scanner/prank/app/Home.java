/*
 * Shows the home layout when the activity is created and does nothing else.
 */
package jokes.tatto.scanner.prank.app;

import android.app.Activity;
import android.os.Bundle;

public class Home extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
	}
}
