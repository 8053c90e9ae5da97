/*
 * Exercises the search screen: trimming and lowercasing of the query, the two-character minimum,
 * the no-match dialog, results loaded in batches of 50 with more on scrolling, a tap opening a
 * result versus a long press sharing it, and the share screen's buttons.
 */
package telraVan.DidYouKnowFacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telraVan.DidYouKnowFacts.Screens.*;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;


/** Searching the facts, and sharing one. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	SearchActivity search;

	@Before
	public void openSearch() throws Exception {
		search = start(new Intent(app(), SearchActivity.class));
	}

	private void scroll() {
		ScrollView results = (ScrollView) search.findViewById(R.id.scrollView1);
		// Scrolls the results to the height of their container, that is to their end.
		results.scrollTo(0, list(search).getHeight());
		// Android reports the scroll when it draws the next frame.
		ReflectionHelpers.callInstanceMethod(results.getViewTreeObserver(), "dispatchOnScrollChanged");
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Holds a finger on the view past the long-press time, then lifts it. */
	private void longPress(View view) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Advancing the clock past the long-press timeout, with 100 ms to spare, lets the pending
		// long-press callback run while the finger is still down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		// Once the long press has been handled, lifting the finger performs no click.
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void findsFactsAndOpensOrSharesAResult() throws Exception {
		// The surrounding spaces are trimmed and the text lowercased: the toast and the SearchTxt
		// extra both say "venus".
		enter(search, " Venus ");
		// The interstitial field is private, so it is read by reflection.
		InterstitialAd interstitial = ReflectionHelpers.getField(search, "interstitial");
		assertFalse("the first search shows the interstitial", interstitial.isLoaded());
		assertEquals("Found 3 facts with venus", ShadowToast.getTextOfLatestToast());
		assertEquals(3, list(search).getChildCount());
		assertEquals("1. A day on Venus is longer than a year on Venus.", item(search, 0));

		list(search).getChildAt(1).performClick();
		Intent detail = nextStarted();
		assertEquals(SearchResultDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(13, detail.getIntExtra("ShlokaNumber", 0));
		// CategoryID 2 marks a search result; the full list sends 1.
		assertEquals(2, detail.getIntExtra("CategoryID", 0));
		assertEquals("venus", detail.getStringExtra("SearchTxt"));

		longPress(list(search).getChildAt(0));
		Intent share = nextStarted();
		assertEquals(ShareVia.class.getName(), share.getComponent().getClassName());
		assertEquals("1. A day on Venus is longer than a year on Venus.", share.getStringExtra("SMSData"));
		// The long press started only the share screen.
		assertNull("a long press opens no detail screen", nextStarted());
	}

	@Test
	public void rejectsShortQueriesAndReportsNoMatch() {
		// "a " is trimmed to one character, below the minimum of 2.
		enter(search, "a ");
		assertEquals("Minimum 2 characters are required for search", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list(search).getChildCount());

		enter(search, "zebra crossing");
		assertEquals("No records found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(0, list(search).getChildCount());
	}

	@Test
	public void appendsMoreResultsOnScrollUntilTheLastMatch() {
		enter(search, "th");
		// "th" matches 51 facts, but the first batch shows only 50.
		assertEquals("Found 51 facts with th", ShadowToast.getTextOfLatestToast());
		assertEquals(50, list(search).getChildCount());

		scroll();
		assertEquals("Loading more facts... ", ShadowToast.getTextOfLatestToast());
		// One scroll to the end loads the remaining match, fact 51.
		assertEquals(51, list(search).getChildCount());
		assertTrue(item(search, 50).startsWith("51. Humans and chimpanzees"));

		scroll();
		// Past the last match, scrolling adds nothing.
		assertEquals(51, list(search).getChildCount());
	}

	@Test
	public void sharesAFactFromTheDetailScreen() throws Exception {
		// Only this test needs the database, so it copies it here.
		importDatabase();
		// View id 1 is the button of fact 1.
		start(listIntent()).findViewById(1).performClick();
		ShlokaDetail detail = startNext();
		click(detail, R.id.btnshare);
		ShareVia share = startNext();
		// The shared text puts the fact between a heading and a closing line; only this start is
		// compared.
		String text = "Did you Know?\n\nOctopuses have three hearts and blue blood.\n\n...More Interesting Facts.";

		click(share, R.id.btnWhatsapp);
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent whatsapp = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// This button aims the share at one fixed package and wraps it in a chooser.
		assertEquals("com.whatsapp", whatsapp.getPackage());
		assertTrue(whatsapp.getStringExtra(Intent.EXTRA_TEXT).startsWith(text));

		click(share, R.id.btnFacebook);
		chooser = nextStarted();
		assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent other = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// This button leaves the package unset, so any app may take the text, and gives the
		// chooser the title "Share via".
		assertNull(other.getPackage());
		assertTrue(other.getStringExtra(Intent.EXTRA_TEXT).startsWith(text));

		click(share, R.id.btnClose);
		assertTrue(share.isFinishing());
	}
}
