// Stand-in for Google Play services' signed-in account: the plain values the account picker
// answered with (see GoogleSignIn).
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    private final String email;
    private final String givenName;
    private final String idToken;

    GoogleSignInAccount(String email, String givenName, String idToken) {
        this.email = email;
        this.givenName = givenName;
        this.idToken = idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getIdToken() {
        return idToken;
    }
}
