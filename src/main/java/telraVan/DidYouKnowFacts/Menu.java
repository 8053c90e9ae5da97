/*
 * Extends MenuNoExit with an options menu that adds an exit item. onCreateOptionsMenu drops the
 * parent's items and inflates cool_menu, and onOptionsItemSelected handles the same actions plus
 * exit. Screens such as KahaniList extend it to get this menu, and through the parent they also
 * get the title-less window and analytics reporting.
 */
package telraVan.DidYouKnowFacts;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;

public class Menu extends MenuNoExit {

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu Cmenu) {
		super.onCreateOptionsMenu(Cmenu);
		// MenuNoExit has added its items already; cool_menu holds them all again with exit.
		Cmenu.clear();
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.cool_menu, Cmenu);
		return true;
	}
/**
 * Returns false instead of throwing when no installed activity can handle the intent, letting the
 * caller try a fallback.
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
		// finish ends only the current activity.
		case R.id.exit:
			finish();

			break;
		case R.id.aboutGita:
			startActivity(new Intent("telraVan.DidYouKnowFacts.ABOUTAPP"));
			break;
		case R.id.search:
			startActivity(new Intent(this, SearchActivity.class));
			break;
		case R.id.gotobookmark:
			// Unlike the parent's handler, this one does not finish the current activity before
			// opening favourites.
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
			Intent q = new Intent(
			Intent.ACTION_SEND);
				q.setType("text/plain");
				q.putExtra(Intent.EXTRA_SUBJECT,"Did You Know?");
				q.putExtra(Intent.EXTRA_TEXT,
				"Thousands of facts that you didn't know. Download Now Free!!! https://play.google.com/store/apps/details?id=telraVan.DidYouKnowFacts");
				startActivity(Intent.createChooser(q,"Share via"));
			break;
			case R.id.rateGame:
				
				// Tries the store app's market scheme first, then the web page, and shows a toast
				// only when neither can be opened.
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
		// Returns false even for handled items; the action has already been started above by then.
		return false;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

}
