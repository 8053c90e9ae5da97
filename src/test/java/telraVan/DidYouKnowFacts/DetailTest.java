/*
 * Drives the two detail screens: ShlokaDetail, reached from the list, and SearchResultDetail,
 * reached from a search. Each screen is opened by tapping a fact button and then starting the
 * intent the app sent, through Screens.startNext. The tests check the "Fact n of total" heading,
 * stepping with prev and next and the limits at each end, and the favourite buttons, whose state
 * is read back from the isFav column.
 */
package telraVan.DidYouKnowFacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static telraVan.DidYouKnowFacts.Screens.*;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** One fact at a time, favourites, and stepping through search results. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

	/**
	 * Both detail screens read the database at the app's database path, so it must be copied
	 * before any screen opens.
	 */
	@Before
	public void prepare() throws Exception {
		importDatabase();
	}

	/** Opens a fact from the list of all facts, as a tap on its button does. */
	private ShlokaDetail openFact(int id) throws Exception {
		KahaniList list = start(listIntent());
		// The list shows 50 fact buttons per page and each button's view id is its fact id, so ids
		// 51 to 60 need one tap on next first. For example, openFact(59) taps next, then button
		// 59.
		if (id > 50) {
			click(list, R.id.btnnext);
		}
		list.findViewById(id).performClick();
		return startNext();
	}

	/** Searches, then opens the result with that id, as a tap on it does. */
	private SearchResultDetail openResult(String query, int id) throws Exception {
		SearchActivity search = start(new Intent(app(), SearchActivity.class));
		enter(search, query);
		search.findViewById(id).performClick();
		return startNext();
	}

	@Test
	public void readsAFactAndStepsToTheNextAndPrevious() throws Exception {
		// Fact 30 is the 30th of the 60 facts in the full list.
		ShlokaDetail detail = openFact(30);
		assertEquals("Fact 30 of 60", text(detail, R.id.tvHeadingtxt));
		// A non-zero height shows the layout left room for the text.
		assertTrue(detail.findViewById(R.id.scrollView1).getHeight() > 0);
		assertEquals("The planets in order from the Sun are:\nMercury, Venus, Earth, Mars,\n"
				+ "Jupiter, Saturn, Uranus and Neptune.", text(detail, R.id.tvTranslation));
		click(detail, R.id.btnnext);
		assertEquals("Fact 31 of 60", text(detail, R.id.tvHeadingtxt));
		assertTrue(text(detail, R.id.tvTranslation).startsWith("The Moon moves"));
		// Two steps back from fact 31 land on fact 29.
		click(detail, R.id.btnprev);
		click(detail, R.id.btnprev);
		assertEquals("Fact 29 of 60", text(detail, R.id.tvHeadingtxt));
		assertEquals("Tomatoes are fruits in botany.", text(detail, R.id.tvTranslation));
	}

	@Test
	public void stopsAtTheFirstAndLastFact() throws Exception {
		ShlokaDetail first = openFact(1);
		// The first fact hides prev and keeps next.
		assertFalse(shown(first, R.id.btnprev));
		assertTrue(shown(first, R.id.btnnext));

		ShlokaDetail detail = openFact(59);
		click(detail, R.id.btnnext);
		assertEquals("Fact 60 of 60", text(detail, R.id.tvHeadingtxt));
		assertFalse(shown(detail, R.id.btnnext));
		// performClick fires the listener even on a hidden button, so this checks that the screen
		// itself refuses to go past fact 60.
		click(detail, R.id.btnnext);
		assertEquals("Fact 60 of 60", text(detail, R.id.tvHeadingtxt));

		detail = openFact(2);
		click(detail, R.id.btnprev);
		assertEquals("Fact 1 of 60", text(detail, R.id.tvHeadingtxt));
		assertFalse(shown(detail, R.id.btnprev));
	}

	/**
	 * Marks and then unmarks the shown fact, so isFav is back to 0 when it returns. The two
	 * buttons must swap visibility each time.
	 */
	private void toggleFavourite(Activity detail, int id) {
		click(detail, R.id.btnmarkasread);
		// isFav is read back as a string, so "1" and "0" are compared as text.
		assertEquals("1", query("SELECT isFav FROM content WHERE _id = " + id));
		assertEquals("Fact marked as Favourite", ShadowToast.getTextOfLatestToast());
		assertFalse(shown(detail, R.id.btnmarkasread));
		assertTrue(shown(detail, R.id.btnmarkasunread));

		click(detail, R.id.btnmarkasunread);
		assertEquals("0", query("SELECT isFav FROM content WHERE _id = " + id));
		assertEquals("Fact removed from Favourite", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(detail, R.id.btnmarkasread));
		assertFalse(shown(detail, R.id.btnmarkasunread));
	}

	@Test
	public void marksAndUnmarksAFavouriteOnBothDetailScreens() throws Exception {
		toggleFavourite(openFact(7), 7);
		toggleFavourite(openResult("venus", 13), 13);

		// Set before the screen opens, so the screen must read the favourite state when it loads a
		// fact, not only when a button is tapped.
		exec("UPDATE content SET isFav = '1' WHERE _id = 13");
		SearchResultDetail favourite = openResult("venus", 13);
		assertTrue("a favourite opens with its remove button", shown(favourite, R.id.btnmarkasunread));
		// The next match after fact 13 for "venus" is fact 30, which is not a favourite, so the
		// add button must show again.
		click(favourite, R.id.btnnext);
		assertTrue(shown(favourite, R.id.btnmarkasread));
	}

	@Test
	public void stepsThroughTheSearchMatchesOnly() throws Exception {
		SearchResultDetail detail = openResult("venus", 13);
		// "venus" matches three facts and fact 13 is the second of them, so the count runs over
		// the matches, not all 60 facts.
		assertEquals("Fact 2 of 3", text(detail, R.id.tvHeadingtxt));
		assertTrue(text(detail, R.id.tvTranslation).startsWith("Venus is the hottest planet"));

		click(detail, R.id.btnnext);
		assertEquals("Fact 3 of 3", text(detail, R.id.tvHeadingtxt));
		assertTrue(text(detail, R.id.tvTranslation).startsWith("The planets in order"));
		assertFalse(shown(detail, R.id.btnnext));

		click(detail, R.id.btnprev);
		click(detail, R.id.btnprev);
		assertEquals("Fact 1 of 3", text(detail, R.id.tvHeadingtxt));
		assertEquals("A day on Venus is longer than a year on Venus.", text(detail, R.id.tvTranslation));
		assertFalse(shown(detail, R.id.btnprev));

		// "octopus" matches fact 1 only.
		detail = openResult("octopus", 1);
		assertEquals("Fact 1 of 1", text(detail, R.id.tvHeadingtxt));
		assertFalse("a single match has no next", shown(detail, R.id.btnnext));
	}

	@Test
	public void resultScreenStepsThroughAllFactsInTheFullListCategory() throws Exception {
		// CategoryID 1 with no SearchTxt makes the result screen step through all 60 facts as the
		// list does; a search sends CategoryID 2 instead.
		SearchResultDetail detail = start(new Intent(app(), SearchResultDetail.class)
				.putExtra("CategoryID", 1).putExtra("ChapterNumber", 1).putExtra("ShlokaNumber", 30));
		assertEquals("Fact 30 of 60", text(detail, R.id.tvHeadingtxt));
		assertTrue(shown(detail, R.id.btnprev));
		click(detail, R.id.btnnext);
		assertEquals("Fact 31 of 60", text(detail, R.id.tvHeadingtxt));
		assertTrue(text(detail, R.id.tvTranslation).startsWith("The Moon moves"));
	}
}
