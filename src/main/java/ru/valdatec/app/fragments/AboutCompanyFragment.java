package ru.valdatec.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * About the company.
 */
public class AboutCompanyFragment extends Fragment {

    public static AboutCompanyFragment newInstance() {
        return new AboutCompanyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(getActivity());
        text.setPadding(32, 32, 32, 32);
        text.setText("Охрана объектов и мониторинг транспорта.\nКонтактный центр: 8-800-000-00-00\nwww.provider.example");
        return text;
    }
}
