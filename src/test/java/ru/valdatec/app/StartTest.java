/*
 * Tests the login screen and everything reached after a login or a demo start: the status, events,
 * services, history and map pages, the menu, and the manage screen's commands. loggedIn launches
 * the app past the agreement, logs in with the test account, and waits until the pager shows;
 * GatesTest and ServerScreensTest reuse it. The map helpers find the map fragment nested inside
 * MainActivity's fragments and read the markers and polylines the app has placed. Several tests
 * hold the server's lock so that an answer arrives only after the screen has been recreated or
 * left.
 */
package ru.valdatec.app;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import ru.valdatec.app.activity.ArMapDetail;
import ru.valdatec.app.activity.DopButtonsActivity;
import ru.valdatec.app.activity.FinanceActivity;
import ru.valdatec.app.activity.InfoButtonsActivity;
import ru.valdatec.app.activity.MainActivity;
import ru.valdatec.app.activity.ManageActivity;
import ru.valdatec.app.activity.NewsActivity;
import ru.valdatec.app.activity.ScheduleActivity;
import ru.valdatec.app.activity.webViewHelp;
import ru.valdatec.app.fragments.ArMapFragment;
import ru.valdatec.app.fragments.ManageButtonsAutoFragment;
import ru.valdatec.app.models.ArHistory;
import ru.valdatec.app.models.ArService;
import ru.valdatec.app.models.ArSettings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    /**
     * The pager becomes visible only after a login succeeds, so waiting for it is the test's sign
     * that the login has finished.
     */
    static MainActivity loggedIn() {
        final MainActivity main = launch();
        logIn(main, "ivanov", "secret1");
        waitFor(() -> main.findViewById(R.id.pager).getVisibility() == View.VISIBLE);
        return main;
    }

    static ArMapFragment mapFragment(MainActivity main) {
        // The map fragment is a child of one of the top-level fragments, so each top-level
        // fragment's child manager is searched; null lists and null entries are skipped.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments())
            if (f != null && f.getChildFragmentManager().getFragments() != null)
                for (android.support.v4.app.Fragment child : f.getChildFragmentManager().getFragments())
                    if (child instanceof ArMapFragment) return (ArMapFragment) child;
        // The search fails the test instead of returning null, so callers never get a missing map.
        throw new AssertionError("no map");
    }

    static GoogleMap map(MainActivity main) {
        return mapFragment(main).getMap();
    }

    static Marker objectMarker(GoogleMap map) {
        // The object's marker is the one titled "Объект", and it is absent until the object's
        // position has been placed on the map.
        for (Marker m : map.markers) if ("Объект".equals(m.getTitle())) return m;
        return null;
    }

    @Test
    public void loginScreenShowsTheNewestActionAndOpensIt() {
        final MainActivity main = launch();
        // The login screen's news block has its own description label, which is filled once the
        // newest action arrives.
        final TextView title = (TextView) main.findViewById(R.id.short_news).findViewById(R.id.desc_lbl);
        waitFor(() -> title.getText().length() > 0);
        assertEquals("Месяц охраны в подарок", title.getText().toString());
        main.findViewById(R.id.short_news).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), open.getComponent().getClassName());
        // The news screen gets the action's id as a string extra, here "21".
        assertEquals("21", open.getStringExtra("id"));
    }

    @Test
    public void logInShowsTheVehicleStatusEventsAndMap() {
        // The controller is kept so that the same activity can be recreated at the end of the
        // test.
        ActivityController<MainActivity> app = launchController();
        final MainActivity main = app.get();
        logIn(main, "ivanov", "secret1");
        waitFor(() -> main.findViewById(R.id.pager).getVisibility() == View.VISIBLE);
        // The test account has two objects.
        assertEquals(2, ArSettings.reg_objects.ITEMS.size());
        final ImageView guard = (ImageView) main.findViewById(R.id.objectView);
        // The status image comes from a resource, and it is compared by resource id until the
        // green vehicle status is shown.
        waitFor(() -> shadowOf(guard.getDrawable()).getCreatedFromResId() == R.drawable.status_mashine_green);
        final ListView events = (ListView) main.findViewById(R.id.statistic_list);
        waitFor(() -> events.getAdapter().getCount() > 0);
        // The events list fills asynchronously and then holds 20 entries.
        assertEquals(20, events.getAdapter().getCount());
        final GoogleMap map = map(main);
        waitFor(() -> objectMarker(map) != null);
        assertEquals(55.7539, objectMarker(map).position.latitude, 1e-6);

        // Recreated by the system, as on a rotation, the restored pages start again
        MainActivity again = app.recreate().get();
        // After recreation the container is visible again.
        assertEquals(View.VISIBLE, again.findViewById(R.id.container).getVisibility());
        // Three seconds of looper time let the work that the restored pages start run through
        // without failing.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
    }

    @Test
    public void wrongPasswordShowsTheServerErrorAndStays() {
        MainActivity main = launch();
        logIn(main, "ivanov", "wrong");
        // The alert shows the server's own error text.
        assertEquals("Неверный логин или пароль", alertMessage());
        assertEquals(View.GONE, main.findViewById(R.id.pager).getVisibility());
        // A failed login leaves the pager hidden and stores no login key.
        assertNull(ArSettings.login_key);

        // The login typed while its field still has focus is the one sent
        final MainActivity again = launch();
        // Only the login field is focused before the button is pressed; the password is typed
        // without moving focus.
        EditText login = (EditText) again.findViewById(R.id.editText);
        login.requestFocus();
        login.setText("ivanov");
        ((EditText) again.findViewById(R.id.editText2)).setText("secret1");
        again.findViewById(R.id.enter_buttons).findViewById(R.id.right_btn).performClick();
        // Reaching the pager shows the server accepted the login taken from the focused field.
        waitFor(() -> again.findViewById(R.id.pager).getVisibility() == View.VISIBLE);
    }

    @Test
    public void rememberedLoginIsShownMaskedOnTheNextStart() {
        // launch() is used here only to get a context for writing rememberUser before the login.
        launch().getSharedPreferences(ArSettings.PREFS_NAME, 0).edit().putBoolean("rememberUser", true).commit();
        loggedIn();
        MainActivity again = launch();
        // The remembered login is shown masked: "ivanov" keeps its first letter and last two
        // letters, and its three middle letters become stars.
        assertEquals("i***ov", ((EditText) again.findViewById(R.id.editText)).getText().toString());
    }

    @Test
    public void demoShowsTheDemoObjectsAndEvents() {
        final MainActivity main = launch();
        // The left of the two enter buttons starts the demo without any login.
        main.findViewById(R.id.enter_buttons).findViewById(R.id.left_btn).performClick();
        // The demo has three objects, and the first one names the action bar.
        assertEquals(3, ArSettings.reg_objects.ITEMS.size());
        assertEquals("Мобильный объект Мазда 3", main.getSupportActionBar().getTitle());
        waitFor(() -> main.findViewById(R.id.statistic_list) != null);
        final ListView events = (ListView) main.findViewById(R.id.statistic_list);
        // The demo events are taken once the list holds five of them.
        waitFor(() -> events.getAdapter().getCount() == 5);
        // the five entries are stamped a few milliseconds apart and sorted newest first, so only their titles are fixed
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 5; i++) titles.add(((TextView) events.getAdapter().getView(i, null, events).findViewById(R.id.info_lbl)).getText().toString());
        assertTrue(titles.contains("Тест"));
        shadowOf(main).clickMenuItem(R.id.action_manage);
        // Recreated by the system, as on a rotation, the manage screen still has its object
        ManageActivity manage = Robolectric.buildActivity(ManageActivity.class, shadowOf(main).getNextStartedActivity()).setup().recreate().get();
        assertTrue(manage.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ManageButtonsAutoFragment);
        manage.findViewById(R.id.sos).performClick();
        // In demo mode SOS only shows an alert and starts no call.
        assertEquals("В демо-режиме не работает", latestAlert());
        assertNull(shadowOf(manage).getNextStartedActivity());
    }

    @Test
    public void callAndPasswordRecoveryFromTheLoginScreen() {
        MainActivity main = launch();
        main.findViewById(R.id.phone_btn).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Both the login screen's phone button and the manage screen's buttons call this number.
        assertEquals("tel:88000000000", call.getDataString());
        main.findViewById(R.id.btnAskPass).performClick();
        Intent help = shadowOf(main).getNextStartedActivity();
        // Password recovery opens webViewHelp, whose title the test checks.
        webViewHelp screen = Robolectric.buildActivity(webViewHelp.class, help).setup().get();
        assertEquals("Восстановление пароля", screen.getSupportActionBar().getTitle());
    }

    @Test
    public void servicesPageListsTheTariffAndServices() {
        final MainActivity main = loggedIn();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        // The plan label is on page 2, and it fills once the services answer arrives.
        final TextView plan = (TextView) main.findViewById(R.id.plan_lbl);
        waitFor(() -> plan.getText().length() > 0);
        assertEquals("Драйв Москва", plan.getText().toString());
        // The services list sits in the same page as the plan label, two levels above it.
        ExpandableListView list = (ExpandableListView) ((View) plan.getParent().getParent()).findViewById(R.id.listView);
        assertEquals(4, list.getExpandableListAdapter().getGroupCount());
        // The button in group 0's header opens a choice dialog; item 0 is chosen, then the choice
        // and the confirming alert are both accepted.
        list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The order is sent through a chooser, so the mail intent is read from its EXTRA_INTENT.
        Intent order = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Добавить к обслуживанию услугу \"sms информатор\",  для Иванов Иван Иванович договор М05-151-204511-77-2.",
                order.getStringExtra(Intent.EXTRA_TEXT));
        // The first back press returns the pager to page 0, and the second one goes back to the
        // login container.
        main.onBackPressed();
        assertEquals(0, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        main.onBackPressed();
        assertEquals(View.VISIBLE, main.findViewById(R.id.container).getVisibility());

        // Left for the login screen before the services arrive, the app goes on
        final Dialog loading;
        // While the server's lock is held, no answer is sent, so the services page is still
        // loading with its dialog open when the user backs out to the login screen.
        synchronized (server) {
            shadowOf(main).clickMenuItem(R.id.action_objects);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // The newest dialog at this point is the services page's loading dialog.
            loading = ShadowDialog.getLatestDialog();
            main.onBackPressed();
            main.onBackPressed();
        }
        // After the block ends, the answer arrives for a page that has been left, and its loading
        // dialog must still close.
        waitFor(() -> !loading.isShowing());

        // A service missing its fields gets the defaults
        ArService partial = new ArService(JsonParser.parseString("{\"data\":[{\"services\":[{\"cost\":\"100\"}]}]}").getAsJsonObject());
        // Without Tariff_Plan_Name the plan name stays null; the one service is kept and its cost
        // becomes summ.
        assertNull(partial.Tariff_Plan_Name);
        assertEquals(1, partial.ITEMS.size());
        assertEquals("100", partial.ITEMS.get(0).summ);
    }

    @Test
    public void menuOpensManageFinanceInformationAndExtra() {
        MainActivity main = loggedIn();
        // The two arrays are parallel: each menu item and the screen it must start.
        int[] items = {R.id.action_manage, R.id.action_finance, R.id.action_info, R.id.action_dop};
        Class<?>[] screens = {ManageActivity.class, FinanceActivity.class, InfoButtonsActivity.class, DopButtonsActivity.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(main).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Answers the device password dialog. */
    static void enterDevicePassword(String password, boolean save) {
        // The dialog's view holds the password EditText as child 0 and, as child 0 of child 1, the
        // CheckBox that saves the password.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View view = shadowOf(dialog).getView();
        EditText input = (EditText) ((android.view.ViewGroup) view).getChildAt(0);
        input.setText(password);
        android.widget.CheckBox box = (android.widget.CheckBox) ((android.view.ViewGroup) ((android.view.ViewGroup) view).getChildAt(1)).getChildAt(0);
        box.setChecked(save);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void refreshingTheLocationMovesTheObjectMarker() {
        final MainActivity main = loggedIn();
        final GoogleMap map = map(main);
        waitFor(() -> objectMarker(map) != null);
        main.findViewById(R.id.objectRefresh).performClick();
        // Refreshing the location needs the device password, which is given with the save box
        // checked.
        enterDevicePassword("1234", true);
        final Dialog sending = ShadowDialog.getLatestDialog();
        waitFor(() -> !sending.isShowing());
        // The password is kept as asked, and not shown
        assertEquals("1234", main.getSharedPreferences(ArSettings.PREFS_NAME, 0).getString("defPass204511", ""));
        assertNull(ShadowToast.getLatestToast());
        // After the refresh, the object's marker moves to latitude 55.7601.
        main.findViewById(R.id.objectOnMap).performClick();
        waitFor(() -> objectMarker(map) != null && Math.abs(objectMarker(map).position.latitude - 55.7601) < 1e-6);
    }

    @Test
    public void vehicleCommandNeedsTheDevicePasswordAndAWrongOneWipesTheSavedOne() {
        MainActivity main = loggedIn();
        shadowOf(main).clickMenuItem(R.id.action_manage);
        // The manage screen builds its command buttons at run time with numeric ids: rows are
        // 1000, 1001, 1002, and a row's slots are 2001, 2002, 2003.
        final ManageActivity manage = Robolectric.buildActivity(ManageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The first slot of the first row holds command 1
        waitFor(() -> manage.findViewById(2001) != null && manage.findViewById(2001).hasOnClickListeners());
        // The button shows its command's name on the command's icon
        final Button guard = (Button) manage.findViewById(2001);
        assertEquals("Охрана", guard.getText().toString());
        waitFor(() -> guard.getBackground() instanceof BitmapDrawable);
        // The icon is checked by the colour value of one pixel in its bitmap.
        assertEquals(0xff81c784, ((BitmapDrawable) guard.getBackground()).getBitmap().getPixel(1, 1));
        manage.findViewById(2001).performClick();
        // No toast appears for a correct password; the server's success comes back as an alert.
        enterDevicePassword("1234", true);
        assertNull(ShadowToast.getLatestToast());
        waitFor(() -> "Команда успешно отправлена".equals(latestAlert()));
        // With the box checked, the password is saved under the object's key.
        assertEquals("1234", manage.getSharedPreferences(ArSettings.PREFS_NAME, 0).getString("defPass204511", ""));

        manage.findViewById(2001).performClick();
        enterDevicePassword("9999", true);
        waitFor(() -> "Неправильный пароль устройства".equals(latestAlert()));
        // After a wrong password the saved entry is emptied rather than removed, so the default
        // "x" is not returned.
        assertEquals("", manage.getSharedPreferences(ArSettings.PREFS_NAME, 0).getString("defPass204511", "x"));

        // The third slot opens the schedule; the wide first slot of the second row dials, and its
        // neighbour (id 2003 in row 1001) is collapsed so the wide button takes its room
        assertEquals(View.GONE, manage.findViewById(1001).findViewById(2003).getVisibility());
        ((android.view.ViewGroup) manage.findViewById(1000)).getChildAt(2).performClick();
        // The schedule screen gets the current object's id as ObjectID.
        Intent schedule = shadowOf(manage).getNextStartedActivity();
        assertEquals(ScheduleActivity.class.getName(), schedule.getComponent().getClassName());
        assertEquals("204511", schedule.getStringExtra("ObjectID"));
        ((android.view.ViewGroup) manage.findViewById(1001)).getChildAt(0).performClick();
        // The wide first slot of row 1001 dials the same number as the login screen.
        assertEquals("tel:88000000000", shadowOf(manage).getNextStartedActivity().getDataString());
        // Command 5 stands at position 7, past as many rows as there are commands: its row shows
        assertEquals(View.VISIBLE, manage.findViewById(1002).getVisibility());
        // The row shown for command 5 labels its first button "Сирена".
        assertEquals("Сирена", ((Button) ((android.view.ViewGroup) manage.findViewById(1002)).getChildAt(0)).getText().toString());
    }

    @Test
    public void buildingManageScreenCallsSosAndService() {
        MainActivity main = loggedIn();
        shadowOf(main).clickMenuItem(R.id.action_objects);
        // Choosing item 1 switches to the second object, a building, whose name becomes the title.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("Дача, Лесная ул., 7", main.getSupportActionBar().getTitle());
        shadowOf(main).clickMenuItem(R.id.action_manage);
        ManageActivity manage = Robolectric.buildActivity(ManageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // For a building, both SOS and service start a phone call to the same number.
        for (int button : new int[]{R.id.sos, R.id.service}) {
            manage.findViewById(button).performClick();
            Intent call = shadowOf(manage).getNextStartedActivity();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals("tel:88000000000", call.getDataString());
        }
    }

    @Test
    public void historySwitchesPeriodAndPagesOnToOlderEvents() {
        // Page 1 of the pager is the history page.
        final MainActivity main = loggedIn();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        waitFor(() -> main.findViewById(R.id.button_today) != null);
        // The period buttons sit two levels below the page's root view, and the page's list of
        // events is found from that root.
        final View page = (View) main.findViewById(R.id.button_today).getParent().getParent();
        final ListView list = (ListView) page.findViewById(R.id.listView);

        // The period buttons are pressed with down/up touches.
        touch(page.findViewById(R.id.button_today));
        // The events are read only after the progress dialog has closed.
        waitFor(() -> list.getCount() > 0 && !ShadowDialog.getLatestDialog().isShowing());
        // Today's events show their time without a date, so no entry may contain a '.'.
        for (int i = 0; i < list.getCount(); i++)
            assertFalse(((ArHistory.ArHistoryItem) list.getItemAtPosition(i)).getTextDate().contains("."));

        touch(page.findViewById(R.id.button_week));
        // A week shows 20 events at first; selecting the last row loads the next page of older
        // events, which brings the count to 24.
        waitFor(() -> list.getCount() == 20);
        list.setSelection(19);
        waitFor(() -> list.getCount() == 24);

        touch(page.findViewById(R.id.button_three));
        // A start date picked on the row stays when the row is drawn again
        View dates = list.getAdapter().getView(0, null, list);
        // The three-day period puts the date buttons into row 0; its first button opens a date
        // picker.
        dates.findViewById(R.id.btn_date_one).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 0 is January, shown as "15.01.2020".
        picker.updateDate(2020, 0, 15);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Passing the same row view back as convertView checks that the new adapter view still
        // shows the picked date.
        assertEquals("15.01.2020", ((Button) list.getAdapter().getView(0, dates, list).findViewById(R.id.btn_date_one)).getText().toString());
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_request).performClick();
        // Requesting the history asks for confirmation and then sends a mail through a chooser.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent request = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Запрос истории событий", request.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(request.getStringExtra(Intent.EXTRA_TEXT).contains(" для Иванов Иван Иванович договор № "));
    }

    @Test
    public void mapShowsObjectAndPhoneWithDistanceAndAddressAndOpensTheDetail() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The network provider is turned on before the login so that the app can receive the
        // simulated phone position.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        final MainActivity main = loggedIn();
        final GoogleMap map = map(main);
        waitFor(() -> objectMarker(map) != null);
        Location phone = new Location(LocationManager.NETWORK_PROVIDER);
        phone.setLatitude(55.7601);
        phone.setLongitude(37.6187);
        shadowOf(locations).simulateLocation(phone);
        // Once the phone's position arrives, the map holds two markers, for the object and the
        // phone, and one polyline between them.
        waitFor(() -> map.markers.size() == 2 && map.polylines.size() == 1);

        final View tap = mapFragment(main).getView();
        // A one-element array lets the lambda pass the started intent out to the test.
        final Intent[] detail = new Intent[1];
        // The address arrives after the distance, so the map view is tapped again on each poll
        // until the label ends with it.
        waitFor(() -> {
            tap.performClick();
            detail[0] = shadowOf(main).getNextStartedActivity();
            return detail[0].getStringExtra("label").endsWith("Москва, Красная площадь, 1");
        });
        // The label begins with the distance, which starts with "0.7" for these positions.
        assertTrue(detail[0].getStringExtra("label").startsWith("Расстояние до объекта 0.7"));
        ArMapDetail screen = Robolectric.buildActivity(ArMapDetail.class, detail[0]).setup().get();
        GoogleMap detailMap = ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.mapDetail)).getMap();
        // The detail screen draws the same two markers and the line between them again.
        assertEquals(2, detailMap.markers.size());
        assertEquals(1, detailMap.polylines.size());
    }
}
