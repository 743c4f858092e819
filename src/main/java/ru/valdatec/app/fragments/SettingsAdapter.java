/*
 * Renders setting items as rows with a name and a toggle, and saves a toggle's new state both on
 * the item and in shared preferences under the item's code. Rows are recycled through a ViewHolder
 * kept in the view's tag; getView rebinds holder.item every time, so the one click listener made
 * with a row always acts on the item the row currently shows. For the codes rememberUser,
 * loadImages and showHelps, the matching static ArSettings flag is updated as well.
 */
package ru.valdatec.app.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.List;

import ru.valdatec.app.R;
import ru.valdatec.app.models.ArSettings;
import ru.valdatec.app.models.SettingsList;

public class SettingsAdapter extends ArrayAdapter {
    /**
     * Opened once in the constructor from ArSettings.PREFS_NAME with mode 0, which is private
     * mode.
     */
    private SharedPreferences settings;

    private class ViewHolder {
        public TextView name;
        public ToggleButton check;
        /** The item the row shows now; a recycled row is bound to another. */
        public SettingsList.SettingsItem item;
    }

    public SettingsAdapter(Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);

        settings = context.getSharedPreferences(ArSettings.PREFS_NAME, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The list given to the constructor must hold SettingsList.SettingsItem objects, or this
        // cast fails.
        final SettingsList.SettingsItem item = (SettingsList.SettingsItem) getItem(position);

        View viewToUse = null;

        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final ViewHolder holder;
        // Inflating and attaching the listener happen only for new rows; recycled rows keep their
        // holder and listener.
        if (convertView == null) {
            viewToUse = mInflater.inflate(R.layout.settings_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) viewToUse.findViewById(R.id.name);
            holder.check = (ToggleButton) viewToUse.findViewById(R.id.toggle);

            holder.check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("", "onClick");
                    // The item is read from the holder, not from the item captured when the row
                    // was built: a row first made for position 0 may later show position 5, and
                    // the tap must change item 5.
                    SettingsList.SettingsItem item = holder.item;
                    // Kept on the item, so a redrawn row shows the new value.
                    item.check = holder.check.isChecked();
                    SharedPreferences.Editor editor = settings.edit();
                    // The preference key is the item's code, so each setting is stored under its
                    // own key.
                    editor.putBoolean(item.code, holder.check.isChecked());

                    // Commit the edits!
                    editor.commit();

                    // The code is matched ignoring case, and the value is copied into the static
                    // flag so other code can read it without going to preferences.
                    if (item.code.equalsIgnoreCase("rememberUser")) {
                        ArSettings.rememberUser = holder.check.isChecked();
                        editor.putBoolean("rememberUser", ArSettings.rememberUser);
                        editor.commit();
                    } else if (item.code.equalsIgnoreCase("loadImages")) {
                        ArSettings.loadImages = holder.check.isChecked();
                        editor.putBoolean("loadImages", ArSettings.loadImages);
                        editor.commit();
                    } else if (item.code.equalsIgnoreCase("showHelps")) {
                        ArSettings.showHelps = holder.check.isChecked();
                        editor.putBoolean("showHelps", ArSettings.showHelps);
                        editor.commit();
                    }
                }
            });
            viewToUse.setTag(holder);
        } else {
            viewToUse = convertView;
            holder = (ViewHolder) viewToUse.getTag();
        }
        // setChecked below does not fire the click listener, so rebinding a row writes nothing to
        // preferences.
        holder.item = item;
        holder.name.setText(item.name);
        holder.check.setChecked(item.check);
        return viewToUse;
    }

}
