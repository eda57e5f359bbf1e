/*
 * Builds the second layer of the privacy center in code: one TCCategoryView per entry, in a
 * vertical LinearLayout wrapped in a ScrollView. The boolean argument set by newInstance picks the
 * entries: the configuration's vendors when true, its consent categories when false. The
 * configuration comes through the hosting TCPrivacyCenter's UI manager, so the fragment works only
 * inside that activity.
 */
package com.zentatix.lib.consent;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.zentatix.lib.consent.models.json.iab.TCCategory;
import com.zentatix.lib.consent.models.json.privacy.Customisation;
import com.zentatix.lib.consent.models.json.privacy.PrivacyJson;
import com.zentatix.lib.consent.models.ui.TCConsentElement;

import java.util.List;

/**
 * The second layer of the privacy center: one TCCategoryView row per consent category (the
 * purposes step), or per IAB vendor (the vendors step).
 */
public class TCPurposesDetailsFragment extends Fragment {
    private static final String VENDORS = "vendors";

    /**
     * The choice is stored in the arguments Bundle because the framework recreates fragments
     * through the no-argument constructor, and the arguments survive that.
     */
    static TCPurposesDetailsFragment newInstance(boolean vendors) {
        TCPurposesDetailsFragment fragment = new TCPurposesDetailsFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean(VENDORS, vendors);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast throws ClassCastException when any other activity hosts this fragment.
        PrivacyJson privacyJson = ((TCPrivacyCenter) requireActivity()).getUiManager().getPrivacyJson();
        Customisation customisation = privacyJson.getCustomisation();
        // A missing array gives an empty list, and the screen is then an empty scroll view.
        List<TCCategory> rows = requireArguments().getBoolean(VENDORS) ? privacyJson.getVendors() : privacyJson.getCategories();
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        for (TCCategory row : rows) {
            list.addView(new TCCategoryView(getContext(), new TCConsentElement(row), this, customisation));
        }
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(list);
        // Color.parseColor throws IllegalArgumentException on a string it can't parse. Only the
        // null case is checked here.
        if (customisation != null && customisation.getContent() != null && customisation.getContent().getBackgroundcolor() != null) {
            scrollView.setBackgroundColor(Color.parseColor(customisation.getContent().getBackgroundcolor()));
        }
        return scrollView;
    }
}
