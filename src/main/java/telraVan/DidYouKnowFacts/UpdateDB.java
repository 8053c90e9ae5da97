/*
 * Appends the facts from the version2 string array to the content table and stores the new version
 * number, all in onCreate on the main thread. fetchMaxId finds the highest existing _id, and
 * insertNewFacts numbers the new rows after it. The screen finishes itself when paused.
 */
package telraVan.DidYouKnowFacts;

import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

public class UpdateDB extends Menu implements View.OnClickListener {
	int CategoryID, maxID;
	int VersionNumber, oldVersion;
	Resources res;
	SQLiteDatabase db;
	Cursor cur, cur2;
	Bundle gotBasket2;
	String[] newFacts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		gotBasket2 = getIntent().getExtras();
		// Splash does not put "CategoryNumber" in its extras, and Bundle.getInt returns 0 for a
		// missing key.
		CategoryID = gotBasket2.getInt("CategoryNumber");
		oldVersion = gotBasket2.getInt("currentVersion");
		VersionNumber = gotBasket2.getInt("newVersion");
		Toast.makeText(this, "Updating...",
				Toast.LENGTH_SHORT).show();

		res = getResources();

		openTable();
		fetchMaxId();
		insertNewFacts();
		db.close();
	}

	private void insertNewFacts() {
		newFacts = res.getStringArray(R.array.version2);

		for (int i = 0; i < newFacts.length; i++) {
			// Special Characters
			String fact = newFacts[i].replaceAll("'", "&quot;")
					.replaceAll("\"", "&quot;").replaceAll("%", " percent ");
			// Special Characters
			db.execSQL("INSERT INTO content VALUES('" + (maxID + i + 1)
					+ "','" + fact + "','0','0');");
			// This statement runs once per fact with the same value. With an empty array, the
			// version is never updated.
			db.execSQL("UPDATE AppVersion SET ApplicationVersion = '"
					+ VersionNumber + "'");
		}

	}

	private void openTable() {
		db = openOrCreateDatabase("didyouknow.avi",
				MODE_PRIVATE, null);
	}

	private void fetchMaxId() {
		cur = db.rawQuery("SELECT max(_id) FROM content order by _id", null);
		if (cur != null) {
			cur.moveToFirst(); // data is from the first row
			maxID = cur.getInt(0); // column 0 holds the highest id
			cur.close();
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		// finish is called before super.onPause, so the screen closes as soon as it is left.
		finish();
		super.onPause();
	}

}
