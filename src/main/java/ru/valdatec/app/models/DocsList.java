/*
 * Simple container of documents, each with a type, a display name and a URL. Callers fill the
 * public list with addItem and empty it with clearItems; nothing here validates or deduplicates
 * entries.
 */
package ru.valdatec.app.models;

import java.util.ArrayList;

public class DocsList {
    public static class DocsItem{
        public String type;
        public String name;
        public String url;
        public DocsItem(String type, String name, String url){
            this.type = type;
            this.name = name;
            this.url = url;
        }
    }
    public ArrayList<DocsItem> ITEMS;
    public DocsList(){
        ITEMS = new ArrayList<DocsItem>();
    }
    public void addItem(DocsItem item){
        ITEMS.add(item);
    }
    public void clearItems(){
        ITEMS.clear();
    }
}
