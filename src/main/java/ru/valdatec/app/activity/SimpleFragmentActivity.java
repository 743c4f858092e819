/*
 * Chooses one information screen from an integer "type" extra and fills the container with it.
 * Static screens (about, about-company, the FAQ document and the placeholder) are added at once.
 * Documents, news and actions are fetched through Retrofit callbacks, parsed from JSON into list
 * models and handed to a fragment, which is added only after the data arrives. A non-cancelable
 * progress dialog held in mDialog covers each fetch, and an alert reports failures. As the
 * fragments' listener, the activity opens document links in an external viewer and sends news or
 * action taps to NewsActivity together with the matching endpoint.
 */
package ru.valdatec.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.valdatec.app.R;
import ru.valdatec.app.fragments.AboutCompanyFragment;
import ru.valdatec.app.fragments.AboutFragment;
import ru.valdatec.app.fragments.DocsFragmentFragment;
import ru.valdatec.app.fragments.NewsFragment;
import ru.valdatec.app.fragments.SimpleWebFragment;
import ru.valdatec.app.models.ArNews;
import ru.valdatec.app.models.DocsList;
import ru.valdatec.app.server.ValdatecRestServer;

public class SimpleFragmentActivity extends ActionBarActivity implements DocsFragmentFragment.OnDocsInteractionListener, NewsFragment.OnFragmentInteractionListener{


    /**
     * Holds the dialog for whichever fetch the chosen branch started, since at most one branch
     * runs per creation. onDestroy dismisses it, and the callbacks close it when they finish.
     */
    ProgressDialog mDialog ;
    /**
     * Numeric codes carried in the "type" extra and compared through toInt(). toString gives the
     * same number as decimal text, so INFO_FRAGMENT_NEWS becomes "5".
     */
    public enum InfoFragment {
        INFO_FRAGMENT_ABOUT(0),
        INFO_FRAGMENT_ABOUT_COMPANY(1),
        INFO_FRAGMENT_FAQ(2),
        INFO_FRAGMENT_DOCS(3),
        INFO_FRAGMENT_REVIEW(4),
        INFO_FRAGMENT_NEWS(5),
        INFO_FRAGMENT_ACTIONS(6);

        private int value;
        private InfoFragment(int value){ this.value=value; }
        public String toString(){ return Integer.toString(value); }

        public int toInt(){return value;}
    }
    /**
     * The fragment supplies a path that is appended directly to the fixed site root with no
     * separator added, so it must begin with '/'. For example, "/docs/a.pdf" becomes root plus
     * "/docs/a.pdf". ACTION_VIEW then hands the URI to whichever installed app handles it.
     */
    @Override
    public void docsLoad(String url)
    {
        String openUrl = "https://www.provider.example"+url;
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(openUrl));
        startActivity(i);
    }


    /**
     * The cast assumes only a NewsFragment calls this method; any other fragment would throw
     * ClassCastException. Its isNews flag, set in newInstance, picks both the screen title and the
     * endpoint NewsActivity will query for the item with this id.
     */
    @Override
    public void onFragmentInteraction(String id,Fragment fragment){
        Intent intent = new Intent(this, NewsActivity.class);
        intent.putExtra("id",id);
        NewsFragment fragmentDetail = (NewsFragment) fragment;
        if(fragmentDetail.isNews){
            intent.putExtra("title",getResources().getString(R.string.title_news));
            intent.putExtra("url","https://www.provider.example/personal/private/apiv2/get_news.php");
        }
        else{
            intent.putExtra("title",getResources().getString(R.string.title_action));
            intent.putExtra("url","https://www.provider.example/personal/private/apiv2/get_actions.php");
        }
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_fragment);

        Intent intent = getIntent();
        // With no extras, the defaults give the about_info title and the about screen.
        int title       = intent.getIntExtra("title",R.string.about_info);
        int type        = intent.getIntExtra("type",InfoFragment.INFO_FRAGMENT_ABOUT.toInt());

        // The int overload treats the value as a string resource id, so callers must pass a
        // resource, not a literal.
        getSupportActionBar().setTitle(title);

        // Fragments and requests start while the container is empty. After recreation the manager
        // restores whatever fragment was already added; a list still loading is asked for again.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            // Each branch compares type with one enum code. Any unmatched value falls through to
            // PlaceholderFragment at the end.
            if(type ==  InfoFragment.INFO_FRAGMENT_ABOUT.toInt() ) {
                getSupportFragmentManager().beginTransaction().add(R.id.container, AboutFragment.newInstance()).commit();
            }
            else
            if(type ==  InfoFragment.INFO_FRAGMENT_ABOUT_COMPANY.toInt()){
                getSupportFragmentManager().beginTransaction().add(R.id.container, AboutCompanyFragment.newInstance()).commit();
            }
            else
            if(type ==  InfoFragment.INFO_FRAGMENT_FAQ.toInt()){
                // The FAQ screen is a remote PDF shown through SimpleWebFragment.
                getSupportFragmentManager().beginTransaction().add(R.id.container, SimpleWebFragment.newInstance("https://www.provider.example/upload/MP_user_manual.pdf")).commit();
            }
            else
            if(type ==  InfoFragment.INFO_FRAGMENT_DOCS.toInt()){

                // The fragment is created now but added only inside success, so the container
                // stays empty while the request runs.
                final DocsFragmentFragment docsFragment = DocsFragmentFragment.newInstance(this);
                // Being non-cancelable, the dialog cannot be dismissed with Back while the request
                // is pending.
                mDialog= new ProgressDialog(SimpleFragmentActivity.this);
                mDialog.setCancelable(false);
                mDialog.show();
                ValdatecRestServer.getValdatecSevice().docs(new retrofit.Callback<JsonObject>() {
                    @Override public void success(JsonObject result, Response response) {
                        // The callback can arrive after the activity is destroyed. Committing a
                        // transaction then would fail, so the callback returns without touching
                        // the UI.
                        if (getSupportFragmentManager().isDestroyed()) return;
                        if(mDialog!=null){
                            mDialog.hide();
                            mDialog.cancel();
                        }
                        // If the response has no "data" key, no fragment is added and the screen
                        // stays empty; the dialog has already been closed above.
                        if(result.get("data")==null) return;
                        JsonArray docs = result.get("data").getAsJsonArray();
                        DocsList docsList = new DocsList();
                        for (JsonElement elem : docs) {
                            JsonObject item = elem.getAsJsonObject();
                            // Every element must carry "type", "name" and "url" as strings. Spaces
                            // in the URL are encoded so docsLoad later builds a valid URI; for
                            // example, "/a b.pdf" becomes "/a%20b.pdf".
                            docsList.addItem(new DocsList.DocsItem(item.get("type").getAsString(),item.get("name").getAsString(),item.get("url").getAsString().replaceAll(" ","%20")));
                        }

                        // The items are set before the fragment is attached, so they are in place
                        // when its view is first built.
                        docsFragment.addItmes(docsList.ITEMS);
                        mDialog.cancel();
                        getSupportFragmentManager().beginTransaction().add(R.id.container, docsFragment).commit();
                    }

                    @Override public void failure(RetrofitError error) {
                        if (getSupportFragmentManager().isDestroyed()) return;
                        if(mDialog!=null){
                            mDialog.hide();
                            mDialog.cancel();
                        }
                        // The error's localized message is shown in a plain alert, and the
                        // container stays empty.
                        String errMsg = error.getLocalizedMessage();
                        AlertDialog alert = new AlertDialog.Builder(SimpleFragmentActivity.this).create();
                        alert.setTitle("Ошибка");
                        alert.setMessage(errMsg);
                        alert.show();
                    }
                });
            }
            else
            if(type ==  InfoFragment.INFO_FRAGMENT_REVIEW.toInt()){
                // Nothing is shown for the review type.
            }
            else
            if(type ==  InfoFragment.INFO_FRAGMENT_NEWS.toInt()){
                // true marks this list as news. onFragmentInteraction reads that flag to choose
                // the news endpoint and title.
                final NewsFragment newsFragment = NewsFragment.newInstance(true);
                newsFragment.context=this;
                mDialog= new ProgressDialog(SimpleFragmentActivity.this);
                mDialog.setCancelable(false);
                mDialog.show();
                ValdatecRestServer.getValdatecSevice().news(new retrofit.Callback<JsonObject>() {
                    @Override public void success(JsonObject result, Response response) {
                        if (getSupportFragmentManager().isDestroyed()) return;
                        if(mDialog!=null){
                            mDialog.hide();
                            mDialog.cancel();
                        }
                        // The list is built and the fragment added only when the "news" key is
                        // present. Otherwise the dialog is simply cancelled and nothing is shown.
                        if(result.get("news")!=null){
                        JsonArray news = result.get("news").getAsJsonArray();
                        ArNews newsArr = new ArNews();
                            for (JsonElement elem : news) {
                                JsonObject item = elem.getAsJsonObject();
                                // Each news entry needs "id", "name", "img" and "date" as strings,
                                // and spaces in the image URL are encoded as %20.
                                newsArr.addItem(new ArNews.ArNewsItem(item.get("id").getAsString(),item.get("name").getAsString(), item.get("img").getAsString().replaceAll(" ","%20"), item.get("date").getAsString()));
                            }
                            newsFragment.addItmes(newsArr.ITEMS);
                            mDialog.cancel();
                            getSupportFragmentManager().beginTransaction().add(R.id.container, newsFragment).commit();
                        }
                        else
                        mDialog.cancel();
                    }
                    @Override public void failure(RetrofitError error) {
                        if (getSupportFragmentManager().isDestroyed()) return;
                        if(mDialog!=null){
                            mDialog.hide();
                            mDialog.cancel();
                        }
                        String errMsg = error.getLocalizedMessage();
                        AlertDialog alert = new AlertDialog.Builder(SimpleFragmentActivity.this).create();
                        alert.setTitle("Ошибка");
                        alert.setMessage(errMsg);
                        alert.show();
                    }
                });
            }
            else
            if(type ==  InfoFragment.INFO_FRAGMENT_ACTIONS.toInt()){
                // false marks this list as actions, which sends taps to the actions endpoint.
                final NewsFragment newsFragment = NewsFragment.newInstance(false);
                newsFragment.context=this;
                mDialog= new ProgressDialog(SimpleFragmentActivity.this);
                mDialog.setCancelable(false);
                mDialog.show();
                ValdatecRestServer.getValdatecSevice().actions(new retrofit.Callback<JsonObject>() {
                    @Override public void success(JsonObject result, Response response) {
                        if (getSupportFragmentManager().isDestroyed()) return;
                        if(mDialog!=null){
                            mDialog.hide();
                            mDialog.cancel();
                        }
                        JsonArray news = result.get("actions").getAsJsonArray();
                        ArNews newsArr = new ArNews();
                        for (JsonElement elem : news) {
                            JsonObject item = elem.getAsJsonObject();
                            // An action's "img" may be JSON null. In that case an empty string
                            // replaces the image URL and the rest of the entry is kept.
                            if(!item.get("img").isJsonNull())
                            newsArr.addItem(new ArNews.ArNewsItem(item.get("id").getAsString(),item.get("name").getAsString(), item.get("img").getAsString().replaceAll(" ","%20"), item.get("date").getAsString()));
                            else newsArr.addItem(new ArNews.ArNewsItem(item.get("id").getAsString(),item.get("name").getAsString(), "", item.get("date").getAsString()));
                        }
                        newsFragment.addItmes(newsArr.ITEMS);
                        mDialog.cancel();
                        getSupportFragmentManager().beginTransaction().add(R.id.container, newsFragment).commit();
                    }

                    @Override public void failure(RetrofitError error) {
                        if (getSupportFragmentManager().isDestroyed()) return;
                        if(mDialog!=null){
                            mDialog.hide();
                            mDialog.cancel();
                        }
                        String errMsg = error.getLocalizedMessage();
                        AlertDialog alert = new AlertDialog.Builder(SimpleFragmentActivity.this).create();
                        alert.setTitle("Ошибка");
                        alert.setMessage(errMsg);
                        alert.show();
                    }
                });
            }
            else
                getSupportFragmentManager().beginTransaction().add(R.id.container, new PlaceholderFragment()).commit();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a still-visible dialog from outliving the activity's window.
        // Callbacks that arrive later stop at their isDestroyed check.
        if (mDialog != null) mDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the action bar shows no menu items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings_add) {
            // The item is consumed with no action, in case it appears.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {

        /**
         * The fragment manager needs a public no-argument constructor to re-create this fragment
         * after configuration changes.
         */
        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // attachToRoot is false because the framework attaches the returned view to the
            // container itself.
            View rootView = inflater.inflate(R.layout.fragment_simple, container, false);
            return rootView;
        }
    }
}
