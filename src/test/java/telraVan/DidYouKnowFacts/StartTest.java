/*
 * Covers the first start and the update of the facts. Splash shows a toast, writes four files
 * holding "0", copies the 60-fact database and asks for UpdateDB with versions 1 and 2, then opens
 * the list once its timer thread ends. UpdateDB appends the R.array.version2 facts after the
 * highest id and stores version 2, after which Splash asks for no update.
 */
package telraVan.DidYouKnowFacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static telraVan.DidYouKnowFacts.Screens.*;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;

/** The first start, and the update of the facts. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartPreparesFilesCopiesDatabaseUpdatesThenOpensList() throws Exception {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();

		assertTrue(ShadowToast.showedToast("Preparing First Run"));
		for (String name : new String[] { "chapternumber", "chaptertitle", "shlokanum", "shlokaname" }) {
			FileInputStream in = app().openFileInput(name);
			// Each file holds exactly one byte, '0', and then ends.
			assertEquals(name, '0', in.read());
			assertEquals(name, -1, in.read());
			in.close();
		}
		assertEquals("60", query("SELECT count(*) FROM content"));
		Intent update = nextStarted();
		assertEquals(UpdateDB.class.getName(), update.getComponent().getClassName());
		assertEquals(1, update.getIntExtra("currentVersion", 0));
		assertEquals(2, update.getIntExtra("newVersion", 0));

		splash.timer.join();
		assertEquals(KahaniList.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void updateAppendsVersion2FactsAndStoresVersion() throws Exception {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		splash.timer.join();
		// With both intents queued, nextStarted hands back the later one, the list, first; the
		// update comes next.
		nextStarted(); // KahaniList
		startNext(); // UpdateDB

		String[] facts = app().getResources().getStringArray(R.array.version2);
		// The count grows by the length of the array, 60 plus the new facts.
		assertEquals(String.valueOf(60 + facts.length), query("SELECT count(*) FROM content"));
		// The first new fact takes id 61, one past the shipped 60.
		assertEquals(facts[0], query("SELECT quote FROM content WHERE _id = 61"));
		assertEquals("The Sun holds about 99.8 percent  of all the mass in the Solar System.",
				query("SELECT quote FROM content WHERE _id = 63"));
		// New facts start as non-favourites.
		assertEquals("0", query("SELECT isFav FROM content WHERE _id = 65"));
		assertEquals("2", query("SELECT ApplicationVersion FROM AppVersion"));
	}

	@Test
	public void updateFollowsHighestIdAndDoesNotRunAgain() throws Exception {
		importDatabase();
		// With fact 70 present, new facts start at 71, not at 62 as a count of 61 rows plus one
		// would give, so the update follows the highest id.
		exec("INSERT INTO content VALUES (70, 'A test fact.', '0', '0')");
		start(new Intent(app(), UpdateDB.class).putExtra("currentVersion", 1).putExtra("newVersion", 2));
		assertEquals("Starfish have no brain.", query("SELECT quote FROM content WHERE _id = 71"));
		assertNull(query("SELECT quote FROM content WHERE _id = 61"));

		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// After version 2 is stored, Splash asks for nothing before its timer ends.
		assertNull(nextStarted());
		splash.timer.join();
		assertEquals(KahaniList.class.getName(), nextStarted().getComponent().getClassName());
	}
}
