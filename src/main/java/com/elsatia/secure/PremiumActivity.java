package com.elsatia.secure;

import android.app.Activity;

// Stands where the purchase would be: it sets no result, so the account stays unpaid.
public class PremiumActivity extends Activity {
}
