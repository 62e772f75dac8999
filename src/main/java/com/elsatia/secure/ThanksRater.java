/*
 * Builds and shows a thank-you dialog entirely in code, without a layout file: a white vertical
 * LinearLayout holding one centred button that closes the dialog. Sizes are given in dp and
 * converted to pixels for the current display. UnhappyRater opens this dialog after its own button
 * is pressed.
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

public class ThanksRater {

    public static void app_launched(Context mContext) {

    }
    public void showRateDialog(Context mContext) {
        final Dialog dialog = new Dialog(mContext,R.style.cust_dialog);

        int width;
        int height;
        dialog.setTitle(mContext.getResources().getString(R.string.AppRateFeedback_thanksline));

        LinearLayout ll = new LinearLayout(mContext);



        // applyDimension multiplies dp by the display density and the cast truncates: at density
        // 2.0 the 300 x 250 dp panel is 600 x 500 px, and at 1.5 it is 450 x 375.
        height =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, mContext.getResources().getDisplayMetrics());
        width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, mContext.getResources().getDisplayMetrics());


        LayoutParams params1 =new LinearLayout.LayoutParams(width, height);

        ll.setBackgroundColor(Color.argb(255, 255, 255, 255));

        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(params1);


        // The same variables are reused for the button, which is 150 x 40 dp; params34 centres it
        // and gives it a 5 px bottom margin.
        height =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, mContext.getResources().getDisplayMetrics());
        width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, mContext.getResources().getDisplayMetrics());



        LayoutParams  params34 = new LinearLayout.LayoutParams(width, height);
        params34.gravity = Gravity.CENTER;
        params34.setMargins(0, 0, 0, 5);

        Button bt_yes=new Button(mContext, null, android.R.attr.buttonStyleSmall);

        bt_yes.setLayoutParams(params34);

        bt_yes.setText(mContext.getResources().getString(R.string.AppAddchildSuccess_CloseBtn));

        bt_yes.setBackgroundResource(R.drawable.insidebtnshape);
        bt_yes.setTextSize(12);
        bt_yes.setTextColor(Color.WHITE);


        bt_yes.setOnClickListener(new android.view.View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                // Closing the dialog is the button's only effect.
                dialog.dismiss();

            }
        });
        ll.addView(bt_yes);



        dialog.setContentView(ll);
        dialog.show();

    }

}
