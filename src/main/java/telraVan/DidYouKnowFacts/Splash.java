/*
 * First screen of the app. It prepares first-run files and the database, checks the stored data
 * version, then opens the list screen after about three seconds. onCreate writes four small
 * private files containing "0" when the marker file is missing. It then asks AssetDatabaseHelper
 * to import the database if absent and reads AppVersion, starting UpdateDB when the stored version
 * differs from newVersion. The timer thread is started either way, so KahaniList is launched even
 * after UpdateDB has been started. The screen finishes itself when paused.
 */
package telraVan.DidYouKnowFacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Splash extends Activity {
	Thread timer;
	SQLiteDatabase db;
	Cursor cur;
	Bundle basket;
	/**
	 * Only the existence of this first file is checked, as the first-run marker. The other three
	 * names are written alongside it.
	 */
	String filechapnum = "chapternumber";
	String filechaptitle = "chaptertitle";
	String fileshlokanum = "shlokanum";
	String fileshlokaname = "shlokaname";

	FileOutputStream outputStream;
	FileInputStream fis = null;
	String setinitvalues = "0";
	Boolean FileNotFound = false;

	File file;
	/**
	 * The data version this build expects. UpdateDB inserts the new facts and writes this value
	 * into AppVersion, so the check passes on the next start.
	 */
	int newVersion = 2;
	int currentVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.splash);
		// This local variable shadows the field of the same name, which stays null.
		File file = getBaseContext().getFileStreamPath(filechapnum);

		if (!file.exists()) {
			createFile();
		}

		AssetDatabaseHelper dbHelper = new AssetDatabaseHelper(getBaseContext(), "didyouknow.avi");
		try {
			// An IOException is only printed. openTable then opens, or creates, a database of the
			// same name anyway.
			dbHelper.importIfNotExist();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// These steps must follow the import, because chkAppversion reads the AppVersion table
		// from that file.
		openTable();
		chkAppversion();

		timer = new Thread() {
			@Override
			public void run() {
				try {
					sleep(3000);

				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					// Inside finally, the list screen opens after the full sleep or after an
					// interruption alike.
					Intent ourIntent = new Intent(Splash.this, KahaniList.class);
					basket = new Bundle();
					ourIntent.putExtra("clearCache", true);
					ourIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					basket.putInt("ChapterNumber", 1);
					ourIntent.putExtras(basket);
					startActivity(ourIntent);
				}
			}
		};
		timer.start();
	}

	private void openTable() {
		db = openOrCreateDatabase("didyouknow.avi", MODE_PRIVATE,
				null);
	}

	private void chkAppversion() {
		cur = db.rawQuery("SELECT * FROM AppVersion", null);
		// AppVersion must hold at least one row. Column 0 of the first row is taken as the stored
		// version.
		if (cur != null) {
			cur.moveToFirst();
			currentVersion = cur.getInt(0);
			cur.close();
		}
		// Splash makes no further use of the database, so it is closed here.
		db.close();
		// For example, a stored 1 against newVersion 2 starts UpdateDB with currentVersion 1 and
		// newVersion 2 in its extras.
		if (currentVersion != newVersion) {
			Toast.makeText(Splash.this, "Updating...",
					Toast.LENGTH_SHORT).show();
			Intent ourIntent = new Intent(Splash.this, UpdateDB.class);
			basket = new Bundle();
			ourIntent.putExtra("clearCache", true);
			ourIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			basket.putInt("ChapterNumber", 1);
			basket.putInt("currentVersion", currentVersion);
			basket.putInt("newVersion", newVersion);
			ourIntent.putExtras(basket);
			startActivity(ourIntent);
		}

	}

	public void showMessage(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.show();
	}

	private void createFile() {
		Toast.makeText(this, "Preparing First Run",
				Toast.LENGTH_SHORT).show();
		// All four writes share one try block. An exception is printed, and any files not yet
		// written are skipped.
		try {
			outputStream = openFileOutput(filechapnum, Context.MODE_PRIVATE);
			outputStream.write(setinitvalues.getBytes());
			outputStream.close();

			outputStream = openFileOutput(filechaptitle, Context.MODE_PRIVATE);
			outputStream.write(setinitvalues.getBytes());
			outputStream.close();

			outputStream = openFileOutput(fileshlokanum, Context.MODE_PRIVATE);
			outputStream.write(setinitvalues.getBytes());
			outputStream.close();

			outputStream = openFileOutput(fileshlokaname, Context.MODE_PRIVATE);
			outputStream.write(setinitvalues.getBytes());
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on pause keeps the back button from returning to the splash screen.
		finish();
	}
}
