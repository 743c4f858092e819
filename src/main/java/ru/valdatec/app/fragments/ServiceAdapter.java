/*
 * Backs a two-mode expandable list of services in which group 0 is a header row and each later
 * group shows one entry of services.ITEMS, so there is always one more group than items. In
 * "using" mode each item group expands to a single child row showing the item's sum, and rows
 * whose layout has a button send clicks to the OnServiceRequest listener. In "info" mode no group
 * has children and a second set of layouts is used. setType switches the mode and collapses groups
 * through expandableListView, so the owner must assign that field first. setServices only swaps
 * the data and leaves notifying to the caller.
 */
package ru.valdatec.app.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import ru.valdatec.app.R;
import ru.valdatec.app.models.ArService;

public class ServiceAdapter extends BaseExpandableListAdapter {
    /**
     * Receives add-service button clicks from group rows; it may be null, which the click handler
     * checks.
     */
    OnServiceRequest serviceRequestListener;

    public interface OnServiceRequest {
        public void addSevice();
    }

    public static enum ServiceType {
        SERVICE_TYPE_INFO,
        SERVICE_TYPE_USING
    }

    /**
     * Starts in "using" mode; getChildrenCount and getGroupView both branch on this value.
     */
    ServiceType serviceType = ServiceType.SERVICE_TYPE_USING;

    Context context;
    ArService services;
    /**
     * Public and assigned by the owner; setType dereferences it, so calling setType before it is
     * set throws.
     */
    public ExpandableListView expandableListView;

    public ServiceAdapter(Context context, ArService services, OnServiceRequest l) {

        serviceRequestListener = l;
        this.context = context;
        this.services = services;
    }

    public void setType(ServiceType type) {
        serviceType = type;
        notifyDataSetChanged();
        // Groups run from 0 to ITEMS.size() inclusive because of the header, so "<=" visits each
        // group once; with 3 items it collapses groups 0 to 3. This hides children left open from
        // "using" mode.
        for (int i=0;i<=services.ITEMS.size();i++) {
            expandableListView.collapseGroup(i);
        }
    }

    /**
     * Does not call notifyDataSetChanged; callers do that after swapping.
     */
    public void setServices(ArService services) {
        this.services = services;
    }

    @Override
    public int getGroupCount() {
        // The extra group is the header row at position 0.
        return services.ITEMS.size()+1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // With 2 items in "using" mode, group 0 has 0 children and groups 1 and 2 have 1 each; in
        // "info" mode every group has 0.
        return (serviceType == ServiceType.SERVICE_TYPE_INFO || groupPosition == 0)?0:1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Group 0 is the header, so item groups are offset by one as in getGroupView.
        return (groupPosition == 0) ? null : services.ITEMS.get(groupPosition - 1);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A group's only child shows the same item as its group, shifted past the header; this is
        // reached only for groups 1 and up, since group 0 has no children.
        return services.ITEMS.get(groupPosition - 1);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, which hasStableIds reports as stable.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // convertView is ignored and a fresh row is inflated on every call, since header rows,
        // item rows and the two modes use different layouts, and a recycled view could have the
        // wrong one.
        LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;

        if (serviceType == ServiceType.SERVICE_TYPE_INFO) {
            // "Info" layouts get no button wiring.
            view = infalInflater.inflate((groupPosition==0)?R.layout.service_header2:R.layout.service_item2, null);
        } else {
            view = infalInflater.inflate((groupPosition==0)?R.layout.service_header:R.layout.service_item, null);
            Button addBtn = (Button) view.findViewById(R.id.button);
            // Not every layout has the button, so it is wired only when found; header and item
            // rows alike call the listener.
            if (addBtn != null) {
                addBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (serviceRequestListener != null)
                            serviceRequestListener.addSevice();
                    }
                });
            }
        }

        // The header row carries no item data, so filling stops at group 0.
        if (groupPosition > 0) {
            ArService.ArServiceItem item = services.ITEMS.get(groupPosition-1);
            TextView textGroup = (TextView) view.findViewById(R.id.title_lbl);
            if (textGroup != null) {
                if (item.title != null)
                    textGroup.setText(item.title);
                else
                    textGroup.setText("");
            }

            TextView textSumm = (TextView) view.findViewById(R.id.summ_lbl);
            if (textSumm != null) {
                if (item.summ != null) {
                    // Only the exact text ".00" becomes "0.00"; a value such as ".50" is shown as
                    // received.
                    if (item.summ.equals(".00"))
                        textSumm.setText("0.00");
                    else
                        textSumm.setText(item.summ);
                }
                else
                    textSumm.setText("");
            }

            // The phone icon is shown as enabled when the item's using field is nonzero and as
            // disabled when it is 0.
            int resName = item!=null & item.using!=0 ? R.drawable.uslugi_phone_enable : R.drawable.uslugi_phone_disable;

            ImageView imgView = (ImageView) view.findViewById(R.id.imageView);
            if (imgView != null)
                imgView.setImageResource(resName);


        }

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // All child rows share one layout, so recycled views can be reused here.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.service_subitem, null);
        }

        // Only item groups (position 1 and up) have children, so groupPosition - 1 is a valid
        // index.
        ArService.ArServiceItem item = services.ITEMS.get(groupPosition-1);

        TextView txt = (TextView) convertView.findViewById(R.id.title_lbl);

        // A missing sum leaves the label empty, so a recycled row does not keep an old value.
        if (item!=null & item.summ!=null) {
            if (item.summ.equals(".00"))
                txt.setText("0.00");
            else
                txt.setText(item.summ);
        }
        else
            txt.setText("");

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows only display the sum and react to no taps.
        return false;
    }

}
