/*
 * An Activity subclass with no members of its own; it behaves as a plain Activity.
 */
package com.elsatia.secure;

import android.app.Activity;

public class AddmobileActivity extends Activity {
}
