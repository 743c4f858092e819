/*
 * Shows the subscriber's tariff plan and services in an expandable list and lets the user ask for
 * new services by e-mail. onCreate builds a single ServiceAdapter, then fills it either from demo
 * data or from an asynchronous REST request guarded by a non-cancelable progress dialog; a
 * successful reply replaces services in both the fragment and the adapter. onCreateView binds the
 * list and two radio buttons that switch the adapter between "using" and "info" modes. The
 * adapter's button calls addSevice, which chains a multi-choice dialog, a confirmation dialog and
 * an e-mail chooser, with selectedItems carrying the choice between them.
 */
package ru.valdatec.app.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.valdatec.app.R;
import ru.valdatec.app.models.ArObjectsList;
import ru.valdatec.app.models.ArService;
import ru.valdatec.app.models.ArSettings;
import ru.valdatec.app.server.ValdatecRestServer;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link ServiceFragment.OnServiceInteractionListener} interface
 * to handle interaction events.
 * Use the {@link ServiceFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class ServiceFragment extends Fragment implements ServiceAdapter.OnServiceRequest {
    /**
     * Built once in onCreate and reused by every onCreateView, so a recreated view shows the data
     * already loaded.
     */
    ServiceAdapter serviceAdapter;

    /**
     * Set by newInstance, then replaced by the host activity in onCreate when the adapter is
     * built.
     */
    Context context;
    /**
     * Shown while the REST request runs and cancelled on success, on failure or in onStop.
     */
    ProgressDialog mDialog;

    /**
     * Quoted, comma-separated names of the checked services, each followed by ", "; with both
     * boxes checked it holds both names in quotes and ends in ", ". An empty string means nothing
     * is chosen.
     */
    private String selectedItems;
    ArObjectsList.ArObjectItem objectItem;

    /**
     * Labels shown in the multi-choice dialog; addServices below is read by the same index to
     * build selectedItems, so both arrays must keep the same order and length.
     */
    private String[] newServices = {"sms информатор","юридическая консультация"};
    private CharSequence[] addServices = {"sms информатор","юридическая консультация"};

    /**
     * Starts empty so onCreateView can read Tariff_Plan_Name before any reply arrives.
     */
    ArService services = new ArService();

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ServiceFragment.
     */
    public static ServiceFragment newInstance(Context context, ArObjectsList.ArObjectItem object) {
        // The fields are assigned directly; no arguments bundle is used.
        ServiceFragment fragment = new ServiceFragment();
        fragment.context = context;
        fragment.objectItem = object;
        return fragment;
    }

    /* Lifecycle */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new fragment instance starts with no services chosen.
        selectedItems = "";
        getActivity().setTitle("Услуги");
        // The fragment itself is passed as the adapter's OnServiceRequest, so the adapter's button
        // ends up in addSevice.
        if (serviceAdapter == null) {
            context = getActivity();
            serviceAdapter = new ServiceAdapter(context, services, this);
        }


        // In demo mode the static flag skips the network and loads local demo data instead.
        if (ArSettings.isDemoMode) {
            services = new ArService();
            services.demoData();
            // setServices does not notify, so the list is refreshed explicitly.
            serviceAdapter.setServices(services);
            serviceAdapter.notifyDataSetChanged();
        } else {
            // Not cancelable, so the user waits until the request succeeds or fails.
            mDialog = new ProgressDialog(getActivity());
            mDialog.setMessage("Получаем данные...");
            mDialog.setCancelable(false);
            mDialog.show();

            // The request is sent with the stored login key; Retrofit delivers these callbacks on
            // the main thread, so views are touched directly.
            ValdatecRestServer.getValdatecSevice().service(ArSettings.login_key,
                    new Callback<JsonObject>() {

                        @Override
                        public void success(JsonObject result, Response response) {
                            // Replacing the field means later onCreateView calls and the e-mail
                            // text in addSevice use the loaded client and contract data.
                            services = new ArService(result);
                            mDialog.hide();

                            // Without a view (the page was left), onCreateView shows the plan later.
                            if (getView() != null) {
                                TextView txtView = (TextView) getView().findViewById(R.id.plan_lbl);
                                txtView.setText(services.Tariff_Plan_Name);
                            }

                            // The adapter gets the new object, then is told to redraw.
                            serviceAdapter.setServices(services);
                            serviceAdapter.notifyDataSetChanged();

                            if (mDialog != null) {
                                mDialog.cancel();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            if (mDialog != null) {
                                mDialog.cancel();
                            }
                            // The dialog is dismissed first; the error alert is skipped when the
                            // fragment has left its activity, since it needs a live window.
                            if (!isAdded()) return;

                            // The error's message is shown as it is in the alert.
                            String errMsg = error.getLocalizedMessage();

                            AlertDialog alert = new AlertDialog.Builder(context).create();
                            alert.setTitle("Ошибка");
                            alert.setMessage(errMsg);
                            alert.show();
                        }
                    });
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        View view = inflater.inflate(R.layout.fragment_service, container, false);
        ExpandableListView listView = (ExpandableListView) view.findViewById(R.id.listView);

        // The adapter shows whatever services holds now, whether it is empty, demo data or loaded
        // data.
        listView.setAdapter(serviceAdapter);
        ((TextView) view.findViewById(R.id.plan_lbl)).setText(services.Tariff_Plan_Name);
        // This must be set before either radio button can call setType, which collapses groups
        // through it.
        serviceAdapter.expandableListView = listView;

        final LinearLayout planLayout = (LinearLayout) view.findViewById(R.id.plan_layout);

        final RadioButton rb1 = (RadioButton) view.findViewById(R.id.button_one);
        final RadioButton rb2 = (RadioButton) view.findViewById(R.id.button_two);

        // The initial checked state matches the adapter's default "using" mode.
        rb1.setSelected(true);
        rb1.setChecked(true);

        rb1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only when the button is not yet checked, so repeated touches do not reset
                // the mode; returning false lets the radio button handle the touch as usual.
                if (!rb1.isChecked()) {
                    rb1.setSelected(true);
                    rb1.setChecked(true);
                    // The plan panel is visible only in "using" mode and is hidden for "info"
                    // below.
                    planLayout.setVisibility(View.VISIBLE);

                    serviceAdapter.setType(ServiceAdapter.ServiceType.SERVICE_TYPE_USING);
                }
                return false;
            }
        });

        rb2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!rb2.isChecked()) {
                    rb2.setSelected(true);
                    rb2.setChecked(true);
                    planLayout.setVisibility(View.GONE);

                    serviceAdapter.setType(ServiceAdapter.ServiceType.SERVICE_TYPE_INFO);
                }
                return false;
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();

        // The request may still be pending when the fragment stops, so the progress dialog is
        // closed here.
        if (mDialog != null) {
            mDialog.cancel();
        }

        // Cancels all requests still running on the default Ion instance for this context.
        Ion.getDefault(context).cancelAll();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnServiceInteractionListener, or attaching fails
            // with ClassCastException.
            mListener = (OnServiceInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to a detached activity.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnServiceInteractionListener {
        public void addService();
    }

    private OnServiceInteractionListener mListener;

    @Override
    public void addSevice() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The dialog updates this array in place as boxes are toggled, so the click listener reads
        // current states from it.
        final boolean[] itemsChecked = new boolean[addServices.length];
        builder.setTitle(R.string.service_add_title)
                .setMultiChoiceItems(newServices, itemsChecked, new DialogInterface.OnMultiChoiceClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        Log.d("onClick", "onClick");
                        // Rebuilt from scratch on every toggle, so unchecking a box removes its
                        // name.
                        selectedItems = "";
                        for (int i=0; i<addServices.length; i++) {
                            if (itemsChecked[i]) {
                                selectedItems += "\"" + String.valueOf(addServices[i]) + "\", ";
                            }
                        }
                    }
                })
                .setPositiveButton("Добавить", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // An empty string means nothing was checked; then the dialog simply closes
                        // without asking for confirmation.
                        if (selectedItems.length() >= 1) {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

                            // Setting Dialog Title
                            alertDialog.setTitle("Добавление сервиса");

                            // Setting Dialog Message
                            alertDialog.setMessage("Вы действительно хотите добавить к обслуживанию услугу(и) "+selectedItems+" ?");

                            // On pressing Yes button: compose an order e-mail
                            alertDialog.setPositiveButton("Да", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The "message/rfc822" type limits the chooser to apps that
                                    // handle e-mail.
                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    intent.setType("message/rfc822");
                                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"orders@service.example"});
                                    intent.putExtra(Intent.EXTRA_SUBJECT, "Заказ услуги");

                                    Log.d("qq", ArSettings.reg_objects.toString());

                                    // Built from the chosen names plus the client name and
                                    // contract number of the current services, which in demo mode
                                    // come from demo data.
                                    String message = "Добавить к обслуживанию услугу "+selectedItems+ " для " +services.Client_Name + " договор "+ services.Contract_Number+".";
                                    intent.putExtra(Intent.EXTRA_TEXT, message);
                                    // With no app able to handle the intent, a short toast is
                                    // shown instead.
                                    try {
                                        startActivity(Intent.createChooser(intent, "Отправить email..."));

                                    } catch (ActivityNotFoundException e) {
                                        Toast.makeText(getActivity(), "Клиент email не установлен", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            // On pressing Cancel button
                            alertDialog.setNegativeButton("Нет", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                            // Showing Alert Message
                            alertDialog.show();
                        }
                    }
                })
                .setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                    // Only logs; the dialog closes itself when the button is pressed.
                    public void onClick(DialogInterface dialog, int id) {
                        Log.d("onClick", "onClick");
                    }
                });
        Dialog dialog = builder.create();

        dialog.show();
    }
}
