/*
 * Holds the list of objects shown to the user and fills it from a server JSON array, from built-in
 * demo records or by hand through addItem and clearItems. Both addFromJsonArray and addDemoData
 * clear the shared ITEMS list first, so each call replaces the earlier contents instead of
 * appending. Both return that same ITEMS reference, not a copy. Each item's type, either
 * OBJECT_TYPE_STATIC or OBJECT_TYPE_AUTO, is chosen from the first character of its contract
 * number.
 */
package ru.valdatec.app.models;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;

public class ArObjectsList {

    /**
     * Only OBJECT_TYPE_AUTO and OBJECT_TYPE_STATIC are assigned in this file; the JSON parser
     * picks between those two.
     */
    public enum ArObjectType {
        OBJECT_TYPE_AUTO,
        OBJECT_TYPE_STATIC,
        OBJECT_TYPE_BUTTON_TWE,
        OBJECT_TYPE_BUTTON_STATIC,
        OBJECT_TYPE_IMAGE
    }

    /**
     * Public mutable record. Fields a constructor does not set stay null, including type when the
     * two-argument constructor is used. Serializable, so fragments keep it in their arguments.
     */
    public static class ArObjectItem implements Serializable {
        public String id;
        public ArObjectType type;
        public String name;
        public String objNumStr;
        public String clientNane;
        public String contractNumber;

        public ArObjectItem(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public ArObjectItem(String id, ArObjectType type, String name) {
            this.id = id;
            this.name = name;
            this.type = type;
        }

        public ArObjectItem() {
        }
    }

    /**
     * Shared backing list; the parse and demo methods return this same reference, so a caller
     * holding it sees later clears and additions.
     */
    public ArrayList<ArObjectItem> ITEMS;

    public ArObjectsList() {
        ITEMS = new ArrayList<ArObjectItem>();
    }

    public void addItem(ArObjectItem item) {
        ITEMS.add(item);
    }
    public void clearItems() {
        ITEMS.clear();
    }

    /**
     * Rebuilds ITEMS from a server array, skipping entries whose old_object is 1. Returns ITEMS,
     * or null when the array is empty, and the list is cleared even in that null case. Each kept
     * entry needs old_object, Contract_Number, Client_Name, object_info and ObjectNumStr: a
     * missing key makes get return null, and the chained call then throws.
     */
    public ArrayList<ArObjectItem> addFromJsonArray(JsonArray objArray)
    {
        ITEMS.clear();
        ArrayList<ArObjectItem> retval = null;
        if (objArray.size() > 0) {
            // Ids are 1-based and count only kept entries. For entries with old_object 0, 1, 0 the
            // ids become "1" and "2", so an id is a position in the filtered list, not in the
            // source array.
            int i = 1;
            for (JsonElement element : objArray) {
                JsonObject item = element.getAsJsonObject();
                if (item.get("old_object").getAsInt() == 1)
                    continue;
                Log.d("JsonElement", element.toString());
                ArObjectItem newObjItem = new ArObjectItem();
                newObjItem.id = String.valueOf(i++);
                // Contracts starting with Latin or Cyrillic "C" are static objects
                String contract_Type = item.get("Contract_Number").getAsString().substring(0,1);
                // Any other first character, such as a digit, falls through to OBJECT_TYPE_AUTO.
                // An empty Contract_Number makes the substring call above throw.
                if (contract_Type.equalsIgnoreCase("C") ||
                        contract_Type.equalsIgnoreCase("c") ||
                        contract_Type.equalsIgnoreCase("\u0421") ||
                        contract_Type.equalsIgnoreCase("\u0441")) {
                    newObjItem.type = ArObjectType.OBJECT_TYPE_STATIC;
                }
                else
                {
                    newObjItem.type = ArObjectType.OBJECT_TYPE_AUTO;
                }
                newObjItem.clientNane = item.get("Client_Name").getAsString();
                newObjItem.contractNumber = item.get("Contract_Number").toString();
                newObjItem.name = item.get("object_info").getAsString();
                newObjItem.objNumStr = item.get("ObjectNumStr").getAsString();
                ITEMS.add(newObjItem);
            }
            // retval is set for any non-empty array, so an array whose every entry is skipped
            // returns the now-empty ITEMS rather than null.
            retval = ITEMS;
        }
        return retval;
    }

    /**
     * Replaces ITEMS with three fixed sample objects, two AUTO and one STATIC, and returns ITEMS.
     * contractNumber is left null on each.
     */
    public ArrayList<ArObjectsList.ArObjectItem> addDemoData() {
        ITEMS.clear();
        ArObjectsList.ArObjectItem testObj1 = new ArObjectsList.ArObjectItem();
        testObj1.id = String.valueOf(1);
        testObj1.type = ArObjectsList.ArObjectType.OBJECT_TYPE_AUTO;
        testObj1.name = "Мобильный объект Мазда 3";
        testObj1.objNumStr = "183754";
        testObj1.clientNane = "Иванов Иван Иванович";
        ITEMS.add(testObj1);
        ArObjectsList.ArObjectItem testObj2 = new ArObjectsList.ArObjectItem();
        testObj2.id = String.valueOf(1);
        testObj2.type = ArObjectsList.ArObjectType.OBJECT_TYPE_STATIC;
        testObj2.name = "Дом на окраине";
        testObj2.objNumStr = "183754";
        testObj2.clientNane = "Иванов Иван Иванович";
        ITEMS.add(testObj2);
        ArObjectsList.ArObjectItem testObj3 = new ArObjectsList.ArObjectItem();
        testObj3.id = String.valueOf(1);
        testObj3.type = ArObjectsList.ArObjectType.OBJECT_TYPE_AUTO;
        testObj3.name = "Мобильный объект бмв5";
        testObj3.objNumStr = "183754";
        testObj3.clientNane = "Иванов Иван Иванович";
        ITEMS.add(testObj3);
        return ITEMS;
    }
}
