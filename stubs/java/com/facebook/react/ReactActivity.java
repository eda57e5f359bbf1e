/*
 * Stand-in for React Native's ReactActivity: an AppCompatActivity whose content is a ReactRootView; it
 * hands its resume, pause, destroy and window focus to the host, which passes them to the listeners.
 */
package com.facebook.react;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class ReactActivity extends AppCompatActivity {
    private ReactRootView rootView;

    protected ReactInstanceManager getReactInstanceManager() {
        return ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    public ReactRootView getReactRootView() {
        return rootView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = new ReactRootView(this);
        setContentView(rootView);
        getReactInstanceManager().attachRootView(rootView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getReactInstanceManager().onHostResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getReactInstanceManager().onHostPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getReactInstanceManager().detachRootView(rootView);
        getReactInstanceManager().onHostDestroy(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        getReactInstanceManager().onWindowFocusChange(hasFocus);
    }
}
