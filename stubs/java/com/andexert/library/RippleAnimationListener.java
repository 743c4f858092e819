// Stand-in for the ripple library's listener that lollipin's KeyboardButtonView implements; the
// served ripple library lacks it.
package com.andexert.library;

public interface RippleAnimationListener {
    void onRippleAnimationEnd();
}
