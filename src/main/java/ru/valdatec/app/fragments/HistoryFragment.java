/*
 * Shows a scrolling list of events for one object, fetched page by page from a REST service for a
 * chosen period, and lets the user pick a date range and send a request for it by email. Each
 * period radio button replaces the shared Current paging state and calls hishoryFor. hishoryFor
 * shows a progress dialog, asks for a page of 20 events after the last one loaded, and passes the
 * parsed, sorted page to HistoryAdapter. Reaching the end of the list calls hishoryFor again while
 * Current.needLoadMore holds and no request is pending. The adapter calls back onDateOneSelect,
 * onDateTwoSelect and onRequest: the first two open a DatePickerDialog whose result onDateSet
 * stores in oneDate or twoDate, and onRequest puts both dates into an email intent.
 */
package ru.valdatec.app.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.valdatec.app.R;
import ru.valdatec.app.models.ArHistory;
import ru.valdatec.app.models.ArHistory.ArHistoryItem;
import ru.valdatec.app.models.ArObjectsList;
import ru.valdatec.app.models.ArSettings;
import ru.valdatec.app.server.ValdatecRestServer;

public class HistoryFragment extends Fragment implements
        HistoryAdapter.OnHistoryRequest, DatePickerDialog.OnDateSetListener {

    /**
     * Set by newInstance, or taken from getActivity in onCreate or onViewCreated when the adapter
     * has to be built; used for the adapter and for string resources.
     */
    private Context context;
    /**
     * Object whose events are shown: its objNumStr goes with every request, and its client name
     * and contract number go into the emailed request. It is also kept in the arguments so
     * onCreate can restore it.
     */
    public ArObjectsList.ArObjectItem objectItem;

    private ArHistory history;
    private HistoryAdapter historyAdapter;
    /**
     * request() maps each period to the numeric code sent to the server: YESTERDAY 1, TODAY 2,
     * WEEK 3, MONTH 4, and PERIOD 0 through the default case.
     */
    private enum Period { YESTERDAY, TODAY, WEEK, MONTH, PERIOD;
        public int request() {
            switch (this) {
                case YESTERDAY: return 1;
                case TODAY: return 2;
                case WEEK: return 3;
                case MONTH: return 4;
                default: return 0;
            }
        }
    };
    /**
     * Paging state for the period on screen; choosing a period button replaces it with a new
     * instance, so the cursor and the flag start fresh.
     */
    private class Current {
        Current(Period period, int offset) {
            this.period = period;
            this.offset = offset;
            last = null;
            needLoadMore = true;
        }
        public Period period;
        public int offset;
        /**
         * Newest item of the last page after sorting; its code and raw date string are sent as the
         * cursor for the next page, and null means the first page.
         */
        public ArHistoryItem last;
        /**
         * Turns false after a page with fewer than 20 items, or none, which stops onScroll from
         * asking for more.
         */
        public Boolean needLoadMore;
    }
    /**
     * Null while the date-range button is selected, which onScroll checks before loading.
     */
    Current currentPeriod;
    /**
     * Shown during a request and cancelled in both callbacks; onScroll treats isShowing as a
     * request in flight. setCancelable(false) in onViewCreated keeps it up until a callback runs.
     */
    ProgressDialog mDialog;

    /**
     * Start and end of the range for the emailed request; onCreateView sets both to now, and
     * onDateSet keeps the start not after the end and neither in the future.
     */
    Date oneDate;
    Date twoDate;
    /**
     * After a picker opens, exactly one of these is non-null, which tells onDateSet which date and
     * which label to update.
     */
    Button selectedBtnOne;
    Button selectedBtnTwo;

    /**
     * True only until the first view is built, so the first load of yesterday's events runs once
     * and a rebuilt view keeps the current list.
     */
    Boolean isFistLoad;

    /**
     * State is passed through fields; the object also through the arguments, for a fragment the
     * system recreates.
     */
    public static HistoryFragment newInstance(Context context, ArObjectsList.ArObjectItem objectItem)
    {
        // Setting history and isFistLoad here marks the instance as ready, so onCreate skips
        // restoring from the arguments.
        HistoryFragment hf = new HistoryFragment();
        hf.context = context;
        hf.history = new ArHistory();
        hf.objectItem = objectItem;
        hf.isFistLoad = true;
        Bundle args = new Bundle();
        args.putSerializable("objectItem", objectItem);
        hf.setArguments(args);
        return hf;
    }

    /**
     * Replaces the adapter contents with the given items, building the adapter first if it doesn't
     * exist yet; an empty collection leaves the list empty.
     */
    public void addItmes(Collection collection)
    {
        if(historyAdapter == null) {
            historyAdapter = new HistoryAdapter(context, R.layout.statistic_list_item, history.ITEMS, this);
        }
        historyAdapter.clear();
        for(Object it : collection)
        {
            historyAdapter.add(it);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // history is null when the system rebuilds the fragment through the no-argument
        // constructor, since newInstance never ran for that instance; objectItem then comes back
        // from the arguments and the first load is armed again.
        if (history == null) {
            history = new ArHistory();
            objectItem = (ArObjectsList.ArObjectItem) getArguments().getSerializable("objectItem");
            isFistLoad = true;
        }
        // The adapter wraps history.ITEMS, so history must be set before this point.
        if(historyAdapter == null) {
            context = getActivity();
            historyAdapter = new HistoryAdapter(context, R.layout.statistic_list_item, history.ITEMS, this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ListView lv = (ListView) view.findViewById(R.id.listView);
        getActivity().setTitle("История событий");

        // Same fallback as in onCreate: builds the adapter over history.ITEMS with the activity as
        // context.
        if(historyAdapter == null) {
            context = getActivity();
            historyAdapter = new HistoryAdapter(context, R.layout.statistic_list_item, history.ITEMS, this);
        }

        final RadioButton rbYesterday = (RadioButton) view.findViewById(R.id.button_yesterday);
        final RadioButton rbToday = (RadioButton) view.findViewById(R.id.button_today);
        final RadioButton rbWeek = (RadioButton) view.findViewById(R.id.button_week);
        final RadioButton rbMonth = (RadioButton) view.findViewById(R.id.button_month);
        final RadioButton rbPeriod = (RadioButton) view.findViewById(R.id.button_three);

        mDialog = new ProgressDialog(getActivity());
        mDialog.setCancelable(false);

        // Each period button follows the same pattern. It acts only while the button is unchecked,
        // so the several touch events of one tap start a single load. It marks the button checked,
        // empties the list, starts a new Current at offset 0 and loads. Returning false leaves the
        // event unconsumed, so the button's own handling still runs.
        rbYesterday.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!rbYesterday.isChecked()) {
                    rbYesterday.setSelected(true);
                    rbYesterday.setChecked(true);
                    historyAdapter.clear();
                    currentPeriod = new Current(Period.YESTERDAY, 0);
                    hishoryFor();
                }
                return false;
            }
        });

        rbToday.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!rbToday.isChecked()) {
                    rbToday.setSelected(true);
                    rbToday.setChecked(true);
                    historyAdapter.clear();
                    currentPeriod = new Current(Period.TODAY, 0);
                    hishoryFor();
                }
                return false;
            }
        });

        rbWeek.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!rbWeek.isChecked()) {
                    rbWeek.setSelected(true);
                    rbWeek.setChecked(true);
                    historyAdapter.clear();
                    currentPeriod = new Current(Period.WEEK, 0);
                    hishoryFor();
                }
                return false;
            }
        });

        rbMonth.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!rbMonth.isChecked()) {
                    rbMonth.setSelected(true);
                    rbMonth.setChecked(true);
                    historyAdapter.clear();
                    currentPeriod = new Current(Period.MONTH, 0);
                    hishoryFor();
                }
                return false;
            }
        });

        rbPeriod.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Date-range mode sends no request. Dropping currentPeriod stops scroll paging;
                // the adapter switches to the date type and holds a single item dated now.
                if (!rbPeriod.isChecked()) {
                    rbPeriod.setSelected(true);
                    rbPeriod.setChecked(true);
                    historyAdapter.setType(HistoryAdapter.HistoryType.HISTORY_TYPE_DATE);
                    currentPeriod = null;
                    historyAdapter.clear();
                    historyAdapter.add(new ArHistoryItem("ttt", "ttt", new Date()));
                }
                return false;
            }
        });

        // Runs only on the first view creation; later views reuse the adapter and the contents it
        // already holds.
        if(isFistLoad) {
            isFistLoad = false;
            rbYesterday.setSelected(true);
            rbYesterday.setChecked(true);
            currentPeriod = new Current(Period.YESTERDAY, 0);
            hishoryFor();
        }
        lv.setAdapter(historyAdapter);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: with 12 rows, first visible 5 and 7 visible, lastItem is 12 and equals
                // the total, so the last row is on screen. An empty list matches too, since 0 + 0
                // equals 0.
                final int lastItem = firstVisibleItem + visibleItemCount;
                if(lastItem == totalItemCount) {
                    Log.d("onScroll", "end scroll");
                    // Skips loading while a request is pending, in date-range mode, or after a
                    // short last page.
                    if(!mDialog.isShowing() && currentPeriod != null && currentPeriod.needLoadMore)
                        hishoryFor();
                }
            }
        });
    }

    /**
     * Loads the next page for currentPeriod, or fixed sample items in demo mode. Outside demo mode
     * currentPeriod must be non-null, because its period and last are read.
     */
    private void hishoryFor() {
        // Demo mode clears the list and adds four items stamped with the current time. It shows no
        // dialog, makes no network call and leaves currentPeriod as it is.
        if(ArSettings.isDemoMode) {
            historyAdapter.setType(HistoryAdapter.HistoryType.HISTORY_TYPE_LIST);

            ArHistory arHistory = new ArHistory();

            historyAdapter.clear();

            ArHistoryItem hItem = new ArHistoryItem("", "Постановка периметра на охрану", new Date(), 3.0, 4.0);
            arHistory.addItem(hItem);
            historyAdapter.add(hItem);

            hItem = new ArHistoryItem("", "Снятие периметра с охраны", new Date(), 3.0, 4.0);
            arHistory.addItem(hItem);
            historyAdapter.add(hItem);

            hItem = new ArHistoryItem("", "Тест", new Date(), 3.0, 4.0);
            arHistory.addItem(hItem);
            historyAdapter.add(hItem);

            hItem = new ArHistoryItem("", "Постановка периметра на охрану", new Date(), 0.0, 0.0);
            arHistory.addItem(hItem);
            historyAdapter.add(hItem);

        } else {
            // Picks the progress text for the period; PERIOD falls to default and keeps whatever
            // message the dialog already had.
            switch (currentPeriod.period) {
                case YESTERDAY:
                    mDialog.setMessage(context.getString(R.string.load_yesterday_text));
                    break;
                case TODAY:
                    mDialog.setMessage(context.getString(R.string.load_today_text));
                    break;
                case WEEK:
                    mDialog.setMessage(context.getString(R.string.load_week_text));
                    break;
                case MONTH:
                    mDialog.setMessage(context.getString(R.string.load_month_text));
                    break;
                default:
                    break;
            }
            mDialog.show();

            historyAdapter.setType(HistoryAdapter.HistoryType.HISTORY_TYPE_LIST);

            Log.v("button", "objNumStr" + objectItem.objNumStr);

            // Empty strings ask for the first page. Once a page has loaded, the newest item's code
            // and exact date string continue from there.
            String lastid = "";
            String lasttime = "";
            if(currentPeriod.last != null) {
                lastid = currentPeriod.last.code;
                lasttime = currentPeriod.last.stringDate;
            }

            // Arguments are the login key, the object number, a page size of 20, the period code
            // from request(), and the cursor. The callback runs later, after the dialog has been
            // shown.
            ValdatecRestServer.getValdatecSevice().new_events(ArSettings.login_key,objectItem.objNumStr, 20, currentPeriod.period.request(), lastid, lasttime,new Callback<JsonObject>() {
                @Override
                public void success(JsonObject result, Response response) {
                    if (mDialog != null) {
                        mDialog.cancel();
                    }

                    // Server dates must match this pattern, with milliseconds after a dot; a row
                    // that fails to parse is logged and skipped.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

                    if (!result.isJsonNull()) {
                        // Status 2 with a lenta array is one success shape. Otherwise any status
                        // other than 1 is an error, and status 1 or a missing status with a data
                        // array is the other success shape. Example: status_id 3 shows the error
                        // text or a fallback message, and status_id 1 with data parses data.
                        if (result.get("status_id") != null && result.get("status_id").getAsInt() == 2 && result.get("lenta") != null) {
                            JsonArray jItems = result.get("lenta").getAsJsonArray();
                            ArHistory arHistory = new ArHistory();
                            arHistory.clearItems();
                            Log.v("Q", String.format("count =%d", jItems.size()));
                            // Each row is an array holding code, text and date string at indexes
                            // 0, 1 and 2. Rows are read from last to first, but sort() below sets
                            // the final order.
                            for (int i = jItems.size() - 1; i >= 0; i--) {
                                JsonElement elem = jItems.get(i);
                                JsonArray item = elem.getAsJsonArray();
                                Log.v("", "" + item.get(1).getAsString());
                                Log.v("", "" + item.get(2).getAsString());

                                try {
                                    Date dt = formatter.parse(item.get(2).getAsString());

                                    ArHistoryItem hItem = new ArHistoryItem(item.get(0).getAsString(), item.get(1).getAsString(), dt, 0.0, 0.0);
                                        // Keeps the raw string so the next request sends the
                                        // cursor date back exactly as the server wrote it, with no
                                        // reformatting.
                                        hItem.stringDate = item.get(2).getAsString();
                                        arHistory.addItem(hItem);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }


                            // After sorting, the last item is taken as the cursor for the next
                            // page.
                            arHistory.sort();

                            if(arHistory.ITEMS.size() > 0) {
                                currentPeriod.last = arHistory.ITEMS.get(arHistory.ITEMS.size() - 1);
                                // A page of 20 or more means more may follow, and 19 or fewer ends
                                // paging for this period. The count is of parsed items, so rows
                                // dropped on a parse error count against it.
                                currentPeriod.needLoadMore = arHistory.ITEMS.size() >= 20;
                            } else {
                                currentPeriod.needLoadMore = false;
                            }

                            historyAdapter.setHistory(arHistory);
                        } else {
                            // A status that is present and not 1 is shown in an alert; the paging
                            // state stays unchanged.
                            if (result.get("status_id") != null && result.get("status_id").getAsInt() != 1) {
                                String errMsg;
                                if (result.get("error") != null) {
                                    errMsg = result.get("error").getAsString();
                                } else {
                                    errMsg = "Неизвестная ошибка";
                                }
                                AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                                alert.setTitle("Сообщение");
                                alert.setMessage(errMsg);
                                alert.show();
                            } else if (result.get("data") != null) {
                                // Same parsing, sorting and cursor rules as the lenta branch,
                                // applied to the data array.
                                JsonArray jItems = result.get("data").getAsJsonArray();
                                ArHistory arHistory = new ArHistory();
                                arHistory.clearItems();
                                Log.v("Q", String.format("count =%d", jItems.size()));
                                for(int i = jItems.size() - 1; i >= 0; i--) {
                                    JsonElement elem = jItems.get(i);
                                    JsonArray item = elem.getAsJsonArray();
                                    Log.v("", "" + item.get(1).getAsString());
                                    Log.v("", "" + item.get(2).getAsString());

                                    try {
                                        Date dt = formatter.parse(item.get(2).getAsString());

                                        ArHistoryItem hItem = new ArHistoryItem(item.get(0).getAsString(), item.get(1).getAsString(), dt, 0.0, 0.0);
                                            hItem.stringDate = item.get(2).getAsString();
                                            arHistory.addItem(hItem);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }

                                arHistory.sort();

                                if(arHistory.ITEMS.size() > 0) {
                                    currentPeriod.last = arHistory.ITEMS.get(arHistory.ITEMS.size() - 1);
                                    currentPeriod.needLoadMore = arHistory.ITEMS.size() >= 20;
                                } else {
                                    currentPeriod.needLoadMore = false;
                                }

                                historyAdapter.setHistory(arHistory);
                            }
                        }
                    } else {
                        AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                        alert.setTitle("Сообщение");
                        alert.setMessage("Данные не получены");
                        alert.show();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Cancelling first lets onScroll's isShowing check allow a later retry; the
                    // alert then shows Retrofit's error message.
                    if (mDialog != null) {
                        mDialog.cancel();
                    }
                    AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                    alert.setTitle("Ошибка");
                    alert.setMessage(error.getLocalizedMessage());
                    alert.show();
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Both range dates start at the moment the view is built, which replaces any earlier
        // choice.
        Calendar c = Calendar.getInstance();
        oneDate = c.getTime();
        twoDate = c.getTime();
        return inflater.inflate(R.layout.fragment_history, container, false);
    }

    @Override
    public void onDateOneSelect(Button btn) {
        // Remembering only the start button tells onDateSet to update oneDate; the picker opens on
        // the current start date, or on today if none is set.
        selectedBtnOne = btn;
        selectedBtnTwo = null;

        Calendar c = Calendar.getInstance();
        if(oneDate == null) {
            oneDate = new Date();
        }
        c.setTime(oneDate);

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog dlg = new DatePickerDialog(getActivity(), this, year, month, day);
        dlg.show();
    }

    @Override
    public void onDateTwoSelect(Button btn) {
        // Mirrors onDateOneSelect for the end date.
        selectedBtnOne = null;
        selectedBtnTwo = btn;

        Calendar c = Calendar.getInstance();
        if(twoDate == null) {
            twoDate = new Date();
        }
        c.setTime(twoDate);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dlg = new DatePickerDialog(getActivity(), this, year, month, day);
        dlg.show();
    }

    @Override
    public void onRequest(Button btn) {
        // Asks for confirmation first; only the positive button builds the email.
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle("Внимание");
        alertDialog.setMessage("Услуга предоставляется на платной основе. Продолжить?");
        alertDialog.setPositiveButton("Да", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_SEND with text/plain. The body gives the range as dd.MM.yyyy dates plus
                // the object's client name and contract number, and the chooser lets the user pick
                // an app.
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "requests@company.example" });
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Запрос истории событий");
                Log.d("", "Запрос истории событий за период с "
                        + DateFormat.format("dd.MM.yyyy", oneDate).toString()
                        + " по "
                        + DateFormat.format("dd.MM.yyyy", twoDate).toString()
                        + " для " + objectItem.clientNane
                        + " договор № " + objectItem.contractNumber);
                intent.putExtra(android.content.Intent.EXTRA_TEXT, "Запрос истории событий за период с "
                        + DateFormat.format("dd.MM.yyyy", oneDate).toString()
                        + " по "
                        + DateFormat.format("dd.MM.yyyy", twoDate).toString()
                        + " для " + objectItem.clientNane
                        + " договор № " + objectItem.contractNumber);

                try {
                    startActivity(Intent.createChooser(intent, "Отправить email..."));
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(getActivity(), "Клиент email не установлен", Toast.LENGTH_SHORT).show();
                }
            }
        });
        alertDialog.setNegativeButton("Нет", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Labels use the same dd.MM.yyyy form as the email.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");

        // The chosen day at local midnight, so today never counts as being in the future. Example:
        // picking today gives midnight, which is before now, so the date is accepted.
        Calendar cal= Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, monthOfYear);
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        if(selectedBtnOne != null) {
            Log.d("", "");
            // A future start date resets oneDate to now, and one after the end date to the end date;
            // both leave the button label unchanged.
            if(cal.getTime().compareTo(new Date()) > 0) {
                oneDate = new Date();
            } else if(cal.getTime().compareTo(twoDate) > 0) {
                oneDate = twoDate;
            } else {
                oneDate = cal.getTime();
                selectedBtnOne.setText(sdf.format(oneDate));
            }
        } else if(selectedBtnTwo != null) {
            Log.d("", "");
            // An end date before the start becomes the start, and a future end date becomes now.
            // In both cases the label keeps its old text; only an accepted date updates the
            // button.
            if(cal.getTime().compareTo(oneDate) < 0) {
                twoDate = oneDate;
            } else if (cal.getTime().compareTo(new Date()) > 0) {
                Log.d("", "");
                twoDate = new Date();
            } else {
                twoDate = cal.getTime();
                selectedBtnTwo.setText(sdf.format(twoDate));
            }
        }
    }
}
