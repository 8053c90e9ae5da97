/*
 * Checks the list of all facts: 60 facts split into pages of 50, the tick icon that follows isFav,
 * the go-to-page field and its checks, and the favourites list FavList. Each test starts with
 * facts 2 and 55 marked, one on each page.
 */
package telraVan.DidYouKnowFacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telraVan.DidYouKnowFacts.Screens.*;

import android.content.Intent;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The list of all facts, its pages, and the favourites list. */
@RunWith(RobolectricTestRunner.class)
public class ListTest {
	KahaniList list;

	@Before
	public void openList() throws Exception {
		importDatabase();
		// One favourite per page lets the ticks be checked on both pages and gives the favourites
		// list two entries from different pages.
		exec("UPDATE content SET isFav = '1' WHERE _id IN (2, 55)");
		list = start(listIntent());
	}

	/**
	 * Returns the resource id of the button's right-hand compound drawable (index 2 of left, top,
	 * right, bottom): transparent for a plain fact, tickcircle for a favourite.
	 */
	private int tick(int index) {
		Button fact = (Button) list(list).getChildAt(index);
		return shadowOf(fact.getCompoundDrawables()[2]).getCreatedFromResId();
	}

	@Test
	public void browsesPagesAndOpensAFact() throws Exception {
		assertEquals("Did You Know?\nPage 1 / 2", text(list, R.id.tvHeadingtxt));
		assertTrue(list.findViewById(R.id.scrollView1).getHeight() > 0);
		assertEquals(50, list(list).getChildCount());
		assertEquals("1. Octopuses have three hearts and blue blood.", item(list, 0));
		assertEquals(R.drawable.transparent, tick(0));
		// Index 1 is fact 2, a favourite.
		assertEquals(R.drawable.tickcircle, tick(1));
		assertFalse(shown(list, R.id.btnprev));

		click(list, R.id.btnnext);
		assertEquals("Did You Know?\nPage 2 / 2", text(list, R.id.tvHeadingtxt));
		assertEquals(10, list(list).getChildCount());
		// On page 2 index 4 is fact 55, that is 51 + 4.
		assertEquals(R.drawable.tickcircle, tick(4));

		click(list, R.id.btnprev);
		assertEquals("1. Octopuses have three hearts and blue blood.", item(list, 0));

		// Index 2 is fact 3, so the intent carries ShlokaNumber 3, and CategoryID 1 marks the full
		// list.
		list(list).getChildAt(2).performClick();
		Intent detail = nextStarted();
		assertEquals(ShlokaDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(3, detail.getIntExtra("ShlokaNumber", 0));
		assertEquals(1, detail.getIntExtra("CategoryID", 0));
	}

	@Test
	public void nextStopsAtTheLastPageAndPrevGoesBack() {
		click(list, R.id.btnnext);
		// The second tap fires on the hidden next button and must leave page 2 in place.
		click(list, R.id.btnnext);
		assertEquals("Did You Know?\nPage 2 / 2", text(list, R.id.tvHeadingtxt));
		assertEquals("51. An adult human has 32 teeth, counting the wisdom teeth.", item(list, 0));
		assertFalse(shown(list, R.id.btnnext));
		assertTrue(shown(list, R.id.btnprev));

		click(list, R.id.btnprev);
		assertEquals(50, list(list).getChildCount());
		// After going back, index 49 is fact 50, the last fact of page 1.
		assertEquals("50. An adult dog has 42 teeth.", item(list, 49));
		assertTrue(shown(list, R.id.btnnext));
	}

	@Test
	public void goesToAPage() {
		// The list screen uses the same etQuery and ibSearchBtn ids as the search screen, so enter
		// works on both.
		enter(list, "2");
		assertEquals("Did You Know?\nPage 2 / 2", text(list, R.id.tvHeadingtxt));
		assertEquals("51. An adult human has 32 teeth, counting the wisdom teeth.", item(list, 0));
	}

	@Test
	public void goToPageRejectsEmptyWrongAndOutOfRangeNumbers() {
		// A lone space counts as empty. The checks run as empty, not a number, above the last
		// page, below 1, and none of them changes the page.
		enter(list, " ");
		assertEquals("Please enter page number.", ShadowToast.getTextOfLatestToast());
		enter(list, "two");
		assertEquals("Please enter correct page number.", ShadowToast.getTextOfLatestToast());
		enter(list, "3");
		assertEquals("Page Number can't be greater than 2", ShadowToast.getTextOfLatestToast());
		enter(list, "0");
		assertEquals("Page Number can't be less than 1.", ShadowToast.getTextOfLatestToast());
		assertEquals("Did You Know?\nPage 1 / 2", text(list, R.id.tvHeadingtxt));
	}

	@Test
	public void favouritesButtonListsTheFavourites() throws Exception {
		click(list, R.id.btnmyfav);
		FavList favourites = startNext();
		assertEquals("Did You Know?\nPage 1 / 1", text(favourites, R.id.tvHeadingtxt));
		assertEquals(2, list(favourites).getChildCount());
		// Favourites are numbered by their place in the list, so fact 55 shows as "2.".
		assertEquals("1. A day on Venus is longer than a year on Venus.", item(favourites, 0));
		assertEquals("2. Vatican City is the smallest country in the world.", item(favourites, 1));

		list(favourites).getChildAt(1).performClick();
		// Tapping the second entry sends fact 55's id, not its position.
		assertEquals(55, nextStarted().getIntExtra("ShlokaNumber", 0));
	}

	@Test
	public void favouritesReturnToTheirFirstPageOnComingBack() {
		// With all 60 facts marked, the favourites list needs two pages.
		exec("UPDATE content SET isFav = '1'");
		click(list, R.id.btnmyfav);
		// The controller is kept, unlike with start, so the screen can be paused and resumed
		// below.
		ActivityController<FavList> screen = Robolectric.buildActivity(FavList.class, nextStarted()).setup();
		FavList favourites = screen.get();
		click(favourites, R.id.btnnext);
		assertEquals("Did You Know?\nPage 2 / 2", text(favourites, R.id.tvHeadingtxt));

		// Coming back to the screen must show page 1 again, with prev hidden.
		screen.pause().resume();
		assertEquals("Did You Know?\nPage 1 / 2", text(favourites, R.id.tvHeadingtxt));
		assertEquals("1. Octopuses have three hearts and blue blood.", item(favourites, 0));
		assertFalse(shown(favourites, R.id.btnprev));
	}

	@Test
	public void emptyFavouritesSaySo() throws Exception {
		exec("UPDATE content SET isFav = '0'");
		click(list, R.id.btnmyfav);
		FavList favourites = startNext();
		assertEquals("Did You Know?\nFavourite List Empty", text(favourites, R.id.tvHeadingtxt));
		assertEquals(0, list(favourites).getChildCount());
		// An empty list both says so in the heading and shows a dialog with that title.
		assertEquals("Favourite List Empty", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}
