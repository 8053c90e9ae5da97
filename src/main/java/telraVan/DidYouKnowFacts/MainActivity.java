/*
 * Subclass of Menu whose click handler does nothing.
 */
package telraVan.DidYouKnowFacts;

import android.view.View;

public class MainActivity extends Menu implements View.OnClickListener{

	@Override
	public void onClick(View v) {
		
	}
}
