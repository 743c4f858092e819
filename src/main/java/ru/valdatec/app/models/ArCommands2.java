/*
 * Parses a JSON reply into a status, an optional message and a list of command items sorted by
 * position. An item's "pos" is either a plain number or an array that also gives a width. Lookups
 * by id parse each item's "comm" string as an integer. When the reply has a "message" key, its
 * "data" array is not read.
 */
package ru.valdatec.app.models;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ArCommands2 {
	
	public int status_id;
	public String message;
	public ArrayList<CommandItem> commands = new ArrayList<CommandItem>();
	public ArrayList<CommandItem> commandsNoSchedule = new ArrayList<CommandItem>();

	public static class CommandItem {
		public String comm;
		public String command_name;
		public int activ;
		public String img;
		public String type;
		public int pos = 0;
		public int wdt = 1;
		
		public CommandItem(JsonObject element){
			if (element.get("comm") != null)
				comm = element.get("comm").getAsString();			
			if (element.get("activ") != null)
				activ = element.get("activ").getAsInt();
			if (element.get("name") != null)
				command_name = element.get("name").getAsString();
			if (element.get("img") != null)
				img = element.get("img").getAsString();
			if (element.get("type") != null)
				type = element.get("type").getAsString();
			if (element.get("pos") != null){
				String p = element.get("pos").toString();
				// "pos" may be an array: first value is the position, element count is the width
				if (p.substring(p.length()-1, p.length()).equals("]")){
					StringBuilder sb = new StringBuilder();
					Character c; 
					int i=0;
					int k=1;
					for (;i<p.length();i++){
						c = p.charAt(i);
						if (c == '[' || c == ']') continue;
						if (c == ',') break;
						sb.append(c);
					}
					pos = Integer.parseInt(sb.toString());
					// Resumes at the comma where the first loop stopped, so k ends as one plus the
					// number of commas.
					for (;i<p.length();i++){
						c = p.charAt(i);
						if (c == ',') k++;
					}
					wdt = k;
				}else{
					pos = element.get("pos").getAsInt();
				}				
			}
		}
	}
	
	public ArCommands2(){
		
	}
	
	public ArCommands2(JsonObject json){

		if (json != null){
			if (json.get("status_id") != null)
				status_id = json.get("status_id").getAsInt();			
			if (json.get("message") != null){
				message = json.get("message").getAsString();
			}else if (json.get("data") != null){						
				JsonArray jsonArray = json.get("data").getAsJsonArray();
				for(int i = 0;i < jsonArray.size();i++) {
					JsonObject element = jsonArray.get(i).getAsJsonObject();
					CommandItem commandItem = new CommandItem(element);
					commands.add(commandItem);
				}	
				// Сортируем по позиции pos
				Collections.sort(commands, new Comparator<CommandItem>() 
				{
	                // Sorts ascending by pos; Collections.sort is stable, so items with equal pos
	                // keep their order from "data".
	                public int compare(CommandItem item1, CommandItem item2) {
	                    return item1.pos - item2.pos;
	                }
	            });
			}
		}
	}
	
	/**
	 * Every item checked before a match must have a numeric comm, or Integer.parseInt throws
	 * NumberFormatException; returns null when no item matches.
	 */
	public CommandItem getCommandWithID(int command_id){		
		for (int i=0;i<commands.size();i++){
			CommandItem ci = commands.get(i);
			if (Integer.parseInt(ci.comm) == command_id) return ci;
		}		
		return null;
	}
	
}
