/*
 * Follows the first start screen by screen: each call to startRequested takes the intent the
 * current screen sent, pauses and stops that screen, and builds the named one. Splash first asks
 * for UpdateDB and, once its timer thread ends, for the list, whose heading and fact texts are
 * then printed.
 */
package telraVan.DidYouKnowFacts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import dalvik.system.CloseGuard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app in Robolectric as Android would from the launcher, starts each activity that it
 * asks for, and prints what the opened list shows. Not a test: run it with the README's start
 * command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	/**
	 * Holds the controller of the screen in front, so the next start can pause and stop it.
	 */
	ActivityController<? extends Activity> current;

	@Test
	public void start() throws Exception {
		CloseGuard.setEnabled(false); // no warnings about the cursors that the screens leave open
		current = Robolectric.buildActivity(Splash.class).setup();
		Splash splash = (Splash) current.get();
		startRequested(); // UpdateDB, asked for at once on the first start
		splash.timer.join(); // the 3-second timer, then KahaniList
		Activity list = startRequested();
		System.out.println(((TextView) list.findViewById(R.id.tvHeadingtxt)).getText());
		ViewGroup facts = (ViewGroup) list.findViewById(R.id.ll_smslistcontianer);
		for (int i = 0; i < facts.getChildCount(); i++) {
			System.out.println(((TextView) facts.getChildAt(i)).getText());
		}
	}

	private Activity startRequested() throws Exception {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The screen in front is paused and stopped before the next one is created, in the order
		// Android uses.
		current.pause().stop();
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		current = Robolectric.buildActivity(screen, intent).setup();
		System.out.println("Started " + screen.getSimpleName());
		return current.get();
	}
}
