/*
 * Base activity for the app's screens. It requests a window without a title and obtains the app
 * tracker from the Application, which must be a TrackingClass or the cast throws. It reports start
 * and stop to Google Analytics. It supplies an options menu from cool_menunoexit whose items open
 * about, search, favourites, the two preference screens, a share chooser or the store page. Menu
 * overrides the menu to add exit.
 */
package telraVan.DidYouKnowFacts;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;

public class MenuNoExit extends Activity {

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu Cmenu) {
		super.onCreateOptionsMenu(Cmenu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.cool_menunoexit, Cmenu);
		return true;
	}
/**
 * Returns false instead of throwing when no activity resolves the intent, so the rate item can
 * fall back to the web page.
 */
private boolean MyStartActivity(Intent aIntent) {
		
		boolean started = false;
        try
        {
         startActivity(aIntent);
         started = true;
        }
        catch (ActivityNotFoundException e)
        {
            started=false;
        }
        return started;
	}
	/* Handles item selections */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.aboutGita:
			startActivity(new Intent("telraVan.DidYouKnowFacts.ABOUTAPP"));
			break;
		case R.id.search:
			startActivity(new Intent(this, SearchActivity.class));
			break;
		case R.id.gotobookmark:
			// Finishing first removes this screen from the back stack, so going back from
			// favourites does not return here.
			finish();
			Intent gtb = new Intent(this, FavList.class);
			Bundle basket = new Bundle();

			gtb.putExtra("clearCache", true);
			gtb.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			basket.putInt("ChapterNumber", 1);
			gtb.putExtras(basket);

			startActivity(gtb);
			break;
		case R.id.prefrences:
			startActivity(new Intent("telraVan.DidYouKnowFacts.PREFS"));
			
			break;
			case R.id.prefrencescolour:
			startActivity(new Intent("telraVan.DidYouKnowFacts.PREFSCOLOUR"));
			break;

		case R.id.ShareApp:
			// A plain-text subject and body go through the system chooser, so the user picks the
			// app to share with.
			Intent q = new Intent(
			Intent.ACTION_SEND);
				q.setType("text/plain");
				q.putExtra(Intent.EXTRA_SUBJECT,"Did You Know?");
				q.putExtra(Intent.EXTRA_TEXT,
				"Thousands of facts that you didn't know. Download Now Free!!! https://play.google.com/store/apps/details?id=telraVan.DidYouKnowFacts");
				startActivity(Intent.createChooser(q,"Share via"));
			break;
			
		case R.id.rateGame:
			
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri
                .parse("market://details?id=telraVan.DidYouKnowFacts"));
			if (!MyStartActivity(intent)) {
	            intent.setData(Uri
	                .parse("https://play.google.com/store/apps/details?id=telraVan.DidYouKnowFacts"));
	            if (!MyStartActivity(intent)) {
	                Toast.makeText(this,
	                        "Could not open Android market, please install the market app.",
	                        Toast.LENGTH_SHORT).show();
	            }
	        }

			break;

		}
		// Returns false even when an item was handled.
		return false;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature is requested here, before any subclass calls setContentView after
		// super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		((TrackingClass) getApplication()).getTracker(TrackingClass.TrackerName.APP_TRACKER);
	}
	@Override
	protected void onStart() {
	  super.onStart();
	  // Report the activity start to Analytics
	  GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
	  super.onStop();
	  // Stop the analytics tracking
	  GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

}
