/*
 * Builds the login screen, which has a masked login field, a password field, buttons for entering,
 * demo, news, actions, phone and password recovery, and one news preview. Every button passes its
 * action to the hosting activity. That activity must implement OnEnterInteractionListener and is
 * held from onAttach until onDetach. The login field shows a masked form of realUser, which the
 * focus handler and the enter button keep current and which enter() receives. The news item comes
 * either from dataSource once the view exists or from an outside updateNews call, and currentItem
 * keeps it so the view can be filled whenever it is created.
 */
package ru.valdatec.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;

import ru.valdatec.app.R;
import ru.valdatec.app.activity.NewsActivity;
import ru.valdatec.app.models.ArNews;
import ru.valdatec.app.models.ArSettings;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link EnterFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class EnterFragment extends Fragment {

    /**
     * The hosting activity, set in onAttach and cleared in onDetach; the click handlers call it
     * without a null check, so they rely on the fragment being attached.
     */
    private OnEnterInteractionListener mListener;

    /**
     * The last item given to updateNews, kept so onCreateView can fill a view that did not exist
     * when the item arrived.
     */
    private ArNews.ArNewsItem currentItem;
    /**
     * The news preview inside the inflated layout; it stays null until onCreateView runs, and
     * updateNews only stores the item while it is null.
     */
    private View oneNews;

    /**
     * Assigned from outside; when it is null, reloadData does nothing.
     */
    public FragmentDataSource dataSource;

    /**
     * The unmasked login name; the text field only ever shows makeUserName(realUser) once focus
     * has left it.
     */
    private String realUser;

    private Button enterButton;

    public EnterFragment() {
    }

    public static EnterFragment newInstance() {
        EnterFragment fragment = new EnterFragment();
        return fragment;
    }

    /**
     * Masks characters two to four with '*' and keeps the first character and everything from
     * index 4, so the length is unchanged: "alexander" becomes "a***ander", "abcd" becomes "a***",
     * "ab" becomes "a*" and "" stays "". oriName must not be null, because length() is called on
     * it.
     */
    public String makeUserName(String oriName) {

        String outName = "";
        if (oriName.length() > 0) {

            outName = oriName.substring(0,1);

            if (oriName.length() > 1) {
                outName += "*";
            }

            if (oriName.length() > 2) {
                outName += "*";
            }

            if (oriName.length() > 3) {
                outName += "*";
            }

            if (oriName.length() > 4) {
                // Only names longer than four characters keep a visible tail; a four-character
                // name ends right after the three stars.
                outName += oriName.substring(4, oriName.length());
            }
        }

        return outName;
    }

    /**
     * Runs from onViewCreated so that oneNews already exists when the first item is applied.
     */
    public void reloadData() {

        if (dataSource != null) {
            // Passes this fragment as the key, so the source can tell which fragment is asking;
            // only the first element is used, and it must be an ArNews.ArNewsItem or the cast
            // fails.
            List<Object> data = dataSource.getFragmentData(this);
            if (data != null && data.size() > 0) {
                updateNews((ArNews.ArNewsItem) data.get(0));
            }
        }
    }

    /**
     * Always records the item, but only fills the date, title, image and click target when the
     * preview view exists; onCreateView calls this again with currentItem for the other case.
     */
    public void updateNews(final ArNews.ArNewsItem item) {

        currentItem = item;
        if (oneNews != null) {
            TextView dateView = (TextView) oneNews.findViewById(R.id.date_lbl);
            TextView titleView = (TextView) oneNews.findViewById(R.id.desc_lbl);
            ImageView imageView = (ImageView) oneNews.findViewById(R.id.image);

            String dateStr = "";
            // The 'Z' marks UTC, so the time is read in UTC and shown in the device's zone:
            // "...T10:20:00Z" is shown as "... 13:20" at UTC+3.
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            dateFormatter.setTimeZone(new SimpleTimeZone(0, "UTC"));

            // If the date cannot be parsed, the stack trace is printed and the date label is set
            // to an empty string while the title is still shown.
            try {
                Date itemDate = dateFormatter.parse(item.date);
                SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                displayFormat.setTimeZone(SimpleTimeZone.getDefault());

                if (itemDate != null) {
                    dateStr = displayFormat.format(itemDate);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            dateView.setText(dateStr);
            titleView.setText(item.title);


            // The image is requested only when image loading is enabled and the item names an
            // image. Ion shows the launcher icon until the picture, resized to 150 by 120,
            // arrives.
            if (ArSettings.loadImages && item.image != null && item.image.length() > 0) {
                // The picture address can be set with -Dvaldatec.loginImages=...; this is the default
                Ion.with(imageView)
                        .placeholder(R.drawable.ic_launcher)
                        .resize(150, 120)
                        .load(System.getProperty("valdatec.loginImages", "https://www.app.example/") + item.image);
            }

            // Each call replaces the previous listener; it captures this item, so a tap opens
            // NewsActivity with the id of the news item now shown.
            oneNews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(EnterFragment.this.getActivity(), NewsActivity.class);
                    intent.putExtra("id", item.id);
                    intent.putExtra("title", EnterFragment.this.getResources().getString(R.string.title_action));
                    intent.putExtra("url", "https://www.app.example/personal/private/apiv2/get_actions.php");

                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Clears the real login name, so a name kept from a previous fragment instance is not reused
     * unless the remembered-user setting reloads it in onCreateView.
     */
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        realUser = "";

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LayoutInflater lInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = lInflater.inflate(R.layout.enter_layout, null);

        // Looked up here so that updateNews, which may run before or after this point, can reach
        // the preview.
        oneNews = root.findViewById(R.id.short_news);

        // Both button rows reuse the ids left_btn and right_btn, so each button is found inside
        // its own row container rather than from root.
        final LinearLayout btnNews = (LinearLayout) root.findViewById(R.id.news_buttons);

        Button btn = (Button) btnNews.findViewById(R.id.left_btn);
        btn.setText(R.string.news);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mListener.news();
            }
        });

        Button btn1 = (Button) btnNews.findViewById(R.id.right_btn);
        btn1.setText(R.string.actions);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mListener.actions();
            }
        });

        final EditText mEditLogin = (EditText) root.findViewById(R.id.editText);

        // The login field shows a masked name; the real one is kept in realUser
        mEditLogin.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            // Gaining focus empties the field so the masked text is never edited. Losing focus
            // takes non-empty text as the new realUser; if the user leaves it empty, the previous
            // name is masked again, so "alexander" comes back as "a***ander".
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mEditLogin.setText("");
                } else {
                    String newUser = mEditLogin.getText().toString();
                    if (newUser.length() > 0) {
                        realUser = mEditLogin.getText().toString();
                    }
                    mEditLogin.setText(makeUserName(realUser));
                }
            }
        });

        final EditText mEditPass = (EditText) root.findViewById(R.id.editText2);

        // With remembering enabled, the saved name is loaded as realUser and shown masked, and
        // focus moves to the password field; otherwise focus goes to the login field.
        if (ArSettings.rememberUser) {
            // Mode 0 is private mode; a missing key yields "", which takes the branch that focuses
            // the login field.
            SharedPreferences settings = getActivity().getSharedPreferences(ArSettings.PREFS_NAME, 0);
            realUser = settings.getString("rememberUserName", "");

            if (realUser.length() > 0) {
                mEditLogin.setText(makeUserName(realUser));
                mEditPass.requestFocus();
            } else {
                mEditLogin.requestFocus();
            }

        } else {
            mEditLogin.requestFocus();
        }


        final LinearLayout btnEnter = (LinearLayout) root.findViewById(R.id.enter_buttons);

        Button btn2 = (Button) btnEnter.findViewById(R.id.left_btn);
        btn2.setText(R.string.demo);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.demo();
            }
        });

        enterButton = (Button) btnEnter.findViewById(R.id.right_btn);
        enterButton.setText(R.string.enter);
        // The enter button passes realUser rather than the field text, because after focus leaves
        // the field it holds only the masked name.
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // While the login field still has focus, its focus-loss handler has not run yet,
                // so the text typed in the field is taken here as that handler would take it.
                if (mEditLogin.hasFocus()) {
                    if (mEditLogin.getText().length() > 0) {
                        realUser = mEditLogin.getText().toString();
                    }
                    mEditLogin.setText(makeUserName(realUser));
                }
                mListener.enter(realUser, mEditPass.getText().toString());
            }
        });

        // Fills the preview if an item was set before this view was created.
        if (currentItem != null) {
            updateNews(currentItem);
        }

        Button btn3 = (Button) root.findViewById(R.id.phone_btn);
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.callPhone();
            }
        });

        Button btn4 = (Button) root.findViewById(R.id.btnAskPass);
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.recoverPwd();
            }
        });
        return root;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        reloadData();
    }

    // TODO: Rename method, update argument and hook method into UI event
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
        }
    }

    /**
     * The host activity must implement OnEnterInteractionListener; otherwise attaching fails with
     * a ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnEnterInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference means the detached fragment no longer holds the activity.
        mListener = null;
    }

    public static class LoginTextWatcher implements TextWatcher {
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
            Log.v("", "");
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            Log.v("", "");

        }

        public void afterTextChanged(Editable s) {
            Log.v("", "");
        }
    }

    /**
     * Callbacks that the screen's buttons fire: enter with the real login name and the password
     * text, and one call each for demo, news, actions, phone and password recovery.
     */
    public interface OnEnterInteractionListener {
        // TODO: Update argument type and name
        public void enter(String nickname, String password);
        public void demo();

        public void news();
        public void actions();
        public void callPhone();
        public void recoverPwd();
    }
}
