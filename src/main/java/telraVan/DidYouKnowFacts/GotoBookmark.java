/*
 * Declares an Activity subclass that adds no behaviour of its own.
 */
package telraVan.DidYouKnowFacts;

import android.app.Activity;

public class GotoBookmark extends Activity   {
}
