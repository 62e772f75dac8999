/*
 * Builds a rating dialog in code with three stacked buttons. Rate records the dontshowagain flag
 * and opens the app's market page. Unhappy records the same flag and hands off to
 * UnhappyRater.showRateDialog. Later only dismisses the dialog. The caller supplies the editor, so
 * the flag lands in whichever preferences file that editor came from. Sizes are given in dp and
 * converted to pixels for the current screen.
 */
package com.elsatia.secure;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

public class AppRater {

    public void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
        final Dialog dialog = new Dialog(mContext, R.style.cust_dialog);
        dialog.setTitle(mContext.getResources().getString(R.string.AppMenu_rateapp));

        LinearLayout ll = new LinearLayout(mContext);
        ll.setBackgroundColor(Color.argb(255, 255, 255, 255));
        ll.setOrientation(LinearLayout.VERTICAL);
        // Here dp() turns 300 by 250 dp into 600 by 500 px on a screen of density 2.
        ll.setLayoutParams(new LinearLayout.LayoutParams(dp(mContext, 300), dp(mContext, 250)));

        // All three buttons share this one LayoutParams object: centred, 150 by 40 dp, with a
        // bottom margin of 5 raw pixels.
        LayoutParams params34 = new LinearLayout.LayoutParams(dp(mContext, 150), dp(mContext, 40));
        params34.gravity = Gravity.CENTER;
        params34.setMargins(0, 0, 0, 5);

        Button bt_rate = addButton(mContext, ll, params34, R.string.AppRate_btn2);
        bt_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes the flag synchronously, so it is stored before the app is left for
                // the market page.
                editor.putBoolean("dontshowagain", true);
                editor.commit();
                dialog.dismiss();
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName())));
            }
        });

        Button bt_unhappy = addButton(mContext, ll, params34, R.string.AppRate_btn3);
        bt_unhappy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putBoolean("dontshowagain", true);
                editor.commit();
                new UnhappyRater().showRateDialog(mContext);
                dialog.dismiss();
            }
        });

        Button bt_later = addButton(mContext, ll, params34, R.string.AppRate_btn1);
        bt_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Later leaves the flag untouched, so the caller may offer the dialog again.
                dialog.dismiss();
            }
        });

        dialog.setContentView(ll);
        dialog.show();
    }

    private Button addButton(Context mContext, LinearLayout ll, LayoutParams params, int text) {
        // buttonStyleSmall is only the default style; the background drawable set below replaces
        // its look.
        Button bt = new Button(mContext, null, android.R.attr.buttonStyleSmall);
        bt.setLayoutParams(params);
        bt.setText(mContext.getResources().getString(text));
        bt.setBackgroundResource(R.drawable.insidebtnshape);
        // With one argument setTextSize uses sp, so 12 scales with the user's font-size setting.
        bt.setTextSize(12);
        bt.setTextColor(Color.WHITE);
        ll.addView(bt);
        return bt;
    }

    private int dp(Context mContext, int value) {
        // applyDimension multiplies by the display density and the cast truncates the result: 150
        // dp at density 1.5 gives 225 px, while 41 dp gives 61.5, which is cut to 61.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
    }
}
