// Stand-in for Google Play services' sign-in button: a plain frame whose first child is the
// TextView that shows its label. Clicks go to the listener set on the button itself.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SignInButton extends FrameLayout {
    private int size;

    public SignInButton(Context context) {
        this(context, null);
    }

    public SignInButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignInButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TextView label = new TextView(context);
        label.setText("Sign in");
        addView(label, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setClickable(true);
    }

    public void setSize(int buttonSize) {
        this.size = buttonSize;
    }

    /** Reader for tests: the last size set. */
    public int getSize() {
        return size;
    }
}
