/*
 * Shows two fixed buttons, sos and service, from fragment_manage_buttons_dom. In demo mode each
 * shows an error alert; otherwise each places a direct call to the same fixed number. objectItem
 * is assigned only by newInstance and is not stored in the fragment's arguments. The host activity
 * has to implement ManageButtonsListener.
 */
package ru.valdatec.app.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import ru.valdatec.app.R;
import ru.valdatec.app.models.ArObjectsList;
import ru.valdatec.app.models.ArSettings;

public class ManageButtonsDomFragment extends Fragment {
    /**
     * Public and set only in newInstance; nothing in this fragment reads it.
     */
    public ArObjectsList.ArObjectItem objectItem;
    private ManageButtonsListener mListener;

    public static ManageButtonsDomFragment newInstance(ArObjectsList.ArObjectItem objectItem) {
        ManageButtonsDomFragment fragment = new ManageButtonsDomFragment();
        fragment.objectItem = objectItem;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_manage_buttons_dom, null);

        // btn is reused for the second button once this listener is set.
        Button btn = (Button) root.findViewById(R.id.sos);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ArSettings.isDemoMode is read on each click, so a change takes effect without
                // rebuilding the view.
                if (ArSettings.isDemoMode) {
                    AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                    alert.setTitle("Ошибка");
                    alert.setMessage("В демо-режиме не работает");
                    alert.show();

                } else {

                    // ACTION_CALL dials without showing the dialer and needs the CALL_PHONE
                    // permission.
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:88000000000"));
                    startActivity(callIntent);
                }
            }
        });

        // The service button behaves exactly like sos: the same demo check and the same number.
        btn = (Button) root.findViewById(R.id.service);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ArSettings.isDemoMode) {
                    AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                    alert.setTitle("Ошибка");
                    alert.setMessage("В демо-режиме не работает");
                    alert.show();

                } else {

                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:88000000000"));
                    startActivity(callIntent);
                }
            }
        });

        return root;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Attaching throws a ClassCastException naming the activity if it does not implement
            // ManageButtonsListener.
            mListener = (ManageButtonsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ManageButtonsListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

}
