/*
 * A list fragment that shows news entries through a NewsAdapter backed by ArNews.ITEMS, which the
 * constructor seeds with two placeholder items. A boolean type flag travels in the fragment
 * arguments and is read back in onCreate. Once the view exists, the fragment styles the list and
 * pulls items from the optional dataSource, which replace the adapter contents. A row click sends
 * that item's id to the host activity, which must implement the nested listener interface.
 */
package ru.valdatec.app.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import java.util.Collection;
import java.util.List;

import ru.valdatec.app.R;
import ru.valdatec.app.models.ArNews;

/**
 * A fragment representing a list of Items.
 */
public class NewsFragment extends ListFragment {

	public Boolean 				isNews;
	public Context 				context;
	public FragmentDataSource 	dataSource;
	
	private OnFragmentInteractionListener 	mListener;
	private static final String 			ARG_TYPE = "TYPE";
	private NewsAdapter 					newsAdapter;
	private ArNews 							news = new ArNews();
	ProgressDialog 							mDialog;
	
	
	public void reloadData(){
		if (dataSource != null){
			List<Object> items = dataSource.getFragmentData(this);
			// A null or empty result leaves the current rows in place, so the placeholders stay
			// visible until real data arrives.
			if (items != null && items.size() > 0){
				addItmes(items);
			}
		}
	}
	
	public static NewsFragment newInstance(Boolean isNews) {
		Log.v("NEW INSTANCE:", "NEWS_FRAGMENT");
		NewsFragment fragment = new NewsFragment();
		Bundle args = new Bundle();
		args.putBoolean(ARG_TYPE, isNews);
		fragment.setArguments(args);
		return fragment;
		
	}
	public NewsFragment() {
		// Placeholder entries shown until real data is loaded
		news.addItem(new ArNews.ArNewsItem("ttt", "ttt", "ttt"));
		news.addItem(new ArNews.ArNewsItem("ttt", "ttt", "ttt"));
	}

	/**
	 * Builds the adapter from the context field if onCreate has not run yet, then clears it before
	 * adding, so each call replaces the rows rather than appending.
	 */
	public void addItmes(Collection<? extends Object> c){
		if (newsAdapter == null) {
			newsAdapter = new NewsAdapter(context, R.layout.short_news, news.ITEMS);
		}
		newsAdapter.clear();
		for (Object i : c) {
			newsAdapter.add(i);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps an adapter that addItmes may have already created and filled.
		if (newsAdapter == null){
			newsAdapter = new NewsAdapter(getActivity(), R.layout.short_news, news.ITEMS);
		}
		if (getArguments() != null) {
			isNews = getArguments().getBoolean(ARG_TYPE);
		}

		setListAdapter(newsAdapter);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ListView l = getListView();
		l.setDivider(new ColorDrawable(0xFF888888));
		l.setDividerHeight(1);
		view.setBackgroundResource(R.drawable.background_color);
		// Called here because the list view exists only from this point on.
		reloadData();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Rethrows with the activity's name, so attaching to a host without the listener fails
			// at once.
			mListener = (OnFragmentInteractionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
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
		if (null != mListener) {

			// Every adapter entry must be an ArNews.ArNewsItem for this cast to succeed.
			ArNews.ArNewsItem item = (ArNews.ArNewsItem) newsAdapter.getItem(position);

			mListener.onFragmentInteraction(item.id, this);
		}
	}

	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(String id, Fragment f);
	}

}
