/*
 * Turns a list of ObjList items into rows of an Android list, choosing the layout from each item's
 * type: a static button, an image item, a map row with three buttons, a two-way radio toggle, or a
 * history entry showing date and title. History arrives through setHistory, which keeps it, sorts
 * it newest first and rebuilds the adapter with one history row per entry. setType rebuilds the
 * same rows whenever the mode actually changes. The map row's refresh button asks for a password
 * and sends a command over HTTPS with Ion, showing a shared progress dialog until the reply
 * arrives.
 */
package ru.valdatec.app.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ru.valdatec.app.R;
import ru.valdatec.app.models.ArHistory;
import ru.valdatec.app.models.ArObjectsList;
import ru.valdatec.app.models.ArSettings;
import ru.valdatec.app.models.ObjList;
import ru.valdatec.app.utils.ValdatecUtils;

public class StatusAdapter extends ArrayAdapter {

    public StatusFragment statusFragment;
    private Context context;
    /**
     * Last history given to setHistory; it stays null until then, and setType re-adds rows only
     * when it is set.
     */
    private ArHistory statistics;
    /**
     * Current display mode; it starts null, so the constructor's setType call always counts as a
     * change.
     */
    public Type type;

    public enum Type {
        STAUS_TYPE_MAP,
        STATUS_TYPE_STAT,
    }

    public StatusAdapter(Context context_, int resource, List objects){

        super(context_, resource, objects);
        // Because type is still null here, setType treats the map mode as a change and clears the
        // adapter, removing the rows passed in objects; context is assigned only afterwards, and
        // no history is loaded yet at this point.
        setType(Type.STAUS_TYPE_MAP);
        context = context_;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Every element is expected to be an ObjList.ObjListItem; any other element makes this
        // cast throw ClassCastException.
        ObjList.ObjListItem item = (ObjList.ObjListItem)getItem(position);
        View viewToUse = null;

        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // Each call inflates a fresh row for the item's type with no parent passed, so the list's
        // layout params are not applied at inflate time.
        switch (item.type) {
            case OBJ_LIST_TYPE_BUTTON_STATIC:

                viewToUse = mInflater.inflate(R.layout.statistic_btn_item, null);

                break;

            case OBJ_LIST_TYPE_IMAGE:

                viewToUse = mInflater.inflate(R.layout.object_item, null);

                break;

            case OBJ_LIST_TYPE_MAP:
                viewToUse = mInflater.inflate(R.layout.statistic_map_item, null);

                // The objectOnMap and clientOnMap buttons only log their tag.
                Button btn = (Button)viewToUse.findViewById(R.id.objectOnMap);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("StatusAdapter", "objectOnMap");
                    }
                });
                Button btn1 = (Button)viewToUse.findViewById(R.id.objectRefresh);
                btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("StatusAdapter", "objectRefresh");
                        // Ask for the device password before sending the command
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                        alertDialog.setTitle("Пароль");
                        alertDialog.setMessage("Введите пароль");
                        // The EditText is built for each dialog and captured as final so that the
                        // positive button can read what was typed.
                        final EditText input = new EditText(context);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        input.setLayoutParams(lp);
                        alertDialog.setView(input);
                        alertDialog.setPositiveButton("Да", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which) {
                                String devPassword = input.getText().toString();
                                // The query carries the login key and objectItem.objNumStr as they
                                // are, plus command_id 2; only the password goes through
                                // Uri.encode, which percent-escapes characters such as & or = so
                                // they cannot split the query.
                                String loginUrl =  "https://www.alarm-service.example/personal/private/apiv2/send_command.php?key=" +
                                                    ArSettings.login_key + "&object_id=" + objectItem.objNumStr + "&command_id=2&password=" + Uri.encode(devPassword);

                                // mDialog is a single field, so a second confirm before the first
                                // reply replaces it, and each callback cancels whichever dialog is
                                // stored when it completes.
                                mDialog = new ProgressDialog(context);
                                // Not cancelable, so the user cannot dismiss it while the request
                                // is pending; only the callback closes it.
                                mDialog.setCancelable(false);
                                mDialog.show();

                                // Ion runs the GET asynchronously and hands the parsed JSON object
                                // to onCompleted; this click handler returns right after queuing
                                // the request.
                                Ion.with(context)
                                        .load(loginUrl)
                                        .asJsonObject()
                                        .setCallback(new FutureCallback<JsonObject>() {
                                            @Override
                                            public void onCompleted(Exception e, JsonObject result) {

                                                // Three outcomes. A transport error cancels the
                                                // progress dialog and shows the error. A status_id
                                                // above zero counts as accepted. A missing status_id,
                                                // or one that is zero or below, is shown as an error
                                                // built from the response.
                                                if(e != null) {
                                                    if (mDialog != null) mDialog.cancel();
                                                    AlertDialog alert = new AlertDialog.Builder(context).create();
                                                    alert.setTitle("Ошибка");
                                                    alert.setMessage(e.getLocalizedMessage());
                                                    alert.show();
                                                } else if(null != result.get("status_id") && 0 < result.get("status_id").getAsInt()) {
                                                    // On acceptance the progress dialog closes and no
                                                    // message is shown.
                                                    if (mDialog != null) mDialog.cancel();
                                                    Log.d("", "");
                                                } else {
                                                    mDialog.cancel();
                                                    // command was rejected
                                                    AlertDialog alert = new AlertDialog.Builder(context).create();
                                                    alert.setTitle("Ошибка");
                                                    // ValdatecUtils.showError builds the message text
                                                    // from the whole response object.
                                                    alert.setMessage(ValdatecUtils.showError(result));
                                                    alert.show();
                                                }
                                            }
                                        });

                            }});

                        alertDialog.setNegativeButton("Нет", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which) {
                                // Cancelling only dismisses the password dialog; no request is
                                // made.
                                dialog.cancel();
                            }});

                        alertDialog.show();


                    }
                });
                Button btn2 = (Button)viewToUse.findViewById(R.id.clientOnMap);
                btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("StatusAdapter", "clientOnMap");
                    }
                });

                break;

            case OBJ_LIST_TYPE_BUTTONS_TWO:
                viewToUse = mInflater.inflate(R.layout.statistic_btn_two_item, null);

                final RadioButton rb1 = (RadioButton)viewToUse.findViewById(R.id.button_one);
                final RadioButton rb2 = (RadioButton)viewToUse.findViewById(R.id.button_three);
                // The first option starts checked each time the row is inflated, regardless of the
                // current type.
                rb1.setSelected(true);
                rb1.setChecked(true);
                // Returning true consumes every touch event alike, down, move and up, so the
                // buttons' own check handling never runs; these listeners set both states by hand
                // to keep exactly one option selected.
                rb1.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {

                        rb1.setSelected(true);
                        rb1.setChecked(true);

                        rb2.setSelected(false);
                        rb2.setChecked(false);

                        // setType runs on each of those events, but only the first one carrying a
                        // new mode changes anything, because setType does nothing when the mode is
                        // unchanged.
                        setType(Type.STAUS_TYPE_MAP);
                        return true;
                    }
                });
                rb2.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {

                        rb1.setSelected(false);
                        rb1.setChecked(false);

                        rb2.setSelected(true);
                        rb2.setChecked(true);

                        setType(Type.STATUS_TYPE_STAT);
                        return true;
                    }
                });
                break;

            case OBJ_LIST_TYPE_STATIC_ITEM:


                viewToUse = mInflater.inflate(R.layout.statistic_list_item, null);

                // item.item carries the payload; for history rows it is the ArHistoryItem added by
                // setType or setHistory, and a null payload leaves the inflated labels untouched.
                ArHistory.ArHistoryItem historyItem = (ArHistory.ArHistoryItem) item.item;


                if (historyItem != null) {

                    TextView dateTextView = (TextView)viewToUse.findViewById(R.id.date_lbl);

                    dateTextView.setText(historyItem.getTextDate());

                    TextView infoTextView = (TextView)viewToUse.findViewById(R.id.info_lbl);
                    infoTextView.setText(historyItem.title);
                }

                break;


        }

        return viewToUse;
    }

    public void setType(Type a_type) {
        // An unchanged mode means no work, which keeps repeated touch events from rebuilding the
        // list.
        if(a_type != type) {

            type = a_type;

            // Rebuilding starts from an empty adapter, so afterwards it holds only history rows,
            // in the order statistics.ITEMS has, which is already sorted if setHistory ran.
            clear();

            if (statistics != null) {

                for (int i = 0; i < statistics.ITEMS.size(); i++) {
                    ArHistory.ArHistoryItem hItem = statistics.ITEMS.get(i);
                    ObjList.ObjListItem oItem = new ObjList.ObjListItem(ObjList.ObjListType.OBJ_LIST_TYPE_STATIC_ITEM, hItem);

                    add(oItem);

                }

            }
        }
    }

    ProgressDialog mDialog;
    ArObjectsList.ArObjectItem objectItem;

    /**
     * Keeps the given history for later setType calls and rebuilds the adapter from it, whatever
     * the current mode.
     */
    public void setHistory(ArHistory statistic){

        statistics = statistic;

        if(type == Type.STATUS_TYPE_STAT) {

        }

        clear();

        // newest entries first
        Collections.sort(statistics.ITEMS, new Comparator<ArHistory.ArHistoryItem>() {
            @Override
            public int compare(ArHistory.ArHistoryItem o1, ArHistory.ArHistoryItem o2) {
                // Sorts the ITEMS list itself rather than a copy; the comparator swaps o1 and o2,
                // so for dates d1 before d2, compare(d1, d2) is d2.compareTo(d1), which is
                // positive, and d2 goes first.
                return o2.date.compareTo(o1.date);
            }
        });

        // Each entry becomes an OBJ_LIST_TYPE_STATIC_ITEM row, so getView draws it with
        // statistic_list_item.
        for (int i = 0; i < statistics.ITEMS.size(); i++) {
            ArHistory.ArHistoryItem hItem = statistics.ITEMS.get(i);
            ObjList.ObjListItem oItem = new ObjList.ObjListItem(ObjList.ObjListType.OBJ_LIST_TYPE_STATIC_ITEM, hItem);

            add(oItem);

        }
    }

}
