/*
 * Shows a fixed help page about getting or restoring access to the personal account, with a
 * password-recovery title in the action bar. The page is an inline HTML string loaded straight
 * into a WebView, so changing the text means editing the markup here rather than a resource or a
 * server. The options menu comes from a resource, and its settings item is consumed without any
 * action.
 */
package ru.valdatec.app.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import ru.valdatec.app.R;

public class webViewHelp extends ActionBarActivity {

    /**
     * Looked up once in onCreate and used only there.
     */
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_help);


        // A literal string rather than a resource, so this title is not localized through the
        // resource system.
        getSupportActionBar().setTitle("Восстановление пароля");

        webView = (WebView) findViewById(R.id.webView1);
        // These settings must be applied before loadData is called so they take effect for this
        // page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        // The document is self-contained, with inline CSS and no external resources. The p1 class
        // is centred at 14px; p2, p3 and li3 are 12px with a 10px bottom margin. An ordered list
        // gives three steps for requesting access, and an unordered list covers how credentials
        // are issued. The meta tag declares UTF-8 to match the encoding passed to loadData.
        final String html = "<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01//EN\" \"http://www.w3.org/TR/html4/strict.dtd\">\n" +
                "<html>\n" +
                "<head>\n" +
                "  <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\n" +
                "  <meta http-equiv=\"Content-Style-Type\" content=\"text/css\">\n" +
                "  <title></title>\n" +
                "  <meta name=\"Generator\" content=\"Cocoa HTML Writer\">\n" +
                "  <meta name=\"CocoaVersion\" content=\"1265.21\">\n" +
                "  <style type=\"text/css\">\n" +
                "    p.p1 {margin: 0.0px 0.0px 10.0px 0.0px; text-align: center; font: 14.0px \'Times New Roman\'}\n" +
                "    p.p2 {margin: 0.0px 0.0px 10.0px 0.0px; font: 12.0px \'Times New Roman\'}\n" +
                "    p.p3 {margin: 0.0px 0.0px 10.0px 0.0px; text-align: justify; font: 12.0px \'Times New Roman\'}\n" +
                "    li.li3 {margin: 0.0px 0.0px 10.0px 0.0px; text-align: justify; font: 12.0px \'Times New Roman\'}\n" +
                "    span.s1 {letter-spacing: 0.0px}\n" +
                "    span.s2 {font: 12.0px Helvetica}\n" +
                "    ol.ol1 {list-style-type: decimal}\n" +
                "  </style>\n" +
                "</head>\n" +
                "<body>\n" +
                "<p class=\"p1\"><span class=\"s1\"><b>Доступ в «Личный кабинет и мобильное приложение»</b></span></p>\n" +
                "<p class=\"p2\"><span class=\"s1\"><b>Для получения или восстановления доступа к «Личному кабинету и мобильному приложению»:</b></span></p>\n" +
                "<ol class=\"ol1\">\n" +
                "  <li class=\"li3\"><span class=\"s2\"></span><span class=\"s1\">Зайдите на сайт компании www.provider.example;</span></li>\n" +
                "  <li class=\"li3\"><span class=\"s2\"></span><span class=\"s1\">В разделе «Вход в Личный кабинет» перейдите по ссылке «Получить доступ к Личному кабинету»;</span></li>\n" +
                "  <li class=\"li3\"><span class=\"s2\"></span><span class=\"s1\">Заполните предлагаемую форму заявки.</span></li>\n" +
                "</ol>\n" +
                "<p class=\"p3\"><span class=\"s1\">В течение 1 (одного) рабочего часа с момента получения заявки с Вами свяжется сотрудник Компании для осуществления дальнейших действий.</span></p>\n" +
                "<p class=\"p3\"><span class=\"s1\"><b>Внимание</b>: Пароль и логин для входа в «Личный кабинет» может быть предоставлен Клиенту:</span></p>\n" +
                "<ul>\n" +
                "  <li class=\"li3\"><span class=\"s2\"></span><span class=\"s1\">при подтверждении пароля (в отношении физических лиц);</span></li>\n" +
                "  <li class=\"li3\"><span class=\"s2\"></span><span class=\"s1\">по письменному заявлению с печатью организации (в отношении юридических лиц).</span></li>\n" +
                "</ul>\n" +
                "<p class=\"p3\"><span class=\"s1\">По всем возникающим вопросам Вы можете обратиться в контактный центр Вектор по телефону:<span class=\"Apple-converted-space\">\u00a0</span></span></p>\n" +
                "<p class=\"p1\"><span class=\"s1\"><b>8-800-000-00-00.</b></span></p>\n" +
                "</body>\n" +
                "</html>";

        // The MIME type with its charset and the "UTF-8" encoding make the Cyrillic text render
        // correctly. loadData treats the string as page content, so any '#' or '%' later added to
        // the markup must be percent-encoded, and with no base URL, relative links would not
        // resolve.
        webView.loadData(html, "text/html; charset=utf-8", "UTF-8");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.web_view_help, menu);
        // Returning true makes the inflated menu visible in the action bar.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings_add) {
            // The settings item is consumed without any effect; every other item goes to the
            // default handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
