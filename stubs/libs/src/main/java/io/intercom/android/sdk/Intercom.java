// Stand-in for Intercom's io.intercom.android.sdk.Intercom. Intercom is a remote service that can't be reached here:
// the client keeps the registered user and their attributes in memory, and its help center shows nothing.
package io.intercom.android.sdk;

import android.app.Application;

import io.intercom.android.sdk.identity.Registration;

import java.util.HashMap;
import java.util.Map;

public class Intercom {

    private static Intercom sClient;

    private Registration mRegistration;
    private final Map<String, String> mUserAttributes = new HashMap<>();

    private Intercom() {
    }

    /** Sets up the client for the app; call once, from the Application. */
    public static synchronized void initialize(Application application, String apiKey, String appId) {
        sClient = new Intercom();
    }

    /** The client set up by initialize. */
    public static synchronized Intercom client() {
        return sClient;
    }

    public synchronized void registerIdentifiedUser(Registration registration) {
        mRegistration = registration;
        mUserAttributes.clear();
    }

    public synchronized void updateUser(UserAttributes attributes) {
        mUserAttributes.putAll(attributes.toMap());
    }

    /** The help center lives on Intercom's servers; without them there is nothing to show. */
    public void displayHelpCenter() {
    }
}
