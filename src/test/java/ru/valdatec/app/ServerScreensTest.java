/*
 * Tests the screens that show data from the server: news, actions, documents, finance and the
 * schedule. Most screens are started through turnedWhileLoading or a synchronized block on the
 * server, so the screen is recreated before its answer comes and the data has to reach the new
 * instance. waitFor runs the main looper until the expected views or counts appear. rowText builds
 * row views directly from the adapters so that the tests can read rows which are not laid out.
 */
package ru.valdatec.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import ru.valdatec.app.activity.DopButtonsActivity;
import ru.valdatec.app.activity.FinanceActivity;
import ru.valdatec.app.activity.InfoButtonsActivity;
import ru.valdatec.app.activity.MainActivity;
import ru.valdatec.app.activity.NewsActivity;
import ru.valdatec.app.activity.ScheduleActivity;
import ru.valdatec.app.activity.SimpleFragmentActivity;
import ru.valdatec.app.models.ArFinance;
import ru.valdatec.app.models.ArSettings;

import com.google.gson.JsonParser;

import java.util.TimeZone;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServerScreensTest extends AppTestSupport {

    /**
     * Opens a list screen from DopButtonsActivity or InfoButtonsActivity, turns it while the list
     * loads, as on a rotation, and waits for its rows.
     */
    ListView openList(android.app.Activity menu, int button) {
        // The button starts SimpleFragmentActivity, and the intent it started becomes the one used
        // to build and turn the screen.
        menu.findViewById(button).performClick();
        final SimpleFragmentActivity screen = turnedWhileLoading(SimpleFragmentActivity.class, shadowOf(menu).getNextStartedActivity());
        // The list fragment may not be in the container right after recreation, so the test waits
        // for it.
        waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        ListView list = ((ListFragment) screen.getSupportFragmentManager().findFragmentById(R.id.container)).getListView();
        // The rows are laid out before the list is returned, so callers can use the list at once.
        shadowOf(list).populateItems();
        return list;
    }

    /**
     * A null convertView makes the adapter build a new row for that position, which works even for
     * rows the list has not laid out.
     */
    static String rowText(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void newsListAndOneItemsDetail() {
        DopButtonsActivity dop = Robolectric.setupActivity(DopButtonsActivity.class);
        ListView list = openList(dop, R.id.news);
        assertEquals(2, list.getCount());
        assertEquals("Новый тариф для автомобилей", rowText(list, 0, R.id.desc_lbl));
        // In the test's default zone the row shows 10:20 for the first item.
        assertEquals("2026-12-01 10:20", rowText(list, 0, R.id.date_lbl));
        // The time is given in UTC and shown in the device's zone
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Moscow"));
        try {
            // Moscow is three hours ahead of UTC, so the same item reads 13:20, which shows the
            // time is converted when the row is built.
            assertEquals("2026-12-01 13:20", rowText(list, 0, R.id.date_lbl));
        } finally {
            // The old default zone is restored in the finally block so later tests see the zone
            // they started with.
            TimeZone.setDefault(zone);
        }

        // Clicking the row makes its screen start NewsActivity; the list's context is that screen.
        shadowOf(list).performItemClick(0);
        Intent open = shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
        // The picture is fetched only when loadImages is on, so the flag is set before the news
        // screen is built.
        ArSettings.loadImages = true;
        final NewsActivity news = Robolectric.buildActivity(NewsActivity.class, open).setup().get();
        final TextView text = (TextView) news.findViewById(R.id.text_lbl);
        // The news text arrives from the server after the screen is built, so the test waits for
        // it.
        waitFor(() -> text.getText().length() > 0);
        assertEquals("Новость", news.getSupportActionBar().getTitle());
        assertEquals("Новый тариф для автомобилей", ((TextView) news.findViewById(R.id.desc_lbl)).getText().toString());
        assertTrue(text.getText().toString().startsWith("С января действует тариф"));
        // With pictures on, the item's picture loads once the screen draws it
        final ImageView image = (ImageView) news.findViewById(R.id.image);
        // An off-screen bitmap the size of the image view receives each drawing of the view.
        final Bitmap screen = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        waitFor(() -> {
            image.draw(new Canvas(screen));
            // Each poll draws the view again and compares the centre pixel with the expected
            // colour value, so the wait ends only once the loaded picture is drawn.
            return screen.getPixel(image.getWidth() / 2, image.getHeight() / 2) == 0xffb0bec5;
        });
    }

    @Test
    public void actionsList() {
        ListView list = openList(Robolectric.setupActivity(DopButtonsActivity.class), R.id.actions);
        // The server gives two actions, and row 1 is the second one.
        assertEquals(2, list.getCount());
        assertEquals("Скидка на установку", rowText(list, 1, R.id.desc_lbl));
    }

    @Test
    public void documentsListOpensADocumentInTheBrowser() {
        ListView list = openList(Robolectric.setupActivity(InfoButtonsActivity.class), R.id.docs);
        assertEquals("Договор оказания услуг", rowText(list, 0, R.id.title_lbl));
        shadowOf(list).performItemClick(0);
        Intent open = shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The space in the file name arrives percent-encoded as %20 in the browser intent's URI.
        assertEquals("https://www.provider.example/upload/docs/contract%202026.pdf", open.getDataString());
    }

    @Test
    public void financeHasAPagePerObjectWithItsPaymentsAndPay() {
        // Finance needs a logged-in user, whose objects give the pages.
        MainActivity main = StartTest.loggedIn();
        shadowOf(main).clickMenuItem(R.id.action_finance);
        // Turned while the data loads, as on a rotation: the first screen's progress dialog goes
        // with it
        final FinanceActivity finance;
        // While this block holds the server's lock, the answer is not sent, so the first finance
        // screen is still waiting behind its progress dialog when it is recreated.
        synchronized (server) {
            ActivityController<FinanceActivity> screen = Robolectric.buildActivity(FinanceActivity.class, shadowOf(main).getNextStartedActivity()).setup();
            Dialog first = ShadowDialog.getLatestDialog();
            finance = screen.recreate().get();
            // Recreation must close the old screen's dialog instead of leaving it showing.
            assertFalse(first.isShowing());
        }
        final ViewPager pager = (ViewPager) finance.findViewById(R.id.pager);
        // Both the pager adapter and the balance row come only after the answer, which is sent
        // once the synchronized block ends.
        waitFor(() -> pager.getAdapter() != null && finance.findViewById(R.id.balance_txt) != null);
        // There is one page for each of the user's two objects, and page 1 is the second object.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Дача, Лесная ул., 7", pager.getAdapter().getPageTitle(1));
        assertEquals("1250.50", ((TextView) finance.findViewById(R.id.balance_txt)).getText().toString());
        // The balance text sits inside the top row, so its grandparent is the list that holds all
        // the page's rows.
        ListView rows = (ListView) ((View) finance.findViewById(R.id.balance_txt).getParent()).getParent();
        // Top, header, two payments, footer with their total
        assertEquals(5, rows.getCount());
        // Row 4 is the footer, and it shows the sum of the two payments.
        assertEquals("1500.50", rowText(rows, 4, R.id.summ_lbl));

        // The pay button is pressed with a down/up touch, not performClick.
        touch(finance.findViewById(R.id.button_pay));
        Intent pay = shadowOf(finance).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        // The pay intent's URI ends with this value.
        assertTrue(pay.getDataString().endsWith("7700204511"));

        // A null payments or charges list is read as an empty one
        ArFinance none = new ArFinance(JsonParser.parseString("{\"Balance\":\"0.00\",\"payments\":null,\"charging\":null}").getAsJsonObject());
        // Balance is read from the JSON into topItem.
        assertEquals("0.00", none.topItem.Balance);
        assertTrue(none.payments.isEmpty() && none.charging.isEmpty());
    }

    /** Answers the device password dialog of the schedule screens. */
    static void enterPassword(String password) {
        // The device password dialog is the newest alert, and its custom view is a single
        // EditText.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(password);
        // The positive button sends the password together with the schedule change that asked for
        // it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void scheduleListsAddsAndDeletesTasks() {
        // The schedule requests are made for the logged-in user, so the test logs in first.
        StartTest.loggedIn();
        // ObjectID chooses whose schedule is loaded; 204511 is the first object of the test
        // account.
        Intent intent = new Intent().putExtra("ObjectID", "204511");
        // Turned while the schedule loads, as on a rotation
        final ScheduleActivity schedule = turnedWhileLoading(ScheduleActivity.class, intent);
        // Group 0 of the list holds the weekly tasks and group 1 the daily ones.
        final ExpandableListView list = (ExpandableListView) schedule.findViewById(R.id.listView);
        // Waits for the daily group to hold exactly one task with this command text, which shows
        // the schedule has loaded.
        waitFor(() -> list.getExpandableListAdapter().getChildrenCount(1) == 1
                && "Постановка на охрану".equals(((TextView) list.getExpandableListAdapter().getChildView(1, 0, false, null, list).findViewById(R.id.command_text_view)).getText().toString()));

        // A daily task for command 3; a wrong device password first
        for (String password : new String[]{"0000", "1234"}) {
            // The button in group 1's header opens the dialog for adding a task to that group.
            list.getExpandableListAdapter().getGroupView(1, true, null, list).findViewById(R.id.button).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // The dialog's radio group lists the commands, and child 2 is command 3.
            View item = ShadowDialog.getLatestDialog().findViewById(R.id.commads_group);
            ((RadioButton) ((RadioGroup) item).getChildAt(2)).setChecked(true);
            ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
            enterPassword(password);
            // The server rejects "0000", so an alert appears and the daily group keeps its one
            // task.
            if (password.equals("0000")) {
                waitFor(() -> "Неправильный пароль устройства".equals(latestAlert()));
                assertEquals(1, list.getExpandableListAdapter().getChildrenCount(1));
            }
        }
        // With "1234" the task is added, so the daily group grows from one task to two.
        waitFor(() -> list.getExpandableListAdapter().getChildrenCount(1) == 2);

        // Delete the weekly task
        list.getExpandableListAdapter().getChildView(0, 0, false, null, list).findViewById(R.id.trash_button).performClick();
        // Deleting a task also asks for the device password.
        enterPassword("1234");
        // Once its only task is gone, group 0 shows the "Нет расписания" row.
        waitFor(() -> "Нет расписания".equals(((TextView) list.getExpandableListAdapter().getChildView(0, 0, false, null, list).findViewById(R.id.command_text_view)).getText().toString()));
    }
}
