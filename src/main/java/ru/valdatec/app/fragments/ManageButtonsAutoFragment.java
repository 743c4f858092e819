/*
 * Shows the control screen for one monitored object: heating and engine commands, a schedule
 * screen and two call buttons. onCreate restores the object from the arguments when no setter
 * supplied it, then sends two requests keyed by the login key and the object's number. The command
 * list reply replaces arCommands, and checkBtns turns the heating and engine buttons on for the
 * commands that list holds. onCreateView wires each button; the two command buttons ask for a
 * password and post command "2" or "1" with device details, sharing the one mDialog field for
 * progress. The host activity must implement ManageButtonsListener.
 */
package ru.valdatec.app.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;

import java.net.URLEncoder;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.valdatec.app.R;
import ru.valdatec.app.activity.ScheduleActivity;
import ru.valdatec.app.models.ArCommands;
import ru.valdatec.app.models.ArObjectsList;
import ru.valdatec.app.models.ArSettings;
import ru.valdatec.app.server.ValdatecRestServer;
import ru.valdatec.app.utils.ValdatecUtils;
import ru.valdatec.app.utils.DeviceInfo;

public class ManageButtonsAutoFragment extends Fragment {
    /**
     * The object whose number every request in this fragment carries; it is set before onCreate or
     * read back from the "objectItem" argument.
     */
    private ArObjectsList.ArObjectItem objectItem;

    /**
     * Host activity cast in onAttach and cleared in onDetach, so it is null whenever the fragment
     * is detached.
     */
    private ManageButtonsListener mListener;

    /**
     * Hands the object over through a setter and the arguments; the fragment reads it in onCreate.
     */
    public static ManageButtonsAutoFragment newInstance(ArObjectsList.ArObjectItem objectItem) {
        ManageButtonsAutoFragment fragment = new ManageButtonsAutoFragment();
        fragment.setObjectItem(objectItem);
        Bundle args = new Bundle();
        // The serializable copy in the arguments outlives the fragment being recreated through the
        // empty constructor, which drops the value given to the setter.
        args.putSerializable("objectItem", objectItem);
        fragment.setArguments(args);
        return fragment;
    }

    public void setObjectItem(ArObjectsList.ArObjectItem objectItem) {
        this.objectItem = objectItem;
    }

    /**
     * Command list of the object; it starts empty in onCreate, is replaced when the command
     * request returns a non-null reply, and is read by checkBtns.
     */
    ArCommands arCommands;
    /**
     * One progress dialog shared by the load in onCreate and by each command send; every new send
     * replaces the reference, so later callbacks close whichever dialog was created last.
     */
    ProgressDialog mDialog;
    private Button btnHeating;
    private Button btnSchedule;
    private Button btnService;
    private Button btnSos;
    private Button btnEngine;

    // Enables the heating (command 2) and engine (command 1) buttons only when the object supports them
    public void checkBtns() {
        // Each button is enabled at full opacity when its command id is found and dimmed to half
        // otherwise, e.g. a list holding only id 1 leaves heating dimmed and engine active.
        ArCommands.CommandItem commandItem;
        commandItem = arCommands.getCommandWithID(2);
        if (commandItem != null) {
            btnHeating.setEnabled(true);
            btnHeating.setAlpha(1.0f);
        } else {
            btnHeating.setEnabled(false);
            btnHeating.setAlpha(.5f);
        }
        commandItem = arCommands.getCommandWithID(1);
        if (commandItem != null) {
            btnEngine.setEnabled(true);
            btnEngine.setAlpha(1.0f);
        } else {
            btnEngine.setEnabled(false);
            btnEngine.setAlpha(.5f);
        }
    }

    public ManageButtonsAutoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle("Управление");
        // objectItem must already be set through newInstance or setObjectItem, because objNumStr
        // is read here. A fragment that the system recreates takes it from its arguments.
        if (objectItem == null) objectItem = (ArObjectsList.ArObjectItem) getArguments().getSerializable("objectItem");
        // The reply body of this request is not read; its callbacks only close the progress dialog
        // and report a failure. Retrofit delivers callbacks on the main thread after onCreate
        // returns, so the mDialog created below is already set when they run.
        ValdatecRestServer.getValdatecSevice().buttons(ArSettings.login_key, objectItem.objNumStr, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                if (null != mDialog) {
                    mDialog.cancel();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                if (null != mDialog) {
                    mDialog.cancel();
                }
                // getActivity returns null once the fragment is detached, so a failure that
                // arrives late shows no alert.
                if (!isAdded()) return;

                AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                alert.setTitle("Ошибка");
                alert.setMessage(error.getLocalizedMessage());
                alert.show();
            }
        });
        // Whichever of the two requests finishes first closes this dialog; the later callback
        // cancels a dialog that is already closed.
        mDialog = new ProgressDialog(getActivity());
        mDialog.setMessage("Получаем список комманд");
        mDialog.show();

        // checkBtns in onCreateView dereferences arCommands, so an empty list must exist before
        // the reply arrives.
        arCommands = new ArCommands();

        ValdatecRestServer.getValdatecSevice().command(ArSettings.login_key, objectItem.objNumStr, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject result, Response response) {
                if (null != mDialog) {
                    mDialog.cancel();
                }
                // A JSON null reply keeps the current list and skips checkBtns, leaving both
                // command buttons as they were.
                if (!result.isJsonNull()) {

                    arCommands = new ArCommands(result);
                    checkBtns();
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_manage_buttons_auto, null);
        // Starts disabled and dimmed; checkBtns enables it once the command list holds id 2.
        btnHeating = (Button) root.findViewById(R.id.heating);
        btnHeating.setEnabled(false);
        btnHeating.setAlpha(.5f);
        btnHeating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In demo mode nothing is sent: the shared progress dialog is hidden and a fixed
                // message is shown instead.
                if (ArSettings.isDemoMode) {

                    if (null != mDialog) mDialog.hide();

                    AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                    alert.setTitle("Ошибка");
                    alert.setMessage("В демо-режиме не работает");
                    alert.show();
                    return;
                }
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setTitle("Пароль");
                alertDialog.setMessage("Введите пароль");


                // The password field fills the dialog; its text is read only when the positive
                // button is pressed.
                final EditText input = new EditText(getActivity());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                input.setLayoutParams(lp);
                alertDialog.setView(input);

                alertDialog.setPositiveButton("Да", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String devPassword = "";
                        try {
                            // The password is URL-encoded as UTF-8 before sending, e.g. "12 3&"
                            // becomes "12+3%26"; if encoding throws, the exception is only printed
                            // and the empty initial value is sent.
                            devPassword = URLEncoder.encode(input.getText().toString(), "utf-8");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        mDialog = new ProgressDialog(getActivity());
                        // Not cancelable, so the user cannot dismiss it while the command is in
                        // flight; only the callbacks close it.
                        mDialog.setCancelable(false);
                        mDialog.show();


                        // Command id "2" is the heating command that checkBtns looks for; the
                        // device identifiers from DeviceInfo travel with the encoded password.
                        ValdatecRestServer.getValdatecSevice().sendcommand(ArSettings.login_key, objectItem.objNumStr, "2", DeviceInfo.imei(getActivity()),
                                DeviceInfo.serialNumber(), DeviceInfo.model(), DeviceInfo.os(), devPassword, new Callback<JsonObject>() {
                                    @Override
                                    public void success(JsonObject result, Response response) {
                                        if (null != mDialog) {
                                            mDialog.cancel();
                                        }
                                        if (!isAdded()) return;

                                        // A JSON null reply shows no message at all.
                                        if (!result.isJsonNull()) {
                                            // A positive task_id marks an accepted command, e.g.
                                            // task_id 17 reports success, while a missing task_id
                                            // or 0 shows the error text built by
                                            // ValdatecUtils.showError.
                                            if (result.get("task_id") != null && result.get("task_id").getAsInt() > 0) {
                                                if (null != mDialog) {
                                                    mDialog.cancel();
                                                }
                                                AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                                                alert.setTitle("Информация");
                                                alert.setMessage("Команда успешно отправлена");
                                                alert.show();
                                            } else {
                                                if (null != mDialog) mDialog.hide();

                                                AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                                                alert.setTitle("Ошибка");
                                                alert.setMessage(ValdatecUtils.showError(result));
                                                alert.show();
                                            }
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

                alertDialog.setNegativeButton("Нет", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the password dialog; no command is sent.
                        dialog.cancel();
                    }
                });

                alertDialog.show();
            }
        });

        btnSchedule = (Button) root.findViewById(R.id.schedule);
        btnSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ScheduleActivity receives the object number under "ObjectID"; with no object the
                // extra is left out and the activity still starts.
                Intent intent = new Intent(getActivity(), ScheduleActivity.class);
                if (objectItem != null) {
                    intent.putExtra("ObjectID", objectItem.objNumStr);
                }
                startActivity(intent);
            }
        });

        btnService = (Button) root.findViewById(R.id.service);
        btnService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same demo-mode block as the heating button, so no call is placed.
                if (ArSettings.isDemoMode) {

                    if (null != mDialog) mDialog.hide();

                    AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                    alert.setTitle("Ошибка");
                    alert.setMessage("В демо-режиме не работает");
                    alert.show();
                    return;
                }
                // ACTION_CALL starts the call directly instead of opening the dialer, which needs
                // the CALL_PHONE permission; the number comes from the object's contract number
                // through getPhoneForDog.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse(ValdatecUtils.getPhoneForDog(objectItem.contractNumber)));
                startActivity(callIntent);
            }
        });

        btnSos = (Button) root.findViewById(R.id.sos);
        btnSos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ArSettings.isDemoMode) {

                    if (null != mDialog) mDialog.hide();

                    AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                    alert.setTitle("Ошибка");
                    alert.setMessage("В демо-режиме не работает");
                    alert.show();
                    return;
                }
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                // SOS places the same call as the service button, to the number for the same
                // contract number.
                callIntent.setData(Uri.parse(ValdatecUtils.getPhoneForDog(objectItem.contractNumber)));
                startActivity(callIntent);
            }
        });

        // Starts disabled and dimmed like heating; checkBtns enables it for command id 1.
        btnEngine = (Button) root.findViewById(R.id.engine);
        btnEngine.setEnabled(false);
        btnEngine.setAlpha(.5f);
        btnEngine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ArSettings.isDemoMode) {

                    if (null != mDialog) mDialog.hide();

                    AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                    alert.setTitle("Ошибка");
                    alert.setMessage("В демо-режиме не работает");
                    alert.show();
                    return;
                }
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setTitle("Пароль");
                alertDialog.setMessage("Введите пароль");


                final EditText input = new EditText(getActivity());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                input.setLayoutParams(lp);
                alertDialog.setView(input);

                alertDialog.setPositiveButton("Да", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String devPassword = "";
                        try {
                            devPassword = URLEncoder.encode(input.getText().toString(), "utf-8");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        mDialog = new ProgressDialog(getActivity());
                        mDialog.setCancelable(false);
                        mDialog.show();


                        // Same flow as heating but with command id "1"; the password encoding,
                        // progress dialog and task_id handling are identical.
                        ValdatecRestServer.getValdatecSevice().sendcommand(ArSettings.login_key, objectItem.objNumStr, "1", DeviceInfo.imei(getActivity()),
                                DeviceInfo.serialNumber(), DeviceInfo.model(), DeviceInfo.os(), devPassword, new Callback<JsonObject>() {
                                    @Override
                                    public void success(JsonObject result, Response response) {
                                        if (null != mDialog) {
                                            mDialog.cancel();
                                        }
                                        if (!isAdded()) return;

                                        if (!result.isJsonNull()) {
                                            if (result.get("task_id") != null && result.get("task_id").getAsInt() > 0) {
                                                if (null != mDialog) {
                                                    mDialog.cancel();
                                                }
                                                AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                                                alert.setTitle("Информация");
                                                alert.setMessage("Команда успешно отправлена");
                                                alert.show();
                                            } else {
                                                if (null != mDialog) mDialog.hide();

                                                AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                                                alert.setTitle("Ошибка");
                                                alert.setMessage(ValdatecUtils.showError(result));
                                                alert.show();
                                            }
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

                alertDialog.setNegativeButton("Нет", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                alertDialog.show();
            }
        });


        // Applies whatever arCommands holds at this point: the empty list from onCreate, or the
        // parsed list if the reply came back before the view was built.
        checkBtns();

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
            // The cast fails at once, with a message naming the activity, when the host does not
            // implement ManageButtonsListener.
            mListener = (ManageButtonsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ManageButtonsListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

}
