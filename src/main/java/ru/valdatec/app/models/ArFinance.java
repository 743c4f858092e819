/*
 * Holds one account's finance view: a header item with account, contract, client, tariff and
 * object details, plus a list of payment rows and a list of charge rows. All three row kinds
 * extend Item, whose type tag tells them apart inside the Item-typed lists. The JSON constructor
 * copies each present, non-null key into the header and builds the two lists from the "payments"
 * and "charging" arrays. The no-argument constructor instead fills the header and both lists with
 * fixed values. Callers read the public fields directly after construction.
 */
package ru.valdatec.app.models;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class ArFinance {
	
	/**
	 * Base for every row kind here; each subclass sets type in its constructor, while a bare Item
	 * leaves it null.
	 */
	public static class Item{
		
		/**
		 * ArTopItem, ArPaymentsItem and ArChargingItem set ITEM_TYPE_TOP, ITEM_TYPE_PAYMENTS and
		 * ITEM_TYPE_CHARGING respectively.
		 */
		public enum Type{
			
			ITEM_TYPE_TOP, ITEM_TYPE_PAYMENTS, ITEM_TYPE_CHARGING, ITEM_TYPE_HEADER_IN, ITEM_TYPE_HEADER_OUT, ITEM_TYPE_FOOTER_IN, ITEM_TYPE_FOOTER_OUT
		    
		}
		
		public Type type;
	
	}
	
	/**
	 * Its fields are public and are assigned after construction, so any key the JSON omits keeps
	 * the Java default: 0 for ints and null for Strings.
	 */
	public static class ArTopItem extends Item{
		
		public int Account_ID;
		public String Personal_Account;
		/**
		 * Money amounts here and in the row classes are kept as Strings; no numeric parsing or
		 * arithmetic happens in this class.
		 */
		public String Balance;
		public int Account_Is_Active;
		public String Contract_Number;
		public int Contract_ID;
		public int Client_ID;
		public String Client_Name;
		public String ObjectNumStr;
		public int Complect_ID;
		public String Tariff_Plan_Name;
		public int Tariff_Plan_ID;
		public String rest;
		public int rec_pay;
		public String abon_pay;
		public String object_info;
		public String Type_Name;
		public String complect_type_name;
		public String money_date_end;
		public int old_object;
		
		/**
		 * Only sets the tag; ArFinance assigns all data fields afterwards.
		 */
		public ArTopItem(){
			type = Item.Type.ITEM_TYPE_TOP;
		}
		
	}
	
	public static class ArChargingItem extends Item{
		
		public int Operation_Charge_ID;
		public int Account_Service_ID;
		public String Const_Service_Period;
		public String Charge_Value;
		public String Service_Name;
		public String date_set;
		public String date_end;
		public int service_is_active;
		public String Date_Charge;
		public String pay;
		
		/**
		 * Copies each argument into the field of the same name without the p_ prefix; from the
		 * JSON path, any String may arrive as null.
		 */
		public ArChargingItem(int p_Operation_Charge_ID, 
				int p_Account_Service_ID,
				String p_Const_Service_Period,
				String p_Charge_Value,
				String p_Service_Name,
				String p_date_set,
				String p_date_end,
				int p_service_is_active,
				String p_Date_Charge,
				String p_pay){
			type = Item.Type.ITEM_TYPE_CHARGING;
			Operation_Charge_ID = p_Operation_Charge_ID;
			Account_Service_ID = p_Account_Service_ID;
			Const_Service_Period = p_Const_Service_Period;
			Charge_Value = p_Charge_Value;
			Service_Name = p_Service_Name;
			date_set = p_date_set;
			date_end = p_date_end;
			service_is_active = p_service_is_active;
			Date_Charge = p_Date_Charge;
			pay = p_pay;
		}
	}
	
	public static class ArPaymentsItem extends Item{
		
		public int payment_id;
		public String payment_value;
		public String payment_date;
		public String rest;
		
		/**
		 * Stores the four arguments as given; from the JSON path, a missing payment_id arrives as
		 * 0 and missing strings as null.
		 */
		public ArPaymentsItem(int id, String p_value, String p_date, String p_rest){
			type = Item.Type.ITEM_TYPE_PAYMENTS;
			payment_id = id;
			payment_value = p_value;
			payment_date = p_date;
			rest = p_rest;
		}
	}
	
		
	
	/**
	 * Builds a complete object without any JSON: a filled header, three payment rows and three
	 * charge rows. Java runs the field initializers at the bottom of the class before this body,
	 * so topItem and both lists already exist here.
	 */
	public ArFinance(){
		
		topItem.Account_ID = 0;
		topItem.Personal_Account = "1231";
		topItem.Balance = "337.43";
		topItem.Account_Is_Active = 1;
		topItem.Contract_Number = "М05-100-4784474-48-1";
		topItem.Contract_ID = 0;
		topItem.Client_ID = 0;
		topItem.Client_Name = "Иванов Иван Иванович";
		topItem.ObjectNumStr = "1231234";
		topItem.Complect_ID = 0;
		topItem.Tariff_Plan_Name = "";
		topItem.Tariff_Plan_ID = 0;
		topItem.rest = "";
		topItem.rec_pay = 0;
		topItem.abon_pay = "";
		topItem.object_info = "Мобильный объект Mazda 3 Д 045 ВЕ 148";
		topItem.Type_Name = "";
		topItem.complect_type_name = "";
		topItem.money_date_end = "";
		topItem.old_object = 0;
		
		payments.clear();
		
		// The same four locals are reassigned for each row. Each ArPaymentsItem keeps the values
		// the locals held at the moment of its call, because ints are copied and Strings are
		// immutable, so later reassignments leave earlier rows unchanged.
		int payment_id = 344105;
		String payment_value = "770.00";
		String payment_date = "2014-02-07 14:47:40";
		String rest = "337.43";
		
		// Payment rows are added newest first, as are the charge rows below.
		payments.add(new ArPaymentsItem(payment_id, payment_value, payment_date, rest));
		
		payment_id = 325304;
		payment_value = "841.00";
		payment_date = "2013-11-14 14:47:40";
		rest = "0.00";
		
		payments.add(new ArPaymentsItem(payment_id, payment_value, payment_date, rest));
		
		payment_id = 317229;
		payment_value = "621.00";
		payment_date = "2013-10-09 14:47:40 ";
		rest = "0.00";
		
		payments.add(new ArPaymentsItem(payment_id, payment_value, payment_date, rest));
		
		charging.clear();
		
		int Operation_Charge_ID = 3946411;
		int Account_Service_ID = 2;
		String Const_Service_Period = "201402";
		String Charge_Value = "350.00";
		String Service_Name = "Абонентская плата";
		String date_set = "2013-10-08 20:18:48";
		String date_end = "";
		int service_is_active = 1;
		String Date_Charge = "2014-02-01 00:20:22";
		String pay = "350.00";
		
		// Arguments must follow the ArChargingItem parameter order; most of them are Strings, so a
		// swapped pair would still compile.
		charging.add(new ArChargingItem(Operation_Charge_ID, 
				Account_Service_ID, 
				Const_Service_Period, 
				Charge_Value, 
				Service_Name, 
				date_set, 
				date_end, 
				service_is_active, 
				Date_Charge, 
				pay));
		
		// The assignments come in a different order than for the first row, but all ten locals are
		// set again before the next add.
		Account_Service_ID = 2297108;
		Charge_Value = "13.16";
		Const_Service_Period = "";
		Date_Charge = "2014-01-31 00:00:00";
		Operation_Charge_ID = 3958269;
		Service_Name = "Услуги связи (МТС)";
		date_end = "";
		date_set = "2014-01-31 00:00:00";
		pay = "13.16";
		service_is_active = 1;
		
		charging.add(new ArChargingItem(Operation_Charge_ID, 
				Account_Service_ID, 
				Const_Service_Period, 
				Charge_Value, 
				Service_Name, 
				date_set, 
				date_end, 
				service_is_active, 
				Date_Charge, 
				pay));
		
		Account_Service_ID = 2198650;
		Charge_Value = "350.00";
		Const_Service_Period = "201401";
		Date_Charge = "2014-01-01 00:19:53";
		Operation_Charge_ID = 3890427;
		Service_Name = "Абонентская плата";
		date_end = "";
		date_set = "2013-10-08 20:18:48";
		pay = "350.00";
		service_is_active = 1;
		
		charging.add(new ArChargingItem(Operation_Charge_ID, 
				Account_Service_ID, 
				Const_Service_Period, 
				Charge_Value, 
				Service_Name, 
				date_set, 
				date_end, 
				service_is_active, 
				Date_Charge, 
				pay));
	}
	
	/**
	 * element must be non-null. A header key is copied only when it is present and not JSON null,
	 * so absent keys keep the defaults. Keys read with getAsInt must hold a number or a numeric
	 * string, or Gson throws.
	 */
	public ArFinance(JsonObject element){
		
		// Both checks are needed: get returns Java null for a missing key, while an explicit JSON
		// null comes back as JsonNull, and calling getAsInt on it would throw.
		if (element.get("Account_ID") != null && !element.get("Account_ID").isJsonNull())
			topItem.Account_ID = element.get("Account_ID").getAsInt();
		
		if (element.get("Personal_Account") != null && !element.get("Personal_Account").isJsonNull())
			topItem.Personal_Account = element.get("Personal_Account").getAsString();
		
		// getAsString also accepts a JSON number and returns its text form, so a numeric Balance
		// is still stored as a String.
		if (element.get("Balance") != null && !element.get("Balance").isJsonNull())
			topItem.Balance = element.get("Balance").getAsString();
		
		if (element.get("Account_Is_Active") != null && !element.get("Account_Is_Active").isJsonNull())
			topItem.Account_Is_Active = element.get("Account_Is_Active").getAsInt();
		
		if (element.get("Contract_Number") != null && !element.get("Contract_Number").isJsonNull())
			topItem.Contract_Number = element.get("Contract_Number").getAsString();
		
		if (element.get("Contract_ID") != null && !element.get("Contract_ID").isJsonNull())
			topItem.Contract_ID = element.get("Contract_ID").getAsInt();
		
		if (element.get("Client_ID") != null && !element.get("Client_ID").isJsonNull())
			topItem.Client_ID = element.get("Client_ID").getAsInt();
		
		if (element.get("Client_Name") != null && !element.get("Client_Name").isJsonNull())
			topItem.Client_Name = element.get("Client_Name").getAsString();
		
		if (element.get("ObjectNumStr") != null && !element.get("ObjectNumStr").isJsonNull())
			topItem.ObjectNumStr = element.get("ObjectNumStr").getAsString();
		
		if (element.get("Complect_ID") != null && !element.get("Complect_ID").isJsonNull())
			topItem.Complect_ID = element.get("Complect_ID").getAsInt();
		
		if (element.get("Tariff_Plan_Name") != null && !element.get("Tariff_Plan_Name").isJsonNull())
			topItem.Tariff_Plan_Name = element.get("Tariff_Plan_Name").getAsString();
		
		if (element.get("Tariff_Plan_ID") != null && !element.get("Tariff_Plan_ID").isJsonNull())
			topItem.Tariff_Plan_ID = element.get("Tariff_Plan_ID").getAsInt();
		
		if (element.get("rest") != null && !element.get("rest").isJsonNull())
			topItem.rest = element.get("rest").getAsString();
		
		if (element.get("rec_pay") != null && !element.get("rec_pay").isJsonNull())
			topItem.rec_pay = element.get("rec_pay").getAsInt();
		
		if (element.get("abon_pay") != null && !element.get("abon_pay").isJsonNull())
			topItem.abon_pay = element.get("abon_pay").getAsString();
		
		if (element.get("object_info") != null && !element.get("object_info").isJsonNull())
			topItem.object_info = element.get("object_info").getAsString();
		
		if (element.get("Type_Name") != null && !element.get("Type_Name").isJsonNull())
			topItem.Type_Name = element.get("Type_Name").getAsString();
		
		if (element.get("complect_type_name") != null && !element.get("complect_type_name").isJsonNull())
			topItem.complect_type_name = element.get("complect_type_name").getAsString();
		
		if (element.get("money_date_end") != null && !element.get("money_date_end").isJsonNull())
			topItem.money_date_end = element.get("money_date_end").getAsString();
		
		if (element.get("old_object") != null && !element.get("old_object").isJsonNull())
			topItem.old_object = element.get("old_object").getAsInt();
		
		// When present, "payments" must be an array of objects, and its rows keep their array
		// order. Without the key, or with a JSON null, the list stays empty.
		if (element.get("payments") != null && !element.get("payments").isJsonNull()){
			
			payments.clear();
			
			// getAsJsonArray throws IllegalStateException when the value is not an array; an empty
			// array leaves the list empty.
			JsonArray list = element.get("payments").getAsJsonArray();
			for(int i = 0;i < list.size();i++) {
				// Each entry must be an object; a number or string entry makes Gson throw
				// IllegalStateException.
				JsonObject item = list.get(i).getAsJsonObject();
				
				// Per-row defaults apply when a key is absent or JSON null: 0 for payment_id and
				// null for each string.
				int payment_id = 0;
				if (item.get("payment_id") != null && !item.get("payment_id").isJsonNull())
					payment_id = item.get("payment_id").getAsInt();
								
				String payment_value = null;
				if (item.get("payment_value") != null && !item.get("payment_value").isJsonNull())
					payment_value = item.get("payment_value").getAsString();
				
				String payment_date = null;
				if (item.get("payment_date") != null && !item.get("payment_date").isJsonNull())
					payment_date = item.get("payment_date").getAsString();
				
				String rest = null;
				if (item.get("rest") != null && !item.get("rest").isJsonNull())
					rest = item.get("rest").getAsString();
				
				// Rows are appended in array order, with no sorting and no de-duplication by
				// payment_id.
				payments.add(new ArPaymentsItem(payment_id, 
						payment_value, 
						payment_date, 
						rest));
				
			}
			
		}
		
		// Follows the same rules as payments: when present, "charging" must be an array of
		// objects, and without it, or with a JSON null, the list stays empty.
		if (element.get("charging") != null && !element.get("charging").isJsonNull()){
			
			charging.clear();
			
			// Follows the same shape rules as payments: a non-array value or a non-object entry
			// makes Gson throw IllegalStateException.
			JsonArray list = element.get("charging").getAsJsonArray();
			for(int i = 0;i < list.size();i++) {
				JsonObject item = list.get(i).getAsJsonObject();
				
				
				// The two ids and service_is_active default to 0, and the seven strings to null,
				// for any key that is absent or JSON null.
				int Operation_Charge_ID = 0;
				if (item.get("Operation_Charge_ID") != null && !item.get("Operation_Charge_ID").isJsonNull())
					Operation_Charge_ID = item.get("Operation_Charge_ID").getAsInt();
				
				int Account_Service_ID = 0;
				if (item.get("Account_Service_ID") != null && !item.get("Account_Service_ID").isJsonNull())
					Account_Service_ID = item.get("Account_Service_ID").getAsInt();
				
				String Const_Service_Period = null;
				if (item.get("Const_Service_Period") != null && !item.get("Const_Service_Period").isJsonNull())
					Const_Service_Period = item.get("Const_Service_Period").getAsString();
				
				String Charge_Value = null;
				if (item.get("Charge_Value") != null && !item.get("Charge_Value").isJsonNull())
					Charge_Value = item.get("Charge_Value").getAsString();
				
				String Service_Name = null;
				if (item.get("Service_Name") != null && !item.get("Service_Name").isJsonNull())
					Service_Name = item.get("Service_Name").getAsString();
				
				String date_set = null;
				if (item.get("date_set") != null && !item.get("date_set").isJsonNull())
					date_set = item.get("date_set").getAsString();
				
				String date_end = null;
				if (item.get("date_end") != null && !item.get("date_end").isJsonNull())
					date_end = item.get("date_end").getAsString();
				
				int service_is_active = 0;
				if (item.get("service_is_active") != null && !item.get("service_is_active").isJsonNull())
					service_is_active = item.get("service_is_active").getAsInt();
				
				String Date_Charge = null;
				if (item.get("Date_Charge") != null && !item.get("Date_Charge").isJsonNull())
					Date_Charge = item.get("Date_Charge").getAsString();
				
				String pay = null;
				if (item.get("pay") != null && !item.get("pay").isJsonNull())
					pay = item.get("pay").getAsString();
				
				// Argument order must match the ArChargingItem parameters; because most of them
				// are Strings, a swapped pair would still compile.
				charging.add(new ArChargingItem(Operation_Charge_ID, 
						Account_Service_ID, 
						Const_Service_Period, 
						Charge_Value, 
						Service_Name, 
						date_set, 
						date_end, 
						service_is_active, 
						Date_Charge, 
						pay));
				
			}
		
	    }
		
	}
	
	/**
	 * Holds ArPaymentsItem objects in both constructors, but it is typed as Item, so a reader
	 * casts after checking the type tag.
	 */
	public ArrayList<Item> payments = new ArrayList<Item>();
	
	/**
	 * Holds ArChargingItem objects in the order a constructor added them.
	 */
	public ArrayList<Item> charging = new ArrayList<Item>();
		
	/**
	 * The field initializer creates this before either constructor body runs, so both constructors
	 * can assign its fields directly.
	 */
	public ArTopItem topItem = new ArTopItem();
}
