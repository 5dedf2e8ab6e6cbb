/*
 * Hosts a DetailFragment that shows the "type" and "tagID" given in the launching intent. The
 * fragment is built with those arguments on the first launch and taken back from saved state after
 * the activity is recreated. Orientation is locked by screen size, and every size uses the same
 * layout.
 */
package com.fennevex.teavalley.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.fennevex.teavalley.R;

public class DetailActivity extends FragmentActivity {

	public static String type="";
	DetailFragment detailfragment=null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		switch (getResources().getConfiguration().screenLayout& Configuration.SCREENLAYOUT_SIZE_MASK) {
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			setContentView(R.layout.details);//xlarge
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			setContentView(R.layout.details); // large
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			setContentView(R.layout.details); // medium
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			setContentView(R.layout.details); // small
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		default:
			setContentView(R.layout.details);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		// Without extras no fragment is added and the container stays empty.
		Bundle bundle =  getIntent().getExtras();
		if(bundle!=null){
			String type=bundle.getString("type");
			String tagId=bundle.getString("tagID");
			
			if(savedInstanceState!=null){
				// Gets back the fragment stored under "mContent" by onSaveInstanceState, so it is
				// not built a second time.
				detailfragment = (DetailFragment) getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
			}
			else{
				detailfragment=new DetailFragment();
				final Bundle fragment = new Bundle();
				fragment.putString("type", type);
				fragment.putString("tagID", tagId);
				// Retaining the instance keeps the fragment object alive across configuration
				// changes.
				detailfragment.setRetainInstance(true);
				detailfragment.setArguments(fragment);
			}
			FragmentTransaction _ft =getSupportFragmentManager().beginTransaction();
			_ft.replace(R.id.detail_Fragment, detailfragment);
			// Allowing state loss lets the replace go through even if state has already been
			// saved.
			_ft.commitAllowingStateLoss();
		}

	}
	

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		 super.onSaveInstanceState(outState);
		 // Only stored when a fragment was created, that is, when the intent had extras.
		 if(detailfragment!=null)
		 getSupportFragmentManager().putFragment(outState, "mContent", detailfragment);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
}
