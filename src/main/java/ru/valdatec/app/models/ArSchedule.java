/*
 * Parses a schedule response into three lists of weekly, daily and one-time entries. Each entry is
 * a subclass of Item tagged with its Type, so code reading the Item-typed lists can tell which
 * subclass to cast to. The constructor creates all three lists before anything else, so they are
 * never null, even for null JSON or an error reply. A message key marks the error path: when it is
 * present, only status_id and message are filled and every list stays empty.
 */
package ru.valdatec.app.models;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class ArSchedule {
    public static class Item {
        public enum Type {
            ITEM_TYPE_WEEKLY,
            ITEM_TYPE_DAILY,
            ITEM_TYPE_ONETIME
        }
        /**
         * Set by each subclass constructor. Because the lists are typed as Item, this is the only
         * marker of which concrete class an element is.
         */
        public Type type;

    }

    public static class WeeklyItem extends Item {
        public int weekly_cmd;
        public int weekly_days;
        public String weekly_time;
        /**
         * Copies only keys that are present. An absent key leaves weekly_cmd or weekly_days at 0
         * and weekly_time null. A null json gives the same all-default entry, still typed weekly.
         */
        public WeeklyItem(JsonObject json) {
            this.type = Type.ITEM_TYPE_WEEKLY;
            if (json!=null) {
                if (json.get("weekly_cmd") != null) this.weekly_cmd = json.get("weekly_cmd").getAsInt();
                if (json.get("weekly_days") != null) this.weekly_days = json.get("weekly_days").getAsInt();
                if (json.get("weekly_time") != null) this.weekly_time = json.get("weekly_time").getAsString();
            }
        }
    }
    public static class DailyItem extends Item {
        public int daily_cmd;
        public String daily_time;
        /**
         * Same pattern as WeeklyItem: missing keys leave daily_cmd at 0 and daily_time null.
         */
        public DailyItem(JsonObject json){
            this.type = Type.ITEM_TYPE_DAILY;
            if (json!=null) {
                if (json.get("daily_cmd") != null) this.daily_cmd = json.get("daily_cmd").getAsInt();
                if (json.get("daily_time") != null) this.daily_time = json.get("daily_time").getAsString();
            }
        }
    }
    public static class OneTimeItem extends Item {
        public int onetime_cmd;
        public String onetime_time;
        /**
         * Same pattern: missing keys leave onetime_cmd at 0 and onetime_time null.
         */
        public OneTimeItem(JsonObject json){
            this.type = Type.ITEM_TYPE_ONETIME;
            if (json!=null) {
                if (json.get("onetime_cmd") != null) this.onetime_cmd = json.get("onetime_cmd").getAsInt();
                if (json.get("onetime_time") != null) this.onetime_time = json.get("onetime_time").getAsString();
            }
        }
    }

    public int status_id;
    public String message;
    public ArrayList<Item> weekly;
    public ArrayList<Item> daily;
    public ArrayList<Item> onetime;

    public ArSchedule(JsonObject json)
    {
        this.weekly = new ArrayList<Item>();
        this.daily = new ArrayList<Item>();
        this.onetime = new ArrayList<Item>();
        // Null input yields status_id 0, message null and three empty lists.
        if (json==null) return;
        if (json.get("status_id")!=null) this.status_id = json.get("status_id").getAsInt();
        // status_id is read in both cases, but the arrays are parsed only when message is absent,
        // so a response carrying both a message and a weekly array yields empty lists.
        if (json.get("message")!=null) this.message = json.get("message").getAsString();
        else {
            // Each element must be a JSON object and is wrapped in the matching subclass in source
            // order.
            if (json.get("weekly") != null) {
                JsonArray weeklyArray = json.get("weekly").getAsJsonArray();
                for (int i = 0; i < weeklyArray.size(); i++) {
                    JsonObject obj = weeklyArray.get(i).getAsJsonObject();
                    this.weekly.add(new WeeklyItem(obj));
                }
            }
            if (json.get("daily") != null) {
                JsonArray dailyArray = json.get("daily").getAsJsonArray();
                for (int i = 0; i < dailyArray.size(); i++) {
                    JsonObject obj = dailyArray.get(i).getAsJsonObject();
                    this.daily.add(new DailyItem(obj));
                }
            }
            if (json.get("onetime") != null) {
                JsonArray onetimeArray = json.get("onetime").getAsJsonArray();
                for (int i = 0; i < onetimeArray.size(); i++) {
                    JsonObject obj = onetimeArray.get(i).getAsJsonObject();
                    this.onetime.add(new OneTimeItem(obj));
                }
            }
        }
    }
}
