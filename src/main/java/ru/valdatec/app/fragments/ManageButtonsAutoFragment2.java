/*
 * Builds a grid of three-button rows for one object and fetches that object's command list from
 * the server. Each command becomes a button that dials a number, opens the schedule screen or
 * sends a password-protected command. onCreateView inflates 30 hidden rows, collects their 90
 * buttons in row order into buttons, records the row height in butWH, then calls onRefreshRows.
 * That request fills arCommands, reveals as many rows as the last command position needs, and then
 * calls checkBtns to place each command at its 1-based slot. objectItem must be present before
 * onCreateView runs, and saved device passwords live in the ArSettings.PREFS_NAME preferences
 * under one key per object.
 */
package ru.valdatec.app.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.valdatec.app.R;
import ru.valdatec.app.activity.ScheduleActivity;
import ru.valdatec.app.models.ArCommands2;
import ru.valdatec.app.models.ArObjectsList;
import ru.valdatec.app.models.ArSettings;
import ru.valdatec.app.server.ValdatecRestServer;
import ru.valdatec.app.utils.ValdatecUtils;
import ru.valdatec.app.utils.DeviceInfo;
import ru.valdatec.app.utils.PicassoButton;

public class ManageButtonsAutoFragment2 extends Fragment {
    /**
     * The object whose commands are shown; its objNumStr goes into both server requests and into
     * the saved-password key.
     */
    private ArObjectsList.ArObjectItem objectItem;

    /**
     * Button slots in row-major order: entry k is slot k+1, in row k / 3 and column k % 3, so slot
     * 5 is the middle button of the second row. Filled in onCreateView and read by checkBtns.
     */
    private ArrayList<PicassoButton> buttons = new ArrayList<PicassoButton>();

    private Button btnSos,btnService,btnHeating,btnEngine,btnSchedule;
    /**
     * The host activity, cast in onAttach and cleared in onDetach.
     */
    private ManageButtonsListener mListener;
    /**
     * The most recent progress dialog; each request creates a new one, and its callbacks cancel
     * whichever one this field holds at that time.
     */
    ProgressDialog mDialog;
    /**
     * Commands from the latest server reply; reset to an empty list while a request is pending and
     * replaced by the parsed JSON when it succeeds.
     */
    ArCommands2 arCommands;
    /**
     * Row height in pixels, a third of the screen width, set in onCreateView; checkBtns derives a
     * wide button's width from it.
     */
    int butWH = 0;

    /**
     * objectItem must be set before the view is created, because onCreateView and checkBtns read
     * objNumStr from it. It is kept in the arguments too, for a fragment the system recreates.
     */
    public static ManageButtonsAutoFragment2 newInstance(ArObjectsList.ArObjectItem objectItem) {
        ManageButtonsAutoFragment2 fragment = new ManageButtonsAutoFragment2();
        fragment.setObjectItem(objectItem);
        Bundle args = new Bundle();
        args.putSerializable("objectItem", objectItem);
        fragment.setArguments(args);
        return fragment;
    }

    public void setObjectItem(ArObjectsList.ArObjectItem objectItem) {
        this.objectItem = objectItem;
    }

    /**
     * Walks the commands in order with a 1-based slot counter. Slots skipped before a command's
     * pos are hidden, the command's own slot is shown and configured, and after the loop the rest
     * of the last row is hidden. Commands are expected sorted by strictly increasing, 1-based pos.
     * Must run after arCommands is filled and after onCreateView has created the buttons.
     */
    public void checkBtns() {
        int index = 0;

        // Preference key for this object's saved device password, so objects with different
        // objNumStr keep separate passwords.
        String devPass = "defPass" + objectItem.objNumStr;
        // The icon address can be set with -Dvaldatec.icons=...; this is the default
        String url = System.getProperty("valdatec.icons", "https://www.vendor-app.example//personal/private/apiv2");

        // set when the previous command occupies two slots, so the next free slot is collapsed
        boolean wideFlag = false;

        for (ArCommands2.CommandItem item : arCommands.commands) {
            // Moves to the slot right after the previous command, where the search for this
            // command's pos starts.
            index++;
            // Hides each slot between the previous command and this one. Trace: a wide command at
            // pos 1 followed by one at pos 3 makes slot 2 GONE, so the wide button takes its
            // space. A plain command at pos 1 followed by pos 3 leaves slot 2 INVISIBLE, a blank
            // cell that still holds its width.
            for (;index != item.pos; index ++) {
                PicassoButton btn = buttons.get(index - 1);
                // Only the first skipped slot after a wide command is collapsed; the flag is
                // cleared there so any later gaps stay as blank cells.
                if (wideFlag == false)
                    btn.setVisibility(View.INVISIBLE);
                else {
                    wideFlag = false;
                    btn.setVisibility(View.GONE);
                }
            }
            // True once the counter has caught up to this command's pos.
            if (index == item.pos) {
                // pos is 1-based while the list is 0-based, hence the minus one.
                PicassoButton btn = buttons.get(item.pos - 1);
                btn.setVisibility(View.VISIBLE);
                btn.setText(item.command_name);

                // A wdt above 1 marks a double-width command; on a 1080-pixel-wide screen butWH is
                // 360 and the button becomes 350 pixels wide. The flag then collapses the next
                // slot unless the following command sits exactly there, in which case that command
                // clears the flag.
                if (item.wdt > 1) {
                    wideFlag = true;
                    ViewGroup.LayoutParams params = btn.getLayoutParams();
                    params.width = butWH - 10;

                    btn.setLayoutParams(params);
                }
                else
                    wideFlag = false;

                // The icon address is the configured base with item.img appended, and Picasso
                // loads the image into the button itself.
                Picasso.with(getActivity())
                        .load(url + item.img)
                        .into(btn);
                // activ 0 draws the button fully opaque and any other value at half opacity; click
                // handlers are attached either way.
                if (item.activ == 0)
                    btn.setAlpha(1.0f);
                else
                    btn.setAlpha(0.5f);

                // The type string picks the action by substring, checked in this order: "callto"
                // dials, then "shed" opens the schedule, then "com" asks for a password and sends
                // a command. A type matching none of these gets no click handler. For callto, the
                // rest after removing "callto:" is the phone number, so "callto:123" dials 123.
                if (item.type.contains("callto")) {
                    final String phone = item.type.replace("callto:", "");
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_CALL places the call without showing the dialer, which
                            // Android allows only when the app holds the CALL_PHONE permission.
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:" + phone));
                            startActivity(callIntent);
                        }
                    });
                }
                else if (item.type.contains("shed")) {

                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), ScheduleActivity.class);
                            // The object number goes in as the "ObjectID" extra only when an
                            // object is set; otherwise the schedule screen starts without it.
                            if (objectItem != null)
                                intent.putExtra("ObjectID", objectItem.objNumStr);
                            startActivity(intent);
                        }
                    });
                } else if (item.type.contains("com")) {
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads this object's saved password, "" when none is stored, to
                            // prefill the dialog.
                            SharedPreferences settings = getActivity().getSharedPreferences(ArSettings.PREFS_NAME, 0);
                            final String devPassword = settings.getString(devPass, "");
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                            alertDialog.setTitle("Пароль");
                            alertDialog.setMessage("Введите пароль");
                            final EditText input = new EditText(getActivity());
                            final CheckBox checkBox = new CheckBox(getActivity());

                            // A saved password is shown masked and the save box starts checked.
                            // With nothing saved, the field is empty and plain text, and the box
                            // is unchecked.
                            if (devPassword.length() > 0) {
                                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                input.setTransformationMethod(PasswordTransformationMethod.getInstance());

                                checkBox.setChecked(true);
                            }

                            // Vertical layout: the password field on top, and below it a
                            // RelativeLayout holding the checkbox aligned to its right edge.
                            final LinearLayout layout = new LinearLayout(getActivity());
                            input.setText(devPassword);
                            layout.setOrientation(LinearLayout.VERTICAL);

                            final RelativeLayout layoutW = new RelativeLayout(getActivity());

                            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);

                            final RelativeLayout.LayoutParams lpW = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);

                            final RelativeLayout.LayoutParams lpBox = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);

                            lpBox.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                            layout.setLayoutParams(lp);
                            input.setLayoutParams(lp);
                            layoutW.setLayoutParams(lpW);

                            layout.addView(input);
                            layout.addView(layoutW);

                            layoutW.addView(checkBox);
                            checkBox.setLayoutParams(lpBox);
                            checkBox.setGravity(Gravity.CENTER_VERTICAL);
                            checkBox.setPadding(0,0,5,0);

                            alertDialog.setView(layout);

                            checkBox.setText("Сохранить пароль");
                            checkBox.setOnCheckedChangeListener(
                                    new CompoundButton.OnCheckedChangeListener() {
                                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                                        }
                                    });

                            alertDialog.setPositiveButton("Да",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Takes the text as typed when the user confirms; this
                                            // shadows the saved value read when the dialog opened.
                                            final String devPassword = input.getText().toString();

                                            // Saving happens before the request, so a checked box
                                            // stores the password even if the command then fails.
                                            // A bad-password reply or a transport failure clears
                                            // it again.
                                            if (checkBox.isChecked()) {
                                                SharedPreferences settings = getActivity().getSharedPreferences(ArSettings.PREFS_NAME, 0);
                                                SharedPreferences.Editor editor = settings.edit();
                                                editor.putString(devPass, devPassword);
                                                editor.apply();
                                            }

                                            // Not cancelable, so the user cannot dismiss it while
                                            // the command is in flight; it is closed from the
                                            // callbacks.
                                            mDialog = new ProgressDialog(getActivity());
                                            mDialog.setCancelable(false);
                                            mDialog.show();
                                            // Sends the login key, object number, command code
                                            // item.comm, the device identifiers and the typed
                                            // password; the reply arrives on the callback below.
                                            ValdatecRestServer.getValdatecSevice().sendcommand(ArSettings.login_key,
                                                    objectItem.objNumStr,
                                                    item.comm,
                                                    DeviceInfo.imei(getActivity()),
                                                    DeviceInfo.serialNumber(),
                                                    DeviceInfo.model(),
                                                    DeviceInfo.os(),
                                                    devPassword,
                                                    new Callback<JsonObject>() {
                                                        @Override
                                                        public void success(JsonObject result, Response response) {
                                                            // Stops when the fragment is no longer attached,
                                                            // since getActivity() then returns null and gives no
                                                            // context for dialogs or preferences.
                                                            if (!isAdded()) return;
                                                            // A positive task_id means the server accepted the
                                                            // command; a missing field, zero or a negative id
                                                            // falls through to the error branch.
                                                            if (result.get("task_id") != null && result.get("task_id").getAsInt() > 0) {
                                                                if (mDialog != null)
                                                                    mDialog.cancel();
                                                                AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                                                                alert.setTitle("Информация");
                                                                alert.setMessage("Команда успешно отправлена");
                                                                alert.show();
                                                            } else {
                                                                mDialog.cancel();
                                                                // A reply that ValdatecUtils.isBadPassword
                                                                // recognises wipes the saved password, so the next
                                                                // dialog opens empty and unmasked; other errors keep
                                                                // it.
                                                                if (ValdatecUtils.isBadPassword(result)) {
                                                                    SharedPreferences settings = getActivity().getSharedPreferences(ArSettings.PREFS_NAME, 0);
                                                                    SharedPreferences.Editor editor = settings.edit();
                                                                    editor.putString(devPass, "");
                                                                    editor.apply();
                                                                }
                                                                AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                                                                alert.setTitle("Сообщение");
                                                                alert.setMessage(ValdatecUtils.showError(result));
                                                                alert.show();
                                                            }
                                                        }

                                                        @Override
                                                        public void failure(RetrofitError error) {
                                                            // The progress dialog is closed before the attached
                                                            // check, so it does not stay on screen after the
                                                            // fragment is gone.
                                                            if (mDialog != null)
                                                                mDialog.cancel();
                                                            if (!isAdded()) return;
                                                            // Any transport error, not only a rejected password,
                                                            // clears the saved password for this object.
                                                            SharedPreferences settings = getActivity().getSharedPreferences(ArSettings.PREFS_NAME, 0);
                                                            SharedPreferences.Editor editor = settings.edit();
                                                            editor.putString(devPass, "");
                                                            editor.apply();
                                                            AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                                                            alert.setTitle("Ошибка");
                                                            alert.setMessage(error.getLocalizedMessage());
                                                            alert.show();
                                                        }
                                                    });
                                        }
                                    });

                            alertDialog.show();
                        }
                    });
                }

            }
        }

        // A wide last command also covers the slot after its pos, so the counter skips that slot;
        // from here index is a 0-based list position. Example: a normal last command at pos 4
        // hides slots 5 and 6, while a wide one at pos 4 leaves slot 5 alone and hides only slot
        // 6. With no commands, index stays 0 and nothing is hidden.
        index += (wideFlag == false) ? 0 : 1;
        for(; (index % 3) != 0; index++) {
            PicassoButton btn = buttons.get(index);
            btn.setVisibility(View.INVISIBLE);
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets the activity title each time the fragment is created.
        getActivity().setTitle("Управление");
        // When the system recreates the fragment, newInstance does not run, so objectItem is read
        // back from the saved arguments.
        if (objectItem == null) objectItem = (ArObjectsList.ArObjectItem) getArguments().getSerializable("objectItem");

    }

    /**
     * Requests the command list and applies it to the existing buttons without changing which rows
     * are visible.
     */
    private void onRefresh() {
        mDialog = new ProgressDialog(getActivity());
        mDialog.setMessage("Получаем список комманд");
        mDialog.show();

        // Resets to an empty list so the previous commands are not kept while the request is
        // pending.
        arCommands = new ArCommands2();

        ValdatecRestServer.getValdatecSevice().buttons(ArSettings.login_key,
                objectItem.objNumStr, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                if (mDialog !=null)
                    mDialog.cancel();
                arCommands = new ArCommands2(jsonObject);
                checkBtns();
            }

            @Override
            public void failure(RetrofitError error) {
                if (mDialog !=null)
                    mDialog.cancel();
                AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                alert.setTitle("Ошибка");
                alert.setMessage(error.getLocalizedMessage());
                alert.show();
            }
        });
    }

    /**
     * Fetches the command list, then reveals just enough rows for the highest position before
     * calling checkBtns, so the rows are visible when the buttons are placed.
     */
    private void onRefreshRows(LayoutInflater inflater, View root){
        mDialog = new ProgressDialog(getActivity());
        mDialog.setMessage("Получаем список комманд");
        mDialog.show();

        arCommands = new ArCommands2();

        ValdatecRestServer.getValdatecSevice().buttons(ArSettings.login_key,
                objectItem.objNumStr, new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        if (mDialog !=null)
                            mDialog.cancel();
                        // After the fragment is detached, the reply is dropped without touching
                        // any views; the progress dialog has already been cancelled above.
                        if (!isAdded()) return;
                        arCommands = new ArCommands2(jsonObject);
                        // The last command's position decides the rows (positions strictly increase);
                        // rounding up, 7 gives 3 rows. More than 30 rows makes findViewById return null.
                        int buttonsCount = arCommands.commands.isEmpty() ? 0 : arCommands.commands.get(arCommands.commands.size() - 1).pos;
                        int layersCount = buttonsCount /3 + ((buttonsCount%3 == 0) ? 0 : 1);
                        for (int i = 0; i < layersCount; i++) {
                            // Row ids follow the numbering set in onCreateView, so row i is found
                            // as 1000 + i.
                            int layerId = i + 1000;
                            LinearLayout ll = (LinearLayout) root.findViewById(layerId);
                            ll.setVisibility(View.VISIBLE);
                        }
                        checkBtns();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (mDialog !=null)
                            mDialog.cancel();
                        if (!isAdded()) return;
                        AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                        alert.setTitle("Ошибка");
                        alert.setMessage(error.getLocalizedMessage());
                        alert.show();
                    }

                });


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the fragment's container attaches the returned view.
        View root = inflater.inflate(R.layout.fragment_action_buttons2, null);
        LinearLayout parent = (LinearLayout) root.findViewById(R.id.parentButtons);
        // Clearing both the container and the list makes a re-created view start again at slot 1
        // instead of appending to old buttons.
        parent.removeAllViewsInLayout();
        buttons.clear();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        final int width = displaymetrics.widthPixels;
        // Each row is as tall as a third of the screen width; 1080 pixels wide gives rows 360
        // pixels high.
        final int height = width / 3;

        butWH = height;

        // Fixed grid capacity: 30 rows of three make 90 slots, so positions above 90 have no
        // button.
        int max_visible_buttons = 30;

        // each row gets id 1000 + row, its buttons get row id + 1000 + column
        for(int i = 0; i < max_visible_buttons; i++){
            final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.button_layout, null);
            // The row is added before its layout params are read, because a view inflated without
            // a parent only gets params when the parent adds it.
            parent.addView(layout);
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            params.height = height;
            layout.setLayoutParams(params);
            // Rows stay hidden until onRefreshRows learns how many are needed.
            layout.setVisibility(View.GONE);
            int layerId = i + 1000;
            layout.setId(layerId);
            // Every row is inflated from the same layout and so carries the same button1, button2
            // and button3 ids; fresh ids are assigned. The buttons join the list left to right,
            // keeping the row-major order checkBtns relies on.
            final PicassoButton btn = (PicassoButton) layout.findViewById(R.id.button1);
            btn.setId(layerId+1000+1);
            buttons.add(btn);
            final PicassoButton btn1 = (PicassoButton) layout.findViewById(R.id.button2);
            btn1.setId(layerId+1000+2);
            buttons.add(btn1);
            final PicassoButton btn2 = (PicassoButton) layout.findViewById(R.id.button3);
            btn2.setId(layerId+1000+3);
            buttons.add(btn2);
        }

        // The request starts before the view is returned; its callback reveals rows and fills the
        // buttons later.
        onRefreshRows(inflater, root);

        return root;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement ManageButtonsListener; otherwise attaching throws a
            // ClassCastException naming the activity.
            mListener = (ManageButtonsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ManageButtonsListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference so the detached fragment no longer holds the activity.
        mListener = null;
    }

}
