/*
 * Searches the bundled facts database for text the user types and lists the matches as buttons,
 * loading fifty at a time as the list is scrolled. A tap on the search button checks the query,
 * clears the list and calls runSearch. runSearch counts all matches, fetches the first page with
 * getRecords and renders it with addResults. chkScrollPosition then registers a scroll listener
 * whose appendResults moves the page bounds and repeats that fetch and render, sharing cur, the
 * bounds and srnum. Tapping a result opens SearchResultDetail with the search text and the fact's
 * _id, and a long press sends its text to ShareVia.
 */
package telraVan.DidYouKnowFacts;

import android.app.AlertDialog.Builder;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnScrollChangedListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;

public class SearchActivity extends MenuNoExit implements
		OnClickListener {

	private AdView adView;
	private static final String AD_UNIT_ID = "YOUR_SEARCH_BANNER_AD_UNIT_ID";
	private InterstitialAd interstitial;
	float fontsize;
	String fontcolor;
	SharedPreferences getPrefs;
	ScrollView svListOuter;
	TextView tvMeaning;
	RelativeLayout rl_Meaning;
	TextView tvResult;
	Typeface font;
	EditText etQueryString;
	ImageButton ibSearch;
	String strQueryString = "";
	LinearLayout ll_smslistcontainer;
	String strResult = "";
	String strYear = "";
	SQLiteDatabase db;

	Cursor cur, cur2;
	int counter = 1;
	int lastPostion;
	int noofitems;
	/**
	 * Shared by every result button: initializeIntent fills the fixed extras once, and each tap
	 * adds ShlokaNumber before the bundle is copied into inte.
	 */
	Bundle basket;
	Intent inte;
	/**
	 * Counts searches toward the interstitial; it starts at 1, onCreate raises it to 2, and the ad
	 * shows when it reaches ShowAdAfter.
	 */
	int AdCounter = 1;
	int ShowAdAfter = 3;
	int isFav;
	Thread timerad;
	AdRequest adRequest1; 
	// Pagination
	int searchStart = 0, searchEnd = 50, searchOffset = 50;
	/**
	 * Number of rows matching the current query, counted in runSearch before any page is loaded.
	 */
	long numRows;
	/**
	 * Set to 1 once the last page is loaded, which stops appendResults from querying again;
	 * emptyResultArea clears it for the next search.
	 */
	int flagScroll = 0;
	boolean scrollListening;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_main);

		font = Typeface.createFromAsset(getAssets(), "MANGAL.TTF");

		// Get Reference
		svListOuter = (ScrollView) findViewById(R.id.scrollView1);
		ll_smslistcontainer = (LinearLayout) findViewById(R.id.ll_smslistcontianer);
		ibSearch = (ImageButton) findViewById(R.id.ibSearchBtn);
		ibSearch.setOnClickListener(this);
		etQueryString = (EditText) findViewById(R.id.etQuery);

		DisplayAd();
		// Prepare the Interstitial Ad
		createInterstitialAd();

		AdCounter++;
		tvResult = (TextView) findViewById(R.id.tvResult);
		tvResult.setTypeface(font);

		// Runs importIfNotExist for the database file that openTable later opens by the same name;
		// an IOException is only printed, and onCreate carries on.
		AssetDatabaseHelper dbHelper = new AssetDatabaseHelper(getBaseContext(),
				"didyouknow.avi");
		try {
			dbHelper.importIfNotExist();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Must run before any search, because runSearch and the result buttons write into basket.
		initializeIntent();
		openTable();
	}

	private void initializeIntent() {
		inte = new Intent(SearchActivity.this,
				SearchResultDetail.class);
		basket = new Bundle();

		inte.putExtra("clearCache", true);
		inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		basket.putInt("FromFav", 0);
		// CategoryID 2 makes SearchResultDetail rebuild its list from the SearchTxt stored by
		// runSearch; TotalShlokas is captured here, while noofitems is still 0.
		basket.putInt("CategoryID", 2);
		basket.putInt("ChapterNumber", 1);
		basket.putInt("TotalShlokas", noofitems);

	}

	/**
	 * Posted so the listener is attached after layout. Only the first search registers it, so a
	 * scroll loads one page whatever the number of searches.
	 */
	private void chkScrollPosition() {
		if (scrollListening)
			return;
		scrollListening = true;
		svListOuter.post(new Runnable() {
			public void run() {
				ViewTreeObserver observer = svListOuter.getViewTreeObserver();
				observer.addOnScrollChangedListener(new OnScrollChangedListener() {

					public void onScrollChanged() {

						// Loads more when the list's bottom is within 400 pixels of the visible
						// bottom. Example: a 600-pixel view scrolled to 1000 gives 1600, so a
						// 1900-pixel list loads.
						int llHeight = ll_smslistcontainer.getHeight();
						int scrollHeight = svListOuter.getHeight()
								+ svListOuter.getScrollY();

						if (llHeight < (scrollHeight + 400)) {
							// The listener fires on every scroll change, so repeated calls are
							// expected; flagScroll keeps them from querying past the end.
							appendResults();
						}
					}
				});
			}
		});

	}

	// Load more results while scrolling
	private void appendResults() {
		if (flagScroll == 0) {
			if (numRows > searchOffset)
				Toast.makeText(getApplicationContext(), "Loading more facts... ",
						Toast.LENGTH_SHORT).show();
			// Example with 120 matches: the first page covers 0 to 50, this call moves to 50 to
			// 100, and the next gives 100 to 150, clamped to 120, fetching 20 rows and setting
			// flagScroll. With 30 matches the first call clamps 100 to 30, fetches nothing and
			// ends paging.
			searchStart = searchEnd;
			searchEnd = searchEnd + searchOffset;
			if (searchEnd > numRows)
				searchEnd = (int) numRows;
			getRecords();
			addResults();
		}
		if (searchEnd == numRows)
			flagScroll = 1;
	}

	/**
	 * Resets numbering and the end flag but not the page bounds, which runSearch resets.
	 */
	private void emptyResultArea() {
		ll_smslistcontainer.removeAllViews();
		svListOuter.scrollTo(0, 0);
		srnum = 1;
		flagScroll = 0;
	}

	/**
	 * Running number shown before each result; it keeps counting across appended pages.
	 */
	int srnum = 1;

	private void addResults() {
		// Dynamically add value to Listview
		cur.moveToFirst();
		// Column 0 is read as the row's _id, column 1 as the fact text and column 2 as isFav; the
		// cursor advances mid-loop, after those reads.
		for (int i = 0; i < cur.getCount(); i++) {
			// Create the button
			Button btn = new Button(SearchActivity.this);

			// Passed through Html.fromHtml, so markup in the stored fact is rendered, and the "n.
			// " prefix becomes part of the button text.
			String strDetail = srnum + ". " + cur.getString(1).trim();

			btn.setText(Html.fromHtml(strDetail));
			btn.setPadding(10, 8, 5, 8);
			// The button id carries the fact's _id, so the click handler needs no list of rows.
			btn.setId(Integer.parseInt(cur.getString(0)));		 
			btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Overwrites ShlokaNumber in the shared bundle, so each tap sends only the
					// fact tapped.
					basket.putInt("ShlokaNumber", arg0.getId());
					inte.putExtras(basket);
					startActivity(inte);
				}
			});
			btn.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View arg0) {
					Intent inte = new Intent(SearchActivity.this,
							ShareVia.class);
					Bundle basket = new Bundle();
					// The shared text is the displayed button text, prefix included.
					basket.putString("SMSData", ((TextView) arg0).getText().toString());
					inte.putExtras(basket);
					startActivity(inte);
					// Returning true consumes the long press, so no click follows it.
					return true;
				}
			});

			// isFav 1 shows the tick icon on the right; any other number shows the transparent
			// drawable.
			isFav = Integer.parseInt(cur.getString(2));
			if (isFav == 1) {
				btn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.tickcircle, 0);
			} else {
				btn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.transparent, 0);
			}
			cur.moveToNext();

			LayoutParams Params = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			Params.setMargins(0, 2, 0, 0);
			// Long facts are cut with an ellipsis here and shown in full only in
			// SearchResultDetail.
			btn.setSingleLine(true);
			btn.setEllipsize(TextUtils.TruncateAt.END);
			btn.setBackgroundResource(R.drawable.stylebtnchapter);
			btn.setTypeface(font);
			btn.setGravity(Gravity.CENTER_VERTICAL);
			btn.setTextAppearance(SearchActivity.this, R.style.btnChapt);
			btn.setLayoutParams(Params);
			ll_smslistcontainer.addView(btn);
			srnum++;
		}
	}

	/**
	 * Starts a new search. It resets the page bounds and counts matches with the same LIKE pattern
	 * as getRecords, so numRows and the pages agree.
	 */
	private void runSearch() {
		searchStart = 0;
		searchEnd = searchOffset;
		numRows = DatabaseUtils
				.longForQuery(
						db,
						"SELECT COUNT(*) FROM content where quote like ?;",
						new String[] { "%" + strQueryString + "%" });
		Toast.makeText(getApplicationContext(), "Found " + numRows + " facts with " + strQueryString,
				Toast.LENGTH_LONG).show();
		getRecords();
		// Stored before the detail screen opens so it can rerun the same LIKE match.
		basket.putString("SearchTxt", strQueryString);
		noofitems = cur.getCount();
		if (numRows == 0) {
			showMessage("Error", "No records found");
		} else {
			emptyResultArea();
			addResults();
			// Display Ad if conditions are met
			if (AdCounter == ShowAdAfter) {
				displayInterstitial();
				AdCounter = 1;
			} else {
				// Example: AdCounter is 2 after onCreate, so the first search with matches raises
				// it to 3, and onClick then shows the interstitial and sets 0; after that every
				// third search with matches shows it.
				AdCounter++;
			}
		}
	}

	// Get records according to offset
	private void getRecords() {

		// The search text is bound through ?, and only the integer offset and page size are
		// concatenated. Example: searchStart 50 gives "LIMIT 50,50". The last page simply returns
		// the remaining rows. The page it replaces is closed.
		if (cur != null)
			cur.close();
		cur = db.rawQuery("SELECT * FROM content where quote like ? order by _id LIMIT "
										+ searchStart + "," + searchOffset
										+ " ;", new String[] { "%" + strQueryString + "%" });

	}

	private void createInterstitialAd() {
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("YOUR_SEARCH_INTERSTITIAL_AD_UNIT_ID");
		adRequest1 = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		interstitial.loadAd(adRequest1);		
	}

	public void displayInterstitial() {
		// Nothing shows while no ad has loaded; onResume requests another on each resume.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	private void DisplayAd() {
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(AD_UNIT_ID);
		LinearLayout layout = (LinearLayout) findViewById(R.id.layoutAd);
		layout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		adView.loadAd(adRequest);
	}

	private void openTable() {
		db = openOrCreateDatabase("didyouknow.avi", MODE_PRIVATE, null);
	}

	public void showMessage(String title, String message) {
		Builder builder = new Builder(this);
		builder.setCancelable(true);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.show();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ibSearchBtn:
		// Trimmed and lowercased before the length check, so "  a " counts as one character and is
		// rejected.
		strQueryString = etQueryString.getText().toString().trim().toLowerCase();
		if (TextUtils.isEmpty(strQueryString) || strQueryString.length() < 2) {
			Toast.makeText(getApplicationContext(),
					"Minimum 2 characters are required for search", Toast.LENGTH_SHORT).show();
		} else {
			emptyResultArea();
			// emptyResultArea runs first so list and numbering start fresh; runSearch, through
			// showResult, then resets the page bounds.
			showResult();
			etQueryString.clearFocus();
			ibSearch.requestFocus();			
			// runSearch has counted this search when it found matches.
			if(AdCounter == ShowAdAfter  ){
				displayInterstitial();
				AdCounter = 0;
			}

		}
		break;
		default:
			break;
			}

		
	}

	private void setfontsize() {

		// Both preferences are stored as strings; the size is parsed as a float with default 22,
		// and here the values are only kept in fields.
		getPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

		// Read the font size and color preferences
		fontsize = Float.parseFloat(getPrefs.getString("shlokafontsizelist", "22"));
		fontcolor = getPrefs.getString("shlokafontcolorlist", "#003956");
	}

	private void showResult() {

		runSearch();
		chkScrollPosition();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
		}
		db.close();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (adView != null) {
			adView.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
		// Requests a fresh interstitial on every resume, reusing the request built in
		// createInterstitialAd.
		interstitial.loadAd(adRequest1);
		
		setfontsize();
	}
}
