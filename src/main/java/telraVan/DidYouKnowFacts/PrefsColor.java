/*
 * Shows the preference screen from R.xml.prefscolor with a footer Save button that only closes it.
 * Each change is stored by the preference framework when it is made.
 */
package telraVan.DidYouKnowFacts;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;

public class PrefsColor extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefscolor);
		ListView v = getListView();
		Button btn = new Button(this);
		btn.setText("Save");
		btn.setGravity(Gravity.CENTER_HORIZONTAL);
		btn.setTextAppearance(this, R.style.btnChapt);
		btn.setId(1);
		btn.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {

				finish();
			}
		});
		v.addFooterView(btn);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the screen whenever it is paused, so it never stays on the back stack.
		finish();
	}
}
