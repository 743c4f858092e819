/*
 * Fills rows of the docs_item layout with document items, reusing recycled rows through a holder
 * kept in the view tag. It shows each item's name and picks the icon from the item's type.
 */
package ru.valdatec.app.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.valdatec.app.R;
import ru.valdatec.app.models.DocsList;

public class DocsAdapter extends ArrayAdapter<DocsList.DocsItem> {

	public DocsAdapter(Context context, int resource,
			List<DocsList.DocsItem> objects) {
		super(context, resource, objects);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Get the data item for this position
		DocsList.DocsItem item = getItem(position);
		LayoutInflater mInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder;
		View viewToUse;
		// A new row is inflated and its views looked up once; a recycled row gets its holder back
		// from the tag, which saves repeated findViewById calls.
		if (convertView == null) {
			viewToUse = mInflater.inflate(R.layout.docs_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) viewToUse.findViewById(R.id.title_lbl);

			holder.imageView = (ImageView) viewToUse.findViewById(R.id.imageView);
			viewToUse.setTag(holder);
		} else {
			viewToUse = convertView;
			holder = (ViewHolder) viewToUse.getTag();
		}
		// Populate the text
		holder.title.setText(item.name);
		// Only the exact type "Договор" gets the PDF icon and every other type gets the document
		// icon; item.type must not be null, because equals is called on it.
		if(item.type.equals("Договор"))
		{
			holder.imageView.setImageResource(R.drawable.docs_ico_file_pdf); 
		}			
		else
		{
			holder.imageView.setImageResource(R.drawable.docs_ico_file_doc); 	
		}
		return viewToUse;
	}

	private class ViewHolder {
		public TextView title, date;
		public ImageView imageView;
	}	
}
