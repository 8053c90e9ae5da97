/*
 * Shows the about screen from the aboutapp layout and draws the text of textView1 in the
 * MANGAL.TTF font loaded from the app's assets.
 */
package telraVan.DidYouKnowFacts;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

public class AboutApp extends Activity {

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
	setContentView(R.layout.aboutapp);
	
	
	 

		  Typeface font=Typeface.createFromAsset(getAssets(), "MANGAL.TTF");
		    
		    TextView tv1 = (TextView)findViewById(R.id.textView1);
		    tv1.setTypeface(font);
	}

}
