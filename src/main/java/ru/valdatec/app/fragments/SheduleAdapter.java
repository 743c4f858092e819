/*
 * Feeds an ExpandableListView with three fixed groups of schedule entries, weekly, daily and
 * one-time in that order, read from the ArSchedule lists and named through ArScheduleCommands.
 * Each group header carries an add button and each row a trash button, and both only pass
 * positions to the SheduleAdapterDelegate, which does the actual work. Stored times are UTC
 * strings and are shown in the device's default time zone through the two format helpers. Weekly
 * day masks are turned into names from the weekdays array, which must be assigned before any
 * weekly row is drawn. setInfo swaps in freshly loaded data and redraws.
 */
package ru.valdatec.app.fragments;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;

import ru.valdatec.app.R;
import ru.valdatec.app.models.ArSchedule;
import ru.valdatec.app.models.ArScheduleCommands;

public class SheduleAdapter extends BaseExpandableListAdapter {

    /**
     * Callbacks receive positions only. Group numbers follow the order of getGroupCount (0 weekly,
     * 1 daily, 2 one-time), and childNum indexes the matching ArSchedule list.
     */
    public interface SheduleAdapterDelegate {

        void onDeleteItem(int groupNum, int childNum);

        void onAddItem(int groupNum);
    }

    SheduleAdapterDelegate delegate;

    Context context;

    /**
     * Day labels indexed by the bit position in weekly_days. getDaysStrAtNumber reads this array
     * without a null check, so it has to be set right after construction.
     */
    public String[] weekdays;

    ArSchedule  schedule;
    ArScheduleCommands commands;

    public SheduleAdapter(Context context_, ArSchedule schedule_, ArScheduleCommands commands_, SheduleAdapterDelegate delegate_) {
        delegate = delegate_;
        context = context_;
        schedule = schedule_;
        commands = commands_;
    }

    /**
     * Replaces both sources together, so command names resolve against the command list loaded
     * with this schedule, then asks the list to rebind every visible view.
     */
    public void setInfo(ArSchedule schedule_, ArScheduleCommands commands_) {
        schedule = schedule_;
        commands = commands_;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return 3;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The group index picks the list: 0 weekly, 1 daily, 2 one-time. Any other index leaves
        // count at 0, so it reports 1.
        int count = 0;
        switch (groupPosition)
        {
            case 0:
                count = schedule.weekly.size();
                break;
            case 1:
                count = schedule.daily.size();
                break;
            case 2:
                count = schedule.onetime.size();
                break;
        }
        // An empty group still shows one "no schedule" row
        if (count == 0) {
            count = 1;
        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        Object res = null;
        switch (groupPosition)
        {
            case 0:
                res = schedule.weekly;
                break;
            case 1:
                res = schedule.daily;
                break;
            case 2:
                res = schedule.onetime;
                break;
        }
        return res;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Object res = null;
        switch (groupPosition)
        {
            case 0:
                res = schedule.weekly.get(childPosition);
                break;
            case 1:
                res = schedule.daily.get(childPosition);
                break;
            case 2:
                res = schedule.onetime.get(childPosition);
                break;
        }
        return res;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group and child ids are plain positions, so the same id is reused by whatever entry sits
        // at that position.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A fresh header is inflated on every call and convertView is ignored, so no listener or
        // text from a previous group is carried over.
        View groupHeader = infalInflater.inflate(R.layout.schedule_header, parent, false);
        groupHeader.setEnabled(true);
        final ExpandableListView mExpandableListView = (ExpandableListView) parent;
        // Expanding the group each time its header is built keeps all three groups open, so the
        // user never has to tap to see the rows.
        mExpandableListView.expandGroup(groupPosition);

        // A final copy is needed so the anonymous click listener can report which group's add
        // button was pressed.
        final int fgroupPosition = groupPosition;

        Button addBtn = (Button) groupHeader.findViewById(R.id.button);
        if (addBtn != null)
            addBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null)
                        delegate.onAddItem(fgroupPosition);
                }
            });

        TextView txtView = (TextView) groupHeader.findViewById(R.id.textView);

        switch (groupPosition)
        {
            case 0:
                txtView.setText("Еженедельно");
                break;
            case 1:
                txtView.setText("Ежедневно");
                break;
            case 2:
                txtView.setText("Одноразово");
                break;
        }
        return groupHeader;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Row views are recycled. Every field below (texts, colour, button state, listener) is set
        // on each call, so nothing survives from the row that used this view before.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.schedule_item, null);
        }

        // command stays null and dateStr stays empty when childPosition is past the end of the
        // list. That is the case for the single placeholder row that an empty group reports.
        ArScheduleCommands.CommandItem command = null;
        String dateStr = "";
        switch (groupPosition)
        {
            case 0:
                if (schedule.weekly.size() > childPosition) {
                    ArSchedule.WeeklyItem wItem = (ArSchedule.WeeklyItem) schedule.weekly.get(childPosition);
                    command = commands.getCommandWithID(wItem.weekly_cmd);
                    String time = "";
                    if (wItem.weekly_time != null) {
                        // A weekly row shows the local time followed by day names. For example,
                        // weekly_time 14:30:00 with a UTC+3 default zone and weekly_days 5 gives
                        // "Выполнить в 17:30, Пн. Ср.".
                        time = formatTimetring(wItem.weekly_time, "HH:mm:ss", "HH:mm");
                    }
                    dateStr = "Выполнить в " + time + ", " + getDaysStrAtNumber(wItem.weekly_days);
                }
                break;
            case 1:

                if (schedule.daily.size() > childPosition) {
                    ArSchedule.DailyItem dItem = (ArSchedule.DailyItem) schedule.daily.get(childPosition);
                    command = commands.getCommandWithID(dItem.daily_cmd);
                    if (dItem.daily_time != null) {
                        // The literal prefix is quoted inside the output pattern, so the formatter
                        // emits it as plain text in front of the local time.
                        dateStr = formatTimetring(dItem.daily_time, "HH:mm:ss", "'Выполнить в 'HH:mm");
                    }
                }
                break;
            case 2:

                if (schedule.onetime.size() > childPosition) {
                    ArSchedule.OneTimeItem oneItem = (ArSchedule.OneTimeItem) schedule.onetime.get(childPosition);
                    command = commands.getCommandWithID(oneItem.onetime_cmd);


                    if (oneItem.onetime_time != null) {
                        // One-time values carry a full UTC timestamp, so the shown date itself can
                        // move to the next or previous day when shifted into the local zone.
                        dateStr = formatDateString(oneItem.onetime_time,"yyyy-MM-dd'T'HH:mm:ss'Z'", "'Выполнить в 'HH:mm dd/MM/yyyy 'года'");
                    }
                }
                break;
        }

        final int fgroupPosition = groupPosition;
        final int fchildPosition = childPosition;

        Button addBtn = (Button) convertView.findViewById(R.id.trash_button);
        if (addBtn != null)
            addBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null)
                        delegate.onDeleteItem(fgroupPosition, fchildPosition);
                }
            });

        TextView txt = (TextView) convertView.findViewById(R.id.command_text_view);
        // A found command enables the trash button and shows its icon. Otherwise the row becomes
        // the red "Нет расписания" placeholder, with the button disabled and its background
        // cleared, so no delete can be requested for it.
        if (command != null) {
            txt.setText(command.command_name);
            txt.setTextColor(Color.BLACK);
            addBtn.setEnabled(true);
            addBtn.setBackgroundResource(R.drawable.trash);
        }
        else
        {
            txt.setText("Нет расписания");
            txt.setTextColor(Color.RED);
            addBtn.setEnabled(false);
            addBtn.setBackgroundResource(0);
        }
        txt = (TextView) convertView.findViewById(R.id.date_text_view);
        if (dateStr != null) {
            txt.setText(dateStr);
        }
        else
        {
            txt.setText("");
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    // Parses a UTC date string and formats it in the default time zone
    private String formatDateString(String inputStr, String inputFormat, String outputFormat) {
        // Returns an empty string when inputStr does not match inputFormat. The ParseException is
        // only printed.
        String dateStr = "";

        // The input is parsed as UTC, and the same instant is then formatted by a second formatter
        // in the default zone. For example, a value ending T09:00:00Z shows as 12:00 in a UTC+3
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat(inputFormat);
        sdf.setTimeZone(new SimpleTimeZone(0, "UTC"));

        Date date = null;
        try {
            date = sdf.parse(inputStr);

            sdf = new SimpleDateFormat(outputFormat);
            sdf.setTimeZone(SimpleTimeZone.getDefault());

            if (date != null)
                dateStr = sdf.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    // Prepends today's UTC date to a UTC time so it can be converted to the default time zone
    private String formatTimetring(String inputStr, String inputFormat, String outputFormat) {
        String dateStr = "";
        // Today's date is taken in UTC so that the offset applied is the one in force today,
        // daylight saving included. A bare time would be parsed on the epoch day and could get a
        // different offset.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        sdf.setTimeZone(new SimpleTimeZone(0, "UTC"));
        String addDateStr = sdf.format(new Date());


        String fullInputFormat = String.format("dd-MM-yyyy %s", inputFormat);

        sdf = new SimpleDateFormat(fullInputFormat);
        sdf.setTimeZone(new SimpleTimeZone(0, "UTC"));

        Date date = null;
        try {
            // With input "14:30:00" and pattern HH:mm:ss, this parses "dd-MM-yyyy HH:mm:ss"
            // against today's date plus the time. A time that does not match the pattern prints a
            // stack trace and returns an empty string.
            String fullInputStr = String.format("%s %s", addDateStr, inputStr);
            date = sdf.parse(fullInputStr);

            sdf = new SimpleDateFormat(outputFormat);
            sdf.setTimeZone(SimpleTimeZone.getDefault());

            if (date != null)
                dateStr = sdf.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    // Decodes a bit mask of weekdays (bit i = weekdays[i]) into a space-separated list
    private String getDaysStrAtNumber(int num) {
        String ret = "";

        // An empty weekdays array gives an empty string whatever the mask.
        if (weekdays.length > 0) {
            int daysInt = num;

            // Walks from the highest bit down, subtracting each set bit and prepending its name,
            // so names come out in ascending index order. For example, num 5 has bits 2 and 0 set:
            // first "Ср.", then "Пн. Ср.".
            for (int i=weekdays.length - 1; i >= 0; i--) {
                // p2 is 2 to the power i. The division test is true when the remaining value is at
                // least p2, which after the higher bits are removed means bit i is set.
                int p2 = Double.valueOf(Math.pow(2, i)).intValue();
                boolean b = p2 > 0;
                b &= (daysInt / p2) > 0;
                if (b) {
                    daysInt -= p2;

                    if (ret.length() == 0) {
                        ret = weekdays[i] + ret;
                    } else {
                        ret = weekdays[i] + " " + ret;
                    }
                }
            }
        }
        return ret;
    }
}
