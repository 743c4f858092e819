/*
 * Shows and edits the schedule of one object identified by ObjectID. On creation it loads the
 * command list, then the schedule from inside that call's success callback, and only then hands
 * both to a SheduleAdapter, whose add and delete taps come back here as delegate calls. Adding
 * opens a ScheduleFragmentItem dialog that reports the entry through onAddItem(ArSchedule.Item).
 * Deleting asks for a device password, sends the request, and removes the local row only on a
 * positive status. The adapter displays these arSchedule lists, so changing them and calling
 * notifyDataSetChanged updates the screen.
 */
package ru.valdatec.app.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.valdatec.app.R;
import ru.valdatec.app.models.ArSchedule;
import ru.valdatec.app.models.ArScheduleCommands;
import ru.valdatec.app.models.ArSettings;
import ru.valdatec.app.server.ValdatecRestServer;

/**
 * Acts as the delegate for both the list adapter and the item dialog, so every add and delete path
 * ends in this class.
 */
public class SheduleFragment extends Fragment implements SheduleAdapter.SheduleAdapterDelegate, ScheduleFragmentItem.ScheduleFragmentItemDelegate {

    /**
     * Server id of the object whose schedule is shown. It is sent with every request.
     */
    String ObjectID;

    Context context;

    /**
     * One progress dialog field is reused for both loading steps, and it is replaced with a new
     * dialog for each delete.
     */
    ProgressDialog mDialog;

    SheduleAdapter scheduleAdapter;

    /**
     * Monday-first labels, where index i is bit i of a weekly mask. The same array is handed to
     * the adapter and to the item dialog.
     */
    String[] days = new String[7];

    /**
     * Both start as objects built from no JSON, so the adapter has something to bind before the
     * server answers. Both are replaced when the requests succeed.
     */
    ArSchedule arSchedule = new ArSchedule(null);
    ArScheduleCommands arScheduleCommands = new ArScheduleCommands(null);
    /**
     * Sets fields directly and keeps ObjectID in the arguments too, for a fragment the system
     * recreates. Callers must use this factory so ObjectID is set before onCreate starts loading.
     */
    public static SheduleFragment newInstance(Context cntx, String objectID) {

        SheduleFragment fragment = new SheduleFragment();
        fragment.context = cntx;
        fragment.ObjectID = objectID;
        Bundle args = new Bundle();
        args.putString("ObjectID", objectID);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        days[0] = "Пн.";
        days[1] = "Вт.";
        days[2] = "Ср.";
        days[3] = "Чт.";
        days[4] = "Пт.";
        days[5] = "Сб.";
        days[6] = "Вс.";

        getActivity().setTitle("Расписание");
        // On a fragment the system recreated, the fields set by newInstance are gone, so ObjectID
        // is restored from the arguments.
        if (ObjectID == null) ObjectID = getArguments().getString("ObjectID");

        // The adapter is built only once, with the activity as its context, and gets the day
        // labels before any row is drawn.
        if (scheduleAdapter == null) {
            context = getActivity();
            scheduleAdapter = new SheduleAdapter(context, arSchedule, arScheduleCommands, this);
            scheduleAdapter.weekdays = days;
        }

        // The dialog cannot be cancelled, so the user waits through both requests.
        mDialog = new ProgressDialog(getActivity());
        mDialog.setMessage("Получаем список комманд");
        mDialog.setCancelable(false);
        mDialog.show();

        // Load the command list first, then the schedule that refers to it
        ValdatecRestServer.getValdatecSevice().command(
                ArSettings.login_key,
                ObjectID,
                new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject result, Response response) {
                        if (null != mDialog) {
                            mDialog.cancel();
                        }
                        // The commands are kept here but not yet given to the adapter. setInfo
                        // passes them together with the schedule, so names resolve against this
                        // same list.
                        arScheduleCommands = new ArScheduleCommands(result);
                        // The dialog cancelled above is shown again with the schedule message for
                        // the second request.
                        mDialog.setMessage("Получаем расписание");
                        mDialog.show();
                        ValdatecRestServer.getValdatecSevice().schedule(
                                ArSettings.login_key,
                                ObjectID,
                                new Callback<JsonObject>() {
                                    @Override
                                    public void success(JsonObject result, Response response) {
                                        if (null != mDialog) {
                                            mDialog.cancel();
                                        }
                                        Log.d("FIN result", result.toString());
                                        mDialog.hide();
                                        arSchedule =  new ArSchedule(result);
                                        scheduleAdapter.setInfo(arSchedule, arScheduleCommands);
                                    }
                                    @Override
                                    public void failure(RetrofitError error) {
                                        if (null != mDialog) {
                                            mDialog.cancel();
                                        }
                                        // Once the fragment has left its activity there is no
                                        // activity to show a dialog on, so the error is dropped.
                                        if (!isAdded()) return;
                                        AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                                        alert.setTitle("Ошибка");
                                        alert.setMessage(error.getLocalizedMessage());
                                        alert.show();
                                    }
                            });
                    }
                    @Override
                    public void failure(RetrofitError error) {
                        if (null != mDialog) {
                            mDialog.cancel();
                        }
                        if (!isAdded()) return;
                        AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                        alert.setTitle("Ошибка");
                        alert.setMessage(error.getLocalizedMessage());
                        alert.show();
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_schedule, container, false);

        ExpandableListView listView = (ExpandableListView) view.findViewById(R.id.listView);
        // onCreate has already built the adapter, so the list binds to it here. The data arrives
        // later through setInfo.
        listView.setAdapter(scheduleAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onAddItem(int groupNum) {

        // With no commands there is nothing to schedule, so an error is shown instead of the
        // editor.
        if (arScheduleCommands.commands.size() < 1) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setTitle("Ошибка");
            alertDialog.setMessage("Нет доступных комманд.");
            alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alertDialog.show();
            return;
        }

        // The dialog gets an empty entry of the group's type, built from no JSON, plus the
        // commands, day labels and ObjectID it needs. It reports back through
        // onAddItem(ArSchedule.Item).
        ScheduleFragmentItem itemFragment = new ScheduleFragmentItem();
        itemFragment.commands = arScheduleCommands;
        switch (groupNum) {
            case 0:
                itemFragment.scheduleItem = new ArSchedule.WeeklyItem(null);
                break;
            case 1:
                itemFragment.scheduleItem = new ArSchedule.DailyItem(null);
                break;
            case 2:
                itemFragment.scheduleItem = new ArSchedule.OneTimeItem(null);
                break;
        }
        itemFragment.weekdays = days;
        itemFragment.ObjectID = ObjectID;
        itemFragment.delegate = this;
        itemFragment.show(getActivity().getSupportFragmentManager(), "Date Picker");
    }

    @Override
    public void onAddItem(ArSchedule.Item item) {

        // The item's type picks the list it belongs in. An unknown type leaves items null, and
        // nothing changes.
        List<ArSchedule.Item> items = null;

        if (item.type == ArSchedule.Item.Type.ITEM_TYPE_WEEKLY)
            items = arSchedule.weekly;
        else if (item.type == ArSchedule.Item.Type.ITEM_TYPE_DAILY)
            items = arSchedule.daily;
        else if (item.type == ArSchedule.Item.Type.ITEM_TYPE_ONETIME)
            items = arSchedule.onetime;

        if (items != null) {
            Boolean contains = false;
            // Entries are compared by identity, so an entry the dialog edited in place is not
            // added twice and only new objects are appended. The list is redrawn either way so
            // that edits show.
            for (int i=0; i<items.size();i++)
                if (items.get(i) == item)
                {
                    contains = true;
                    break;
                }

            if (!contains) {
                items.add(item);
            }
            scheduleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDeleteItem(final int groupIndex, final int positionIndex) {
        // Collects the mode code (W, D, N for the three groups), the stored time and the command
        // id of the row being deleted.
        String mode = "";
        String time = "";
        int cmd = 0;
        switch (groupIndex) {
            case 0: {
                mode = "W";
                // The adapter disables the trash button on the placeholder row of an empty group,
                // so this index points at a real entry.
                ArSchedule.WeeklyItem witem = (ArSchedule.WeeklyItem) arSchedule.weekly.get(positionIndex);
                time = witem.weekly_time;
                cmd  = witem.weekly_cmd;
                break;
            }
            case 1: {
                mode = "D";
                ArSchedule.DailyItem ditem = (ArSchedule.DailyItem) arSchedule.daily.get(positionIndex);
                time = ditem.daily_time;
                cmd = ditem.daily_cmd;
                break;
            }
            case 2: {
                mode = "N";
                ArSchedule.OneTimeItem ditem = (ArSchedule.OneTimeItem) arSchedule.onetime.get(positionIndex);
                time = ditem.onetime_time;
                cmd = ditem.onetime_cmd;
                break;
            }
        }

        // Values are copied into finals for the listeners. For example, a daily time 14:30:00
        // becomes 143000, and a one-time yyyy-MM-dd'T'HH:mm:ss'Z' value becomes the 14 digits
        // yyyyMMddHHmmss.
        final int fcmd = cmd;
        // The server expects the time with all separators stripped
        final String ftime = time.replace(":", "").replace("Z", "").replace("T", "").replace("-", "");
        final String fmode = mode;

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle("Пароль");
        alertDialog.setMessage("Введите пароль");

        // The password field is the dialog's only content. It is read only when Сохранить is
        // pressed.
        final EditText input = new EditText(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        alertDialog.setView(input);

        alertDialog.setPositiveButton("Сохранить", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                String dev_password = "";
                try {
                    // The password is URL-encoded before it goes into the request. If encoding
                    // throws, the empty value is sent.
                    dev_password = URLEncoder.encode(input.getText().toString(), "utf-8");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // A new progress dialog replaces the field, so the callbacks below cancel this one
                // and not the loading dialog.
                mDialog = new ProgressDialog(getActivity());
                mDialog.setMessage("Удаляем задачу...");
                mDialog.setCancelable(false);
                mDialog.show();

                ValdatecRestServer.getValdatecSevice().delcommand(ArSettings.login_key, ObjectID, fcmd, dev_password, fmode, ftime,
                        new Callback<JsonObject>() {
                            @Override
                            public void success(JsonObject result, Response response) {

                                if (null != mDialog) {
                                    mDialog.cancel();
                                }
                                if (!isAdded()) return;

                                // A status_id above 0 counts as success. A missing status_id, or a
                                // value of 0 or less, goes to the error branch.
                                if (result.get("status_id") != null &&  result.get("status_id").getAsInt() > 0) {

                                    // The local row is removed only after the server confirms, at
                                    // the position captured when the dialog opened. The list must
                                    // not change while the dialog is open, or another row would be
                                    // removed.
                                    switch (groupIndex) {
                                        case 0: {
                                            arSchedule.weekly.remove(positionIndex);
                                            break;
                                        }
                                        case 1: {
                                            arSchedule.daily.remove(positionIndex);
                                            break;
                                        }
                                        case 2: {
                                            arSchedule.onetime.remove(positionIndex);
                                            break;
                                        }
                                    }
                                    mDialog.hide();
                                    scheduleAdapter.notifyDataSetChanged();
                                } else {
                                    mDialog.cancel();

                                    // The error text prefers the server's message, then the
                                    // task_id, then a bare "Ошибка".
                                    String errMsg;
                                    if ( result.get("message") != null) {
                                        errMsg = result.get("message").getAsString();
                                    } else if ( result.get("task_id")!= null) {
                                        errMsg = "Ошибка " + result.get("task_id").toString();
                                    } else {
                                        errMsg = "Ошибка";
                                    }

                                    mDialog.hide();
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                                    alertDialog.setTitle("Ошибка");
                                    alertDialog.setMessage(errMsg);
                                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                    alertDialog.show();
                                }
                            }
                            @Override
                            public void failure(RetrofitError error) {
                                if (null != mDialog) {
                                    mDialog.cancel();
                                }
                                if (!isAdded()) return;
                                AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                                alert.setTitle("Ошибка");
                                alert.setMessage(error.getLocalizedMessage());
                                alert.show();
                            }
                        });
            }
        });

        // Cancel closes the prompt and sends nothing.
        alertDialog.setNegativeButton("Отмена",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        // Returns as soon as the prompt is shown. The request and any removal happen later, in the
        // callbacks.
        alertDialog.show();
    }
}
