/*
 * Shows one fact at a time, opened with the _id of a tapped fact and, in search mode, the search
 * text, with previous and next, sharing, and marking or unmarking a favourite. onCreate reads the
 * extras and counts the matching rows with fetchcount. It then calls showFact, which queries the
 * same rows into cur2 and seeks to ShlokaNumber, before setTextvalues and setbtnvisibility show
 * the position and navigation. Next and previous move cur2 one row, take its _id as ShlokaNumber
 * and call showFact again to re-query and seek. CategoryID 1 covers every row, and CategoryID 2
 * covers rows whose quote contains the search text.
 */
package telraVan.DidYouKnowFacts;

import android.app.AlertDialog.Builder;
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
import android.view.View.OnClickListener;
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

public class SearchResultDetail extends MenuNoExit implements OnClickListener{
	
	TextView tvPurportHeadTxt;
	TextView tvShlokaHead;
	ScrollView sv1;
	TextView tvSanskritTxt;
	TextView tvTranslationTxt;
	TextView tvTranslationHeadTxt;
	TextView tvPurportTxt;
	TextView tvShlokaName;
	TextView tvShlokaNumber;
	TextView tvHeadingtxt;

	String fontcolor;
	float fontsize;
	String ShareData;
	
	ImageButton btnprev;

	ImageButton btnnext;
	ImageButton btnsettings;
	ImageButton btnbookmark,btnMarkFavourite,btnUnmarkFavourite;
	ImageButton btnShare;
	
	Typeface font,fonttext;
	SQLiteDatabase db;
	Cursor cur,cur2;
	int ChapterNumber;
	String ChapterName,ShlokaName;
	int ShlokaNumber;
	int CategoryID;
	int SectionNumber;
	int noofrecords;
	/**
	 * Row count for the category, copied from noofrecords in onCreate; the upper bound for
	 * currentFact and the "of" number in the heading.
	 */
	int maxshloka;
	/**
	 * One-based position shown as "Fact n of m". It is counted on the first showFact call,
	 * then moved by previous and next.
	 */
	int currentFact = 1;
	
	private AdView adView;
	String strDetail;
	private static final String AD_UNIT_ID = "YOUR_DETAIL_BANNER_AD_UNIT_ID";
	private InterstitialAd interstitial;
	/**
	 * Counts next and previous taps; at ShowAdAfter the interstitial shows if loaded and the count
	 * restarts at 0.
	 */
	int AdCounter=0;
	int ShowAdAfter=20;
	
	AdRequest adRequest1;
	int noofbookmarks;

	Bundle gotBasket2;
	int TotalChapters=1;
	int[] idiv;
	SharedPreferences getPrefs;
	int[] id;
	/**
	 * True until the first showFact with rows finishes, so only that first seek counts the
	 * position into currentFact.
	 */
	boolean flagPos=true;
	String[] ChapterNameList;
	String[] ChapterNumberList;
	String[] ShlokaList;
	String[] ShlokaSanskrit;
	String[] ShlokaTranslation;
	String[] ShlokaPurport;
	int TotalShlokas;
	int currentChapter;
	String SearchTxt;


	@Override
	protected void onCreate(Bundle arg0) {

		super.onCreate(arg0);
		// Keeps the screen on while a fact is displayed.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.shlokadetail);
		sv1 = (ScrollView)findViewById(R.id.scrollView1);

		adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AD_UNIT_ID);
    	LinearLayout  layout = (LinearLayout)findViewById(R.id.layoutAd);
        layout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder()
        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
        .build();
    
        adView.loadAd(adRequest);
        
        // Prepare the Interstitial Ad
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("YOUR_DETAIL_INTERSTITIAL_AD_UNIT_ID");
         adRequest1 = new AdRequest.Builder()
        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
        .build();
        interstitial.loadAd(adRequest1);
    	
		// SearchActivity sends CategoryID 2, ChapterNumber 1, the tapped _id as ShlokaNumber, and
		// SearchTxt.
		gotBasket2=getIntent().getExtras();
		ChapterNumber = gotBasket2.getInt("ChapterNumber");
		TotalShlokas = gotBasket2.getInt("TotalShlokas");
		ChapterName = gotBasket2.getString("ChapterName");
		ShlokaNumber = gotBasket2.getInt("ShlokaNumber");
		SectionNumber = gotBasket2.getInt("SectionNumber");
		CategoryID = gotBasket2.getInt("CategoryID");
		// Only search mode carries SearchTxt; category 1 queries never use it.
		if (CategoryID == 2) {
			
			SearchTxt = gotBasket2.getString("SearchTxt");
		}
		
		font = Typeface.createFromAsset(getAssets(), "MANGAL.TTF");
		fonttext = Typeface.createFromAsset(getAssets(), "MANGAL.TTF");
		id = new int[TotalChapters];
		
		tvShlokaName = (TextView)findViewById(R.id.tv1);
		tvHeadingtxt =(TextView)findViewById(R.id.tvHeadingtxt); 
		tvSanskritTxt =(TextView)findViewById(R.id.tvSanskritTxt);
		tvTranslationTxt =(TextView)findViewById(R.id.tvTranslation);
		tvTranslationHeadTxt =(TextView)findViewById(R.id.tvTranslationHead);
		tvShlokaHead =(TextView)findViewById(R.id.tvShlokaHead);
		btnprev = (ImageButton)findViewById(R.id.btnprev);
		btnnext = (ImageButton)findViewById(R.id.btnnext);
		btnsettings = (ImageButton)findViewById(R.id.btnsettings);
		btnbookmark = (ImageButton)findViewById(R.id.btnbookmark);
		btnShare =(ImageButton)findViewById(R.id.btnshare);
		btnprev.setOnClickListener(this);
		btnnext.setOnClickListener(this);
		btnsettings.setOnClickListener(this);
		btnbookmark.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		
		btnMarkFavourite = (ImageButton) findViewById(R.id.btnmarkasread);
		btnUnmarkFavourite = (ImageButton) findViewById(R.id.btnmarkasunread);
				
		btnMarkFavourite.setOnClickListener(this);
		btnUnmarkFavourite .setOnClickListener(this);
		// Order matters. fetchcount sets noofrecords for maxshloka, and showFact positions
		// cur2 and currentFact before setTextvalues prints them.
		openTable();
		fetchcount();
		showFact();
		 maxshloka = noofrecords;
		setTextvalues();
		setbtnvisibility();
		setfontsize();
	}

	/**
	 * Called from onCreate and onResume, so a changed preference applies when this screen resumes;
	 * the size goes to both text views, the colour only to the translation view, parsed from a
	 * string such as the default "#003956".
	 */
	private void setfontsize() {
		getPrefs = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		fontsize = Float.parseFloat(getPrefs.getString("shlokafontsizelist", "22"));
		tvSanskritTxt.setTextSize(fontsize);
		tvTranslationTxt.setTextSize(fontsize);

		fontcolor = getPrefs.getString("shlokafontcolorlist", "#003956");
		tvTranslationTxt.setTextColor(Color.parseColor( fontcolor));
	}
	public void displayInterstitial() {
		  if (interstitial.isLoaded()) {
		    interstitial.show();
		  }
		}
	private void setTextvalues() {

		tvShlokaName.setTypeface(font);
		tvHeadingtxt.setText("Fact " + currentFact + " of " + maxshloka);
		tvHeadingtxt.setTypeface(fonttext);
		tvShlokaHead.setTypeface(font);
		tvSanskritTxt.setTypeface(fonttext);
		tvTranslationTxt.setTypeface(fonttext);
		tvTranslationHeadTxt.setTypeface(font);
		tvShlokaHead.setVisibility(View.GONE);
		// Each newly shown fact starts scrolled to the top.
		sv1.scrollTo(0, 0);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.btnshare:
			
			// The shared text is a fixed heading, the fact as shown in the translation view and a
			// fixed promotional line with a download link, passed to ShareVia as SMSData.
			Intent inte = new Intent(  SearchResultDetail.this, ShareVia.class);
			Bundle basket = new Bundle();			
			ShareData ="";
			ShareData +=  "Did you Know?\n\n";
			ShareData +=  tvTranslationTxt.getText().toString() + "\n\n";
			ShareData += "...More Interesting Facts. Download Now Free!! " +
					"https://play.google.com/store/apps/details?id=telraVan.DidYouKnowFacts";			
			basket.putString("SMSData", ShareData);
			inte.putExtras(basket);
			
			startActivity(inte);
			
			break;
		case R.id.btnsettings:
			// Opens this activity's options menu.
			openOptionsMenu();
			
			
			break;
		case R.id.btnnext:
			// Requires cur2 not to be on its last row, which setbtnvisibility ensures by hiding
			// next at maxshloka. showFact then re-queries and seeks to the new ShlokaNumber.
			cur2.moveToNext();
			currentFact++;
			ShlokaNumber= Integer.parseInt(cur2.getString(0));
		
			if (currentFact <= maxshloka){
			setTextvalues();
			showFact();
			}
			else{
				currentFact = maxshloka;
			}
			setTextvalues();
			showFact();
			// Taps in both directions add to the same counter. Example: the twentieth tap shows
			// the interstitial, if loaded, and resets the count.
			AdCounter++;
			if(AdCounter >= ShowAdAfter  ){
				displayInterstitial();
				AdCounter = 0;
			}
			setbtnvisibility();
			break;
		case R.id.btnprev:
			// Mirrors next: setbtnvisibility hides previous at position 1, so this does not move
			// cur2 before its first row.
			cur2.moveToPrevious();
			currentFact--; 
			ShlokaNumber= Integer.parseInt(cur2.getString(0));
			
			if (currentFact > 0){
			setTextvalues();
			showFact();
			}else{
				currentFact = 0;
			}
			
			AdCounter++;
			if(AdCounter >= ShowAdAfter  ){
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
		}
	}
	
	/**
	 * At position 1 next shows only when there are more facts, as with a single match.
	 */
	private void setbtnvisibility() {
		// Example with three facts: position 1 hides previous and shows next, 2 shows both, and 3
		// hides next.
		if(currentFact <= 1){
			btnprev.setVisibility(View.INVISIBLE);
			btnnext.setVisibility(currentFact < maxshloka ? View.VISIBLE : View.INVISIBLE);
		}
		else if(currentFact == maxshloka)
		{
			btnnext.setVisibility(View.INVISIBLE);
			btnprev.setVisibility(View.VISIBLE);
		}
		else{
			btnprev.setVisibility(View.VISIBLE);
			btnnext.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume()
	{
	  super.onResume();
	  if (adView != null) {
	    adView.resume();
	  }
	  // Requests a new interstitial on each resume with the request built in onCreate.
	  interstitial.loadAd(adRequest1);
	  setfontsize();
	}

	@Override
	public void onPause()
	{
	  // The banner is paused before super.onPause; onDestroy likewise destroys it and closes the
	  // database before super.onDestroy.
	  if (adView != null) {
	    adView.pause();
	  }
	  super.onPause();
	}

	@Override
	public void onDestroy()
	{
	  if (adView != null) {
	    adView.destroy();
	  }
	  db.close();
	  super.onDestroy();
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

		private void fetchcount() {
			switch(CategoryID){
			case 1:			
			// This cursor serves only for its row count and is closed at once; showFact runs the
			// same filter, ordered by _id, for the rows themselves.
			cur = db.rawQuery("SELECT * FROM content order by _id",null);
			break;
			case 2:
				cur = db.rawQuery("SELECT * FROM content where quote like ?;",
						new String[] { "%" + SearchTxt + "%" });
				break;
			}
			noofrecords= cur.getCount();
			cur.close();
			}
		
		
		
		
		private void unmarkFavourite() {
			String strSQL = "";
			// Both branches build the same UPDATE for the row whose _id is ShlokaNumber; being an
			// int, it adds only digits to the SQL. SearchActivity reads isFav only when it builds
			// buttons, so its tick changes once its list is rebuilt.
			switch(ChapterNumber){
				case 1:
				strSQL = "UPDATE content SET isFav = '0'"
						+ " WHERE _id=" + ShlokaNumber;
				break;
				case 2:
				strSQL = "UPDATE content SET isFav = '0'"
						+ " WHERE _id=" + ShlokaNumber;
				break;
				}
			db.execSQL(strSQL);
			
			Toast.makeText(SearchResultDetail.this,"Fact removed from Favourite",
					Toast.LENGTH_SHORT).show();
			btnMarkFavourite.setVisibility(View.VISIBLE);
			btnUnmarkFavourite.setVisibility(View.INVISIBLE);
			
		}

		private void markFavourite() {
			String strSQL = "";
			// Same statement with isFav 1; the buttons then swap so only the opposite action is
			// offered.
			switch(ChapterNumber){
				case 1:
				strSQL = "UPDATE content SET isFav = '1'"
						+ " WHERE _id=" + ShlokaNumber;
				break;
				case 2:
				strSQL = "UPDATE content SET isFav = '1'"
						+ " WHERE _id=" + ShlokaNumber;
				break;
			}
			db.execSQL(strSQL);			
			Toast.makeText(SearchResultDetail.this,"Fact marked as Favourite",
					Toast.LENGTH_SHORT).show();
			
			btnMarkFavourite.setVisibility(View.INVISIBLE);
			btnUnmarkFavourite.setVisibility(View.VISIBLE);
			
		}

		/**
		 * For CategoryID 1, cur2 holds every row. For CategoryID 2 it holds every match, so
		 * previous and next can move through them. The cursor it replaces is closed.
		 */
		private void showFact()
		{			
			if (cur2 != null) cur2.close();
			switch(CategoryID){
			case 1:
			cur2 = db.rawQuery("SELECT * FROM content order by _id",null);
			break;
			case 2:
				cur2 = db.rawQuery("SELECT * FROM content where quote like ? order by _id",
						new String[] { "%" + SearchTxt + "%" });
			break;
			}
			noofbookmarks= cur2.getCount();
			if(noofbookmarks == 0)
			{
				showMessage("Error","No records found");
			}
			
			else
			{	 cur2.moveToFirst();
				// Move the cursor to the selected fact, counting its position on first load
				while(Integer.parseInt(cur2.getString(0)) != ShlokaNumber ){
					if(flagPos)
					{
						calculateCurrentPosition();
					}
					if (! cur2.moveToNext()) {
				        break;
				    }
					
				}
				// Column 2 is isFav: a favourite shows the button that removes it.
				boolean fav = Integer.parseInt(cur2.getString(2)) == 1;
				btnMarkFavourite.setVisibility(fav ? View.INVISIBLE : View.VISIBLE);
				btnUnmarkFavourite.setVisibility(fav ? View.VISIBLE : View.INVISIBLE);
				
				// The same column 1 text goes to this hidden view, to ShlokaName and, through
				// convertLineBreaks, to the visible translation view.
				tvSanskritTxt.setText(cur2.getString(1));
				
				tvSanskritTxt.setVisibility(View.GONE);				
				
				
				ShlokaName = cur2.getString(1);
				convertLineBreaks();
				
				
				tvTranslationTxt.setText(Html.fromHtml(strDetail));
				// Cleared after the first display, so later calls only seek and leave currentFact
				// to the next and previous handlers.
				flagPos= false;
			}
		}

		private void calculateCurrentPosition() {
			currentFact++;
			
		}

		private void convertLineBreaks() {
			// Newlines become <br> for Html.fromHtml, then each run of three breaks shrinks to
			// two. Example: "a\n\n\nb" becomes "a<br><br>b", while four newlines end as three
			// breaks because replaceAll does not rescan its output.
			strDetail = cur2.getString(1);			
			strDetail = strDetail.replaceAll("\n", "<br>");
			strDetail = strDetail.replaceAll("<br><br><br>", "<br><br>");
			
		}
	}
