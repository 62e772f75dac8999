// Stand-in for the Google consent SDK's ConsentInformation. It cannot tell where the user is,
// so it always says the request may come from the EEA.
package com.google.ads.consent;

import android.content.Context;

public final class ConsentInformation {
    private ConsentInformation() {
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation();
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }
}
