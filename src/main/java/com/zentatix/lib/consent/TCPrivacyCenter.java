package com.zentatix.lib.consent;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * The privacy center: the first-layer popup (TCPopUpFragment), from which the purposes step and
 * the vendors step open on top. Back leaves a step; it leaves the center itself only while
 * TCConsent.deactivateBackButton is false. Extra "TC_Custom_Title": the window title.
 */
public class TCPrivacyCenter extends AppCompatActivity {
    private final TCPrivacyUIManager uiManager = new TCPrivacyUIManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("TC_Custom_Title");
        if (title != null) {
            setTitle(title);
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TCPopUpFragment()).commit();
        }
    }

    public TCPrivacyUIManager getUiManager() {
        return uiManager;
    }

    public void popPurposesFragment() {
        pop(TCPurposesDetailsFragment.newInstance(false));
    }

    public void popVendorsFragment() {
        pop(TCPurposesDetailsFragment.newInstance(true));
    }

    private void pop(Fragment step) {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, step).addToBackStack(null).commit();
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0 || !TCConsent.getInstance().deactivateBackButton) {
            super.onBackPressed();
        }
    }
}
