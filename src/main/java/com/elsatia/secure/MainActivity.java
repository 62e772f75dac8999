/*
 * Decides at creation which screen the phone opens. A signed-in parent (a session email is set and
 * the first line of the mlapptype file is parent) goes to PChildActivity. A phone that holds a
 * childinfo file goes to ChildActivity. Any other phone gets the start layout, whose button opens
 * SignupwithgooglesigninActivity.
 */
package com.elsatia.secure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String email = new SessionManager(getApplicationContext()).getUserDetails().get("email");
        // The parent check runs first, so a phone that has both a session and childinfo opens the
        // parent screen. Writing "parent".equals also tolerates readFile returning null.
        if (!TextUtils.isEmpty(email) && "parent".equals(readFile("mlapptype"))) {
            startActivity(new Intent(this, PChildActivity.class));
            // finish removes this screen, so Back does not come back to it.
            finish();
        } else if (getFileStreamPath("childinfo").exists()) {
            startActivity(new Intent(this, ChildActivity.class));
            finish();
        } else {
            setContentView(R.layout.activity_main);
        }
    }

    public void startbtn_click(View v) {
        Intent in = new Intent(MainActivity.this, SignupwithgooglesigninActivity.class);
        startActivity(in);
    }

    private String readFile(String name) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(openFileInput(name)));
            // Only the first line is compared, and an empty file yields null.
            String line = reader.readLine();
            reader.close();
            return line;
        } catch (IOException e) {
            // A missing file raises FileNotFoundException, which is an IOException, so it reads as
            // null instead of failing.
            return null;
        }
    }
}
