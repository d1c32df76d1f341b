// Stand-in for the Facebook Android SDK: only the members this SDK calls; see README.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
