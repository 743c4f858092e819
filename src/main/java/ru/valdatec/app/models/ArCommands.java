/*
 * Parses a JSON reply into a status, an optional message and a list of command items, and finds
 * items by numeric id. When the reply has a "message" key, its "commands" array is not read.
 */
package ru.valdatec.app.models;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class ArCommands {
	public int status_id;
	public String message;
	public ArrayList<CommandItem> commands = new ArrayList<CommandItem>();
	public ArrayList<CommandItem> commandsNoSchedule = new ArrayList<CommandItem>();

	public static class CommandItem {
		public int command_id;
		public String command_name;
		public int can_schedule;
		
		/**
		 * Each key is optional; a missing key leaves its field at 0 or null.
		 */
		public CommandItem(JsonObject element){
			if (element.get("command_id") != null)
				command_id = element.get("command_id").getAsInt();			
			if (element.get("can_schedule") != null)
				can_schedule = element.get("can_schedule").getAsInt();
			if (element.get("command_name") != null)
				command_name = element.get("command_name").getAsString();			
		}
	}
	
	public ArCommands(){
		
	}
	
	public ArCommands(JsonObject json){
		
		// A null json leaves status_id at 0, message null and commands empty.
		if (json != null){
			if (json.get("status_id") != null)
				status_id = json.get("status_id").getAsInt();
			if (json.get("message") != null){
				message = json.get("message").getAsString();
			}else if (json.get("commands") != null){
						
				JsonArray jsonArray = json.get("commands").getAsJsonArray();
				for(int i = 0;i < jsonArray.size();i++) {
					JsonObject element = jsonArray.get(i).getAsJsonObject();
					CommandItem commandItem = new CommandItem(element);
					commands.add(commandItem);
				}
			}
		}
	}
	
	/**
	 * Scans in list order and returns the first item whose command_id matches, so with duplicate
	 * ids the earliest wins; returns null when none matches.
	 */
	public CommandItem getCommandWithID(int command_id){
		for (int i=0;i<commands.size();i++){
			CommandItem ci = commands.get(i);
			if (ci.command_id == command_id)
				return ci;
		}
		return null;
	}
	
}
