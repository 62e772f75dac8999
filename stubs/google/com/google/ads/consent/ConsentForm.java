// Stand-in for the Google consent SDK's ConsentForm: no web form is fetched. load() calls
// onConsentFormLoaded at once. show() shows a plain android.app.AlertDialog (not cancelable)
// whose buttons are the options the builder asked for: positive "Personalized ads" and
// negative "Non-personalized ads". A choice dismisses it and calls
// onConsentFormClosed(PERSONALIZED or NON_PERSONALIZED, false).
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.net.URL;

public final class ConsentForm {
    public static final String PERSONALIZED_LABEL = "Personalized ads";
    public static final String NON_PERSONALIZED_LABEL = "Non-personalized ads";

    private final Context context;
    private final URL privacyPolicyUrl;
    private final ConsentFormListener listener;
    private final boolean personalizedOption;
    private final boolean nonPersonalizedOption;

    private ConsentForm(Builder builder) {
        this.context = builder.context;
        this.privacyPolicyUrl = builder.privacyPolicyUrl;
        this.listener = builder.listener;
        this.personalizedOption = builder.personalizedOption;
        this.nonPersonalizedOption = builder.nonPersonalizedOption;
    }

    /**
     * Unlike the SDK, which fetches its form over the network and can report a failure through
     * onConsentFormError, this stub reports loaded at once and never calls onConsentFormError.
     */
    public void load() {
        if (listener != null) {
            listener.onConsentFormLoaded();
        }
    }

    public void show() {
        String message = "How should the ads you see be chosen?";
        if (privacyPolicyUrl != null) {
            message += "\nPrivacy policy: " + privacyPolicyUrl;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                .setTitle("Ads and your data")
                .setMessage(message)
                .setCancelable(false);
        if (personalizedOption) {
            dialog.setPositiveButton(PERSONALIZED_LABEL, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    d.dismiss();
                    closed(ConsentStatus.PERSONALIZED);
                }
            });
        }
        if (nonPersonalizedOption) {
            dialog.setNegativeButton(NON_PERSONALIZED_LABEL, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    d.dismiss();
                    closed(ConsentStatus.NON_PERSONALIZED);
                }
            });
        }
        dialog.show();
        if (listener != null) {
            listener.onConsentFormOpened();
        }
    }

    private void closed(ConsentStatus status) {
        if (listener != null) {
            listener.onConsentFormClosed(status, false);
        }
    }

    public static final class Builder {
        private final Context context;
        private final URL privacyPolicyUrl;
        private ConsentFormListener listener;
        private boolean personalizedOption;
        private boolean nonPersonalizedOption;

        public Builder(Context context, URL privacyPolicyUrl) {
            this.context = context;
            this.privacyPolicyUrl = privacyPolicyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalizedOption = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalizedOption = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
