/*
 * Holds a contract's tariff plan, client details and a list of billable services. The data comes
 * either from a server response or from fixed demo values. The JSON constructor reads the header
 * fields from the first element of the data array and fills ITEMS from that element's services
 * array. The no-argument constructor followed by demoData gives the same shape without a server.
 * Every parsed service starts unchecked, so checked never carries a server value.
 */
package ru.valdatec.app.models;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class ArService {
    public static class ArServiceItem {
        public String title;
        public String summ;
        /**
         * Copied from service_is_active; 0 when that key is missing or JSON null.
         */
        public int using;
        public boolean checked;
        public ArServiceItem(String title, String summ, int using, boolean checked) {
            this.title = title;
            this.summ = summ;
            this.using = using;
            this.checked = checked;
        }
    }

    public ArrayList<ArServiceItem> ITEMS;
    public String Tariff_Plan_Name;
    public int Tariff_Plan_ID;
    public String Contract_Number;
    public String Client_Name;



    public ArService() {
        ITEMS = new ArrayList<ArServiceItem>();
    }

    public ArService(JsonObject jsToparse){
        ITEMS = new ArrayList<ArServiceItem>();
        // Without a data key the object stays empty: ITEMS is empty, the strings are null and
        // Tariff_Plan_ID is 0. When data is present it must be a non-empty array, since element 0
        // is read without a size check.
        if (jsToparse.get("data")!=null)
        {
            JsonArray dataArray = jsToparse.get("data").getAsJsonArray();
            JsonObject item = dataArray.get(0).getAsJsonObject();
            // Each header field is copied only when present and not JSON null, so a null
            // Tariff_Plan_ID leaves the int at 0.
            if ((item.get("Tariff_Plan_Name")!=null) && (!item.get("Tariff_Plan_Name").isJsonNull()))
                this.Tariff_Plan_Name = item.get("Tariff_Plan_Name").getAsString();
            if ((item.get("Tariff_Plan_ID")!=null) && (!item.get("Tariff_Plan_ID").isJsonNull()))
                this.Tariff_Plan_ID = item.get("Tariff_Plan_ID").getAsInt();
            if ((item.get("Contract_Number")!=null) && (!item.get("Contract_Number").isJsonNull()))
                this.Contract_Number = item.get("Contract_Number").getAsString();
            if ((item.get("Client_Name")!=null) && (!item.get("Client_Name").isJsonNull()))
                this.Client_Name = item.get("Client_Name").getAsString();
            if ((item.get("services")!=null)){
                JsonArray services = item.get("services").getAsJsonArray();
                for (int i=0; i<services.size(); i++){
                    // item is reused for each service object, so after this loop it no longer
                    // refers to the data element.
                    item = services.get(i).getAsJsonObject();
                    // _title is set to null through the else branch below, _summ through this
                    // initializer. A missing cost therefore leaves summ null rather than a zero
                    // amount.
                    String _title, _summ = null;
                    int _using= 0;
                    if ((item.get("service_name")!=null) && (!item.get("service_name").isJsonNull()))
                        _title = item.get("service_name").getAsString();
                    else _title = null;
                    if ((item.get("cost")!=null) && (!item.get("cost").isJsonNull()))
                        _summ = item.get("cost").getAsString();
                    if ((item.get("service_is_active")!=null) && (!item.get("service_is_active").isJsonNull()))
                        _using = item.get("service_is_active").getAsInt();
                    this.ITEMS.add(new ArServiceItem(_title,_summ,_using, false));
                    Log.v(" "," "+_title+" [ "+_summ+" [ "+_using);
                }
            }
        }
    }

    public void addItem(ArServiceItem item) {
        ITEMS.add(item);
    }
    public void clearItems() {
        ITEMS.clear();
    }

    /**
     * Appends to ITEMS without clearing, so a second call duplicates the eleven demo services.
     * Only the first service is marked as in use.
     */
    public void demoData(){
        this.Tariff_Plan_Name = "Драйв Льготный Москва";
        this.Tariff_Plan_ID = 1004;
        this.Contract_Number = "\u041c05-151-183754-99-2";
        this.Client_Name = "Иванов Иван Иванович";
        ITEMS.add(new ArServiceItem("Телематические услуги","1.00", 1,false));
        ITEMS.add(new ArServiceItem("Телематические услуги","1.00", 0,false));
        ITEMS.add(new ArServiceItem("Дистанционный запуск двигателя:","0.00", 0,false));
        ITEMS.add(new ArServiceItem("Дополнительные услуги","0.00", 0,false));
        ITEMS.add(new ArServiceItem("Корректировка долга","0.00", 0,false));
        ITEMS.add(new ArServiceItem("Ложное реагирование","0.00", 0,false));
        ITEMS.add(new ArServiceItem("Интернет-локация","11.22", 0,false));
        ITEMS.add(new ArServiceItem("Запрос местоположения","26.18", 0,false));
        ITEMS.add(new ArServiceItem("Перевод в сервис","26.18", 0,false));
        ITEMS.add(new ArServiceItem("Дистанционный подогрев двигателя","300.00", 0,false));
        ITEMS.add(new ArServiceItem("Снятие архивной справки","350.00", 0,false));
    }
}
