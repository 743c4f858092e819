/*
 * Shows one guarded object as a status picture and a history list. A server status request colours
 * the picture, and an events request fills the list, or fixed entries do in demo mode. The object
 * comes from newInstance or, after recreation, from the fragment arguments, and onCreate builds
 * the adapter that later loads fill. For vehicle objects, onViewCreated also embeds a map child
 * fragment and two radio buttons that switch between map and list, and the choice is kept in
 * stateMap across instance saves. Each onStart starts a task that waits two seconds, then loads
 * data on the main thread.
 */
package ru.valdatec.app.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.valdatec.app.R;
import ru.valdatec.app.models.ArHistory;
import ru.valdatec.app.models.ArObjectsList;
import ru.valdatec.app.models.ArSettings;
import ru.valdatec.app.models.ObjList;
import ru.valdatec.app.server.ValdatecRestServer;

public class StatusFragment extends Fragment {

    /**
     * Set by newInstance, or to the activity after recreation. It is used to build the adapter and
     * the map fragment and is passed to the map's location requests.
     */
    public Context context;
    /**
     * Read by every request and by the view setup. onCreate restores it from the arguments when it
     * is null.
     */
    public ArObjectsList.ArObjectItem objectItem;

    /**
     * Callers must build the fragment through this factory: onCreate, onViewCreated and the
     * request callbacks read objectItem without a null check, and the adapter and map fragment are
     * built with this context. A fragment the system recreates takes the object from its arguments
     * and the activity as context.
     */
    public static StatusFragment newInstance(Context c, ArObjectsList.ArObjectItem objItem) {
        StatusFragment newFragment = new StatusFragment();
        newFragment.context = c;
        newFragment.objectItem = objItem;
        Bundle args = new Bundle();
        args.putSerializable("objectItem", objItem);
        newFragment.setArguments(args);
        return newFragment;
    }


    /**
     * Replaces the adapter contents with every element of collection, in iteration order. It
     * creates the adapter on first use, with the objList items as backing data. An empty
     * collection leaves the list empty.
     */
    public void addItmes(Collection collection){
        if (statusAdapter == null)
            statusAdapter = new StatusAdapter(context,R.layout.fragment_main,objList.ITEMS);
        statusAdapter .clear();
        for (Object it : collection){
            statusAdapter.add(it);
        }
    }

    final Handler uiHandler = new Handler();
    private StatusAdapter statusAdapter ;
    private ObjList objList = new ObjList();

    private ArHistory history ;

    /**
     * In demo mode this fills the list at once from five fixed entries. Otherwise it starts the
     * events and status requests, whose callbacks later update the list and the picture. The
     * adapter must already exist, so this only works after onCreate.
     */
    public void getStatData()
    {
        if (ArSettings.isDemoMode) {
            ArHistory history = new ArHistory();
            // Every demo entry is stamped with the current time. The first four get 3.0 and 4.0 as
            // the last two constructor arguments, and the fifth gets zeros.
            ArHistory.ArHistoryItem it1 = new ArHistory.ArHistoryItem("","Снятие периметра с охраны",new Date(), 3.0, 4.0);
            history.addItem(it1);
            ArHistory.ArHistoryItem it2 = new ArHistory.ArHistoryItem("","Постановка периметра на охрану",new Date(),3.0,4.0);
            history.addItem(it2);
            ArHistory.ArHistoryItem it3 = new ArHistory.ArHistoryItem("","Снятие периметра с охраны",new Date(),3.0,4.0);
            history.addItem(it3);
            ArHistory.ArHistoryItem it4 = new ArHistory.ArHistoryItem("","Тест",new Date(),3.0,4.0);
            history.addItem(it4);
            ArHistory.ArHistoryItem it5 = new ArHistory.ArHistoryItem("","Постановка периметра на охрану",new Date(),0.0,0.0);
            history.addItem(it5);
            statusAdapter.setHistory(history);
        }else
        {
            getServStatistic();
            getServStatus();
        }
    }

    /**
     * Requests the first page of events for the object: up to 20 rows from row 0, with empty from
     * and to dates. The callback replaces the adapter's history as a whole rather than appending,
     * so repeated calls do not duplicate rows.
     */
    public void getServStatistic()
    {
        String code = ArSettings.login_key;
        String obj_num = objectItem.objNumStr;// номер объекта
        int rows_count = 20; // количество возвращаемых записей
        int rows_offset = 0; // начальная запись
        String date_from = ""; // дата от

        String date_fto = ""; // дата до
        ValdatecRestServer.getValdatecSevice().new_events(code,
                obj_num, rows_count, rows_offset, date_from, date_fto,
                new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        if (mDialog!=null) mDialog.cancel();
                        // Callbacks can arrive after the fragment is detached. getActivity would
                        // then return null for the alert builder, so the callback stops here.
                        if (!isAdded()) return;
                        Log.d("monitor_info result", String.valueOf(jsonObject));
                        // Server times must match this pattern, milliseconds included. An entry
                        // whose time string does not parse has its stack trace printed and is left
                        // out of the list.
                        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                        // Only a null body shows this alert. A response object without the
                        // expected keys shows nothing.
                        if (jsonObject == null || jsonObject.isJsonNull()) {
                            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                            alertDialog.setTitle("Ошибка");
                            alertDialog.setMessage("Данные не получены");
                            alertDialog.show();

                        }else {

                            // Branch order decides the outcome. status_id 2 with a lenta array
                            // fills the list from lenta. Any other status_id except 1 shows the
                            // server error text, so 2 without lenta gives an alert. status_id 1,
                            // or no status_id, falls to the data array. If no branch matches,
                            // nothing changes.
                            if (jsonObject.get("status_id") != null && jsonObject.get("status_id").getAsInt() == 2 &&
                                    jsonObject.get("lenta") != null) {

                                // получили данные по статистике
                                JsonArray jSArray = jsonObject.get("lenta").getAsJsonArray();
                                ArHistory history = new ArHistory();
                                history.clearItems();
                                Log.v("Q", String.format("count =%d", jSArray.size()));
                                // Walks the array from its end. With three entries, index 2 is
                                // added first and index 0 last, so the list runs in reverse server
                                // order. Each entry is itself an array: element 0 is the first
                                // constructor argument, element 1 the text and element 2 the time
                                // string.
                                for (int i = jSArray.size() - 1; i >= 0; i--) {
                                    JsonElement el = jSArray.get(i);
                                    JsonArray ar = el.getAsJsonArray();
                                    Log.v("", "" + ar.get(2).getAsString());
                                    Log.v("", "" + ar.get(1).getAsString());
                                    Date d = null;
                                    try {
                                        d = fmt.parse(ar.get(2).getAsString());
                                        ArHistory.ArHistoryItem item = new ArHistory.ArHistoryItem(ar.get(0).getAsString(),
                                                ar.get(1).getAsString(),
                                                d, 0.0, 0.0);
                                        history.addItem(item);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The fresh ArHistory replaces the adapter's history, so entries
                                // from an earlier load are not kept.
                                statusAdapter.setHistory(history);


                            }else
                            if (jsonObject.get("status_id") != null && jsonObject.get("status_id").getAsInt() != 1 ) {
                                String str = "Неизвестная ошибка";
                                // Falls back to the default message when the response has no error
                                // key.
                                if (jsonObject.get("error") != null) str = jsonObject.get("error").getAsString();
                                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                                alertDialog.setTitle("Сообщение");
                                alertDialog.setMessage(str);
                                alertDialog.show();
                            }
                            else if ( jsonObject.get("data") != null)
                            {
                                // Parsed the same way as the lenta branch, in reverse order, but
                                // from the data key.
                                JsonArray jSArray = jsonObject.get("data").getAsJsonArray();
                                ArHistory history = new ArHistory();
                                history.clearItems();
                                Log.v("Q", String.format("count =%d", jSArray.size()));
                                for (int i=jSArray.size()-1; i>=0; i--){
                                    JsonElement el = jSArray.get(i);
                                    JsonArray ar = el.getAsJsonArray();
                                    Log.v("", ""+ar.get(1).getAsString() );
                                    Log.v("", "" + ar.get(2).getAsString());
                                    Date d = null;
                                    try {
                                        d = fmt.parse(ar.get(2).getAsString());
                                        ArHistory.ArHistoryItem item = new ArHistory.ArHistoryItem(ar.get(0).getAsString(),
                                                ar.get(1).getAsString(),
                                                d,0.0,0.0);
                                        history.addItem(item);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                statusAdapter.setHistory(history);
                            }

                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        // The progress dialog is cancelled before the added check, so it is closed
                        // even when the fragment has gone.
                        if (mDialog!=null) mDialog.cancel();
                        if (!isAdded()) return;
                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                        // The same localized error message serves as both the title and the text.
                        alertDialog.setTitle(retrofitError.getLocalizedMessage());
                        alertDialog.setMessage(retrofitError.getLocalizedMessage());
                        alertDialog.show();
                    }
                });
    }

    private ProgressDialog mDialog;
    /**
     * Asks the server for the object's guard state and recolours the status picture. The request
     * is only sent while the fragment is attached.
     */
    public void getServStatus()
    {
        // the login key is masked so it does not end up in the log
        String url = String.format("https://www.alarm-service.example/personal/private/apiv2/get_status.php?key=%s&object_id=%s","***",objectItem.objNumStr);

        // This URL string is built only for the log line. The request itself goes through the REST
        // service with the real key.
        Log.v("statusURL", "statusURL = " + url);

        if (isAdded())
        {
            ValdatecRestServer.getValdatecSevice().status(ArSettings.login_key, objectItem.objNumStr, new Callback<JsonObject>() {


                @Override
                public void success(JsonObject jsonObject, Response response) {
                    // The picture is shown again as soon as any response arrives, before the
                    // response is checked.
                    imgView.setVisibility(View.VISIBLE);
                    if (mDialog!=null) mDialog.cancel();
                    if (jsonObject != null && !jsonObject.isJsonNull()) {
                        if (!isAdded()) {
                            return;
                        }
                        // Only status_id 1 with a guard_on value changes the picture. guard_on 1
                        // picks the green drawable and any other number picks red, while the
                        // object type picks vehicle or home art. Other responses keep the white
                        // picture set in onViewCreated.
                        if (jsonObject.get("status_id") != null && jsonObject.get("status_id").getAsInt() == 1 &&
                                jsonObject.get("guard_on")!=null)
                        {
                            if (jsonObject.get("guard_on").getAsInt()==1)
                            {
                                if (objectItem.type == ArObjectsList.ArObjectType.OBJECT_TYPE_AUTO) {
                                    // машина
                                    imgView.setImageDrawable(getResources().getDrawable(R.drawable.status_mashine_green));
                                }else
                                {
                                    // home
                                    imgView.setImageDrawable(getResources().getDrawable(R.drawable.status_home_green));
                                }
                            }else
                            {
                                if (objectItem.type == ArObjectsList.ArObjectType.OBJECT_TYPE_AUTO) {
                                    imgView.setImageDrawable(getResources().getDrawable(R.drawable.status_mashine_red));
                                }else
                                {
                                    imgView.setImageDrawable(getResources().getDrawable(R.drawable.status_home_red));
                                }
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    // The picture is made visible on failure too, keeping whatever drawable it
                    // already has.
                    imgView.setVisibility(View.VISIBLE);
                    if (mDialog!=null) mDialog.cancel();
                    if (!isAdded()) return;
                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                    alertDialog.setTitle(retrofitError.getLocalizedMessage());
                    alertDialog.setMessage(retrofitError.getLocalizedMessage());
                    alertDialog.show();

                }
            });
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // onCreate runs before onCreateView, so the adapter attached below already exists. The
        // list starts hidden, and onViewCreated then shows it or the map depending on the object
        // type.
        View myView = inflater.inflate(R.layout.fragment_status, container, false);
        ListView listView = (ListView)myView.findViewById(R.id.statistic_list);
        listView.setAdapter(statusAdapter);
        listView.setVisibility(View.GONE);
        return  myView;
    }

    ArMapFragment mapFragment;

    GoogleMap map;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle("Статус");
        // Fields set by newInstance are lost when the system recreates the fragment, so a null
        // object means recreation. The object is read back from the arguments, and the activity
        // becomes the context.
        if (objectItem == null) {
            objectItem = (ArObjectsList.ArObjectItem) getArguments().getSerializable("objectItem");
            context = getActivity();
        }
        if (savedInstanceState != null) {
            // A restored state brings back the last map-or-list choice. True, the default, means
            // the map.
            stateMap = savedInstanceState.getBoolean(STATE_KEY, true);
        }

        // Built here so that getStatData, called later from DelayedLoadTask, has an adapter to fill.
        statusAdapter = new StatusAdapter(context,R.layout.fragment_status,objList.ITEMS);
        // The adapter gets the object and a back reference to this fragment.
        statusAdapter.objectItem = objectItem;
        statusAdapter.statusFragment = this;

    }
    private String STATE_KEY = "state_key";
    private Boolean stateMap = true;
    @Override
    public void onSaveInstanceState( Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        // Saves the map-or-list choice, which onCreate restores and onViewCreated applies.
        bundle.putBoolean(STATE_KEY, stateMap);

    }


    private ListView statusListView;
    private RelativeLayout showsMap;
    public  boolean onlyMap = false;
    @Override
    public void onStart() {
        super.onStart();
        // A new delayed load starts on every start, so returning to the fragment reloads the
        // history and recentres the map after two seconds.
        DelayedLoadTask task = new DelayedLoadTask();
        task.execute();
    }

    @Override
    public void onResume(){
        super.onResume();
        Log.d("qqq", "MainActivity: onResume()");


    }

    @Override
    public void onPause()
    {
        super.onPause();
    }
    @Override
    public void onStop(){
        super.onStop();
        // Cancels the Ion requests grouped under the activity once the fragment stops.
        Ion.getDefault(getActivity()).cancelAll(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        view.setBackgroundResource(R.drawable.background_color);

        showsMap = (RelativeLayout) view.findViewById(R.id.showMapLayout);
        FrameLayout twobtnLayout = (FrameLayout) view.findViewById(R.id.statistic_two_btn);
        FrameLayout onebtnLayout = (FrameLayout) view.findViewById(R.id.statistic_one_btn);
        LinearLayout mapLayout = (LinearLayout) view.findViewById(R.id.map_layout);
        statusListView = (ListView) view.findViewById(R.id.statistic_list);
        Drawable image;
        // imgView must be set before any status callback arrives, since those callbacks use it
        // without a check. The white vehicle drawable is the neutral starting picture.
        imgView = (ImageView) view.findViewById(R.id.objectView);
        imgView.setVisibility(View.VISIBLE);
        image = getResources().getDrawable(R.drawable.status_mashine_white);

        // Vehicle objects show the map with two switch buttons and a hidden list. Every other type
        // shows only the list and the white home picture.
        if (objectItem.type == ArObjectsList.ArObjectType.OBJECT_TYPE_AUTO )
        {
            statusListView.setVisibility(View.GONE);
            twobtnLayout.setVisibility(View.VISIBLE);
            onebtnLayout.setVisibility(View.GONE);
            image = getResources().getDrawable(R.drawable.status_mashine_white);
            imgView.setImageDrawable(image);
            showsMap.setVisibility(View.VISIBLE);
            // The map fragment is created only when the layout has a map container.
            if (mapLayout!=null) {
                mapFragment = ArMapFragment.newInstanceMap(context);
                mapFragment.objectItem = objectItem;
                mapFragment.statusFragment = this;
                 // The map is a child fragment, so it shares this fragment's lifecycle. It replaces
                 // the one that a fragment recreated by the system gets back.
                 getChildFragmentManager().beginTransaction().replace(R.id.map_layout, mapFragment).commit();
            }

            // Each of the three buttons forwards to the map fragment: centring on the object's
            // location, refreshing it, or showing the client's location.
            Button  btn = (Button) view.findViewById(R.id.objectOnMap);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("StatusAdapter","objectOnMap");
                    mapFragment.getCurentLocation(context);
                }
            });

            btn = (Button) view.findViewById(R.id.objectRefresh);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("StatusAdapter","objectRefresh");
                    mapFragment.updateLocation();
                }
            });

            btn = (Button) view.findViewById(R.id.clientOnMap);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("StatusAdapter","clientOnMap");
                    mapFragment.getClientLocation();
                }
            });

            FrameLayout btnFrameLayout = (FrameLayout) view.findViewById(R.id.statistic_two_btn);

            rb1 = (RadioButton) btnFrameLayout.findViewById(R.id.button_one);
            rb2 = (RadioButton) btnFrameLayout.findViewById(R.id.button_three);


            // The map tab starts checked. openList below switches to the list when the saved state
            // says list.
            rb1.setSelected(true);
            rb1.setChecked(true);

            // Returning true consumes the touch, so the radio button does not toggle itself.
            // openMap and openList set the state of both buttons instead.
            rb1.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    openMap();
                    return true;
                }
            });

            rb2.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    openList();
                    return true;
                }
            });
            // Restores the list view chosen before recreation. This also starts a history load
            // through openList.
            if (!stateMap){
                openList();
            }
            // Centres on the object rather than the client, then asks for the current location.
            mapFragment.centerClient =false;
            mapFragment.centerObject = true;
            mapFragment.getCurentLocation(context);

        }else
        {
            twobtnLayout.setVisibility(View.GONE);
            onebtnLayout.setVisibility(View.VISIBLE);
            showsMap.setVisibility(View.GONE);
            statusListView.setVisibility(View.VISIBLE);

            image = getResources().getDrawable(R.drawable.status_home_white);
            imgView.setImageDrawable(image);

        }

    }


    private RadioButton rb1;
    private RadioButton rb2;

    // Waits two seconds, then loads the data and centres the map on the object
    class DelayedLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute () {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // Sleeps on the background thread, so the main thread stays free during the
                // two-second wait.
                TimeUnit.SECONDS.sleep(2);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread, where the adapter, the views and the map fragment may be
            // touched.
            super.onPostExecute(aVoid);

            getStatData();
            if (objectItem.type == ArObjectsList.ArObjectType.OBJECT_TYPE_AUTO ) {
                mapFragment.centerClient =false;
                mapFragment.centerObject = true;
                mapFragment.getCurentLocation(context);
            }
        }
    }

    /**
     * Switches to the map and records true in stateMap for the next save. The history list keeps
     * its content.
     */
    private void openMap() {

        rb1.setSelected(true);
        rb1.setChecked(true);
        rb2.setSelected(false);
        rb2.setChecked(false);
        showsMap.setVisibility(View.VISIBLE);
        statusListView.setVisibility(View.GONE);
        stateMap = true;

    }
    /**
     * Switches to the list, stops the map's loading and requests the history again, so every
     * switch to the list refreshes it. Records false in stateMap.
     */
    private void openList() {

        rb1.setSelected(false);
        rb1.setChecked(false);
        rb2.setSelected(true);
        rb2.setChecked(true);
        showsMap.setVisibility(View.GONE);
        statusListView.setVisibility(View.VISIBLE);
        mapFragment.stopLoad();
        getStatData();
        stateMap = false;
    }

    public void drawDistance(){

    }

    /**
     * The status picture. It is set in onViewCreated and recoloured by the getServStatus
     * callbacks.
     */
    ImageView imgView ;
}
