package ru.valdatec.app.models;

import java.util.ArrayList;

/**
 * Holder for news and action entries. ITEMS is public and may be changed directly.
 */
public class ArNews {
    public static class ArNewsItem{
        public String id;
        public String title;
        public String image;
        public String date;
        public ArNewsItem(String id, String title, String image){
            this.id = id;
            this.title = title;
            this.image = image;
        }
        public ArNewsItem(String id, String title, String image, String date){
            this(id, title, image);
            this.date = date;
        }
    }
    public ArrayList<ArNewsItem> ITEMS;
    public ArNews(){
        ITEMS = new ArrayList<ArNewsItem>();
    }
    public void addItem(ArNewsItem item){
        ITEMS.add(item);
    }
}
