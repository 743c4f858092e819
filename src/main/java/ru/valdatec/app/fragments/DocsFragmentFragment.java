package ru.valdatec.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collection;

import ru.valdatec.app.R;
import ru.valdatec.app.models.DocsList;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link DocsFragmentFragment.OnDocsInteractionListener} interface
 * to handle interaction events.
 * Use the {@link DocsFragmentFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class DocsFragmentFragment extends ListFragment {
    /**
     * Set by newInstance; onCreate replaces it with the activity only if no adapter exists yet.
     */
    public Context context;

    private OnDocsInteractionListener mListener;

    private DocsAdapter docsAdapter;
   
    /**
     * The adapter is built over docsList.ITEMS.
     */
    private DocsList docsList  = new DocsList();
    
    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @param context Context used for the list adapter.
     * @return A new instance of fragment DocsFragmentFragment.
     */
    public static DocsFragmentFragment newInstance(Context context) {
        DocsFragmentFragment fragment = new DocsFragmentFragment();
        
		fragment.context = context;
        Bundle args = new Bundle();
        fragment.setArguments(args);
        
        return fragment;
    }
    
    /**
     * Replaces the list contents with c, and every element must be a DocsList.DocsItem or the cast
     * throws. If called before onCreate, the adapter is built with the context from newInstance,
     * and onCreate keeps it.
     */
    public void addItmes(Collection c)
    {
    	if(docsAdapter==null)
    		docsAdapter = new DocsAdapter(context, R.layout.docs_item, docsList.ITEMS);
    	docsAdapter.clear();
    	for(Object o : c){
    		docsAdapter.add((DocsList.DocsItem)o);
    	}    		
    }

    public DocsFragmentFragment() {
        // Required empty public constructor
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    		
		// Keeps an adapter that addItmes has already filled.
		if(docsAdapter==null) 
		{
			context = getActivity();
			docsAdapter = new DocsAdapter(context, R.layout.docs_item, docsList.ITEMS);
		}
        if (getArguments() != null) {
        }
        	
		setListAdapter(docsAdapter);
	}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
  
    	View view = inflater.inflate(R.layout.docs_list, container, false);
    	// set text view
    	TextView title = (TextView)view.findViewById(R.id.title_lbl);
		title.setText(R.string.docs_list_title);	    	
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnDocsInteractionListener, otherwise attaching
            // throws.
            mListener = (OnDocsInteractionListener) activity;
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

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Clicks are ignored while the fragment is detached.
        if (null != mListener) {
            // Notify the active callbacks interface (the activity, if the
            // fragment is attached to one) that an item has been selected.
        	DocsList.DocsItem item = docsAdapter.getItem(position);
            mListener.docsLoad(item.url);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnDocsInteractionListener {
    	/**
    	 * Receives the url of the clicked document.
    	 */
    	public void docsLoad(String fileName);

    }

}
