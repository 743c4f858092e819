/*
 * Holds settings entries in insertion order, each with a name, a nullable Boolean check state and
 * a code string. Callers add and clear entries directly; the list has no lookup by code or name.
 */
package ru.valdatec.app.models;

import java.util.ArrayList;

public class SettingsList {
    public static class SettingsItem{
        public String name;
        public Boolean check;
        public String code;
        public SettingsItem(String name, Boolean check, String code)
        {
            this.name = name;
            this.check = check;
            this.code = code;
        }

    }
    public ArrayList<SettingsItem> ITEMS;
    public SettingsList(){
        ITEMS = new ArrayList<SettingsItem>();
    }
    public void addItem(SettingsItem item){
        ITEMS.add(item);
    }
    public void clearItems(){
        ITEMS.clear();
    }
}
