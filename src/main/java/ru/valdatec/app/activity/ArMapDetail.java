/*
 * Shows a map of one object and, optionally, the client's location, both read as coordinates from
 * the starting intent. onCreate only finds the map fragment. Each onResume gets the map, reads the
 * extras and installs an info window adapter that shows the address label on the object marker. It
 * then calls showMarker to draw the markers and a line between them, and starts MoveCameraTask.
 * When only one point is known, showMarker centres on it at once; fitting both points is left to
 * the task, which waits two seconds off the main thread before moving the camera.
 */
package ru.valdatec.app.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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

import java.util.concurrent.TimeUnit;

import ru.valdatec.app.R;

public class ArMapDetail extends FragmentActivity

{



    /**
     * Either point is null when its extras are missing or hold a zero coordinate; showMarker and
     * MoveCameraTask test both for null before use.
     */
    LatLng objPosition, clientPosition;
    private GoogleMap map;
    private SupportMapFragment mapFragment;
    public GoogleMap.InfoWindowAdapter infoWin;
    private int currentDistance;
    /**
     * Text of the "label" extra, shown in the object marker's info window.
     */
    private String addrStr;

    @Override
    protected void onStart()  {
        super.onStart();


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_detail);

        mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapDetail));

    }

    @Override
    protected void onStop()  {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();   // Always call the superclass method first

    }

    @Override
    protected void onResume() {
        super.onResume();  // Always call the superclass method first
        // The map and positions are set up here rather than in onCreate, so all of this runs again
        // on every resume.
        map = mapFragment.getMap();
        UiSettings settings = map.getUiSettings();

        settings.setAllGesturesEnabled(true);
        settings.setMyLocationButtonEnabled(true);


        // Missing extras default to 0, so an absent coordinate and a real zero look the same.
        // Example: objLat 55.7 with no objLon gives (55.7, 0), which the test below turns into
        // null, so no object marker is drawn.
        objPosition = new LatLng(getIntent().getDoubleExtra("objLat", 0), getIntent().getDoubleExtra("objLon", 0));

        if ((objPosition.latitude == 0) || (objPosition.longitude == 0)) {

            objPosition = null;
        }

        clientPosition = new LatLng(getIntent().getDoubleExtra("clientLat", 0), getIntent().getDoubleExtra("clientLon",0 ));

        if ((clientPosition.latitude == 0) || (clientPosition.longitude == 0)) {

            clientPosition = null;
        }

        // Read on each resume, so it always matches the current intent.
        addrStr = getIntent().getStringExtra("label");

        infoWin = new GoogleMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(Marker marker) {
                // Getting view from the layout file map_info_window.xml

                TextView tw;
                View v = null;

                // Only markers titled "Объект" get the custom view. Every other marker gets null,
                // so the maps library falls back to getInfoContents and, because that also returns
                // null, to its default window.
                if (marker.getTitle().equalsIgnoreCase("Объект")) {


                    // The context is wrapped in AppTheme so the inflated layout is styled with the
                    // app theme.
                    LayoutInflater inflater = (LayoutInflater) new ContextThemeWrapper(getBaseContext(), R.style.AppTheme).getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    // Inflated with no parent because the map draws the returned view itself.
                    v = inflater.inflate(R.layout.map_info_window, null);

                    tw = (TextView) v.findViewById(R.id.map_info_textView);
                    tw.setText(addrStr);
                }

                return v;

            }

            @Override
            public View getInfoContents(Marker marker) {

                return null;
            }


        };

        map.setInfoWindowAdapter(infoWin);

        // Must run after the positions and the adapter are set, since it reads objPosition and
        // clientPosition.
        showMarker();
        MoveCameraTask task = new MoveCameraTask();
        // A new task starts on each resume and moves the camera two seconds later.
        task.execute();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning false keeps the options menu from being shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings_add) {
            // action_settings_add is consumed with no action; other ids go to the default
            // handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    private void showMarker() {

        // Clearing first removes the markers and line drawn on an earlier resume, so they are not
        // doubled.
        map.clear();
        getDistance();

        if (objPosition !=null) {
            map.addMarker(new MarkerOptions()
                            .position(objPosition)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.status_ico_machine_on_map))
                            .title("Объект")
            );
        }


        if (clientPosition !=null) {
            // The client marker's empty title never matches the "Объект" test in getInfoWindow.
            map.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.status_ico_phone_on_map))
                            .position(clientPosition).title("")


            );
        }

        if ((clientPosition !=null) && (objPosition !=null)) {

            // Geodesic draws the shortest path over the Earth's surface instead of a straight
            // screen line; the width is 1 pixel.
            PolylineOptions polylineOptions = new PolylineOptions()
                    .geodesic(true)
                    .width(1f);
            polylineOptions.add(clientPosition);
            polylineOptions.add(objPosition);

            map.addPolyline(polylineOptions);
        }

        // The bounds camera move is made later in MoveCameraTask, once the map has been laid out
        if (( clientPosition !=null) && (objPosition !=null)) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(objPosition);
            builder.include(clientPosition);
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 80);
        }else {
            if (objPosition !=null) {
                // A centre-and-zoom move needs no map size, so with one known point the camera can
                // move at zoom 10 right away.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(objPosition, 10));
            }else {
                    if (clientPosition!=null) {
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(clientPosition, 10));
                    }
            }
        }

    }


    class MoveCameraTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // Blocks only the background thread; this pause is what gives the map time before
                // onPostExecute.
                TimeUnit.SECONDS.sleep(2);
            } catch (InterruptedException e) {
                // If interrupted, the wait ends early and the camera still moves in onPostExecute.
                e.printStackTrace();
            }

            return null;

        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            CameraUpdate cu;
            if (( clientPosition !=null) && (objPosition !=null)) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(objPosition);
                builder.include(clientPosition);
                // The bounds are the smallest box holding both points, and 80 is the padding in
                // pixels kept between them and the map edge.
                cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 80);
                map.moveCamera(cu);
            }else {
                // The single-point cases repeat the zoom-10 move already made in showMarker.
                if (objPosition !=null) {
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(objPosition, 10));
            }else {
                if (clientPosition!=null) {
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(clientPosition, 10));
                }
            }
        }

        }

    }


    public void getDistance() {

    }

    public void getLocationInfo() {

    }

}
