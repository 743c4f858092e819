/*
 * Shows a tracked object's reported position and the phone's network-based position on a Google
 * map, with two markers, a line between them, the distance and the object's looked-up street
 * address. getCurentLocation asks the REST service for the object's coordinates. Its reply starts
 * getLocationInfo, which fills addrStr, and showMarker, which redraws the map. onLocationChanged
 * supplies the phone's position and also calls showMarker. updateLocation prompts for a password
 * and sends a command to the device. The centerObject and centerClient flags decide where
 * showMarker puts the camera, and currentDistance and addrStr feed both the info window and the
 * detail screen.
 */
package ru.valdatec.app.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.net.URLEncoder;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.valdatec.app.R;
import ru.valdatec.app.activity.ArMapDetail;
import ru.valdatec.app.models.ArObjectsList;
import ru.valdatec.app.models.ArSettings;
import ru.valdatec.app.server.ValdatecRestServer;
import ru.valdatec.app.utils.ValdatecUtils;
import ru.valdatec.app.utils.DeviceInfo;

public class ArMapFragment extends SupportMapFragment implements LocationListener {

    /**
     * Read in onResume once the map exists: when its onlyMap flag is set, tapping the map does not
     * open the detail screen, so it must be assigned before the fragment resumes.
     */
    public StatusFragment statusFragment;
	/**
	 * Its objNumStr is the object id sent in both REST requests and is part of the preference key
	 * for the saved password, so it must be set before those methods run outside demo mode.
	 */
	public ArObjectsList.ArObjectItem objectItem;

	private LocationManager locationManager;
	
	private GoogleMap map;
	/**
	 * The hosting activity, set by newInstanceMap and again on create; the info window, the Ion
	 * calls and the password dialog use it rather than getActivity().
	 */
	private Context context;

	/**
	 * Progress dialog shown while a command is sent; every callback cancels it when present, so it
	 * never outlives the request.
	 */
	private ProgressDialog mDialog;
 	
	/**
	 * Object coordinates from the latest successful location reply; null until one arrives, and
	 * showMarker draws no object marker or line while it is null.
	 */
	private LatLng lastObjectPos;
	/**
	 * Phone coordinates from the latest network fix; null until the first fix.
	 */
	private LatLng lastClientPos;

	/**
	 * The toggle methods keep at most one of these true; when both are false, showMarker fits both
	 * markers on screen instead of centring on one.
	 */
	public Boolean centerObject;
	public Boolean centerClient;
	
	/**
	 * Whole metres between phone and object; 0 stands for unknown and is shown as "не определено"
	 * rather than a number.
	 */
	private int currentDistance;
	/**
	 * Placeholder until the geocoder answers; set to the first formatted address on success and to
	 * empty on a non-OK status.
	 */
	private String addrStr;
	
	public GoogleMap.InfoWindowAdapter infoWin;

	/**
	 * Resets both centring flags and the distance, and replaces context with the activity this
	 * fragment is now part of.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		centerObject = false;
		centerClient = false;
		currentDistance = 0;
		
		addrStr = "Загрузка ........";
		context = getActivity();
		
		locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);		
	}

    /**
     * Stores ctx so context is set before onCreate; onCreate then replaces it with getActivity().
     */
    public static ArMapFragment newInstanceMap(Context ctx) {
		ArMapFragment f = new ArMapFragment(); 
		f.context = ctx;
		return f;
	}
		
	
	@Override
	public void onStart() {
	    super.onStart();
	}
	
	@Override
	public void onResume() {
		 super.onResume();
		 
		 // getMap can return null before the map is ready; the listeners and the info adapter are
		 // then skipped, but location updates are still requested below.
		 map = getMap();
		 if(map != null)
		 {  
			 Log.d("YYYES ", "this is ok");
			 UiSettings uiSettings = getMap().getUiSettings();
			 uiSettings.setAllGesturesEnabled(true);
			 uiSettings.setMyLocationButtonEnabled(true);
			 if(!statusFragment.onlyMap)
			 {
				 map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
					@Override
					public void onMapClick(LatLng point) {
						// Position extras are added only for positions already known, so the
						// detail screen has to handle their absence; the text label is always
						// sent.
						Intent intent = new Intent(getActivity(), ArMapDetail.class);
						if(lastObjectPos!=null)
						{
							intent.putExtra("objLat", lastObjectPos.latitude);
							intent.putExtra("objLon", lastObjectPos.longitude);
						}
						if(lastClientPos!=null)
						{
							intent.putExtra("clientLat", lastClientPos.latitude);
							intent.putExtra("clientLon", lastClientPos.longitude);
						}
						String txDist = "";
						if(currentDistance>0)
						{
							// Metres become kilometres with three decimals, e.g. 12345 gives
							// 12.345 км, with the separator taken from the default locale.
							txDist = String.format("%.3f км", (double)currentDistance/1000.0f);
						}
						else
						{
							txDist = "не определено";
						}		
						String tx = String.format("Расстояние до объекта %s\n%s", txDist, addrStr);
						
						intent.putExtra("label", tx);
						startActivity(intent);
					}
				});			 
			 }
			 // Both flags are cleared so that getClientLocation below toggles centerClient to
			 // true, making the camera follow the phone after each resume.
			 centerObject = false;
			 centerClient = false;
			 
			 // Setting a custom info window adapter for the google map
			 infoWin = new GoogleMap.InfoWindowAdapter()
			{

				@Override
				public View getInfoContents(Marker marker) {

					// With null returned here, and from getInfoWindow for markers other than the
					// object, those markers fall back to the map's default window.
					return null;
				}

				@Override
				public View getInfoWindow(Marker marker) {
					View v = null;
					
					String titleWin = marker.getTitle(); 
					// Only the object marker, titled "Объект", gets the custom view with distance
					// and address; every other title gets null.
					if(titleWin.equalsIgnoreCase("Объект")) 
					{

						// The theme wrapper around the stored context makes the inflated view use
						// AppTheme.
						ContextThemeWrapper ctw = new ContextThemeWrapper( context, R.style.AppTheme);
						LayoutInflater inflater = (LayoutInflater) ctw.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						v = inflater.inflate(R.layout.map_info_window, null);
						TextView tw = (TextView) v.findViewById(R.id.map_info_textView);
						String txDist = "";
						if(currentDistance>0)
						{
							txDist = String.format("%.3f км", (double)currentDistance/1000.0f);
						}
						else
						{
							txDist = "не определено";
						}		
						String tx = String.format("Расстояние до объекта %s\n%s", txDist, addrStr);
						tw.setText(tx);
					}
					return v;
				}

			};			 
			 
			 map.setInfoWindowAdapter(infoWin);
			 
			 getClientLocation();
		 }
		 else
		 {
			  Log.d("BAAAAAADDDD ", "this is bad");
		 }
		 
		 // Register the listener with the Location Manager to receive location updates
		 if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) 
		 {
			 // Minimum 5000 ms and 100 m between updates; onLocationChanged unregisters after the
			 // first fix, so in effect each request yields one fix.
			 locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 100, this);
		 }	
	}
	
	@Override
	public void onPause() {
		 super.onPause();
		 // Stops location updates while the fragment is paused; onResume registers them again.
		 locationManager.removeUpdates(this);		 
	}
	
	/**
	 * Cancels every pending Ion request of the default instance, whereas onStop cancels only those
	 * grouped under context.
	 */
	public void stopLoad()
	{
	 	// ION
		Ion.getDefault(context).cancelAll();		
	}
	
	@Override
	public void onStop() {
	    super.onStop();
	    
	    // ION
	    Ion.getDefault(context).cancelAll(context);
	}	
	
	public void getCurentLocation(Context context)
	{   
		// Toggles object-centred mode, so a second call switches it off and the camera goes back
		// to fitting both markers; switching it on clears phone-centred mode.
		centerObject = !centerObject;
		if(centerObject==true) centerClient = false; 
	    // In demo mode only the flag changes and nothing is requested.
	    if(!ArSettings.isDemoMode)
	    {
			// The key is masked so that it does not end up in the log
			String loginUrl = "https://www.service.example/personal/private/apiv2/get_location.php?key=***"
					+"&object_id="+objectItem.objNumStr;
			Log.d("getCurentLocation", "loginUrl = "+loginUrl);
			
	        // Sends the login key and object number; a successful reply holds status_id, latitude
	        // and longitude.
	        ValdatecRestServer.getValdatecSevice().location(ArSettings.login_key, objectItem.objNumStr, new Callback<JsonObject>() {
	            @Override
	            public void success(JsonObject result, Response response) {
	                if(mDialog!=null) mDialog.cancel();
	                // The dialog is cancelled first, then a fragment no longer attached to an
	                // activity skips all UI work.
	                if(!isAdded()) return;
	                
	                // A positive status_id counts as success; a missing status or a value of zero
	                // or less takes the error branch.
	                if (result.get("status_id")!=null && result.get("status_id").getAsInt()>0) {
						// The new position is kept only if the map exists, so without a map the
						// reply is dropped.
						if(map !=null)
						{
							Log.d("LatLng", "latitude="+result.get("latitude").toString());
							Log.d("LatLng", "longitude="+result.get("longitude").toString());
							lastObjectPos = new LatLng(result.get("latitude").getAsDouble(), 
									result.get("longitude").getAsDouble());

							// The address lookup is asynchronous, so showMarker draws at once and
							// addrStr changes later, when the info window is next opened.
							getLocationInfo();
							
							showMarker();
						}
	                }
	                else
	                {
	    		        if(mDialog!=null) mDialog.cancel();
	                	
	                	String errMsg;
		                // The message comes from the "error" field if present, otherwise from the
		                // "task_id" value, otherwise a generic "Ошибка".
		                if (result.get("error")!=null) 
		                {
		                	errMsg = result.get("error").getAsString();
		                }	 
		                else 
		                if (result.get("task_id")!=null)
		                {
		                	errMsg = "Ошибка "+result.get("task_id").toString();
		                }	 		                	
		                else
		                {
		                	errMsg = "Ошибка";
		                }		                   
		                
		                if(mDialog!=null) mDialog.hide();
		        		AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
		        		alert.setTitle("Ошибка");
		        		alert.setMessage(errMsg);
		        		alert.show();		                	
	                }	
	            }
	            @Override
	            public void failure(RetrofitError error) {
	                if(mDialog!=null) mDialog.cancel();
	                if(!isAdded()) return;
	        		AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
	        		alert.setTitle("Ошибка");
	        		alert.setMessage(error.getLocalizedMessage());
	        		alert.show();
	            }
	        });	    
	    }
	}
	
	public void updateLocation() {
		if(!ArSettings.isDemoMode)
		{
	    	// The key joins a fixed prefix with the object number, so each object keeps its own
	    	// saved password.
	    	final String devPass = "defPass"+objectItem.objNumStr;
	    	String devPassword = "";
	    	SharedPreferences settings = getActivity().getSharedPreferences(ArSettings.PREFS_NAME, 0);
	    	devPassword = settings.getString(devPass, "");
	    	
			 AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		        alertDialog.setTitle("Пароль");
		        alertDialog.setMessage("Введите пароль");
		 
		        final EditText input = new EditText(context);		        
		        final CheckBox checkBox = new CheckBox(getActivity());
		        LinearLayout layout = new LinearLayout(getActivity());
		        
		        // A saved, non-empty password is masked and ticks the save box; with none saved,
		        // the field stays plain text and the box stays unticked.
		        if(devPassword.length()>0)
		        {
			          input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			          input.setTransformationMethod(PasswordTransformationMethod.getInstance());
			          checkBox.setChecked(true);
		        }
		        input.setText(devPassword);
		        
		        // Password field on top, "save password" check box below it
		        layout.setOrientation(LinearLayout.VERTICAL);
		        RelativeLayout layoutW = new RelativeLayout(getActivity());
		        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
		                LinearLayout.LayoutParams.FILL_PARENT,
		                LinearLayout.LayoutParams.FILL_PARENT);		        
		        RelativeLayout.LayoutParams lpW = new RelativeLayout.LayoutParams(
		        		RelativeLayout.LayoutParams.WRAP_CONTENT,
		        		RelativeLayout.LayoutParams.WRAP_CONTENT);
		        RelativeLayout.LayoutParams lpBox = new RelativeLayout.LayoutParams(
		        		RelativeLayout.LayoutParams.WRAP_CONTENT,
		        		RelativeLayout.LayoutParams.WRAP_CONTENT);
		        lpBox.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		        layout.setLayoutParams(lp);
		        input.setLayoutParams(lp);
		        layoutW.setLayoutParams(lpW);
		        layout.addView(input);
		        layout.addView(layoutW);
		        layoutW.addView(checkBox);
		        checkBox.setLayoutParams(lpBox);
		        checkBox.setGravity(Gravity.CENTER_VERTICAL);
		        checkBox.setPadding(0, 0, 5, 0);
		        alertDialog.setView(layout);
			       
		        checkBox.setText("Сохранить пароль");
		        // The listener does nothing; the box's state is read only when "Да" is pressed.
		        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					}
				});
		        
		        // Setting Positive "Yes" Button
		        alertDialog.setPositiveButton("Да",
		                new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int which) {
		                    	// A ticked box keeps the password for this object's next prompt.
		                    	if(checkBox.isChecked())
		                    	{
		                    		SharedPreferences.Editor editor = getActivity().getSharedPreferences(ArSettings.PREFS_NAME, 0).edit();
		                    		editor.putString(devPass, input.getText().toString());
		                    		editor.apply();
		                    	}
		                    	try{
		        	            	// The password is sent URL-encoded; if encoding or sending
		        	            	// throws, the catch below only logs it and no request is made.
		        	            	String pass = URLEncoder.encode(input.getText().toString(), "utf-8");
	        	        	        // Not cancellable, so only the request callbacks close it.
	        	        	        mDialog = new ProgressDialog(context);
	        	        	        mDialog.setCancelable(false);
	        	        	        mDialog.show();       
					                // Sends command "0" together with the login key, the object
					                // number, the device's IMEI, serial number, model and OS, and
					                // the encoded password.
					                ValdatecRestServer.getValdatecSevice().sendcommand(ArSettings.login_key, objectItem.objNumStr, "0",
					                		DeviceInfo.imei(getActivity()), DeviceInfo.serialNumber(), DeviceInfo.model(), DeviceInfo.os(),
					                		pass, new Callback<JsonObject>() {
					                    @Override
					                    public void success(JsonObject result, Response response) {
					                        if(mDialog!=null) mDialog.cancel();
					                        if(!isAdded()) return;
					                        
					                        // A positive task_id means the command was accepted;
					                        // the distance is recomputed and the view switches to
					                        // following the phone.
					                        if (result.get("task_id")!=null && result.get("task_id").getAsInt()>0) {
                                                getDistance();
	        			                		// getClientLocation toggles the phone-centred mode, so it is
	        			                		// cleared first and the camera always follows the phone.
	        			                		centerClient = false;
	        			                		getClientLocation();
					                        }
					                        else
					                        {
					        					// A rejected password clears the saved copy, so the
					        					// next prompt starts empty and unmasked.
					        					if(ValdatecUtils.isBadPassword(result))
					        					{
		                                              SharedPreferences settings = getActivity().getSharedPreferences(ArSettings.PREFS_NAME, 0);
		                                              SharedPreferences.Editor editor = settings.edit();
		                                              editor.putString(devPass, "");
		                                              editor.apply();			        						
					        					} 					                        	
					                            
							        			AlertDialog alert = new AlertDialog.Builder(context).create();
							        			alert.setTitle("Ошибка");
							        			alert.setMessage(ValdatecUtils.showError(result));
							        			alert.show();											        			
					                        }
					                    }
					                    @Override
					                    public void failure(RetrofitError error) {
					                        if(mDialog!=null) mDialog.cancel();
					                        if(!isAdded()) return;
					                		AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
					                		alert.setTitle("Ошибка");
					                		alert.setMessage(error.getLocalizedMessage());
					                		alert.show();
					                    }
					                });            	        	            	
	        		            }catch(Exception ex)
	        		            {
	        		                ex.printStackTrace();	
	        		            }
		                    }
		                });
		 
		        // Setting Negative "NO" Button
		        alertDialog.setNegativeButton("Нет",
		                new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int which) {
		                        dialog.cancel();
		                    }
		                });		        
		        alertDialog.show();		        
		}
	}
	
	public void getClientLocation()
	{              
		// Toggles phone-centred mode; switching it on clears object-centred mode.
		centerClient = !centerClient;
		if(centerClient==true) centerObject = false; 
		
		// Register the listener with the Location Manager to receive location updates
		if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) 
		{
			// Asks again because onLocationChanged unregisters after each fix.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 100, this);
		}		
		
		showMarker();
	}

	private void showMarker()
	{
		if(map !=null)
		{
			// clear removes every marker and the line, so each call redraws everything from the
			// stored positions.
			map.clear();
			// Computed before drawing so the info window shows the distance for the positions
			// drawn now.
			getDistance();
			
			if(lastObjectPos != null)
			{
				map.addMarker(new MarkerOptions().position(lastObjectPos)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.status_ico_machine_on_map))
			            .title("Объект"));
				
				// Whenever the object is known, the camera first centres on it at zoom 10; the
				// branches below may move it again.
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(lastObjectPos, 10)); // центрируемся и зумируем 
			}
			
			if(lastClientPos != null)
			{
				map.addMarker(new MarkerOptions()
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.status_ico_phone_on_map))
			            .position(lastClientPos).title(""));
			}			
			
			if((lastClientPos != null)&&(lastObjectPos != null))
			{ 
				// add poly line
				map.addPolyline(new PolylineOptions().geodesic(true)
		        		.width(1)
		        		.add(lastClientPos) 
		        		.add(lastObjectPos));
			}
			
			// center map
			if((centerObject==false)&&(centerClient==false))
			{
				// Fitting both points needs both positions; newLatLngBounds with an 80-pixel
				// margin throws if the map has not been laid out yet, and that case is only
				// logged.
				if((lastClientPos != null)&&(lastObjectPos != null))
				{ 
					// Bounds that contain both markers
					LatLngBounds.Builder builder=new LatLngBounds.Builder();
					builder.include(lastObjectPos);
					builder.include(lastClientPos);
				
					LatLngBounds bounds=builder.build();
				
					try{
						CameraUpdate cu=CameraUpdateFactory.newLatLngBounds(bounds,80); //margin in pixels
						map.moveCamera(cu);
					}catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
			}
			else
			{
				// Object-centred mode wins if both flags are somehow true; a mode whose position
				// is still unknown leaves the camera where it is.
				if(centerObject==true)
				{
					if(lastObjectPos !=null)
					{
						map.moveCamera(CameraUpdateFactory.newLatLngZoom(lastObjectPos, 10)); // центрируемся и зумируем 
					}
				}
				else
				if(centerClient == true)
				{
					if(lastClientPos !=null)
					{
						map.moveCamera(CameraUpdateFactory.newLatLngZoom(lastClientPos, 10)); // центрируемся и зумируем 
					}					
				}
			}
		}		
	}
	
	public void getDistance()
	{
		if( (lastClientPos != null) && (lastObjectPos != null) )
		{ 
				Location locationA = new Location("point A");
				locationA.setLatitude(lastClientPos.latitude);
				locationA.setLongitude(lastClientPos.longitude);				
				Location locationB = new Location("point B");
				locationB.setLatitude(lastObjectPos.latitude);
				locationB.setLongitude(lastObjectPos.longitude);
				// distanceTo returns float metres and the cast drops the fraction, e.g. 1234.9
				// becomes 1234; if either position is missing, the previous value stays.
				currentDistance = (int)locationA.distanceTo(locationB);
				Log.v("getDistance", "distance = " + String.valueOf(currentDistance));
		}
	}
			
	/**
	 * Needs lastObjectPos to be set; it is called only after a successful location reply.
	 */
	public void getLocationInfo()
	{
		// The geocoder address can be set with -Dvaldatec.geocoder=...
		String infoUrl = String.format(System.getProperty("valdatec.geocoder", "http://maps.googleapis.com/maps/api/geocode/json") + "?latlng=%s,%s&sensor=false&language=ru",
				lastObjectPos.latitude, lastObjectPos.longitude);
		Log.d("getLocationInfo", "infoUrl = "+infoUrl);
		
		  Ion.with(getActivity())
		  .load(infoUrl).asJsonObject()
		  .setCallback(new FutureCallback<JsonObject>() {
		      @Override
		      public void onCompleted(Exception e, JsonObject result) {
		    	  // Replies that arrive after the fragment is detached are ignored.
		    	  if(!isAdded()) return;
		    	  if(e!=null)
		    	  {
		    		  if(mDialog!=null) mDialog.cancel();
		    		  String errMsg = "Ошибка запроса геосервиса. Попробуйте ещё раз";
		    		  AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
		    		  alert.setTitle("Ошибка");
		    		  alert.setMessage(errMsg);
		    		  alert.show();		    		  
		    	  }
		    	  else
		    	  {
		    		  Log.d("getLocationInfo", ""+result.toString());
		    		  // With status OK, the first result's formatted_address is used; an OK reply
		    		  // with no results array, or an empty one, keeps the previous addrStr, and
		    		  // any other status clears it.
		    		  if(result.get("status")!=null && result.get("status").getAsString().equalsIgnoreCase("OK"))
		    		  {
				    	 // get results array
				    	 if( (result.get("results")!=null) && (result.get("results").isJsonArray()))
				    	 {
				    		  JsonArray jsonData = result.get("results").getAsJsonArray();
					  		  int iLen = jsonData.size();				  				  		 
					 		if(iLen>0)
					 		{
					 			JsonElement elem = jsonData.get(0);
					 			JsonObject item = elem.getAsJsonObject();
					 			addrStr = item.get("formatted_address").getAsString();
					 		}
				    	 } 
		    		  }
		    		  else
		    		  {
		    			  addrStr = "";
		    		  }
		    	  }		    	      
		      }
		  });            		                
	}
	
	@Override
	public void onLocationChanged(Location location) {
		// Called when a new location is found by the network location provider.
		locationManager.removeUpdates(this);
		lastClientPos = new LatLng(location.getLatitude(), location.getLongitude());
		
		showMarker();
		
		if(centerClient && map != null)
		{
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(lastClientPos, 10)); // центрируемся и зумируем
		}
	}

	/**
	 * Provider status changes are ignored; a disabled provider simply produces no fixes.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

}
