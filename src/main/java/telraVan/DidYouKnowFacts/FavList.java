/*
 * Lists the favourite facts from the local SQLite database as buttons, fifty to a page, and each
 * button opens the detail screen for its row. onCreate sets up the banner and interstitial ads,
 * opens the database, then runs fetchcount, setfontsize and initializeData. onResume runs those
 * three again, so the list is rebuilt from a fresh query each time the screen comes back. The
 * cursor c, noofrecords and the row window startfrom..goTill are shared state. The paging methods
 * move the window and then place c one row before startfrom, so each moveToNext in the build loop
 * lands on the next row to show.
 */
package telraVan.DidYouKnowFacts;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Handles clicks on the toolbar buttons through onClick; each fact button gets its own anonymous
 * listener instead.
 */
public class FavList extends MenuNoExit implements View.OnClickListener {
	Bundle basket;
	ImageButton btnsettings,btnsearch,btnnext,btnprev,btnmyfav;
	Intent inte;
	SQLiteDatabase db;
	Cursor c;
	LinearLayout ll_Kahanilistcontainer;
	Resources res;
	Bundle gotBasket2;
	SharedPreferences getPrefs;
	float fontsize;
	String fontcolor;
	TextView tvheading;
	
	/**
	 * currentpage starts at 1, and startfrom and goTill bound the half-open row range [startfrom,
	 * goTill) shown on the current page.
	 */
	int currentpage=1;
	int pageCount;
	int messagesperpage=50;
	int goTill;
	int startfrom=0;
	int TotalKahanis;
	
	int noofrecords,noofbookmarks;
	int isFav;
	
	ScrollView svListOuter;
	int CategoryID,CategoryType;
	
	  Typeface font,fontheadings;

	
	private AdView adView;
	private InterstitialAd interstitial;
	AdRequest adRequest1;
	
	/**
	 * Counts Next and Prev presses; on the fifteenth press the interstitial is shown if it has
	 * loaded, and the count goes back to zero.
	 */
	int AdCounter=0;
	int ShowAdAfter=15;
	
	private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	private static final String AD_UNIT_ID2="ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.bookmarklist);
            
            // The banner is built in code and placed in the layoutAd container, not declared in
            // the layout.
            adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(AD_UNIT_ID);

            LinearLayout layout = (LinearLayout) findViewById(R.id.layoutAd);
            layout.addView(adView);
               // The request is marked so the emulator gets test ads.
               AdRequest adRequest = new AdRequest.Builder()
                  .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                  .build();
               adView.loadAd(adRequest);

             interstitial = new InterstitialAd(this);
             interstitial.setAdUnitId(AD_UNIT_ID2);
                // adRequest1 is kept in a field so onResume can reload the interstitial with the
                // same request.
                adRequest1 = new AdRequest.Builder()
                  .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                  .build();
               interstitial.loadAd(adRequest1);
            
            
            
     	    // Bundle.getInt gives 0 for a missing key, which is what happens when the favourites
     	    // button relaunches this screen with only ChapterNumber.
     	    gotBasket2=getIntent().getExtras();
    	    CategoryID=gotBasket2.getInt("CategoryNumber");
    	    CategoryType=gotBasket2.getInt("CategoryType");
    	    
            
            svListOuter=(ScrollView)findViewById(R.id.scrollView1);
            
            // The order matters: db must be open before fetchcount queries it, and noofrecords and
            // the preferences must be set before initializeData builds the page.
            openTable();
            fetchcount();
            setfontsize();
            initializeData();
            
    }
      
 /**
  * Shows the ad only once it has finished loading; otherwise the press goes through with no ad.
  */
 public void displayInterstitial() {
   if (interstitial.isLoaded()) {
     interstitial.show();
   }
 }
   
    
    private void initializeData() {
    	  font=Typeface.createFromAsset(getAssets(), "MANGAL.TTF");
    	  fontheadings=Typeface.createFromAsset(getAssets(), "MANGAL.TTF");
    	  TotalKahanis=noofrecords;
    	  
    	  tvheading=(TextView)findViewById(R.id.tvHeadingtxt);
    	  tvheading.setTypeface(fontheadings);
    	  
    	  // The page count rounds up: 120 favourites at 50 per page give ceil(2.4) = 3 pages, and
    	  // no favourites give 0.
    	  pageCount=  (int) Math.ceil( (double) TotalKahanis/ messagesperpage);
    	  
    	  
    	  ll_Kahanilistcontainer=(LinearLayout)findViewById(R.id.ll_smslistcontianer);
    	  
    	  btnprev=(ImageButton)findViewById(R.id.btnprev);
    	  btnsettings=(ImageButton)findViewById(R.id.btnsettings);
    	  btnnext=(ImageButton)findViewById(R.id.btnnext);
          btnsearch=(ImageButton)findViewById(R.id.btnsearch);
          btnmyfav=(ImageButton)findViewById(R.id.btnmyfav);
          
          btnprev.setOnClickListener(this);
          btnsettings.setOnClickListener(this);
          btnnext.setOnClickListener(this);
          btnsearch.setOnClickListener(this);
          btnmyfav.setOnClickListener(this);
          
          // Every fact button shares this one intent and bundle. Each click overwrites
          // ShlokaNumber before starting ShlokaDetail, and CLEAR_TOP clears any activities above
          // an existing ShlokaDetail in the task.
          inte = new Intent(this, ShlokaDetail.class);
      	  basket=new Bundle();
      	  
      	  inte.putExtra("clearCache", true);
      	  inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
      	   
      	  basket.putInt("CategoryID", 1);
      	  basket.putInt("FromFav", 0);
      	  basket.putInt("ChapterNumber", 1);
      	  basket.putInt("TotalShlokas", noofrecords);
    	  
      	  currentpage=1;
      	  startfrom=0;
      	  // The first page ends at row 50, or at the last favourite if there are fewer; for
      	  // example, 12 favourites give rows 0 to 11.
      	  goTill=messagesperpage ;
    	  if(goTill>noofrecords)
    	  {
    		  goTill=noofrecords;
    	  }
        	
    	  setTicks();
    }
    
    /**
     * Re-queries, then moves c to startfrom-1, which is -1 (before the first row) on page 1, so
     * the first moveToNext in setButtonsonpage reaches row startfrom.
     */
    private void setTicks() {
    	fetchcount();
    	
    	c.moveToPosition(startfrom-1);
    	setButtonsonpage();
    }
    
    /*Add contents of list in category */
    private void setButtonsonpage() {
    	
    	// Removes the previous page's buttons before the new ones are added.
    	if(ll_Kahanilistcontainer.getChildCount()>0)
    	{
    		ll_Kahanilistcontainer.removeAllViews();
    	}
    	
    	tvheading.setText(Html.fromHtml("Did You Know?"+"<br><small>Page  "+currentpage+" / "+pageCount+"</small>"));
    	tvheading.setTypeface(font);
    	
    	// Row i is labelled i+1, and c advances in step with i, so c must already sit at row i-1
    	// when the loop starts.
    	for(int i=startfrom;i<goTill;i++)
        {
    		final Button btn =new Button(this);
    		c.moveToNext();
    	
   			// Column 1 gives the caption. Column 0, parsed as an integer, becomes the view id that
   			// the click handler sends as ShlokaNumber.
   			btn.setText(""+(i+1)+". "+c.getString(1)  );
    		
    		btn.setGravity(Gravity.CENTER_VERTICAL);
    		btn.setTextAppearance(this, R.style.btnChapt);
    		
    		btn.setId(Integer.parseInt(c.getString(0)));
    		
    		btn.setTypeface(font);

        	btn.setSingleLine(true);
    	    btn.setEllipsize(TextUtils.TruncateAt.END);
    		btn.setBackgroundResource(R.drawable.stylebtnchapter);
    		
    		// Column 2 is the favourite flag: 1 shows the tick on the right, and any other value
    		// shows a transparent drawable that keeps the layout the same.
    		isFav=Integer.parseInt(c.getString(2));
    		if(isFav==1)
    		{
    			btn.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.tickcircle, 0);
    		}
    		else
    		{
    			btn.setCompoundDrawablesWithIntrinsicBounds( 0, 0,R.drawable.transparent, 0);
    		}
    		
    		/*Onclick of a fact open its detail page*/
    		btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {                 
                // btn is final so the listener can read the button's id when it is clicked.
                basket.putInt("ShlokaNumber", btn.getId());
				
    	        inte.putExtras(basket);
                startActivity(inte);
               }
            });
    		LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
    		Params.setMargins(0, 2, 0, 0);
    		btn.setPadding(10, 8, 5, 8);
    		btn.setLayoutParams(Params);
    		btn.setTextSize(fontsize);
    		
 		   // fontcolor comes from preferences, and Color.parseColor throws if the string is not a
 		   // colour it can parse.
 		   btn.setTextColor(Color.parseColor(fontcolor)) ;
    		
    		ll_Kahanilistcontainer.addView(btn);
        }
    	
    	// Each newly built page starts scrolled to the top.
    	svListOuter.scrollTo(0, 0);
    	
    	setbtnvisibility();
    	
	}
    
    /**
     * On the last page nothing changes. Otherwise the window moves forward 50 rows and is clamped;
     * for example, with 120 rows, going from page 2 to page 3 gives startfrom 100 and goTill 150,
     * which is cut to 120.
     */
    private void gonextpage() {
		if(currentpage>=pageCount)
		{
			currentpage=pageCount;
		}
		else
		{
			currentpage++;
	        startfrom=goTill;
	    	goTill=goTill+messagesperpage ;
	    	if(goTill>noofrecords)
	    	{
	    		goTill=noofrecords;
	    	}
	    	
		    	setTicks();  	 	
			}
	}
    
    /**
     * Hides Prev on page 1 and Next on the last page. The final check hides both when there is
     * only one page, because the first branch would have left Next visible.
     */
    private void setbtnvisibility()
    {
    	if(currentpage==1)
    	{
    		btnprev.setVisibility(View.INVISIBLE);
    		btnnext.setVisibility(View.VISIBLE);
    	}
    	else if(currentpage==pageCount)
    	{
    		btnnext.setVisibility(View.INVISIBLE);
    		btnprev.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		btnprev.setVisibility(View.VISIBLE);
    		btnnext.setVisibility(View.VISIBLE);	
    	}
    	
    	if (currentpage==1 && currentpage==pageCount)
    	{
    		btnprev.setVisibility(View.INVISIBLE);
    		btnnext.setVisibility(View.INVISIBLE);
    	}
    }
	/**
	 * Steps back one page: the old startfrom becomes goTill, and startfrom drops by 50 with a
	 * floor of 0. For example, page 3 of 120 rows (100..120) goes back to 50..100.
	 */
	private void goprevpage() {
		if(currentpage<1)
		{
			currentpage=1;		
		}
		else
		{

		currentpage--;
        goTill=startfrom;
    	startfrom=startfrom-messagesperpage ;
    	if(startfrom<0)
    	{
    		startfrom=0;
    	}
    	
	    	setButtonsonPrevpage();  	 		
		}
	}
	
	/**
	 * Builds the page the same way as setButtonsonpage but does not re-query; it reuses the
	 * current cursor and positions it from currentpage instead of startfrom.
	 */
	private void setButtonsonPrevpage() {
    	
    	if(ll_Kahanilistcontainer.getChildCount()>0)
    	{
    		ll_Kahanilistcontainer.removeAllViews();
    	}
    	
    	tvheading.setText(Html.fromHtml("Did You Know?"+"<br><small>Page  "+currentpage+" / "+pageCount+"</small>"));
    	tvheading.setTypeface(font);

    	// Points one row before the page's first row: page 2 gives 2*50-50-1 = 49, so the first
    	// moveToNext reaches row 50, which equals startfrom.
    	int moveCurTo=((currentpage*messagesperpage)-messagesperpage)-1;
    	
    	c.moveToPosition(moveCurTo);	
    	
    	for(int i=startfrom;i<goTill;i++)
        {
    		final Button btn =new Button(this);
    		
    		
    		c.moveToNext();
    	
    		btn.setText(""+(i+1)+". "+c.getString(1)  );
    		btn.setGravity(Gravity.CENTER_VERTICAL);
    		btn.setTextAppearance(this, R.style.btnChapt);
    		
    		btn.setId(Integer.parseInt(c.getString(0)));
    		
    		btn.setTypeface(font);

        	btn.setSingleLine(true);
    	    btn.setEllipsize(TextUtils.TruncateAt.END);
    		btn.setBackgroundResource(R.drawable.stylebtnchapter);
    		
    		isFav=Integer.parseInt(c.getString(2));
    		if(isFav==1)
    		{
    			btn.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.tickcircle, 0);
    		}
    		else
    		{
    			btn.setCompoundDrawablesWithIntrinsicBounds( 0, 0,R.drawable.transparent, 0);
    		}
    		
    		/*Onclick of a fact open its detail page*/
    		btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {                 
                basket.putInt("ShlokaNumber", btn.getId());
				
    	        inte.putExtras(basket);
                startActivity(inte);
               }
            });
    		LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
    		Params.setMargins(0, 2, 0, 0);
    		btn.setPadding(10, 8, 5, 8);
    		btn.setLayoutParams(Params);
    		btn.setTextSize(fontsize);
    		
 		   btn.setTextColor(Color.parseColor(fontcolor)) ;
 		   
    		ll_Kahanilistcontainer.addView(btn);
        }
    	
    	svListOuter.scrollTo(0, 0);
    	setbtnvisibility();
	}
	    
	public void onClick(View v) {
        switch (v.getId()) {
        
        case R.id.btnsettings:
        	openOptionsMenu();
             break;  
             
        case R.id.btnnext:
              AdCounter++;
            if(AdCounter>=ShowAdAfter)
            {
                displayInterstitial();
                AdCounter=0;
            }
            // Preferences are read again before paging, so a changed font size or colour applies
            // to the page being built.
            setfontsize();
            gonextpage();
             break;  
        case R.id.btnprev:
          AdCounter++;
        if(AdCounter>=ShowAdAfter)
        {
            displayInterstitial();
            AdCounter=0;
        }
             setfontsize();
             goprevpage();
             
             break;  
          
        case R.id.btnmyfav:
        	
        	// Starts this same activity again with CLEAR_TOP, which rebuilds the favourites list.
        	// It uses a local bundle, not the basket field shared by the fact buttons.
        	Intent gtb = new Intent(this, FavList.class);
        	Bundle basket=new Bundle();
      	  
      	    gtb.putExtra("clearCache", true);
      	    gtb.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
      	    
      	    basket.putInt("ChapterNumber", 1);
      	    
 	       gtb.putExtras(basket);
 	       startActivity(gtb);
        
        	break;
        case R.id.btnsearch:
        	startActivity(new Intent(this, SearchActivity.class));
        	
        	break;
         }
    }
	private void fetchcount() {
		 // Each call closes c and replaces it with a fresh cursor over favourites ordered by _id;
		 // noofrecords and the page bounds follow its count.
		 if(c!=null) c.close();
		 c=db.rawQuery("SELECT * FROM content where isFav='1' ORDER BY _id ", null);		 
		 noofrecords =c.getCount();
	}
	
	/*Open the facts database*/
	private void openTable() {
		db=openOrCreateDatabase("didyouknow.avi", MODE_PRIVATE, null);
	}
	
	 public void showMessage(String title,String message)
	    {
	            AlertDialog.Builder builder=new AlertDialog.Builder(this);
	            builder.setCancelable(true);
	            builder.setTitle(title);
	            builder.setMessage(message);
	            builder.show();
	    }
	 
	 
	   /**
	    * Reads the list's font size and colour from the default shared preferences, with defaults
	    * of 22 and #003956. Both are stored as strings, so the size has to be parsed.
	    */
	   private void setfontsize() {
		      
		      getPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		 

		      fontsize=Float.parseFloat(getPrefs.getString("shlokafontsizelist", "22"));
		      fontcolor=getPrefs.getString("shlokafontcolorlist", "#003956");
		}

	 @Override
		public void onResume() {
		    super.onResume();
		    if (adView != null) {
		      adView.resume();
		    }
		    interstitial.loadAd(adRequest1);
		    
		    
		    fetchcount();
		    setfontsize();
		    initializeData();
		    
		    if(noofrecords==0)
		    {
		    	tvheading.setText(Html.fromHtml("Did You Know?"+"<br><small>Favourite List Empty</small>"));
		    showMessage("Favourite List Empty","Press \"Star\" icon at the bottom of fact to add fact in favourite list. ");
		    }
		    
		}
		  
		 @Override
		 public void onPause() {
		    if (adView != null) {
		      adView.pause();
		    }
		    super.onPause();
		 }
		  
		 @Override
		 public void onDestroy() {
		    if (adView != null) {
		      adView.destroy();
		    }
		    // Closes the database opened in openTable, after the banner has been destroyed.
		    db.close();
		    super.onDestroy();
		 }        
}
