/*
 * Holds the static helpers the tests share: database access at the path the app uses, starting
 * screens from the intents Robolectric records, and reading or tapping views. importDatabase must
 * run before exec or query, since those open an existing database file.
 */
package telraVan.DidYouKnowFacts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts screens from the intents that the app sends, and reads what they show. */
final class Screens {
	private Screens() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** What Splash does on the first start before it opens the list. */
	static void importDatabase() throws Exception {
		new AssetDatabaseHelper(app(), "didyouknow.avi").importIfNotExist();
	}

	/**
	 * Opened without the create flag, so it fails unless the file was copied first. Each helper
	 * opens and closes its own connection.
	 */
	private static SQLiteDatabase db() {
		return SQLiteDatabase.openDatabase(app().getDatabasePath("didyouknow.avi").getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
	}

	static void exec(String sql) {
		SQLiteDatabase db = db();
		db.execSQL(sql);
		db.close();
	}

	/**
	 * Returns the first column of the first row as a string, or null when there is no row; args
	 * fill the ? placeholders.
	 */
	static String query(String sql, String... args) {
		SQLiteDatabase db = db();
		Cursor c = db.rawQuery(sql, args);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
			db.close();
		}
	}

	/** The intent that Splash sends to the list. */
	static Intent listIntent() {
		return new Intent(app(), KahaniList.class).putExtra("clearCache", true).putExtra("ChapterNumber", 1);
	}

	/**
	 * Removes the intent it returns, so a second call does not see it again; it returns null when
	 * nothing was started.
	 */
	static Intent nextStarted() {
		return shadowOf(app()).getNextStartedActivity();
	}

	/** Starts the screen that an intent names, as Android would. */
	static <T extends Activity> T start(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// setup runs create, start, resume and makes the screen visible, so its views are laid out
		// before the test reads them.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Starts the screen that the last started intent names. */
	static <T extends Activity> T startNext() throws Exception {
		return start(nextStarted());
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static ViewGroup list(Activity activity) {
		return (ViewGroup) activity.findViewById(R.id.ll_smslistcontianer);
	}

	static String item(Activity activity, int index) {
		return ((TextView) list(activity).getChildAt(index)).getText().toString();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling the main looper runs the work the tap posted, such as toasts and view updates,
		// before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types into the screen's query field and taps the button beside it. */
	static void enter(Activity activity, String text) {
		((EditText) activity.findViewById(R.id.etQuery)).setText(text);
		click(activity, R.id.ibSearchBtn);
	}

	static boolean shown(Activity activity, int id) {
		// Only VISIBLE counts; INVISIBLE and GONE both give false.
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
