/*
 * Supplies the rows of a history list in one of two layouts chosen by setType: list rows showing
 * each item's title and date, or date rows with two date buttons and a request button whose clicks
 * are passed to the listener given at construction. Each inflated row carries a ViewHolder tag
 * that records which layout built it, so getView reuses a recycled view only when its layout
 * matches the current type. setHistory appends the items of an ArHistory to the adapter's own
 * list.
 */
package ru.valdatec.app.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import ru.valdatec.app.R;
import ru.valdatec.app.models.ArHistory;

public class HistoryAdapter extends ArrayAdapter {

    /**
     * Each callback receives the button that was clicked, so the implementer acts on that exact
     * view.
     */
    public interface OnHistoryRequest{
        void onDateOneSelect(Button btn);
        void onDateTwoSelect(Button btn);
        void onRequest(Button btn);
    }

    /**
     * Caches the subviews found after inflation. List rows fill only desc and date, and date rows
     * fill only the three buttons, so the other fields stay null. lastType records which layout
     * the holder belongs to.
     */
    private class ViewHolder{
        public TextView desc;
        public TextView date;
        public Button btnDateOne;
        public Button btnDateTwo;
        public Button btnRequest;
        public HistoryType lastType;
    }

    public enum HistoryType{
        HISTORY_TYPE_LIST,
        HISTORY_TYPE_DATE
    }

    /**
     * Read on every getView call and not refreshed by setType, so a new type shows only in rows
     * drawn after the change.
     */
    private HistoryType historyType = HistoryType.HISTORY_TYPE_LIST;

    /**
     * May be null. Every click handler checks it before forwarding.
     */
    OnHistoryRequest historyRequestListener;

    public HistoryAdapter(Context context, int resource, List objects, OnHistoryRequest hRequestListener) {
        super(context, resource, objects);
        this.historyRequestListener = hRequestListener;
    }

    public void setType(HistoryType type){
        historyType = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ArHistory.ArHistoryItem item = (ArHistory.ArHistoryItem) getItem(position);
        LayoutInflater mInflater = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View mView;
        ViewHolder viewHolder;
        switch (historyType){
            case HISTORY_TYPE_LIST:
                mView = convertView;
                viewHolder = null;
                if(mView != null) {
                    viewHolder = (ViewHolder) mView.getTag();
                }

                // Inflate a new view when there is none or the recycled one was built for another type
                if (convertView == null || (viewHolder != null && viewHolder.lastType != HistoryType.HISTORY_TYPE_LIST)) {
                    // Inflated with a null parent, so the row is not attached to the list here;
                    // the list view attaches the returned view itself.
                    mView = mInflater.inflate(R.layout.statistic_list_item, null);
                    viewHolder = new ViewHolder();
                    viewHolder.desc = (TextView) mView.findViewById(R.id.info_lbl);
                    viewHolder.date = (TextView) mView.findViewById(R.id.date_lbl);

                    viewHolder.lastType = HistoryType.HISTORY_TYPE_LIST;
                    mView.setTag(viewHolder);
                }

                viewHolder.desc.setText(item.title);
                viewHolder.date.setText(item.getTextDate());

                break;
            case HISTORY_TYPE_DATE:
                mView = convertView;
                // Pattern gives a two-digit day and month and a four-digit year, separated by
                // dots.
                SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
                Date date = new Date();
                viewHolder = null;
                if(mView != null) {
                    viewHolder = (ViewHolder) mView.getTag();
                }

                // Same reuse test as the list case: a view built for list rows is replaced by a
                // fresh date layout.
                if (convertView == null || (viewHolder != null && viewHolder.lastType != HistoryType.HISTORY_TYPE_DATE)) {
                    mView = mInflater.inflate(R.layout.statistic_date, null);
                    viewHolder = new ViewHolder();

                    viewHolder.btnDateOne = (Button) mView.findViewById(R.id.btn_date_one);
                    viewHolder.btnDateTwo = (Button) mView.findViewById(R.id.btn_date_two);
                    viewHolder.btnRequest = (Button) mView.findViewById(R.id.btn_request);

                    viewHolder.lastType = HistoryType.HISTORY_TYPE_DATE;
                    mView.setTag(viewHolder);
                    // A new row starts with today's date in both buttons. A redrawn row keeps the
                    // dates picked on it.
                    viewHolder.btnDateOne.setText(sdf.format(date));
                    viewHolder.btnDateTwo.setText(sdf.format(date));
                }

                // The three click listeners are set on every call, not only after inflation, so
                // each replaces the listener the recycled button had. Each one passes the clicked
                // view, cast to Button, to the matching callback.
                viewHolder.btnDateOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(historyRequestListener != null){
                            historyRequestListener.onDateOneSelect((Button) v);
                        }
                    }
                });

                viewHolder.btnDateTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(historyRequestListener != null){
                            historyRequestListener.onDateTwoSelect((Button) v);
                        }
                    }
                });

                viewHolder.btnRequest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(historyRequestListener != null){
                            historyRequestListener.onRequest((Button) v);
                        }
                    }
                });

                break;
            // Hit only by a type that has no case above. The recycled view is returned as given.
            default: mView = convertView;
        }

        return mView;
    }

    /**
     * Adds items in their ITEMS order after any already held. Nothing is cleared first, so calling
     * this twice with the same history lists each item twice. statistics and its ITEMS must be
     * non-null.
     */
    public void setHistory(ArHistory statistics){
        for(int i=0;i < statistics.ITEMS.size(); i++){
            ArHistory.ArHistoryItem hItem = statistics.ITEMS.get(i);
            add(hItem);
        }
    }

}
