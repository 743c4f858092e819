package ru.valdatec.app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;

import java.util.ArrayList;

import ru.valdatec.app.R;
import ru.valdatec.app.models.ArFinance;

/**
 * One object's finance page: balance, then its payments or charges. Pay hands the object's account
 * to the host activity.
 */
public class FinanceFragment extends ListFragment implements FinanceAdapterDelegate {

    private ArFinance finance;
    private FinanceAdapter financeAdapter;
    private OnFragmentInteractionListener mListener;

    /**
     * finance may be null when the server sent nothing for the object; the page is then empty.
     */
    public static FinanceFragment newInstance(ArFinance finance) {
        FinanceFragment fragment = new FinanceFragment();
        fragment.finance = finance;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        financeAdapter = new FinanceAdapter(getActivity(), R.layout.finance_item_3, new ArrayList());
        financeAdapter.delegate = this;
        financeAdapter.setType(FinanceAdapter.Type.FINANCE_TYPE_IN);
        financeAdapter.setFinanceinfo(finance);
        setListAdapter(financeAdapter);
    }

    @Override
    public void onSendActionMessage(ActionsType type, Object info) {
        if (type == ActionsType.PAY_ACTION && mListener != null && finance != null) {
            mListener.onFragmentInteraction(finance.topItem.Personal_Account);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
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

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(String id);
    }
}
