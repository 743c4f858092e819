/*
 * Renders ArNews items into short_news rows, each showing the title, a date converted from a UTC
 * timestamp to the device's zone, and an optional picture fetched with Ion. Each inflated row
 * keeps a ViewHolder in its tag, so recycled rows skip the findViewById lookups.
 */
package ru.valdatec.app.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;

import ru.valdatec.app.R;
import ru.valdatec.app.models.ArNews;
import ru.valdatec.app.models.ArSettings;

public class NewsAdapter extends ArrayAdapter {

    public NewsAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View viewToUse;
        ViewHolder holder;

        // The list must hold ArNews.ArNewsItem objects, since each one is cast here when shown.
        ArNews.ArNewsItem item = (ArNews.ArNewsItem)getItem(position);

        // Recycle inflated views
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A row is inflated only when there is none to recycle; its holder is built once and
        // stored in the tag.
        if (convertView == null) {
            viewToUse = mInflater.inflate(R.layout.short_news, null);
            holder = new ViewHolder();
            holder.desc = (TextView) viewToUse.findViewById(R.id.desc_lbl);
            holder.imageView = (ImageView) viewToUse.findViewById(R.id.image);
            holder.date = (TextView) viewToUse.findViewById(R.id.date_lbl);

            viewToUse.setTag(holder);
        } else {
            viewToUse = convertView;
            holder = (ViewHolder) viewToUse.getTag();
        }

        holder.desc.setText(item.title);

        // Stays empty when the date cannot be parsed, so such rows show no date. It is set on
        // every call, so a recycled row never keeps an earlier item's date.
        String dateStr = "";

        // The trailing Z marks UTC, so the time is read in UTC and shown in the device zone:
        // "...T10:20:00Z" is "... 13:20" at UTC+3.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'" );
        simpleDateFormat.setTimeZone(new SimpleTimeZone(0, "UTC"));
        Date date = null;
        try {
            date = simpleDateFormat.parse(item.date);
            SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            displayFormat.setTimeZone(SimpleTimeZone.getDefault());
            if (date != null) {
                dateStr = displayFormat.format(date);
            }
        } catch (ParseException e) {
            // A malformed date only logs the stack trace and leaves the row's date blank.
            e.printStackTrace();
        }


        holder.date.setText(dateStr);

        // The picture is requested only when the item has a non-empty image path and
        // ArSettings.loadImages is on.
        if (item.image != null && item.image.length()>0 && ArSettings.loadImages)
        {
            // Scaled to 150 by 120, with the launcher icon shown while loading.
            // The picture address can be set with -Dvaldatec.listImages=...; this is the default
            Ion.with(holder.imageView).placeholder(R.drawable.ic_launcher).resize(150, 120)
                    .load(System.getProperty("valdatec.listImages", "https://www.vendor-app.example/")+item.image);
        }
        return viewToUse;
    }

    /**
     * Caches the three child views of one row so each is looked up once per inflated view.
     */
    private class ViewHolder{

        public TextView desc;
        public TextView date;
        public ImageView imageView;


    }
}
