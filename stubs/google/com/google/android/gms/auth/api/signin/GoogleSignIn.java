// Stand-in for Google Play services' sign-in entry point. No Google host is reached.
//
// The account picker is whatever answers GoogleSignInClient.getSignInIntent() (action
// GoogleSignInClient.ACTION_PICK_ACCOUNT). Its answer is an Intent whose extras carry the account
// as plain strings:
//   "email"       the account's email (required: without it the sign-in failed)
//   "given_name"  the given name
//   "id_token"    the id token
// getSignedInAccountFromIntent(answer) gives a completed Task with that account. With no answer
// (null), or an answer without "email", the Task fails with an ApiException whose status code
// is 12501 (sign-in cancelled).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_GIVEN_NAME = "given_name";
    public static final String EXTRA_ID_TOKEN = "id_token";

    /** Status code of the failed Task: the user cancelled the sign-in. */
    private static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_EMAIL) == null) {
            return Task.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        return Task.forResult(new GoogleSignInAccount(
                data.getStringExtra(EXTRA_EMAIL),
                data.getStringExtra(EXTRA_GIVEN_NAME),
                data.getStringExtra(EXTRA_ID_TOKEN)));
    }
}
