/*
 * Keeps a list of history entries, each with a code, a title, a timestamp and optional
 * coordinates, and sorts them newest first. Each entry formats its own timestamp, showing only the
 * time when it falls on the current day.
 */
package ru.valdatec.app.models;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class ArHistory {
	static SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy - HH:mm:ss");
	static SimpleDateFormat todayFormatter = new SimpleDateFormat("HH:mm:ss");
	public ArrayList<ArHistoryItem> ITEMS = new ArrayList<ArHistoryItem>();
	
	public static class ArHistoryItem {
		public String code;
		
		public String title;
		public String stringDate;
		public Date date;
		public Double lat,lng;
		
		public ArHistoryItem(String code, String title, Date date){
			this.code = code;
			this.title = title;
			this.date = date;
		}
		
		/**
		 * The three-argument constructor leaves lat and lng null.
		 */
		public ArHistoryItem(String code, String title, Date date, Double lat, Double lng){
			this.code = code;
			this.title = title;
			this.date = date;
			this.lat = lat;
			this.lng = lng;
		}
		
		/**
		 * Compares the year and day of year of now with those of date, in the default time zone.
		 * An entry from today at 09:15:02 gives "09:15:02"; an entry from any other day gets the
		 * full day-and-time form. date must be non-null.
		 */
		public String getTextDate(){
			Date dt = new Date();
			Calendar cal1 = Calendar.getInstance();
			Calendar cal2 = Calendar.getInstance();
			cal1.setTime(dt);
			cal2.setTime(date);         
			boolean sameDay = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);       
			return sameDay ? todayFormatter.format(date) : formatter.format(date);
		}		
		
	}
	
	public ArHistory(){
		
	}
	
	public void addItem(ArHistoryItem item){
		ITEMS.add(item);
	}
	
	public void clearItems(){
		ITEMS.clear();
	}
	
	/**
	 * Sorts newest first by comparing o2 to o1; every item's date must be non-null, or compareTo
	 * throws.
	 */
	public void sort(){
		Collections.sort(ITEMS, new Comparator<ArHistoryItem>() 
		{
            public int compare(ArHistoryItem o1, ArHistoryItem o2) {
            	return o2.date.compareTo(o1.date);
            }
        });
	}
	
}
