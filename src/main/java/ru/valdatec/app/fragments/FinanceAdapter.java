/*
 * Feeds a finance list that starts with an account summary row and then shows either payments or
 * charges, each group framed by a header row and a footer row that totals its amounts.
 * setFinanceinfo and setType both clear the adapter and refill it from getItemsWithType, using the
 * stored data and the stored type together. getView picks a layout for each row from the item's
 * own type tag. The summary row's radio buttons call setType, which rebuilds the whole list
 * including that row, and its pay button reports through delegate.
 */
package ru.valdatec.app.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.valdatec.app.R;
import ru.valdatec.app.models.ArFinance;

public class FinanceAdapter extends ArrayAdapter{

    /**
     * IN lists payments and OUT lists charges; any value other than OUT, including null, is
     * handled as IN.
     */
    public enum Type {
        FINANCE_TYPE_IN,
        FINANCE_TYPE_OUT
    }

    /**
     * The data the list is built from; while it is null, the adapter stays empty.
     */
    private ArFinance financeInfo;
    public Type type;
    /**
     * Receives the pay action; a touch is ignored while it is null.
     */
    public FinanceAdapterDelegate delegate;
    private Context context;

    public FinanceAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
    }

    /**
     * A new view is inflated for each row and convertView is not used. The item's type tag decides
     * both the layout and the subclass that the item is cast to.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ArFinance.Item item = (ArFinance.Item)getItem(position);
        View viewToUse = null;

        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        switch (item.type) {
            case ITEM_TYPE_TOP :

                viewToUse = mInflater.inflate(R.layout.finance_header, null);

                ArFinance.ArTopItem topItem = (ArFinance.ArTopItem) item;

                TextView txtView = (TextView) viewToUse.findViewById(R.id.name_txt);
                if (topItem.Client_Name != null) {
                    txtView.setText(topItem.Client_Name);
                } else {
                    txtView.setText("");
                }

                txtView = (TextView) viewToUse.findViewById(R.id.address_txt);
                if (topItem.object_info != null) {
                    txtView.setText(topItem.object_info);
                } else {
                    txtView.setText("");
                }

                txtView = (TextView) viewToUse.findViewById(R.id.doc_txt);
                if (topItem.Contract_Number != null) {
                    txtView.setText(topItem.Contract_Number);
                } else {
                    txtView.setText("");
                }

                txtView = (TextView) viewToUse.findViewById(R.id.status_txt);
                // Only a value of exactly 1 selects the first status label; any other value shows
                // the second.
                if (topItem.Account_Is_Active == 1) {
                    txtView.setText("Активный");
                } else {
                    txtView.setText("Не активный");
                }

                txtView = (TextView) viewToUse.findViewById(R.id.balance_txt);
                if (topItem.Balance != null) {
                    txtView.setText(topItem.Balance);
                } else {
                    txtView.setText("");
                }

                Button btn = (Button) viewToUse.findViewById(R.id.button_pay);
                // Acts on the finger lifting; returning true consumes every touch event, so the
                // pay action comes only from this listener.
                btn.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        if (event.getAction() == MotionEvent.ACTION_UP & delegate != null) {

                            delegate.onSendActionMessage(FinanceAdapterDelegate.ActionsType.PAY_ACTION, null);
                        }
                        return true;
                    }
                });

                final RadioButton rb1 = (RadioButton) viewToUse.findViewById(R.id.button_one);
                final RadioButton rb2 = (RadioButton) viewToUse.findViewById(R.id.button_two);
                // The initial check state follows the current type; a null type lists payments
                // as IN does.
                if (type != Type.FINANCE_TYPE_OUT) {
                    rb1.setSelected(true);
                    rb1.setChecked(true);
                } else {
                    rb2.setSelected(true);
                    rb2.setChecked(true);
                }

                // Returning true stops the radio button from toggling itself, so the check state
                // is only what these listeners and the type-based setup set.
                rb1.setOnTouchListener( new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        if (event.getAction() == MotionEvent.ACTION_UP) {

                            rb1.setSelected(true);
                            rb1.setChecked(true);

                            // Skipping setType when the type is unchanged avoids clearing and
                            // refilling the list.
                            if (type != Type.FINANCE_TYPE_IN) {
                                setType(Type.FINANCE_TYPE_IN);
                            }
                        }
                        return true;
                    }
                });

                rb2.setOnTouchListener( new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        if (event.getAction() == MotionEvent.ACTION_UP) {

                            rb1.setSelected(false);
                            rb1.setChecked(false);

                            if (type != Type.FINANCE_TYPE_OUT) {
                                setType(Type.FINANCE_TYPE_OUT);
                            }
                        }

                        return true;
                    }
                });

                break;

            case ITEM_TYPE_CHARGING:
                ArFinance.ArChargingItem chargingItem = (ArFinance.ArChargingItem)item;
                viewToUse = mInflater.inflate(R.layout.finance_item_4, null);

                txtView = (TextView) viewToUse.findViewById(R.id.num_lbl);
                // A zero id is shown as an empty label rather than "0"; the same holds for the
                // service id and the payment id below.
                if (chargingItem.Operation_Charge_ID != 0) {
                    txtView.setText("" + chargingItem.Operation_Charge_ID);
                } else {
                    txtView.setText("");
                }

                txtView = (TextView) viewToUse.findViewById(R.id.contaract_lbl);
                if (chargingItem.Account_Service_ID != 0) {
                    txtView.setText("" + chargingItem.Account_Service_ID);
                } else {
                    txtView.setText("");
                }

                txtView = (TextView) viewToUse.findViewById(R.id.date_lbl);
                if (chargingItem.Date_Charge != null) {
                    txtView.setText(chargingItem.Date_Charge);
                } else {
                    txtView.setText("");
                }

                txtView = (TextView) viewToUse.findViewById(R.id.name_lbl);
                if (chargingItem.Service_Name != null) {
                    txtView.setText(chargingItem.Service_Name);
                } else {
                    txtView.setText("");
                }

                txtView = (TextView) viewToUse.findViewById(R.id.summ_lbl);
                if (chargingItem.Charge_Value != null) {
                    txtView.setText(chargingItem.Charge_Value);
                } else {
                    txtView.setText("");
                }

                break;

            case ITEM_TYPE_PAYMENTS:
                ArFinance.ArPaymentsItem payItem = (ArFinance.ArPaymentsItem)item;

                viewToUse = mInflater.inflate(R.layout.finance_item_3, null);
                txtView = (TextView) viewToUse.findViewById(R.id.num_txt_lbl);
                if (payItem.payment_id != 0) {
                    txtView.setText("" + payItem.payment_id);
                } else {
                    txtView.setText("");
                }

                txtView = (TextView) viewToUse.findViewById(R.id.date_txt_lbl);
                if (payItem.payment_date != null) {
                    txtView.setText(payItem.payment_date);
                } else {
                    txtView.setText("");
                }

                txtView = (TextView) viewToUse.findViewById(R.id.summ_txt_lbl);
                if (payItem.payment_value != null) {
                    txtView.setText(payItem.payment_value);
                } else {
                    txtView.setText("");
                }

                break;

            case ITEM_TYPE_HEADER_IN: {
                viewToUse = mInflater.inflate(R.layout.finance_header_3, null);
                break;
            }
            case ITEM_TYPE_FOOTER_IN: {

                viewToUse = mInflater.inflate(R.layout.finance_footer_3, null);

                // Adds up every payment currently in the adapter, with each value parsed as a
                // double. For example, "100.5" and "20" give 120.5, which is shown as "120.50" in
                // the default locale's number format.
                double sum = 0;
                for (int i = 0; i < getCount(); i++) {
                    ArFinance.Item aitem = (ArFinance.Item) getItem(i);

                    if (aitem.type == ArFinance.Item.Type.ITEM_TYPE_PAYMENTS) {
                        ArFinance.ArPaymentsItem pitem = (ArFinance.ArPaymentsItem) aitem;
                        sum = sum + Double.parseDouble(pitem.payment_value);
                    }
                }

                txtView = (TextView) viewToUse.findViewById(R.id.summ_lbl);
                txtView.setText(String.format("%.2f", sum));
                break;
            }

            case ITEM_TYPE_HEADER_OUT:{
                viewToUse = mInflater.inflate(R.layout.finance_header_4, null);
                break;
            }
            case ITEM_TYPE_FOOTER_OUT:{
                viewToUse = mInflater.inflate(R.layout.finance_footer_3, null);

                double sum = 0;
                // Adds up the charge values in the same way as the payments footer and shows the
                // total in the same footer layout.
                for (int i = 0; i < getCount(); i++) {
                    ArFinance.Item aitem = (ArFinance.Item) getItem(i);

                    if (aitem.type == ArFinance.Item.Type.ITEM_TYPE_CHARGING) {
                        ArFinance.ArChargingItem citem = (ArFinance.ArChargingItem) aitem;
                        sum = sum + Double.parseDouble(citem.Charge_Value);
                    }
                }
                txtView = (TextView) viewToUse.findViewById(R.id.summ_lbl);
                txtView.setText(String.format("%.2f", sum));

                break;
            }

            default:
                break;
        }

        return viewToUse;
    }

    /**
     * Setting the type replaces every row; with no finance data the list is left empty.
     */
    public void setType(Type _type) {
        type = _type;

        clear();

        if (financeInfo != null) {
            List<ArFinance.Item> list = getItemsWithType(type);
            for (int i = 0; i < list.size(); i++) {
                add(list.get(i));
            }
        }
    }


    /**
     * Keeps the current type, so new data is shown as payments unless OUT was chosen earlier.
     */
    public void setFinanceinfo(ArFinance _info) {
        financeInfo = _info;

        clear();

        if (financeInfo != null) {
            List<ArFinance.Item> list = getItemsWithType(type);
            for (int i = 0; i < list.size(); i++) {
                add(list.get(i));
            }
        }
    }

    /**
     * Requires financeInfo to be non-null. Rows come in a fixed order: summary, header, data rows,
     * footer, so three payments give six rows. Header and footer are plain items that carry only a
     * type tag.
     */
    private ArrayList<ArFinance.Item> getItemsWithType(Type _type) {

        ArrayList<ArFinance.Item> items = new ArrayList<>();

        items.add(financeInfo.topItem);

        if (_type == Type.FINANCE_TYPE_OUT) {
            ArFinance.Item header = new ArFinance.Item();
            header.type = ArFinance.Item.Type.ITEM_TYPE_HEADER_OUT;
            items.add(header);

            for (int i = 0; i < financeInfo.charging.size(); i++) {
                items.add(financeInfo.charging.get(i));
            }

            ArFinance.Item footer = new ArFinance.Item();
            footer.type = ArFinance.Item.Type.ITEM_TYPE_FOOTER_OUT;
            items.add(footer);
        } else {
            ArFinance.Item header = new ArFinance.Item();
            header.type = ArFinance.Item.Type.ITEM_TYPE_HEADER_IN;
            items.add(header);

            for (int i = 0; i < financeInfo.payments.size(); i++) {
                items.add(financeInfo.payments.get(i));
            }

            ArFinance.Item footer = new ArFinance.Item();
            footer.type = ArFinance.Item.Type.ITEM_TYPE_FOOTER_IN;
            items.add(footer);
        }

        return items;
    }

}
