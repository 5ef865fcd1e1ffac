/*
 * Base class for map screens that gives subclasses a custom title bar, a last-known location
 * lookup, address geocoding and a link for directions in a browser. onCreate requests the custom
 * title window feature, and setupTitleBar later fills it with the comp_title layout. A subclass
 * must therefore keep the super.onCreate call ahead of its own setup. Geocoding failures are
 * reported through sendStatusMessage, which posts a Message to the shared handler.
 * moveCameraToCurrentLocation relies on getLastLocation, which prefers the GPS fix and falls back
 * to the network fix.
 */
package com.map.base;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.TorvoRix.UBOTHandler;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.raldeza.UBOT.R;

import app.permission.PermissionHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import mma.security.component.diagnostics.Debug;

public abstract class BaseMapFragmentActivity extends FragmentActivity { 
	
	
	/**
	 * Receives the status messages posted by sendStatusMessage. It is created with this activity
	 * as its argument.
	 */
	protected UBOTHandler handler = new UBOTHandler(this);
	
	/**
	 * Title bar backgrounds, indexed by the position passed to setupTitleBar. Valid positions are
	 * 0 to 5.
	 */
	private int[] titleBarImages = {
			  R.drawable.titlebar_00,
			  R.drawable.titlebar_01,
			  R.drawable.titlebar_02,
			  R.drawable.titlebar_03,
			  R.drawable.titlebar_04,
			  R.drawable.titlebar_05
	};
	
	/**
	 * Return button backgrounds, read with the same index as titleBarImages, so both arrays must
	 * keep the same length.
	 */
	private int[] returnButtonImages = {
			R.drawable.bnt_return00,
			R.drawable.bnt_return01,
			R.drawable.bnt_return02,	
			R.drawable.bnt_return03,
			R.drawable.bnt_return04,	
			R.drawable.bnt_return05			
	};

    private static final String TAG = BaseMapFragmentActivity.class.getSimpleName();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The custom title feature must be requested before any content view is set, which is why
		// it follows super.onCreate directly. setupTitleBar depends on this request having been
		// made.
		requestWindowFeature( Window.FEATURE_CUSTOM_TITLE);
	}

    protected Location getLastLocation(Context context){
        // Returns null unless the permission helper reports that both coarse and fine location
        // permissions are granted.
        if (!PermissionHelper.hasPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return null;
        }

        LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);

        if (service != null) {
            Location result = null;
            // The cached GPS fix is tried first. If the GPS provider has none, the network
            // provider's cached fix is used, and null comes back when neither provider has a fix.
            result = service.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (result == null) {
                result = service.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }

            return result;
        }

        return null;
    }

	protected LatLng geocodeAddress(String addressInput){
		
		{
    		Geocoder geocoder = new Geocoder(this, Locale.getDefault());
    		try {
    			// Asks for up to five matches, but only the first one is used.
    			List<Address> addressList = geocoder.getFromLocationName(addressInput, 5);
    			
    			// If no match is found, both values stay 0, so the caller gets LatLng(0, 0) rather
    			// than null. Null is returned only when the geocoder throws.
    			double latitude =0, longitude=0;

    			if( addressList.size() > 0 ){
    				latitude = addressList.get(0).getLatitude();
    				longitude = addressList.get(0).getLongitude();
    			}

				return new LatLng(
						latitude,
						longitude);

    		} catch (IOException e) {   		

                Debug.WriteLine(TAG, e.toString());

    			// Posts what code 7 with a status text to the handler, so the UI can tell the user
    			// that the lookup failed.
    			sendStatusMessage(7, "店家定位失敗請重試" );
    					
    		}
    		return null;
    	}
	}
	
	protected void sendStatusMessage(  int what, String message  ){
		
		Message msg = new Message();
        msg.what = what;
        msg.obj = message;
        handler.sendMessage(msg);
        
	}

    protected void moveCameraToCurrentLocation(
            Context context
            , GoogleMap map
    ){
        Location location = getLastLocation(context);

        // Without a known location, the camera is left where it is.
        if( location != null ) {

            map.moveCamera(
                    com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(
                            new LatLng(
                                    location.getLatitude()
                                    , location.getLongitude()
                            )
                            , 15       // 縮放比例
                    )
            );
        }
    }
	
	protected void openDirections(
    		  GoogleMap map  	
    		, double currentLocationLatitude
    		, double currentLocationLongitude
    		, double destinationLatitude
    		, double destinationLongitude
    		){
    		Intent i = new Intent();
		       // Builds a directions URL with saddr as the current position and daddr as the
		       // destination, for example saddr=25.0,121.5&daddr=25.1,121.6. Any app that handles
		       // the VIEW intent for that URL shows the route.
		       i.setData(Uri.parse("http://maps.google.com/maps?" + 
		                        "f=d&saddr="+currentLocationLatitude+","+currentLocationLongitude+
		                        "&daddr="+destinationLatitude+","+destinationLongitude
		   	                    +"&hl=tw"));
		     i.setAction("android.intent.action.VIEW");
		     startActivity(i);  
	}
	
	protected void setupTitleBar( String title, int position ){

	    // set title
		getWindow().setFeatureInt(
		   		Window.FEATURE_CUSTOM_TITLE
		   		, R.layout.comp_title
		);

		RelativeLayout titlebar = (RelativeLayout)findViewById(R.id.titlebar);
		
		// position indexes both image arrays, so a value outside 0 to 5 throws
		// ArrayIndexOutOfBoundsException.
		InputStream is = this.getResources().openRawResource(titleBarImages[position]);
		 
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        Bitmap b = BitmapFactory.decodeStream(is, null, options);
        // The stream is closed once decoding is done, and a failure to close is only logged.
        try {
            is.close();
        } catch (IOException e) {
            Debug.WriteLine(TAG, e.toString());
        }
        BitmapDrawable bd = new BitmapDrawable(this.getResources(), b);
    
        titlebar.setBackground(bd);
        
        TextView textView = (TextView) findViewById(R.id.title);
        textView.setText( title );

		// With an empty title, the icon next to the title is hidden.
		if( title.equals("") ){
            ImageView icon = (ImageView) findViewById(R.id.imageView1);
            icon.setVisibility( View.GONE );
        }
        
        ImageButton btnIndex = (ImageButton) findViewById(R.id.btnIndex);
        Bitmap bs = BitmapFactory.decodeResource(getResources(), returnButtonImages[position]);
        BitmapDrawable ds = new BitmapDrawable(this.getResources(), bs);
		btnIndex.setBackground(ds);

		// Pressing the return button closes this activity.
		btnIndex.setOnClickListener(new View.OnClickListener() {
			   @Override
			   public void onClick(View arg0) {
				   finish();
			  }});
	}
}
