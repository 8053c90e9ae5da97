/*
 * Shows one fact at a time from the content table of the app database, with next and previous
 * navigation, favourite marking, sharing and ads. Intent extras give the starting fact and a mode:
 * all facts (CategoryID 1) or a text search (2). fetchcount counts the matching rows to set the
 * upper bound maxshloka. showFact loads the single row whose _id equals ShlokaNumber and fills the
 * views. The database handle opened in onCreate is shared by every query and update and is closed
 * in onDestroy. cur2 always holds the row now on screen, and a full-screen ad is offered every 20
 * navigation taps.
 */
package telraVan.DidYouKnowFacts;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class ShlokaDetail extends MenuNoExit implements View.OnClickListener {
	/**
	 * AdCounter counts next and previous taps since the last interstitial attempt. It rises even
	 * when the bounds stop the move and goes back to 0 once it reaches ShowAdAfter.
	 */
	int ChapterNumber, ShlokaNumber, SectionNumber, TotalShlokas, CategoryID, AdCounter = 0;
	int ShowAdAfter = 20;
	int TotalChapters = 1;
	Typeface font, fonttext;
	String SearchTxt, strDetail, ShlokaName, ChapterName;
	TextView tvTranslationTxt, tvShlokaName, tvShlokaNumber, tvPurportTxt,
			tvTranslationHeadTxt, tvPurportHeadTxt, tvSanskritTxt, tvHeadingtxt,
			tvShlokaHead;
	/**
	 * cur only serves fetchcount and is closed there. cur2 keeps the displayed row until the next
	 * showFact closes it.
	 */
	Cursor cur, cur2;
	ImageButton btnnext, btnprev, btnbookmark, btnShare, btnMarkFavourite,
			btnUnmarkFavourite, btnsettings;
	Bundle gotBasket2;
	int[] id, idiv;
	SQLiteDatabase db;
	/**
	 * maxshloka is copied from noofrecords after fetchcount. It caps ShlokaNumber and fills the
	 * "Fact n of max" heading.
	 */
	int noofbookmarks, currentChapter, maxshloka, noofrecords;
	String[] ShlokaSanskrit, ShlokaTranslation;
	String ShareData;
	String[] ChapterNumberList, ShlokaList, ShlokaPurport, ChapterNameList;
	SharedPreferences getPrefs;
	float fontsize;
	ScrollView sv1;
	String fontcolor;
	private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	private AdView adView;
	private InterstitialAd interstitial;
	AdRequest adRequest1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the display awake while a fact is being read.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.shlokadetail);

		sv1 = (ScrollView) findViewById(R.id.scrollView1);

		// Create the adView
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(AD_UNIT_ID);
		LinearLayout layout = (LinearLayout) findViewById(R.id.layoutAd);
		layout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		adView.loadAd(adRequest);

		// Create an interstitial ad
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY");

		adRequest1 = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		// The interstitial is loaded here and again in onResume. displayInterstitial shows it only
		// if a load has finished.
		interstitial.loadAd(adRequest1);

		gotBasket2 = getIntent().getExtras();
		ChapterNumber = gotBasket2.getInt("ChapterNumber");
		TotalShlokas = gotBasket2.getInt("TotalShlokas");
		ChapterName = gotBasket2.getString("ChapterName");
		ShlokaNumber = gotBasket2.getInt("ShlokaNumber");
		SectionNumber = gotBasket2.getInt("SectionNumber");
		// CategoryID must be 1 (all facts) or 2 (search). fetchcount and showFact assign
		// their cursors only for these two values.
		CategoryID = gotBasket2.getInt("CategoryID");

		if (CategoryID == 2) {
			SearchTxt = gotBasket2.getString("SearchTxt");
		}

		font = Typeface.createFromAsset(getAssets(), "MANGAL.TTF");
		fonttext = Typeface.createFromAsset(getAssets(), "MANGAL.TTF");
		id = new int[TotalChapters];

		tvShlokaName = (TextView) findViewById(R.id.tv1);
		tvHeadingtxt = (TextView) findViewById(R.id.tvHeadingtxt);
		tvSanskritTxt = (TextView) findViewById(R.id.tvSanskritTxt);
		tvTranslationTxt = (TextView) findViewById(R.id.tvTranslation);
		tvTranslationHeadTxt = (TextView) findViewById(R.id.tvTranslationHead);
		tvShlokaHead = (TextView) findViewById(R.id.tvShlokaHead);
		btnprev = (ImageButton) findViewById(R.id.btnprev);
		btnnext = (ImageButton) findViewById(R.id.btnnext);
		btnsettings = (ImageButton) findViewById(R.id.btnsettings);
		btnbookmark = (ImageButton) findViewById(R.id.btnbookmark);
		btnShare = (ImageButton) findViewById(R.id.btnshare);

		btnprev.setOnClickListener(this);
		btnnext.setOnClickListener(this);
		btnsettings.setOnClickListener(this);
		btnbookmark.setOnClickListener(this);
		btnShare.setOnClickListener(this);

		btnMarkFavourite = (ImageButton) findViewById(R.id.btnmarkasread);
		btnUnmarkFavourite = (ImageButton) findViewById(R.id.btnmarkasunread);
		btnMarkFavourite.setOnClickListener(this);
		btnUnmarkFavourite.setOnClickListener(this);

		// Order matters. openTable must come first because both queries use db, and maxshloka must
		// be set before setTextvalues writes the heading.
		openTable();
		fetchcount();
		showFact();
		maxshloka = noofrecords;
		setTextvalues();

		// For the first fact the buttons keep the visibility set by the layout. Any other start
		// runs the visibility rules at once.
		if (ShlokaNumber != 1) {
			setbtnvisibility();
		}

		setfontsize();
	}

	private void setfontsize() {
		// Font size and colour are stored as strings. The size "22" goes through Float.parseFloat
		// and the colour through Color.parseColor, and both throw on malformed values. onResume
		// calls this again, so new settings apply on return.
		getPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		fontsize = Float.parseFloat(getPrefs.getString("shlokafontsizelist", "22"));
		tvSanskritTxt.setTextSize(fontsize);
		tvTranslationTxt.setTextSize(fontsize);
		fontcolor = getPrefs.getString("shlokafontcolorlist","#003956");
		tvTranslationTxt.setTextColor(Color.parseColor(fontcolor));
	}

	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	private void setTextvalues() {
		tvShlokaName.setTypeface(font);
		// For example, ShlokaNumber 3 with 120 records gives "Fact 3 of 120".
		tvHeadingtxt.setText("Fact " + ShlokaNumber + " of " + maxshloka);
		tvHeadingtxt.setTypeface(fonttext);
		tvShlokaHead.setTypeface(font);
		tvSanskritTxt.setTypeface(fonttext);
		tvTranslationTxt.setTypeface(fonttext);
		tvTranslationHeadTxt.setTypeface(font);
		tvShlokaHead.setVisibility(View.GONE);
		// Each new fact starts scrolled to the top.
		sv1.scrollTo(0, 0);
	}
	
	
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.btnshare:
			Intent inte = new Intent(ShlokaDetail.this, ShareVia.class);
			Bundle basket = new Bundle();
			// The shared text is "Did you Know?", a blank line, the fact as displayed, a blank
			// line and a closing promotional line. ShareVia reads it under the key "SMSData".
			ShareData = "";
			ShareData += "Did you Know?\n\n";
			ShareData += tvTranslationTxt.getText().toString() + "\n\n";
			ShareData = ShareData + "...More Interesting Facts. Download Now Free!! https://play.google.com/store/apps/details?id=telraVan.DidYouKnowFacts";
			basket.putString("SMSData", ShareData);
			inte.putExtras(basket);
			startActivity(inte);
			break;
		
		case R.id.btnsettings:
			openOptionsMenu();
			break;
			
		case R.id.btnnext:
			// Increment first, then check the bound. With maxshloka 120 and ShlokaNumber 120, the
			// value becomes 121, fails the check and is set back to 120 without reloading.
			ShlokaNumber++;
			if (ShlokaNumber <= maxshloka) {
				setTextvalues();
				showFact();
			} else {
				ShlokaNumber = maxshloka;
			}
			AdCounter++;
			if (AdCounter >= ShowAdAfter) {
				displayInterstitial();
				AdCounter = 0;
			}
			setbtnvisibility();
			break;
			
		case R.id.btnprev:
			// From fact 1 the value drops to 0 and stays there without a reload. setbtnvisibility
			// then hides the previous button, and the next tap on next loads fact 1 again.
			ShlokaNumber--;
			if (ShlokaNumber > 0) {
				setTextvalues();
				showFact();
			} else {
				ShlokaNumber = 0;
			}
			AdCounter++;
			if (AdCounter >= ShowAdAfter) {
				displayInterstitial();
				AdCounter = 0;
			}
			setbtnvisibility();
			break;
		case R.id.btnmarkasread:
			markFavourite();
			break;
		case R.id.btnmarkasunread:
			unmarkFavourite();
			break;
		default:
			break;
		}
	}

	private void setbtnvisibility() {
		// The first branch wins when both hold. With one record and ShlokaNumber 1, only the
		// previous button is hidden, and the next button keeps its current state.
		if (ShlokaNumber <= 1) {
			btnprev.setVisibility(View.INVISIBLE);
		} else if (ShlokaNumber == maxshloka) {
			btnnext.setVisibility(View.INVISIBLE);
			btnprev.setVisibility(View.VISIBLE);
		} else {
			btnprev.setVisibility(View.VISIBLE);
			btnnext.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
		// A new load on each resume, so another ad can be ready after one has been shown.
		interstitial.loadAd(adRequest1);
		setfontsize();
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Destroy the AdView.
		if (adView != null) {
			adView.destroy();
		}
		db.close();
		super.onDestroy();
	}

	private void openTable() {
		// Same database name that Splash gives AssetDatabaseHelper, so this opens the imported
		// file. It is not a new one.
		db = openOrCreateDatabase("didyouknow.avi", MODE_PRIVATE,null);
	}

	public void showMessage(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.show();
	}

	private void fetchcount() {
		switch (CategoryID) {
		case 1:
			cur = db.rawQuery("SELECT * FROM content order by _id", null);
			break;

		case 2:
			// The search text is a bound parameter wrapped in wildcards. For example, "sun"
			// matches any quote containing "%sun%".
			cur = db.rawQuery("SELECT * FROM content where quote like ?;",
					new String[] { "%" + SearchTxt + "%" });
			break;

		default:
			break;
		}
		// Only the count is needed, so the cursor is closed at once.
		noofrecords = cur.getCount();
		cur.close();
	}

	private void unmarkFavourite() {
		String strSQL = "";
		// The UPDATE is built only for ChapterNumber 1 or 2, and both cases are the same statement
		// keyed by ShlokaNumber as _id. After it runs, the buttons swap, so only the mark button
		// is visible.
		switch (ChapterNumber) {
		case 1:
			// The flag is written as text '0' or '1'. showFact reads it back from column 2
			// and compares it with 1.
			strSQL = "UPDATE content SET isFav = '0' WHERE _id=" + ShlokaNumber;
			break;

		case 2:
			strSQL = "UPDATE content SET isFav = '0' WHERE _id=" + ShlokaNumber;
			break;
		default:
			break;
		}
		db.execSQL(strSQL);
		Toast.makeText(this, "Fact removed from Favourite", Toast.LENGTH_SHORT).show();
		btnMarkFavourite.setVisibility(View.VISIBLE);
		btnUnmarkFavourite.setVisibility(View.INVISIBLE);
	}

	private void markFavourite() {
		String strSQL = "";
		// Mirror of unmarkFavourite, writing '1'. Afterwards only the unmark button is visible.
		switch (ChapterNumber) {
		case 1:
			strSQL = "UPDATE content SET isFav = '1' WHERE _id=" + ShlokaNumber;
			break;

		case 2:
			strSQL = "UPDATE content SET isFav = '1' WHERE _id=" + ShlokaNumber;
			break;

		default:
			break;
		}
		db.execSQL(strSQL);
		Toast.makeText(this, "Fact marked as Favourite", Toast.LENGTH_SHORT).show();
		btnMarkFavourite.setVisibility(View.INVISIBLE);
		btnUnmarkFavourite.setVisibility(View.VISIBLE);
	}

	private void showFact() {
		// The cursor of the fact shown before is closed first.
		if (cur2 != null) {
			cur2.close();
		}
		switch (CategoryID) {
		case 1:
			cur2 = db
					.rawQuery(
							"SELECT * FROM content where _id=" + ShlokaNumber
									+ " order by _id", null);
			break;

		case 2:
			// In search mode the row must match both the id and the search text. An id that does
			// not match the search returns no rows and leads to the error dialog.
			cur2 = db.rawQuery("SELECT * FROM content where _id="
					+ ShlokaNumber + " and quote like ? order by _id",
					new String[] { "%" + SearchTxt + "%" });
			break;

		default:
			break;
		}

		noofbookmarks = cur2.getCount();
		if (noofbookmarks != 0) {
			while (cur2.moveToNext()) {
				// Columns are read by position: 1 holds the fact text and 2 the favourite flag
				// stored as text. The column order follows UpdateDB's INSERT.
				int isFav = Integer.parseInt(cur2.getString(2));
				if (isFav == 1) {
					btnMarkFavourite.setVisibility(View.INVISIBLE);
					btnUnmarkFavourite.setVisibility(View.VISIBLE);
				} else {
					btnMarkFavourite.setVisibility(View.VISIBLE);
					btnUnmarkFavourite.setVisibility(View.INVISIBLE);
				}
				// Sanskrit
				tvSanskritTxt.setText(cur2.getString(1));
				// The text view above is filled but hidden. Only the translation view is shown.
				tvSanskritTxt.setVisibility(View.GONE);
				// Sanskrit

				// Translation
				ShlokaName = cur2.getString(1);
				// convertLineBreaks reads cur2's current row, so it must run while the cursor is
				// positioned inside this loop. Html.fromHtml renders the &quot; entities stored by
				// UpdateDB as double quotes.
				convertLineBreaks();
				tvTranslationTxt.setText(Html.fromHtml(strDetail));

			}
		} else {
			showMessage("Error", "No records found");
		}
	}

	// Converts line breaks of the current fact to HTML breaks
	private void convertLineBreaks() {
		strDetail = cur2.getString(1);
		// Example: "a\n\n\nb" becomes "a<br><br><br>b" and then "a<br><br>b". Four or more breaks
		// are reduced in a single pass only.
		strDetail = strDetail.replaceAll("\n", "<br>");
		strDetail = strDetail.replaceAll("<br><br><br>", "<br><br>");
	}

}
