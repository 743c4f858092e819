/*
 * Parses the commands available for an object and splits them by the can_schedule flag. Entries
 * with can_schedule equal to 1 go to commands. Every other value goes to commandsNoSchedule,
 * including 2 and a missing key, which leaves the value at 0. As with the schedule response, a
 * present message marks an error and skips the array. getCommandWithID searches only the
 * schedulable list.
 */
package ru.valdatec.app.models;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class ArScheduleCommands {
    public static class CommandItem{
        public int command_id;
        public int can_schedule;
        public String command_name;
        /**
         * Unlike the schedule item classes, this constructor does not check json for null. Absent
         * keys leave command_id and can_schedule at 0 and command_name null.
         */
        public CommandItem(JsonObject json){
            if (json.get("command_id")!=null) this.command_id = json.get("command_id").getAsInt();
            if (json.get("can_schedule")!=null) this.can_schedule = json.get("can_schedule").getAsInt();
            if (json.get("command_name")!=null) this.command_name = json.get("command_name").getAsString();
        }
    }
    public int status_id;
    public String message;
    public ArrayList<CommandItem> commands;
    public ArrayList<CommandItem> commandsNoSchedule;

    public ArScheduleCommands(JsonObject json){
        this.commands = new ArrayList<CommandItem>();
        this.commandsNoSchedule = new ArrayList<CommandItem>();
        if (json==null) return;
        if (json.get("status_id")!=null) this.status_id = json.get("status_id").getAsInt();
        if (json.get("message")!=null) this.message = json.get("message").getAsString();
        else {
            if (json.get("commands") != null) {
                JsonArray commandsArray = json.get("commands").getAsJsonArray();
                for (int i = 0; i < commandsArray.size(); i++) {
                    JsonObject obj = commandsArray.get(i).getAsJsonObject();
                    CommandItem item = new CommandItem(obj);
                    if (item.can_schedule==1)
                        this.commands.add(item);
                    else
                        this.commandsNoSchedule.add(item);
                }
            }
        }
    }

    /**
     * Linear search of commands by id. Returns the first match, or null when the id is absent or
     * appears only in commandsNoSchedule.
     */
    public CommandItem getCommandWithID(int command_id) {
        CommandItem retval;
        for (int i=0; i<this.commands.size(); i++){
            retval = this.commands.get(i);
            if (retval.command_id==command_id) return retval;
        }
        return null;
    }
}
