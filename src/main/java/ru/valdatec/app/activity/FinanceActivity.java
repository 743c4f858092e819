/*
 * Shows finance data per object in a swipeable pager with a title indicator. onCreate takes the
 * object list from ArSettings, shows a progress dialog that cannot be cancelled, and asks the REST
 * service for finance data with the stored login key. On success, each element of the data array
 * becomes an ArFinance. The pager adapter then gives one page per object and hands each page the
 * record with the matching object number. A fragment's interaction callback opens the payment page
 * URL for the given account with ACTION_VIEW.
 */
package ru.valdatec.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.valdatec.app.R;
import ru.valdatec.app.fragments.FinanceFragment;
import ru.valdatec.app.models.ArFinance;
import ru.valdatec.app.models.ArObjectsList;
import ru.valdatec.app.models.ArSettings;
import ru.valdatec.app.server.ValdatecRestServer;
import ru.valdatec.app.utils.TitlePageIndicator;
import ru.valdatec.app.utils.ValdatecUrls;

public class FinanceActivity extends ActionBarActivity
        implements FinanceFragment.OnFragmentInteractionListener {

    /**
     * Shown until the request ends; dismissed in onDestroy if the screen closes first.
     */
    private ProgressDialog mDialog;
    /**
     * Filled once by the success callback and then handed to the adapter, which keeps this same
     * list.
     */
    private ArrayList<ArFinance> items;
    private ArFinance financeInfo;

    /**
     * One page per entry in the object list; each page's fragment gets the finance record whose
     * object number matches.
     */
    public static class SelectPagerAdapter extends FragmentPagerAdapter {

        private FinanceFragment financeFragment;
        private Context context;
        private ArObjectsList objectsList;

        private ArrayList<ArFinance> items;

        public SelectPagerAdapter(FragmentManager fm, Context context, ArObjectsList objectsList, ArrayList<ArFinance> items) {
            super(fm);
            this.context = context;
            this.objectsList = objectsList;

            this.items = items;
        }

        /**
         * Together with getItemPosition returning POSITION_NONE, this makes the pager rebuild
         * every page.
         */
        public void setObjectsList(ArObjectsList objects) {
            this.objectsList = objects;
            notifyDataSetChanged();
        }

        public CharSequence getPageTitle(int position) {
            // Titles come from the object list, so the indicator shows object names.
            ArObjectsList.ArObjectItem item = this.objectsList.ITEMS.get(position);

            return item.name;
        }

        @Override
        public Fragment getItem(int position) {
            ArObjectsList.ArObjectItem item = this.objectsList.ITEMS.get(position);

            // Stays null when no record matches, and that null is passed to the fragment. Example:
            // for object "12" with records only for "10" and "11", the fragment gets null.
            ArFinance finItem = null;

            //финансовая инфа по объекту
            for (ArFinance fin : items) {
                // The first match wins; a later record with the same number is never used.
                if (fin.topItem.ObjectNumStr.equals(item.objNumStr)) {
                    finItem = fin;
                    break;
                }
            }

            return FinanceFragment.newInstance(finItem);
        }

        @Override
        public int getItemPosition(Object item) {
            // POSITION_NONE marks every existing fragment as stale, so after a data change all
            // pages are recreated rather than kept.
            return (POSITION_NONE);
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter saves no page state of its own.
            return null;
        }

        @Override
        public int getCount() {
            // The page count follows the object list, not the number of finance records.
            return (this.objectsList.ITEMS.size());
        }
    }

    public ArObjectsList objectsList;

    TitlePageIndicator mIndicator;

    ViewPager mViewPager;

    SelectPagerAdapter mSectionsPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance);

        // Taken from shared static settings; the adapter reads objectsList.ITEMS without a null
        // check.
        objectsList = ArSettings.reg_objects;

        mViewPager = (ViewPager) findViewById(R.id.pager);

        mIndicator = (TitlePageIndicator) findViewById(R.id.indicator);

        mDialog = new ProgressDialog(this);
        mDialog.setMessage("Получаем данные");

        // Not cancelable, so the user waits for either the answer or an error.
        mDialog.setCancelable(false);
        mDialog.show();

        items = new ArrayList<>();


        // Retrofit delivers this callback on the main thread once the request returns, so views
        // can be changed inside it.
        ValdatecRestServer.getValdatecSevice().finance(ArSettings.login_key, new Callback<JsonObject>() {

            @Override
            public void success(JsonObject result, Response response) {
                // A screen destroyed meanwhile (rotated or closed) made its own request, if any.
                if (getSupportFragmentManager().isDestroyed()) return;

                if (mDialog != null)
                    mDialog.cancel();

                if (result.get("data") != null) {
                    JsonArray jsonArray = result.get("data").getAsJsonArray();

                    // An empty data array leaves the pager without an adapter and shows no alert.
                    if (jsonArray.size() != 0) {
                        for (JsonElement obj : jsonArray) {
                            ArFinance fi = new ArFinance(obj.getAsJsonObject());
                            items.add(fi);
                        }


                        // Built only after items is filled, since getItem searches that list.
                        mSectionsPagerAdapter = new SelectPagerAdapter(getSupportFragmentManager(), FinanceActivity.this, objectsList, items);
                        mViewPager.setAdapter(mSectionsPagerAdapter);
                        mIndicator.setViewPager(mViewPager);
                    }
                } else {
                    // Only a missing data field leads to this alert.
                    AlertDialog alert = new AlertDialog.Builder(FinanceActivity.this).create();
                    alert.setTitle("Внимание");
                    alert.setMessage("Нет данных");
                    alert.show();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                if (getSupportFragmentManager().isDestroyed()) return;

                if (mDialog != null)
                    mDialog.cancel();

                // The error's localized message becomes the alert body.
                AlertDialog alert = new AlertDialog.Builder(FinanceActivity.this).create();
                alert.setTitle("Ошибка");
                alert.setMessage(error.getLocalizedMessage());
                alert.show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a dialog that is still showing from outliving the activity's
        // window.
        if (mDialog != null) mDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.finance, menu);
        // The menu is inflated, but returning false keeps it from being shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings_add) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFragmentInteraction(String id) {
        // Payment is made on the company's site, for the object's account.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ValdatecUrls.HOST_CLEAR + "/personal/pay/?account=" + id)));
    }


}
