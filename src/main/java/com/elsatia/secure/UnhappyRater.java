/*
 * Builds and shows, in code, a dialog asking why the user is unhappy: a thin divider, a radio
 * group of three reasons with the second one preselected, and a button. Pressing the button opens
 * ThanksRater's dialog and dismisses this one. Sizes are converted from dp to pixels in the same
 * way as in ThanksRater. The Context passed in must be able to host a Dialog, since both dialogs
 * are created on it.
 */
package com.elsatia.secure;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class UnhappyRater {

    public static void app_launched(Context mContext) {

    }
    /**
     * mContext is final because the button's listener uses it to open the follow-up dialog.
     */
    public void showRateDialog(final Context mContext) {
        final Dialog dialog = new Dialog(mContext,R.style.cust_dialog);

        int width;
        int height;
        dialog.setTitle(mContext.getResources().getString(R.string.AppRateUnhappy_title));

        LinearLayout ll = new LinearLayout(mContext);



        // The panel is 300 x 250 dp; at density 2.0 this is 600 x 500 px after truncation.
        height =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, mContext.getResources().getDisplayMetrics());
        width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, mContext.getResources().getDisplayMetrics());


        LayoutParams params1 =new LinearLayout.LayoutParams(width, height);




        // A divider one pixel high in a fixed colour, added first so it sits above the radio
        // group.
        View lineView = new View(mContext);
        lineView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 1));
        lineView.setBackgroundColor(Color.parseColor("#084A8C"));
        ll.addView(lineView);


        ll.setBackgroundColor(Color.argb(255, 255, 255, 255));


        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(params1);


        height =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, mContext.getResources().getDisplayMetrics());
        width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, mContext.getResources().getDisplayMetrics());




        LayoutParams params;
        // Each radio button wraps its content, centred, with a 5 px bottom margin.
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.setMargins(0, 0, 0, 5);





        final RadioGroup group = new RadioGroup(mContext);


        final RadioButton radioButtonView = new RadioButton(mContext);
        final RadioButton radioButtonView2 = new RadioButton(mContext);
        radioButtonView.setText(mContext.getResources().getString(R.string.AppRateUnhappy_line1));



        // Clicking the first or third option explicitly clears the second and checks itself, on
        // top of the group's own one-choice-at-a-time behaviour.
        radioButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioButtonView2.setChecked(false);
                radioButtonView.setChecked(true);
            }
        });

        group.addView(radioButtonView, params);

        radioButtonView2.setText(mContext.getResources().getString(R.string.AppRateUnhappy_line2));
        // Checked before it is added, so the group opens with the second reason selected.
        radioButtonView2.setChecked(true);




        group.addView(radioButtonView2, params);


        final RadioButton radioButtonView3 = new RadioButton(mContext);
        radioButtonView3.setText(mContext.getResources().getString(R.string.AppRateUnhappy_line3));
        radioButtonView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioButtonView2.setChecked(false);
                radioButtonView3.setChecked(true);
            }
        });
        group.addView(radioButtonView3, params);





        ll.addView(group);



        // The button is 150 x 40 dp, centred, with a 5 px bottom margin, as in ThanksRater.
        LayoutParams  params34 = new LinearLayout.LayoutParams(width, height);
        params34.gravity = Gravity.CENTER;
        params34.setMargins(0, 0, 0, 5);



        Button bt_yes=new Button(mContext, null, android.R.attr.buttonStyleSmall);
        bt_yes.setLayoutParams(params34);

        bt_yes.setText(mContext.getResources().getString(R.string.AppRateUnhappy_btn1));

        bt_yes.setBackgroundResource(R.drawable.insidebtnshape);
        bt_yes.setTextSize(12);
        bt_yes.setTextColor(Color.WHITE);


        bt_yes.setOnClickListener(new android.view.View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                // Opens the thanks dialog on the same Context before dismissing this one; the
                // checked reason is not passed on.
                ThanksRater thanksrater=new ThanksRater();
                thanksrater.showRateDialog(mContext);
                dialog.dismiss();
            }
        });
        ll.addView(bt_yes);






        dialog.setContentView(ll);
        dialog.show();

    }

}
