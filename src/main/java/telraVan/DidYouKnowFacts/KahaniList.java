/*
 * Lists every row of the content table in a local SQLite database as pages of buttons, fifty to a
 * page. Each button shows the row's text, plus a tick when its third column is 1. onCreate opens
 * the database, queries all rows into the shared cursor c, reads the font preferences and builds
 * the first page. Next, previous and go-to-page then move the startfrom/goTill window and rebuild
 * the list from that cursor. Tapping a row opens ShlokaDetail with that row's id. A banner ad is
 * loaded, and an interstitial is offered after fifteen page turns or after a go-to-page.
 */
package telraVan.DidYouKnowFacts;

import android.app.AlertDialog.Builder;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class KahaniList extends Menu implements OnClickListener {
	private static final String AD_UNIT_ID2="YOUR_INTERSTITIAL_AD_UNIT_ID";
	private static final String AD_UNIT_ID="YOUR_BANNER_AD_UNIT_ID";
	private InterstitialAd interstitial;
	AdRequest adRequest1;
	private AdView adView;
	int noofbookmarks;
	LinearLayout ll_Kahanilistcontainer;
	ScrollView svListOuter;
	Resources res;
	Bundle basket;
	Intent inte;
	SQLiteDatabase db;
	Cursor c;
	int noofrecords, isFav, CategoryID, CategoryType;
	ImageButton btnprev, btnnext, btnGo, btnsettings, btnsearch, btnmyfav;
	Typeface font, fontheadings;
	float fontsize;
	String fontcolor;
	TextView tvheading;
	/**
	 * currentpage counts from 1. startfrom is the zero-based first row of the page and goTill the
	 * row just past its end, so page 2 spans rows 50 up to 100.
	 */
	int currentpage = 1;
	int messagesperpage = 50; /* Change this number to increase or decrease entries per page */
	int pageCount, startfrom = 0, goTill;
	EditText etGotopage;
	Bundle gotBasket2;
	int TotalKahanis;
	SharedPreferences getPrefs;
	/**
	 * AdCounter counts next and previous presses; once it reaches ShowAdAfter the interstitial is
	 * offered and the count restarts.
	 */
	int AdCounter=0;
	int ShowAdAfter=15;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate must run before setContentView, because the parent chain requests the
		// no-title window, which has to happen before content is set.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kahanilist);
		// Banner ad
		
		adView = new AdView(this);
	    adView.setAdSize(AdSize.SMART_BANNER);
	    adView.setAdUnitId(AD_UNIT_ID);
	     
	    LinearLayout layout = (LinearLayout)findViewById(R.id.layoutAd);
	    layout.addView(adView);

	    AdRequest adRequest=new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
	    adView.loadAd(adRequest);
	    
	    
	    interstitial = new InterstitialAd(this);
	    interstitial.setAdUnitId(AD_UNIT_ID2);
	    adRequest1 = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
	    // Begin loading your interstitial.
	    interstitial.loadAd(adRequest1);


			
		// The starting intent must carry extras; without them getExtras returns null and the
		// getInt calls throw.
		gotBasket2 = getIntent().getExtras();
		CategoryID = gotBasket2.getInt("CategoryNumber");
		CategoryType = gotBasket2.getInt("CategoryType");
		// Initializing and Declaring Other Variables and instance
		svListOuter = (ScrollView) findViewById(R.id.scrollView1);
		etGotopage = (EditText) findViewById(R.id.etQuery);
		btnGo = (ImageButton) findViewById(R.id.ibSearchBtn);
		btnGo.setOnClickListener(this);
		// The order matters: the database must be open before fetchcount queries it, and the font
		// size and colour must be read before initializeData builds buttons with them.
		openTable();
		fetchcount();
		setfontsize();
		initializeData();
	}
	 public void displayInterstitial() {
        // If Ads are loaded, show Interstitial else show nothing.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }
	private void initializeData() {
		font = Typeface.createFromAsset(getAssets(), "MANGAL.TTF");
		fontheadings = Typeface.createFromAsset(getAssets(), "MANGAL.TTF");
		TotalKahanis = noofrecords;
		
		tvheading = (TextView) findViewById(R.id.tvHeadingtxt);
		tvheading.setTypeface(fontheadings);

		// Calculations for dealing with the pages.
		pageCount = (int) Math.ceil((double) TotalKahanis / messagesperpage);
		ll_Kahanilistcontainer = (LinearLayout) findViewById(R.id.ll_smslistcontianer);
		btnprev = (ImageButton) findViewById(R.id.btnprev);
		btnsettings = (ImageButton) findViewById(R.id.btnsettings);
		btnnext = (ImageButton) findViewById(R.id.btnnext);
		btnsearch = (ImageButton) findViewById(R.id.btnsearch);
		btnmyfav = (ImageButton) findViewById(R.id.btnmyfav);

		btnprev.setOnClickListener(this);
		btnsettings.setOnClickListener(this);
		btnnext.setOnClickListener(this);
		btnsearch.setOnClickListener(this);
		btnmyfav.setOnClickListener(this);
		// Bundle and Intent to send data to ShlokaDetail
		inte = new Intent(this, ShlokaDetail.class);
		basket = new Bundle();

		inte.putExtra("clearCache", true);
		inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// initially set the categoryID to 1.

		basket.putInt("CategoryID", 1);
		basket.putInt("FromFav", 0);
		basket.putInt("ChapterNumber", 1);
		basket.putInt("TotalShlokas", noofrecords);
		startfrom = 0;
		goTill = messagesperpage;

		// With fewer rows than one page, say 30, the first page stops at row 30.
		if (goTill > noofrecords) {
			goTill = noofrecords;
		} 
		// Call to setTicks()
		setTicks();
	}

	/**
	 * Re-queries so that ticks reflect table changes made elsewhere. It then places the cursor one
	 * row before startfrom, because the loop advances with moveToNext before reading. For
	 * startfrom 0 this is position -1, before the first row.
	 */
	private void setTicks() {
		fetchcount();
		c.moveToPosition(startfrom - 1);
		setButtonsonpage();
	}

	private void setButtonsonpage() {
		
		// To remove previous buttons.
		if (ll_Kahanilistcontainer.getChildCount() > 0)
			ll_Kahanilistcontainer.removeAllViews();

	
			tvheading.setText(Html
					.fromHtml("Did You Know?<br><small>Page  " + currentpage + " / "
							+ pageCount + "</small>"));
			tvheading.setTypeface(font);

		

		Button btn;
		// i is the absolute row index, so labels keep numbering across pages: the second page
		// starts at "51.".
		for (int i = startfrom; i < goTill; i++) {

			btn = new Button(this);

			c.moveToNext();
			btn.setText((i + 1) + ". " + c.getString(1));

			btn.setGravity(Gravity.CENTER_VERTICAL);
			btn.setTextAppearance(this, R.style.btnChapt);
			// Column 0 must parse as an int. It becomes the button id, which the click handler
			// sends on as ShlokaNumber.
			btn.setId(Integer.parseInt(c.getString(0)));

			btn.setTypeface(font);
			btn.setSingleLine(true);
			btn.setEllipsize(TruncateAt.END);
			btn.setBackgroundResource(R.drawable.stylebtnchapter);

			// Column 2 holds the favourite flag: 1 shows the tick, and any other number shows a
			// transparent drawable so text widths stay equal.
			isFav = (Integer.parseInt(c.getString(2)));
			if (isFav == 1) {
				btn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.tickcircle, 0);

			} else {
				btn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.transparent, 0);
			}

			btn.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					basket.putInt("ShlokaNumber", view.getId());

					inte.putExtras(basket);
					startActivity(inte);
				}
			});

			LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			Params.setMargins(0, 2, 0, 0);
			btn.setPadding(10, 8, 5, 8);

			btn.setLayoutParams(Params);
			btn.setTextSize(fontsize);
			// Color.parseColor throws IllegalArgumentException for a colour string it cannot
			// parse.
			btn.setTextColor(Color.parseColor(fontcolor));
			ll_Kahanilistcontainer.addView(btn);
		}
		svListOuter.scrollTo(0, 0);
		setbtnvisibility();
	}

	private void gonextpage() {
		// On the last page nothing changes and the list is not rebuilt.
		if (currentpage >= pageCount) {
			currentpage = pageCount;

		} else {
			currentpage++;

			// For example, moving from page 1 to page 2 gives startfrom 50 and goTill 100. With
			// 120 rows, moving to page 3 gives goTill 150, which is cut back to 120.
			startfrom = goTill;
			goTill = goTill + messagesperpage;

			if (goTill > noofrecords) {
				goTill = noofrecords;
			} 
			// Call to setTicks() in case of next
			setTicks();

		}
	}

	private void setbtnvisibility() {

		if (currentpage == 1) {
			btnprev.setVisibility(View.INVISIBLE);
			btnnext.setVisibility(View.VISIBLE);
		} else if (currentpage == pageCount) {
			btnnext.setVisibility(View.INVISIBLE);
			btnprev.setVisibility(View.VISIBLE);
		} else {
			btnprev.setVisibility(View.VISIBLE);
			btnnext.setVisibility(View.VISIBLE);
		}
		// With a single page both arrows are hidden, overriding the first branch that showed next.
		if (currentpage == 1 && currentpage == pageCount) {
			btnprev.setVisibility(View.INVISIBLE);
			btnnext.setVisibility(View.INVISIBLE);
		}
	}

	private void goprevpage() {
		
		
			if (currentpage < 1) {
				currentpage = 1;

			} else {
				currentpage--;

				// From page 3 (startfrom 100), the new page 2 gets goTill 100 and startfrom 50.
				// This holds even when the last page's goTill had been cut short.
				goTill = startfrom;
				startfrom = startfrom - messagesperpage;

				if (startfrom < 0) {
					startfrom = 1;
				}

				setButtonsonPrevpage();
			}
		
	}

	/**
	 * Unlike setButtonsonpage, this does not re-query; it positions the existing cursor from
	 * currentpage rather than from startfrom.
	 */
	private void setButtonsonPrevpage() {

		// This "if" block will remove previous buttons.
		if (ll_Kahanilistcontainer.getChildCount() > 0) {
			ll_Kahanilistcontainer.removeAllViews();
		}

		tvheading.setText(Html.fromHtml("Did You Know?<br><small>Page  "
				+ currentpage + " / " + pageCount + "</small>"));
		tvheading.setTypeface(font);

		Button btn;
		int moveCurTo;

		// For currentpage 2: 2*50 - 50 - 1 = 49, so the first moveToNext lands on row 50.
		moveCurTo = (currentpage * messagesperpage) - messagesperpage;
		moveCurTo -= 1;
		c.moveToPosition(moveCurTo);

		for (int i = startfrom; i < goTill; i++) {

			btn = new Button(this);

			c.moveToNext();
			btn.setText((i + 1) + ". " + c.getString(1));

			btn.setGravity(Gravity.CENTER_VERTICAL);
			btn.setTextAppearance(this, R.style.btnChapt);
			btn.setId(Integer.parseInt(c.getString(0)));

			btn.setTypeface(font);
			btn.setSingleLine(true);
			btn.setEllipsize(TruncateAt.END);
			btn.setBackgroundResource(R.drawable.stylebtnchapter);

			isFav = (Integer.parseInt(c.getString(2)));
			if (isFav == 1) {
				btn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.tickcircle, 0);

			} else {
				btn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.transparent, 0);
			}

			btn.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					basket.putInt("ShlokaNumber", view.getId());

					inte.putExtras(basket);
					startActivity(inte);
				}
			});

			LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			Params.setMargins(0, 2, 0, 0);
			btn.setPadding(10, 8, 5, 8);

			btn.setLayoutParams(Params);
			btn.setTextSize(fontsize);
			btn.setTextColor(Color.parseColor(fontcolor));
			ll_Kahanilistcontainer.addView(btn);
		}

		svListOuter.scrollTo(0, 0);
		setbtnvisibility();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnsettings:
			openOptionsMenu();
			break;

		case R.id.btnnext:
			// The count is reset after the fifteenth press whether or not an interstitial had
			// finished loading.
			AdCounter++;
			if (AdCounter>=ShowAdAfter)
			{
				displayInterstitial();
				AdCounter=0;
			}
			// Preferences are re-read on every page turn so a changed font size or colour applies
			// to the next page built.
			setfontsize();
			gonextpage();
			break;
		case R.id.btnprev:
			AdCounter++;
			if (AdCounter>=ShowAdAfter)
			{
				displayInterstitial();
				AdCounter=0;
			}
			setfontsize();
			goprevpage();
			break;
		case R.id.btnmyfav:
			Intent gtb = new Intent(this, FavList.class);
			// This local basket hides the shared field, so the row buttons' bundle is left
			// untouched.
			Bundle basket = new Bundle();

			gtb.putExtra("clearCache", true);
			gtb.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			basket.putInt("ChapterNumber", 1);
			gtb.putExtras(basket);

			startActivity(gtb);
			break;
		case R.id.btnsearch:
			startActivity(new Intent(this, SearchActivity.class));
			break;
		case R.id.ibSearchBtn:
			gotoPage();
			// The interstitial is offered after every go-to-page attempt, including rejected
			// input, and this does not touch AdCounter.
			displayInterstitial();
			break;
		}

	}// onClickEnds

	private void gotoPage() {
		String etname = etGotopage.getText().toString();
		// Digits only, so a sign or an inner space falls to the last branch; a number of more than
		// nine digits counts as too great before parseInt could overflow.
		String regexStr = "^[0-9]*$";

		// matches("") is true only when the trimmed text is empty.
		if (etname.trim().matches("")) {
			Toast.makeText(this, "Please enter page number.", Toast.LENGTH_SHORT)
					.show();
			etGotopage.requestFocus();
		}
		
		else if (etname.trim().matches(regexStr)) {
			// With 3 pages, "4" is rejected here and "0" falls to the next branch.
			if (etname.trim().length() > 9 || Integer.parseInt(etname.trim()) >= pageCount + 1) {
				Toast.makeText(this,
						"Page Number can't be greater than " + pageCount,
						Toast.LENGTH_LONG).show();

			} else if (Integer.parseInt(etname.trim()) < 1) {
				Toast.makeText(this, "Page Number can't be less than 1.",
						Toast.LENGTH_LONG).show();
			}

			else if (Integer.parseInt(etname.trim()) < pageCount + 1
					&& Integer.parseInt(etname.trim()) > 0) {
				// Entering 3 sets currentpage to 2 and goTill to 100. gonextpage then advances to
				// page 3 with startfrom 100 and goTill 150, cut back to the row count.
				currentpage = Integer.parseInt(etname.trim());
				currentpage -= 1;

				goTill = currentpage * messagesperpage;
				gonextpage();

			}

		} else {
			Toast.makeText(this, "Please enter correct page number.",
					Toast.LENGTH_SHORT).show();
			etGotopage.requestFocus();
		}

	}

	// -----------------------------------------
	private void fetchcount() {
		// Every row ordered by _id; each call closes and replaces the cursor and updates noofrecords.
		if (c != null)
			c.close();
		c = db.rawQuery("SELECT * FROM content ORDER BY _id", null);
		noofrecords = c.getCount();

	}

	// This function will open the database for reading and writing
	private void openTable() {
		
			// The file is created if it does not exist.
			db = this.openOrCreateDatabase("didyouknow.avi", MODE_PRIVATE, null);
		
		

	}

		
	public void showMessage(String title, String message) {
		Builder builder = new Builder(this);
		builder.setCancelable(true);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.show();
	}

	private void setfontsize() {

		// Both values are stored as strings: the size defaults to 22 and is parsed as a float, and
		// the colour is a hex string.
		getPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		fontsize = Float.parseFloat(getPrefs.getString("shlokafontsizelist",
				"22"));
		fontcolor = (getPrefs.getString("shlokafontcolorlist", "#003956"));
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// Resume the AdView.
	    	if (adView != null) {
	            adView.resume();               
	        } 
	    	// A fresh interstitial is requested on each resume, so one can be ready again after an
	    	// earlier one was shown.
	    	interstitial.loadAd(adRequest1);
		setfontsize();
		// Rebuilds the current page from a fresh query so changes made while away show on return.
		// On first start this runs after onCreate, so the first page is built twice.
		setTicks();
	}

		@Override
	public void onPause() {
		// Pause the AdView.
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
	    	// The cursor c was produced by this database.
	    	db.close();
    	    
	    	
	    	
		super.onDestroy();
	}

	}
