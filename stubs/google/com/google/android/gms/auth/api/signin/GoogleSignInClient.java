// Stand-in for Google Play services' sign-in client: makes the intent that the account picker
// answers (see GoogleSignIn for the answer).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public final class GoogleSignInClient {
    /** Action of the sign-in intent, for the account picker. */
    public static final String ACTION_PICK_ACCOUNT =
            "com.google.android.gms.auth.api.signin.STANDIN_PICK_ACCOUNT";
    /** Extra of the sign-in intent: the server client id passed to requestIdToken, or absent. */
    public static final String EXTRA_SERVER_CLIENT_ID = "server_client_id";
    /** Extra of the sign-in intent: whether requestEmail was called. */
    public static final String EXTRA_REQUEST_EMAIL = "request_email";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_PICK_ACCOUNT);
        if (options.serverClientId != null) {
            intent.putExtra(EXTRA_SERVER_CLIENT_ID, options.serverClientId);
        }
        intent.putExtra(EXTRA_REQUEST_EMAIL, options.requestEmail);
        return intent;
    }
}
