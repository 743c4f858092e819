/*
 * Customizes the Lollipin PIN lock screen. After the library's AppLockActivity builds its views,
 * onCreate repaints the background, the texts and the keypad labels, and swaps the dot drawables.
 * The library then calls the overridden hooks: a 5-digit PIN length, Russian step and exit labels,
 * and an exit that finishes with RESULT_CANCELED. The failure hook turns PIN use off, and the
 * success hook saves the PIN's hash. These settings go both to the SharedPreferences named
 * ArSettings.PREFS_NAME and to the static ArSettings.usedPin field.
 */
package ru.valdatec.app.utils;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.github.orangegangsters.lollipin.lib.encryption.Encryptor;
import com.github.orangegangsters.lollipin.lib.enums.Algorithm;
import com.github.orangegangsters.lollipin.lib.managers.AppLock;
import com.github.orangegangsters.lollipin.lib.managers.AppLockActivity;
import com.github.orangegangsters.lollipin.lib.views.KeyboardButtonView;

import ru.valdatec.app.R;
import ru.valdatec.app.models.ArSettings;

public class PinScreenActivity extends AppLockActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first, because the inherited views used below, such as mKeyboardView and
        // mForgotTextView, are set up by the library's onCreate.
        super.onCreate(savedInstanceState);

        // The cast requires the keyboard's parent to be a RelativeLayout. That container and its
        // direct LinearLayout children all get the same background, so the whole screen shows one
        // color.
        RelativeLayout rl = (RelativeLayout) mKeyboardView.getParent();
        int red = getResources().getColor(R.color.pincode_back);
        int white = getResources().getColor(android.R.color.white);
        rl.setBackgroundColor(red);
        for(int i = 0; i<rl.getChildCount(); i++){
            View child = rl.getChildAt(i);
            if (child instanceof LinearLayout){
                ((LinearLayout) child).setBackgroundColor(red);
            }
        }

        mForgotTextView.setTextColor(white);
        mStepTextView.setTextColor(white);
        // Recolor the digit labels inside each keyboard button
        ViewGroup rlK = (ViewGroup) mKeyboardView.getChildAt(0);
        for(int i = 0; i<rlK.getChildCount(); i++){
            View child = rlK.getChildAt(i);
            if (child instanceof LinearLayout){
                for(int k = 0; k<((LinearLayout) child).getChildCount(); k++){
                    View k_child = ((LinearLayout) child).getChildAt(k);
                    if(k_child instanceof KeyboardButtonView) {
                        for(int j = 0; j<((KeyboardButtonView) k_child).getChildCount(); j++){
                            View key = ((KeyboardButtonView) k_child).getChildAt(j);
                            if(key instanceof RippleView) {
                                TextView tv = (TextView) ((RippleView)key).getChildAt(0);
                                tv.setTextColor(white);
                            }
                        }
                    }
                }
            }
        }
        // Replaces the library's default dots that show how many digits have been typed.
        mPinCodeRoundView.setEmptyDotDrawable(R.drawable.pin_code_round_empty);
        mPinCodeRoundView.setFullDotDrawable(R.drawable.pin_code_round_full);

    }

    @Override
    public void showForgotDialog() {
        // Shows no dialog: the screen closes and the launching activity receives RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onPinFailure(int attempts) {
        // Acts only when attempts equals exactly 3; the first and second failures leave the screen
        // open with no change.
        if(attempts == 3){
            // Mode 0 is Context.MODE_PRIVATE.
            SharedPreferences settings = getSharedPreferences(ArSettings.PREFS_NAME, 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("usedPin", ArSettings.UsingPin.NONE.getValue());
            editor.apply();
            // The static field is updated as well, so code already running in this process sees
            // PIN use as off without rereading preferences.
            ArSettings.usedPin = ArSettings.UsingPin.NONE;
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onPinSuccess(int attempts) {
        SharedPreferences settings = getSharedPreferences(ArSettings.PREFS_NAME, 0);
        // Only the PIN's SHA-256 is kept, never the PIN itself
        String pinHash = Encryptor.getSHA(mPinCode, Algorithm.SHA256);
        // Defaults to an empty string when no hash is stored, so the first successful entry always
        // writes one. Later entries write only when the hash differs from the stored one.
        String pin = settings.getString("pinCode","");
        if(! pin.equals(pinHash)) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("pinCode", pinHash);
            editor.apply();
        }
    }

    @Override
    public int getPinLength() {
        // Sets both how many digits are accepted and how many dots are drawn.
        return 5;
    }

    @Override
    public String getForgotText() {
        return "Выйти";
    }

    @Override
    public String getStepText(int reason) {
        // Stays null for any reason not listed, and null is what gets returned.
        String msg = null;
        switch (reason) {
            case AppLock.ENABLE_PINLOCK:
                msg = "Введите пинкод";
                break;
            case AppLock.DISABLE_PINLOCK:
                msg = "Пинкод не разрешен";
                break;
            case AppLock.CHANGE_PIN:
                msg = "Изменить пинкод";
                break;
            case AppLock.CONFIRM_PIN:
                msg = "Повторить пинкод";
                break;
            case AppLock.UNLOCK_PIN:
                msg = "Разблокировать";
                break;
            default:
                break;
        }
        return msg;
    }
}
