/*
 * Shows a row of share buttons for the text passed in the "SMSData" extra and hands that text to
 * other apps through ACTION_SEND chooser intents. onCreate reads the extra once and wires every
 * button to onClick, which chooses the target by view id. The screen finishes itself whenever it
 * is paused, so it closes once a chooser opens or the user leaves. Analytics is told when the
 * screen starts and stops.
 */
package telraVan.DidYouKnowFacts;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;

public class ShareVia extends Activity implements View.OnClickListener {
	Typeface font;
	Button btnWhatsapp,btnclose, btnSMS, btnFB;
	/**
	 * Text to share. It is read once in onCreate and sent unchanged by every share button.
	 */
	String SMSData;
	Resources res;
	Bundle gotBasket2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharevia);
		font = Typeface.createFromAsset(getAssets(), "MANGAL.TTF");
		btnWhatsapp = (Button) findViewById(R.id.btnWhatsapp);
		btnclose = (Button) findViewById(R.id.btnClose);
		btnFB = (Button) findViewById(R.id.btnFacebook);
		btnWhatsapp.setOnClickListener(this);
		btnclose.setOnClickListener(this);
		btnFB.setOnClickListener(this);
		// getExtras gives null when the intent carries no extras, and the next line would then
		// throw. Callers must put "SMSData" in a bundle, as ShlokaDetail does.
		gotBasket2 = getIntent().getExtras();
		SMSData = gotBasket2.getString("SMSData");
		btnWhatsapp.setTypeface(font);
		btnclose.setTypeface(font);
		btnFB.setTypeface(font);
		
		// Obtain the shared Tracker instance.
	    TrackingClass application = (TrackingClass) getApplication();
	    application.getTracker(TrackingClass.TrackerName.APP_TRACKER);
	    
	}


	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnWhatsapp:
			Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
			whatsappIntent.setType("text/plain");
			// setPackage limits the chooser to activities of that one package. The plain-text body
			// goes in EXTRA_TEXT.
			whatsappIntent.setPackage("com.whatsapp");
			if (whatsappIntent != null) {
				whatsappIntent.putExtra(Intent.EXTRA_TEXT, SMSData);
				startActivity(Intent.createChooser(whatsappIntent, "Share with"));
			} else {
				Toast.makeText(this, "WhatsApp not Installed", Toast.LENGTH_SHORT)
						.show();
			}
			break;

		case R.id.btnClose:
			finish();
			break;

		// Any id without its own case lands here, the Facebook button included, and opens an
		// unrestricted "Share via" chooser. If SMSData is null, the concatenation sends the text
		// "null".
		default:
			Intent i1 = new Intent(Intent.ACTION_SEND);
			i1.setType("text/plain");
			i1.putExtra(Intent.EXTRA_TEXT, "" + SMSData);
			startActivity(Intent.createChooser(i1, "Share via"));
			break;
		}	
	}

	protected void onPause() {
		super.onPause();
		// Finishing on pause means this screen is gone when the user returns from the chooser.
		finish();
	}

	@Override
	protected void onStart() {
	    super.onStart();
	    // Report the activity start to Analytics
	    GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
	    super.onStop();
	    // Stop the analytics tracking
	    GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}
