/*
 * Checks the options menu on the list and on a detail screen, where each item leads, the rate
 * item's fallbacks, the about screen, and the two settings screens whose saved text size and
 * colour must show on both the list and the detail screen. Items that send an implicit intent are
 * resolved through the package manager before their target screen is compared.
 */
package telraVan.DidYouKnowFacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telraVan.DidYouKnowFacts.Screens.*;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.view.Menu;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The options menu, the about screen and the two settings screens. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	KahaniList list;

	@Before
	public void openList() throws Exception {
		importDatabase();
		list = start(listIntent());
	}

	private Menu optionsMenu(Activity activity) {
		// The PopupMenu only supplies a real Menu, anchored on btnsettings; the screen's own
		// onCreateOptionsMenu fills it.
		Menu menu = new PopupMenu(activity, activity.findViewById(R.id.btnsettings)).getMenu();
		activity.onCreateOptionsMenu(menu);
		return menu;
	}

	/** Chooses a menu item and returns the intent it sends, resolved as Android would resolve it. */
	private Intent choose(Activity activity, int item) {
		shadowOf(activity).clickMenuItem(item);
		Intent intent = nextStarted();
		// Intents with an action beginning "telraVan" and no component point at the app's own
		// screens; they are resolved here to a class name so that screen() and start() can read
		// it. Chooser and view intents are returned unchanged.
		if (intent.getComponent() == null && intent.getAction().startsWith("telraVan")) {
			ResolveInfo screen = app().getPackageManager().resolveActivity(intent, 0);
			intent.setClassName(app(), screen.activityInfo.name);
		}
		return intent;
	}

	private static String screen(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void menuItemsReachTheirScreens() {
		Menu menu = optionsMenu(list);
		// The list screen's menu has 8 items, exit among them.
		assertEquals(8, menu.size());
		assertNotNull(menu.findItem(R.id.exit));
		assertEquals(AboutApp.class.getName(), screen(choose(list, R.id.aboutGita)));
		assertEquals(SearchActivity.class.getName(), screen(choose(list, R.id.search)));
		assertEquals(FavList.class.getName(), screen(choose(list, R.id.gotobookmark)));
		assertEquals(Prefs.class.getName(), screen(choose(list, R.id.prefrences)));
		assertEquals(PrefsColor.class.getName(), screen(choose(list, R.id.prefrencescolour)));
		Intent share = choose(list, R.id.ShareApp);
		// Sharing the app sends a chooser wrapping the text intent.
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).startsWith("Thousands of facts"));
		assertFalse(list.isFinishing());
		// Exit starts no screen, so it is clicked directly and checked through isFinishing.
		shadowOf(list).clickMenuItem(R.id.exit);
		assertTrue(list.isFinishing());
	}

	@Test
	public void menuWithoutExitClosesItsScreenForFavourites() throws Exception {
		// View id 4 is the button of fact 4.
		list.findViewById(4).performClick();
		ShlokaDetail detail = startNext();
		Menu menu = optionsMenu(detail);
		// The detail screen's menu has 7 items and no exit.
		assertEquals(7, menu.size());
		assertNull(menu.findItem(R.id.exit));
		assertEquals(FavList.class.getName(), screen(choose(detail, R.id.gotobookmark)));
		// Going to the favourites from a detail screen also closes that screen.
		assertTrue(detail.isFinishing());
	}

	/**
	 * Registers an activity in the shadow package manager for ACTION_VIEW on this uri, so the uri
	 * becomes one that some app handles.
	 */
	private void handle(String uri) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "store";
		info.activityInfo.name = "store.Details";
		shadowOf(app().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
	}

	@Test
	public void rateFallsBackFromMarketToWebToToast() {
		String market = "market://details?id=telraVan.DidYouKnowFacts";
		String web = "https://play.google.com/store/apps/details?id=telraVan.DidYouKnowFacts";
		// With checkActivities on, starting an intent that no activity resolves throws
		// ActivityNotFoundException, as on a device, so with nothing registered both tries fail
		// and only the toast remains.
		shadowOf(app()).checkActivities(true);
		shadowOf(list).clickMenuItem(R.id.rateGame);
		assertNull(nextStarted());
		assertEquals("Could not open Android market, please install the market app.",
				ShadowToast.getTextOfLatestToast());

		handle(web);
		// With only the web uri handled, the rate item falls back to it.
		assertEquals(web, choose(list, R.id.rateGame).getDataString());
		handle(market);
		// Once the market uri is handled as well, it is preferred over the web one.
		assertEquals(market, choose(list, R.id.rateGame).getDataString());
	}

	@Test
	public void aboutShowsItsTextInTheAppFont() throws Exception {
		AboutApp about = start(choose(list, R.id.aboutGita));
		TextView text = (TextView) about.findViewById(R.id.textView1);
		assertTrue(text.getText().toString().startsWith("Did You Know? is a collection"));
		// A non-null typeface shows the screen set a font on the text.
		assertNotNull(text.getTypeface());
	}

	/** Opens a settings screen from its menu item, chooses a value and saves. */
	private void saveSetting(int item, String key, String defaultValue, String value) throws Exception {
		PreferenceActivity settings = start(choose(list, item));
		ListPreference preference = (ListPreference) settings.findPreference(key);
		// The defaults are 22 for the size and #003956 for the colour.
		assertEquals(defaultValue, preference.getValue());
		preference.setValue(value);
		ListAdapter rows = settings.getListView().getAdapter();
		// The Save button is the last row of the preference list, built through the adapter's
		// getView.
		Button save = (Button) rows.getView(rows.getCount() - 1, null, settings.getListView());
		assertEquals("Save", save.getText().toString());
		save.performClick();
		assertTrue(settings.isFinishing());
	}

	@Test
	public void textSizeAndColourSettingsShowOnListAndDetail() throws Exception {
		saveSetting(R.id.prefrences, "shlokafontsizelist", "22", "30");
		saveSetting(R.id.prefrencescolour, "shlokafontcolorlist", "#003956", "#8B0000");

		// The list was drawn before the settings changed; turning the page rebuilds the buttons,
		// which must then use the saved size and colour.
		click(list, R.id.btnnext);
		Button fact = (Button) list(list).getChildAt(0);
		assertEquals(30f, fact.getTextSize(), 0.01);
		assertEquals(Color.parseColor("#8B0000"), fact.getCurrentTextColor());

		fact.performClick();
		ShlokaDetail detail = startNext();
		TextView text = (TextView) detail.findViewById(R.id.tvTranslation);
		assertEquals(30f, text.getTextSize(), 0.01);
		assertEquals(Color.parseColor("#8B0000"), text.getCurrentTextColor());
	}
}
