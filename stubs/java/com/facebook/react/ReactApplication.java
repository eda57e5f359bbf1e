/* Stand-in for React Native's ReactApplication: the Application that holds the ReactNativeHost. */
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
