/*
 * Holds a mixed list in which each entry pairs an ObjListType tag with an untyped payload. A
 * reader must check type before casting item. Entries keep insertion order, and addItem and
 * clearItems act directly on the public ITEMS list.
 */
package ru.valdatec.app.models;

import java.util.ArrayList;

public class ObjList {
    public enum ObjListType{
        OBJ_LIST_TYPE_IMAGE,
        OBJ_LIST_TYPE_BUTTONS_TWO,
        OBJ_LIST_TYPE_BUTTON_STATIC,
        OBJ_LIST_TYPE_STATIC_ITEM,
        OBJ_LIST_TYPE_MAP,
        OBJ_LIST_TYPE_ARRAY_ITEMS
    }

    public static class ObjListItem{
        public ObjListType type;
        /**
         * Its concrete class is fixed only by whoever builds the entry; the type tag is the sole
         * hint for casting.
         */
        public Object item;
        public ObjListItem(ObjListType type, Object item){
            this.type = type;
            this.item = item;
        }
    }

    public ArrayList<ObjListItem> ITEMS;

    public ObjList(){
        ITEMS = new ArrayList<ObjListItem>();
    }
    public void addItem(ObjListItem item){
        ITEMS.add(item);
    }
    public void clearItems(){
        ITEMS.clear();
    }
}
