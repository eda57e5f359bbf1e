/* Stand-in for React Native's IllegalViewOperationException: a view operation on a tag the host does not know. */
package com.facebook.react.uimanager;

public class IllegalViewOperationException extends RuntimeException {
    public IllegalViewOperationException(String message) {
        super(message);
    }
}
