/*
 * Shows a dialog for editing one schedule entry of a remote object. The dialog offers a radio
 * button per available command, seven weekday check boxes, and date and time pickers whose
 * visibility depends on whether the entry is weekly, daily or one-time. Before it is shown, the
 * caller fills commands, scheduleItem and ObjectID, and may set delegate; onCreateView reads
 * commands at once and wires the buttons only when scheduleItem is non-null. Pressing OK runs
 * checkOnFields, then onSave asks for a password and getUrl sends the schedule through
 * set_schedule. On acceptance the callback copies the picked values into scheduleItem, converted
 * to UTC by the two format helpers, then hands it to delegate and dismisses.
 */
package ru.valdatec.app.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.valdatec.app.R;
import ru.valdatec.app.models.ArSchedule;
import ru.valdatec.app.models.ArScheduleCommands;
import ru.valdatec.app.models.ArSettings;
import ru.valdatec.app.server.ValdatecRestServer;

/**
 * A support-library DialogFragment, so getDialog() in onCreateView returns the window whose title
 * is set. All state lives in instance fields filled either by the caller or by onCreateView.
 */
public class ScheduleFragmentItem extends DialogFragment  {

    /**
     * Receives the edited entry after the server accepts it; the argument is the same scheduleItem
     * instance, updated in place.
     */
    public static interface ScheduleFragmentItemDelegate {
        public void onAddItem(ArSchedule.Item scheduleItem);
    }

    /**
     * Picker and label views are looked up only inside the scheduleItem != null branch of
     * onCreateView, so they stay null otherwise; getUrl and the save callback read the pickers.
     */
    LinearLayout mDaysLayout;
    TimePicker mTimePicker;
    TextView mDateText;
    TextView mTimeText;
    DatePicker mDatePicker;
    Context context;
    /**
     * Object identifier sent as object_id with every set_schedule call; set by the caller.
     */
    String ObjectID;
    /**
     * Progress dialog for the pending request, created anew on each save and cancelled by either
     * callback.
     */
    ProgressDialog mDialog;
    DatePickerDialog.OnDateSetListener ondateSet;
    /**
     * Entry being edited; its type selects which views show, which checks run and which subtype it
     * is cast to. Its runtime class must match that type (WeeklyItem, DailyItem, OneTimeItem) or
     * the cast throws ClassCastException.
     */
    ArSchedule.Item scheduleItem;
    /**
     * Available commands; must be set before onCreateView, which iterates commands.commands to
     * build one radio button each.
     */
    public ArScheduleCommands commands;
    /**
     * Parallel to the radio group's children; each button's tag holds its CommandItem so the
     * checked button maps straight back to a command.
     */
    List<RadioButton> mRadioBtnList;
    /**
     * Holds checkBox1..checkBox7 in that order; a box's index is its bit position in the weekday
     * mask.
     */
    List<CheckBox> mCheckBoxDaysList;

    public ScheduleFragmentItemDelegate delegate;

    private int year, month, day;

    public String[] weekdays;
    RadioGroup mRadioGroup;

    /**
     * Keeps a date-set listener for the caller; the date used when saving is read from the inline
     * DatePicker instead.
     */
    public void setCallBack(DatePickerDialog.OnDateSetListener ondate) {
        ondateSet = ondate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle("Редактирование расписания");


        // Inflated with a null parent, so root layout parameters are not resolved against a
        // container; the dialog hosts the returned view.
        final View vw = inflater.inflate(R.layout.fragment_schedule_item, null);

        mRadioBtnList = new ArrayList<RadioButton>();
        mRadioGroup = (RadioGroup)vw.findViewById(R.id.commads_group);

        // Buttons go into the RadioGroup so at most one can be checked; their order follows
        // commands.commands.
        for(int i = 0 ; i < commands.commands.size() ; i++) {
            ArScheduleCommands.CommandItem item = commands.commands.get(i);
            RadioButton rb = new RadioButton(getActivity());
            rb.setTag(commands.commands.get(i));
            mRadioGroup.addView(rb);
            mRadioBtnList.add(rb);
            rb.setText(item.command_name);
        }

        // Boxes are added in fixed order 1..7 so that list index i matches bit i of the days mask
        // built in getUrl and in the success callback.
        mCheckBoxDaysList = new ArrayList<CheckBox>();
        CheckBox box;
        box = (CheckBox)vw.findViewById(R.id.checkBox1);
        mCheckBoxDaysList.add(box);
        box = (CheckBox)vw.findViewById(R.id.checkBox2);
        mCheckBoxDaysList.add(box);
        box = (CheckBox)vw.findViewById(R.id.checkBox3);
        mCheckBoxDaysList.add(box);
        box = (CheckBox)vw.findViewById(R.id.checkBox4);
        mCheckBoxDaysList.add(box);
        box = (CheckBox)vw.findViewById(R.id.checkBox5);
        mCheckBoxDaysList.add(box);
        box = (CheckBox)vw.findViewById(R.id.checkBox6);
        mCheckBoxDaysList.add(box);
        box = (CheckBox)vw.findViewById(R.id.checkBox7);
        mCheckBoxDaysList.add(box);

        // Without an entry, only the command list and the day boxes are set up: no picker fields
        // are assigned and neither button gets a listener.
        if (scheduleItem != null) {
            mDaysLayout = (LinearLayout)vw.findViewById(R.id.days_layout);
            mDatePicker = (DatePicker) vw.findViewById(R.id.date_picker);
            mTimePicker = (TimePicker) vw.findViewById(R.id.time_picker);
            // Shows hours 0..23, matching the 24-hour HH pattern used when the value is formatted.
            mTimePicker.setIs24HourView(true);
            mTimeText = (TextView)vw.findViewById(R.id.time_text_view);
            mDateText = (TextView)vw.findViewById(R.id.date_text_view);
            // Weekly entries need days and a time, daily only a time, one-time a date and a time;
            // views not named in a branch keep their layout visibility.
            if (scheduleItem.type == ArSchedule.Item.Type.ITEM_TYPE_WEEKLY) {
                mDaysLayout.setVisibility(View.VISIBLE);
                mTimeText.setVisibility(View.VISIBLE);
                mDatePicker.setVisibility(View.GONE);
                mDateText.setVisibility(View.GONE);

            } else if (scheduleItem.type == ArSchedule.Item.Type.ITEM_TYPE_DAILY) {
                mDaysLayout.setVisibility(View.GONE);
                mTimePicker.setVisibility(View.VISIBLE);
                mTimeText.setVisibility(View.VISIBLE);
                mDatePicker.setVisibility(View.GONE);
                mDateText.setVisibility(View.GONE);
            } else if (scheduleItem.type == ArSchedule.Item.Type.ITEM_TYPE_ONETIME) {
                mDaysLayout.setVisibility(View.GONE);
                mTimePicker.setVisibility(View.VISIBLE);
                mTimeText.setVisibility(View.VISIBLE);
                mDatePicker.setVisibility(View.VISIBLE);
                mDateText.setVisibility(View.VISIBLE);
            }


            Button closeBtn = (Button) vw.findViewById(R.id.close_btn);
            if (closeBtn != null) {
                final ScheduleFragmentItem item = this;
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.dismiss();
                    }
                });
            }

            // OK validates first and only opens the password prompt when checkOnFields returns
            // null; otherwise the message is shown in an alert and the editor stays open.
            Button okBtn = (Button) vw.findViewById(R.id.ok_btn);
            if (okBtn != null) {
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String errorMsg = checkOnFields();
                        if (errorMsg == null) {
                            onSave();
                        } else {
                            AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                            alert.setTitle("Ошибка");
                            alert.setMessage(errorMsg);
                            alert.show();
                        }
                    }
                });
            }
        }

        return vw;
    }

    /**
     * Returns null when input is complete, else the first problem found: a missing command is
     * checked before the weekday rule, which applies only to weekly entries. Example: a weekly
     * entry with a command but no day box checked returns the weekday message.
     */
    private String checkOnFields() {
        String errorStr = null;

        Boolean isChecked = false;
        for (int i=0 ; i < mRadioBtnList.size();i++) {
            RadioButton rb = mRadioBtnList.get(i);
            if (rb.isChecked()) {
                isChecked = true;
                break;
            }
        }
        if (!isChecked) {
            errorStr = "Не выбрана задача";
            return errorStr;
        }
        if (scheduleItem.type == ArSchedule.Item.Type.ITEM_TYPE_WEEKLY) {
            isChecked = false;
            for (int i=0;i<mCheckBoxDaysList.size();i++) {
                CheckBox box = mCheckBoxDaysList.get(i);
                if (box.isChecked()) {
                    isChecked = true;
                    break;
                }
            }
            if (!isChecked) {
                errorStr = "Выберите пожалуйста хотя бы один день недели";
                return errorStr;
            }
        }
    return errorStr;
    }

    /**
     * Opens a password prompt; the request is sent only from its positive button, and the negative
     * button just closes the prompt, leaving the editor open.
     */
    private void onSave() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle("Пароль");
        alertDialog.setMessage("Введите пароль");

        final EditText input = new EditText(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        alertDialog.setView(input);

        alertDialog.setPositiveButton("Сохранить",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // The password is URL-encoded as UTF-8 before being passed on; if encoding
                        // throws, the initial empty value is what gets sent.
                        String devPassword = "";
                        try {
							devPassword = URLEncoder.encode(input.getText().toString(), "utf-8");
						} catch (Exception e) {
							e.printStackTrace();
						}

                        // checkOnFields has already required a checked button, so a command is
                        // found here; cmd is a final copy for use inside the callback.
                        ArScheduleCommands.CommandItem command = null;
                        for (int i=0 ; i < mRadioBtnList.size();i++) {
                            RadioButton rb = mRadioBtnList.get(i);
                            if (rb.isChecked()) {
                                command = (ArScheduleCommands.CommandItem)rb.getTag();
                                break;
                            }
                        }
                        final ArScheduleCommands.CommandItem cmd = command;

                        // Non-cancelable so the progress cannot be dismissed while the request
                        // runs; each callback cancels it.
                        mDialog = new ProgressDialog(getActivity());
                        mDialog.setMessage("Добавляем задачу...");

                        mDialog.setCancelable(false);
                        mDialog.show();


                        // getUrl starts the set_schedule request for the current entry type; the
                        // outcome arrives in this callback.
                        getUrl(devPassword, command, new Callback<JsonObject>() {
                            public void success(JsonObject result, Response response) {
                                if (mDialog != null) {
                                    mDialog.cancel();
                                }

                                if (!result.isJsonNull()) {

                                    // A positive status_id means the server accepted the schedule,
                                    // and only then are picker values written into scheduleItem. A
                                    // rejected request leaves the entry unchanged. A missing or
                                    // non-positive status_id takes the error branch.
                                    if ((result.get("status_id") != null) && (result.get("status_id").getAsInt() > 0)) {
                                        if (scheduleItem.type == ArSchedule.Item.Type.ITEM_TYPE_WEEKLY) {
                                            ArSchedule.WeeklyItem witem = (ArSchedule.WeeklyItem)scheduleItem;
                                            witem.weekly_cmd = cmd.command_id;

                                            Integer hour=mTimePicker.getCurrentHour();
                                            Integer min=mTimePicker.getCurrentMinute();
                                            // Zero-padding gives the HH:mm input the helper
                                            // parses, e.g. hour 7 and minute 5 become 07:05.
                                            String strHour = ((hour < 10) ? "0" : "") + hour.toString();
                                            String strMin = ((min < 10) ? "0" : "") + min.toString();

                                            // Stored with seconds, in UTC: with a device zone of
                                            // UTC+3, 08:30 is stored as 05:30:00, while the
                                            // request sent the same instant as 053000.
                                            String time = formatTimetring(strHour+":"+strMin,"HH:mm","HH:mm:ss");

                                            witem.weekly_time = time;
                                            // bit i set for each checked weekday box
                                            Integer days = 0;
                                            for (int i=0;i<mCheckBoxDaysList.size();i++) {
                                                CheckBox box = mCheckBoxDaysList.get(i);
                                                if (box.isChecked()) {
                                                    // Math.pow returns a double, so intValue turns 2^i
                                                    // into an int; checking the boxes at indexes 0 and 2
                                                    // gives 1 + 4 = 5.
                                                    days += (Double.valueOf(Math.pow(2, i))).intValue();
                                                }
                                            }
                                            witem.weekly_days = days;
                                        }
                                        else if (scheduleItem.type == ArSchedule.Item.Type.ITEM_TYPE_DAILY) {
                                            ArSchedule.DailyItem ditem = (ArSchedule.DailyItem)scheduleItem;
                                            ditem.daily_cmd = cmd.command_id;

                                            Integer hour=mTimePicker.getCurrentHour();
                                            Integer min=mTimePicker.getCurrentMinute();
                                            String strHour = ((hour < 10) ? "0" : "") + hour.toString();
                                            String strMin = ((min < 10) ? "0" : "") + min.toString();


                                            String time = formatTimetring(strHour+":"+strMin,"HH:mm","HH:mm:ss");
                                            ditem.daily_time = time;
                                        }
                                        else if (scheduleItem.type == ArSchedule.Item.Type.ITEM_TYPE_ONETIME) {

                                            // DatePicker months are zero-based, hence the +1:
                                            // month index 2 becomes 3 and is padded to 03.
                                            Integer day = mDatePicker.getDayOfMonth();
                                            Integer month = mDatePicker.getMonth() + 1;
                                            Integer year = mDatePicker.getYear();
                                            Integer hour=mTimePicker.getCurrentHour();
                                            Integer min=mTimePicker.getCurrentMinute();

                                            String strDay = ((day < 10) ? "0" : "") + day.toString();
                                            String strMonth = ((month < 10) ? "0" : "") + month.toString();
                                            String strYear = ((year < 10) ? "0" : "") + year.toString();
                                            String strHour = ((hour < 10) ? "0" : "") + hour.toString();
                                            String strMin = ((min < 10) ? "0" : "") + min.toString();

                                            // Concatenated as yyyyMMddHHmmss with seconds fixed at
                                            // 00, the input pattern formatDateString parses below.
                                            String datetime = strYear + strMonth + strDay + strHour + strMin + "00";

                                            ArSchedule.OneTimeItem nitem = (ArSchedule.OneTimeItem)scheduleItem;
                                            nitem.onetime_cmd = cmd.command_id;

                                            // Stored in ISO form with a literal Z after conversion
                                            // from the device zone to UTC; the request itself used
                                            // the compact yyyyMMddHHmmss form.
                                            String time = formatDateString(datetime,"yyyyMMddHHmmss", "yyyy-MM-dd'T'HH:mm:ss'Z'");
                                            nitem.onetime_time = time;
                                        }
                                        // The delegate gets the updated entry before the editor
                                        // closes; with a null delegate the entry is updated but
                                        // nobody is told.
                                        if (delegate != null)
                                            delegate.onAddItem(scheduleItem);
                                        mDialog.cancel();
                                        ScheduleFragmentItem.this.dismiss();
                                    }
                                    else {
                                        mDialog.cancel();

                                        String errMsg;
                                        // Message precedence is the server's message text, else
                                        // the task_id value, else a generic title. task_id is
                                        // shown through Gson's toString, i.e. as JSON text, so a
                                        // string value keeps its quotes.
                                        if (result.get("message") != null) {
                                            errMsg = result.get("message").getAsString();
                                        }
                                        else if (result.get("task_id") != null) {
                                            errMsg = "Ошибка "+result.get("task_id").toString();
                                        }
                                        else {
                                            errMsg = "Ошибка";
                                        }
                                        mDialog.hide();
                                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                                        alertDialog.setTitle("Ошибка");
                                        alertDialog.setMessage(errMsg);
                                        // The Close handler is empty because AlertDialog dismisses
                                        // itself after a button press; the editor remains open for
                                        // another try.
                                        alertDialog.setPositiveButton("Закрыть",
                                                new DialogInterface.OnClickListener(){
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                    }
                                                });

                                        alertDialog.show();
                                    }
                                }
                            }

                            // Network or HTTP failures show Retrofit's localized message and leave
                            // the editor open so the user can retry.
                            public void failure(RetrofitError error) {
                                if (mDialog != null) {
                                    mDialog.cancel();
                                }
                                AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                                alert.setTitle("Ошибка");
                                alert.setMessage(error.getLocalizedMessage());
                                alert.show();
                            }
                        });
                    }
                });

        alertDialog.setNegativeButton("Отмена",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        alertDialog.show();
    }


    /**
     * Starts set_schedule with mode W, D or N for weekly, daily or one-time entries. It returns a
     * query string built from the same key, object, password, command, mode and time values. The
     * days argument is the weekday mask for W and 0 otherwise. If the type matches none of the
     * three, nothing is sent and an empty string is returned.
     */
    public String getUrl(String password, ArScheduleCommands.CommandItem command, Callback<JsonObject> callback) {
        String URL = "";
        if (scheduleItem.type == ArSchedule.Item.Type.ITEM_TYPE_WEEKLY) {
            Integer hour=mTimePicker.getCurrentHour();
            Integer min=mTimePicker.getCurrentMinute();
            String strHour = ((hour < 10) ? "0" : "") + hour.toString();
            String strMin = ((min < 10) ? "0" : "") + min.toString();


            // Time goes out as HHmmss in UTC, e.g. 08:30 in a UTC+3 zone becomes 053000.
            String time = formatTimetring(strHour+":"+strMin,"HH:mm","HHmmss");
            // bit i set for each checked weekday box
            Integer days = 0;
            for (int i=0;i<mCheckBoxDaysList.size();i++) {
                CheckBox box = mCheckBoxDaysList.get(i);
                if (box.isChecked()) {
                    days += (Double.valueOf(Math.pow(2, i))).intValue();
                }
            }

            URL = "https://api.example/personal/private/apiv2/set_commands_schedule.php?key="+ ArSettings.login_key + "&object_id=" + ObjectID + "&password=" + password + "&command_id=" + command.command_id + "&mode=W&time=" + time + "&days=" + days;


            // The numeric command id and day mask travel as strings; the callback passed in from
            // onSave handles the response.
            ValdatecRestServer.getValdatecSevice().set_schedule(ArSettings.login_key,ObjectID,password,Integer.toString(command.command_id),"W",time,Integer.toString(days),callback);
        }

        else if (scheduleItem.type == ArSchedule.Item.Type.ITEM_TYPE_DAILY) {
            Integer hour=mTimePicker.getCurrentHour();
            Integer min=mTimePicker.getCurrentMinute();
            String strHour = ((hour < 10) ? "0" : "") + hour.toString();
            String strMin = ((min < 10) ? "0" : "") + min.toString();


            String time = formatTimetring(strHour+":"+strMin,"HH:mm","HHmmss");
            URL = "https://api.example/personal/private/apiv2/set_commands_schedule.php?key="+ ArSettings.login_key + "&object_id=" + ObjectID + "&password=" + password + "&command_id=" + command.command_id + "&mode=D&time=" + time;


            ValdatecRestServer.getValdatecSevice().set_schedule(ArSettings.login_key, ObjectID, password, Integer.toString(command.command_id), "D", time,Integer.toString(0), callback);
        }
        else if (scheduleItem.type == ArSchedule.Item.Type.ITEM_TYPE_ONETIME) {
            Integer day = mDatePicker.getDayOfMonth();
            Integer month = mDatePicker.getMonth()+1;
            Integer year = mDatePicker.getYear();
            Integer hour=mTimePicker.getCurrentHour();
            Integer min=mTimePicker.getCurrentMinute();

            String strDay = ((day < 10) ? "0" : "") + day.toString();
            String strMonth = ((month < 10) ? "0" : "") + month.toString();
            String strYear = ((year < 10) ? "0" : "") + year.toString();
            String strHour = ((hour < 10) ? "0" : "") + hour.toString();
            String strMin = ((min < 10) ? "0" : "") + min.toString();

            // Parsing and reformatting with the same pattern still shifts the value from the
            // device zone to UTC: in UTC+3 a value ending 140700 comes out ending 110700.
            String datetime = formatDateString(strYear+strMonth+strDay+strHour+strMin+"00","yyyyMMddHHmmss","yyyyMMddHHmmss");
            URL = "https://api.example/personal/private/apiv2/set_commands_schedule.php?key="+ ArSettings.login_key + "&object_id=" + ObjectID + "&password=" + password + "&command_id=" + command.command_id + "&mode=N&time=" + datetime;
            ValdatecRestServer.getValdatecSevice().set_schedule(ArSettings.login_key, ObjectID, password, Integer.toString(command.command_id), "N", datetime,Integer.toString(0), callback);
        }

        return URL;
    }

    /**
     * Parses inputStr with inputFormat in the device's default zone and formats the result with
     * outputFormat in UTC. Returns null if parsing fails, after printing the stack trace.
     */
    private String formatDateString(String inputStr, String inputFormat, String outputFormat) {
        String dateStr = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(inputFormat);
        // getDefault is the inherited TimeZone method, so input is read in the device zone.
        simpleDateFormat.setTimeZone(SimpleTimeZone.getDefault());

        try {
            Date date = simpleDateFormat.parse(inputStr);
            SimpleDateFormat outputFormatter = new SimpleDateFormat(outputFormat);
            // Zero offset named UTC, so output is UTC whatever the device zone is.
            outputFormatter.setTimeZone(new SimpleTimeZone(0, "UTC"));

            if (date != null) {
                dateStr = outputFormatter.format(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateStr;
    }

    /**
     * Converts a time of day from the device zone to UTC. A bare time has no offset, so today's
     * local date is prepended (dd-MM-yyyy plus inputFormat), applying the offset in effect today,
     * including daylight saving. Returns null on a parse failure.
     */
    private String formatTimetring(String inputStr, String inputFormat, String outputFormat) {
        String dateStr = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        simpleDateFormat.setTimeZone(SimpleTimeZone.getDefault());

        // Today's date in the local zone supplies the day whose offset is used.
        String addDateStr = simpleDateFormat.format(new Date());

        String fullInputFormat = String.format("dd-MM-yyyy %s", inputFormat);
        SimpleDateFormat fullInputFormatter = new SimpleDateFormat(fullInputFormat);
        fullInputFormatter.setTimeZone(SimpleTimeZone.getDefault());

        try {
            String fullInputStr = String.format("%s %s",addDateStr,inputStr);

            Date date = fullInputFormatter.parse(fullInputStr);
            // The output patterns passed here hold only time fields, so the date part is dropped.
            // Crossing midnight changes only the time, e.g. 01:00 in UTC+3 becomes 22:00:00.
            SimpleDateFormat outputFormatter = new SimpleDateFormat(outputFormat);
            outputFormatter.setTimeZone(new SimpleTimeZone(0, "UTC"));

            if (date != null) {
                dateStr = outputFormatter.format(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateStr;
    }
}
