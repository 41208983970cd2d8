// Stand-in for Intercom's io.intercom.android.sdk.UserAttributes: attributes of the registered user.
package io.intercom.android.sdk;

import java.util.HashMap;
import java.util.Map;

public class UserAttributes {

    private final Map<String, String> mAttributes;

    private UserAttributes(Map<String, String> attributes) {
        mAttributes = attributes;
    }

    Map<String, String> toMap() {
        return mAttributes;
    }

    public static class Builder {

        private final Map<String, String> mAttributes = new HashMap<>();

        public Builder withName(String name) {
            mAttributes.put("name", name);
            return this;
        }

        public Builder withEmail(String email) {
            mAttributes.put("email", email);
            return this;
        }

        public UserAttributes build() {
            return new UserAttributes(new HashMap<>(mAttributes));
        }
    }
}
