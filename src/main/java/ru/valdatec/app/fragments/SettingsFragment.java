package ru.valdatec.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.Collection;

import ru.valdatec.app.R;
import ru.valdatec.app.models.ArSettings;
import ru.valdatec.app.models.SettingsList;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link SettingsFragment.OnSettingsInteractionListener} interface
 * to handle interaction events.
 * Use the {@link SettingsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SettingsFragment extends ListFragment {
    private SettingsAdapter settingsAdapter;
    private SettingsList settingsList;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment SettingsFragment.
     */
    public static SettingsFragment newInstance(Context context) {
        SettingsFragment fragment = new SettingsFragment();
        // The adapter is built here, so preInit must run before onCreate, which installs it.
        fragment.preInit(context);

        // An empty bundle makes getArguments non-null.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public SettingsFragment() {
        // Required empty public constructor

    }

    public void preInit(Context context) {
        // Missing keys read as false, so on first launch all three settings start off.
        SharedPreferences settings = context.getSharedPreferences(ArSettings.PREFS_NAME, Context.MODE_PRIVATE);

        ArSettings.rememberUser = settings.getBoolean("rememberUser", false);
        ArSettings.loadImages = settings.getBoolean("loadImages", false);
        ArSettings.showHelps = settings.getBoolean("showHelps", false);

        // Row order is hints, images, remember login. The codes must match the ones
        // SettingsAdapter handles.
        settingsList = new SettingsList();
        settingsList.addItem(new SettingsList.SettingsItem("Отображать/скрывать всплывающие подсказки", ArSettings.showHelps, "showHelps"));
        settingsList.addItem(new SettingsList.SettingsItem("Загрузка изображений", ArSettings.loadImages, "loadImages"));
        settingsList.addItem(new SettingsList.SettingsItem("Запомнить логин", ArSettings.rememberUser, "rememberUser"));

        // ArrayAdapter works directly on the list it is given, so adapter changes such as clear
        // also change settingsList.ITEMS.
        settingsAdapter = new SettingsAdapter(context, R.layout.settings_item, settingsList.ITEMS);
    }

    /**
     * Replaces all rows: clear, then add each item in iteration order.
     */
    public void addItmes(Collection items) {
        settingsAdapter.clear();
        for (Object itm: items) {
            settingsAdapter.add(itm);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }

        // newInstance ran preInit; a fragment the system recreates runs it here.
        if (settingsAdapter == null) preInit(getActivity());
        setListAdapter(settingsAdapter);

    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ListView listView = getListView();
        // Draws a one-pixel gray line between rows.
        listView.setDivider(new ColorDrawable(Color.GRAY));
        listView.setDividerHeight(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnSettingsInteractionListener, or attaching fails
            // with ClassCastException.
            mListener = (OnSettingsInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // After onDetach the listener is null, so clicks are ignored.
        if (null != mListener) {
            // Notify the active callbacks interface (the activity, if the
            // fragment is attached to one) that an item has been selected.
            SettingsList.SettingsItem item = (SettingsList.SettingsItem) settingsAdapter.getItem(position);
            mListener.settingsSelect(item);
        }
    }

    public interface OnSettingsInteractionListener {
        public void settingsSelect(SettingsList.SettingsItem item);
    }

    public interface OnEnterInteractionListener {
        public void selectItem();
    }

    private OnSettingsInteractionListener mListener;

}
