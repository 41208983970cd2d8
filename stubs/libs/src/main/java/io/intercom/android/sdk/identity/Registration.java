// Stand-in for Intercom's io.intercom.android.sdk.identity.Registration: who the app's user is to Intercom.
package io.intercom.android.sdk.identity;

public class Registration {

    private String mUserId;

    public Registration() {
    }

    public static Registration create() {
        return new Registration();
    }

    public Registration withUserId(String userId) {
        mUserId = userId;
        return this;
    }
}
