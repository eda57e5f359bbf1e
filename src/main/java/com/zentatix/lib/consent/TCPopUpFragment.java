package com.zentatix.lib.consent;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.zentatix.lib.consent.models.ScrollViewListener;
import com.zentatix.lib.consent.models.TCScrollView;
import com.zentatix.lib.consent.models.json.iab.IABFeature;
import com.zentatix.lib.consent.models.json.iab.IABPurpose;
import com.zentatix.lib.consent.models.json.iab.IABSpecialFeature;
import com.zentatix.lib.consent.models.json.iab.IABSpecialPurpose;
import com.zentatix.lib.consent.models.json.privacy.Customisation;
import com.zentatix.lib.consent.models.json.privacy.PrivacyJson;
import com.zentatix.lib.consent.models.json.privacy.Texts;

import java.util.Arrays;
import java.util.List;

/**
 * First-layer consent popup. Accept and refuse stay disabled until the user scrolls to the bottom
 * or all content fits on screen. Detail is always usable.
 */
public class TCPopUpFragment extends Fragment {
    private Button acceptAllButton;
    private Button configureButton;
    private Customisation customisation;
    private LinearLayout mMainContainer;
    private TCConsent mTCConsent;
    private TCPrivacyUIManager mUIManager;
    private TCScrollView purposes_scroll_view;
    private Button refuseAllButton;
    private TextView titleTv;
    private boolean bottomReached = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tc_pc_home_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Precondition: the host activity must be a TCPrivacyCenter, or the cast throws.
        // Registering as mHomeFragment lets the UI manager reach this fragment.
        this.mTCConsent = TCConsent.getInstance();
        this.mUIManager = ((TCPrivacyCenter) getActivity()).getUiManager();
        this.mUIManager.mHomeFragment = this;
        // The container must be bound before constructViews adds the category sections to it.
        this.mMainContainer = getView().findViewById(R.id.tc_categories_container);
        // Views are built before listeners are set because the listeners attach to the buttons
        // that bindButtonsOrder picks.
        constructViews();
        setViewsListeners();
    }

    /**
     * True enables the buttons and sets bottomReached. False only disables them and never clears
     * bottomReached. Backgrounds are recoloured either way.
     */
    public void setButtonsState(boolean visible) {
        if (visible) {
            if (this.acceptAllButton != null) {
                this.acceptAllButton.setEnabled(true);
            }
            if (this.refuseAllButton != null) {
                this.refuseAllButton.setEnabled(true);
            }
            this.bottomReached = true;
        } else {
            if (this.acceptAllButton != null) {
                this.acceptAllButton.setEnabled(false);
            }
            if (this.refuseAllButton != null) {
                this.refuseAllButton.setEnabled(false);
            }
        }
        bindButtonsBg();
    }

    private void constructViews() {
        // Buttons are assigned first so that text and colours can be applied below. A button left
        // unassigned stays null and is skipped.
        bindButtonsOrder();
        this.purposes_scroll_view = getView().findViewById(R.id.purposes_scroll_view);
        PrivacyJson privacyJson = this.mUIManager.getPrivacyJson();
        this.customisation = privacyJson.getCustomisation();
        Texts texts = privacyJson.getTexts();
        if (this.mTCConsent.enableIAB) {
            constructIabViews(texts);
        }
        if (this.acceptAllButton != null) {
            this.acceptAllButton.setText(texts.getGeneric().getAcceptAllButton());
        }
        if (this.refuseAllButton != null) {
            this.refuseAllButton.setText(texts.getGeneric().getRefuseAllButton());
        }
        if (this.configureButton != null) {
            this.configureButton.setText(texts.getGeneric().getDetailButton());
        }
        this.titleTv = getView().findViewById(R.id.title_tv);
        // titleTv must be bound before bindCustomisation, which colours it.
        this.titleTv.setText(texts.getPopup().getTitle());
        bindCustomisation();
    }

    /**
     * Maps configured first-layer button names onto the left, centre and right slots by list
     * position. For example, ["RefuseAll","Detail","AcceptAll"] puts refuse left, detail centre
     * and accept right. Only positions 0 to 2 have a slot.
     */
    private void bindButtonsOrder() {
        Button tcLeftbutton = getView().findViewById(R.id.tc_left_button);
        Button tcCenterbutton = getView().findViewById(R.id.tc_center_button);
        Button tcRightbutton = getView().findViewById(R.id.tc_right_button);
        if (this.mUIManager.getPrivacyJson().getComponents() != null && this.mUIManager.getPrivacyJson().getComponents().getFirstLayerButton() != null) {
            List<String> buttonsOrder = this.mUIManager.getPrivacyJson().getComponents().getFirstLayerButton();
            List<Button> buttonsList = Arrays.asList(tcLeftbutton, tcCenterbutton, tcRightbutton);
            int indexAcceptAll = buttonsOrder.indexOf("AcceptAll");
            int indexRefuseAll = buttonsOrder.indexOf("RefuseAll");
            int indexDetails = buttonsOrder.indexOf("Detail");
            // The configured order is used only when "Detail" is listed. A listed name gets its
            // slot shown, and an unlisted one leaves its field null.
            if (indexDetails > -1) {
                this.configureButton = buttonsList.get(indexDetails);
                this.configureButton.setVisibility(View.VISIBLE);
                if (indexAcceptAll > -1) {
                    this.acceptAllButton = buttonsList.get(indexAcceptAll);
                    this.acceptAllButton.setVisibility(View.VISIBLE);
                }
                if (indexRefuseAll > -1) {
                    this.refuseAllButton = buttonsList.get(indexRefuseAll);
                    this.refuseAllButton.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            }
            // Without "Detail", or with no configuration, all three buttons show in the default
            // order: detail left, accept centre, refuse right.
            this.configureButton = tcLeftbutton;
            this.configureButton.setVisibility(View.VISIBLE);
            this.acceptAllButton = tcCenterbutton;
            this.acceptAllButton.setVisibility(View.VISIBLE);
            this.refuseAllButton = tcRightbutton;
            this.refuseAllButton.setVisibility(View.VISIBLE);
            return;
        }
        this.configureButton = tcLeftbutton;
        this.configureButton.setVisibility(View.VISIBLE);
        this.acceptAllButton = tcCenterbutton;
        this.acceptAllButton.setVisibility(View.VISIBLE);
        this.refuseAllButton = tcRightbutton;
        this.refuseAllButton.setVisibility(View.VISIBLE);
    }

    private void constructIabViews(Texts texts) {
        List<IABPurpose> purposes = this.mUIManager.getPurposesIAB();
        List<IABSpecialPurpose> specialPurposes = this.mUIManager.getSpecialPurposesIAB();
        List<IABFeature> features = this.mUIManager.getFeaturesIAB();
        List<IABSpecialFeature> specialFeatures = this.mUIManager.getSpecialFeaturesIAB();
        String tcLinkUrlText = texts.getGeneric().getPartnersLinkText();
        String purposesHeaderText = texts.getPopup().getPurposeTitle();
        String specialPurposesHeaderText = texts.getPopup().getSpecialPurposeTitle();
        String featuresHeaderText = texts.getPopup().getFeatureTitle();
        String specialFeaturesHeaderText = texts.getPopup().getSpecialFeatureTitle();
        // One shared span: tapping the partners link text in any section opens the vendors screen.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                TCPopUpFragment.this.popManageVendorsFragment();
            }
        };
        // Only the purposes header gets the vendor count. With 42 vendors, "See our {total_number}
        // partners" becomes "See our 42 partners".
        purposesHeaderText = purposesHeaderText.replace("{total_number}", String.valueOf(this.mUIManager.getNumIABVendors()));
        // Sections are added in this order, so the body text ends up as the container's last
        // child. That last child is what isLayoutFullyDisplayed measures.
        addPurposesView(purposes, purposesHeaderText, tcLinkUrlText, clickableSpan);
        addSpecialPurposesView(specialPurposes, specialPurposesHeaderText, tcLinkUrlText, clickableSpan);
        addFeaturesView(features, featuresHeaderText, tcLinkUrlText, clickableSpan);
        addSpecFeaturesView(specialFeatures, specialFeaturesHeaderText, tcLinkUrlText, clickableSpan);
        String bodyText = texts.getPopup().getContent();
        if (bodyText.contains("{total_number}")) {
            bodyText = bodyText.replace("{total_number}", "" + this.mUIManager.getNumIABVendors());
        }
        addSimpleView(bodyText, tcLinkUrlText, clickableSpan);
    }

    private void bindCustomisation() {
        if (this.customisation != null) {
            ConstraintLayout mainLayout = getView().findViewById(R.id.tc_home_layout_container);
            ConstraintLayout buttonsContainer = getView().findViewById(R.id.buttons_view);
            // The shape is mutated so the colours set here do not change the shared resource drawn
            // elsewhere.
            GradientDrawable backgroundShape = (GradientDrawable) getResources().getDrawable(R.drawable.tc_stroke_top_only);
            backgroundShape.mutate();
            // The content background colour fills both the main layout and the button bar shape.
            if (this.customisation.getContent() != null) {
                if (this.customisation.getContent().getBackgroundcolor() != null) {
                    int bg = Color.parseColor(this.customisation.getContent().getBackgroundcolor());
                    mainLayout.setBackgroundColor(bg);
                    backgroundShape.setColor(bg);
                }
                if (this.customisation.getContent().getBordercolor() != null) {
                    backgroundShape.setStroke(3, Color.parseColor(this.customisation.getContent().getBordercolor()));
                }
            }
            if (this.customisation.getButton() != null) {
                if (this.customisation.getButton().getBackgroundcolor() != null) {
                    int bg = Color.parseColor(this.customisation.getButton().getBackgroundcolor());
                    // The button background colour goes to the title and the configure button
                    // only. bindButtonsBg colours accept and refuse according to bottomReached.
                    this.titleTv.setBackgroundColor(bg);
                    if (this.configureButton != null) {
                        this.configureButton.setBackgroundColor(bg);
                    }
                }
                if (this.customisation.getButton().getFontcolor() != null) {
                    int font = Color.parseColor(this.customisation.getButton().getFontcolor());
                    this.titleTv.setTextColor(font);
                    if (this.acceptAllButton != null) {
                        this.acceptAllButton.setTextColor(font);
                    }
                    if (this.refuseAllButton != null) {
                        this.refuseAllButton.setTextColor(font);
                    }
                    if (this.configureButton != null) {
                        this.configureButton.setTextColor(font);
                    }
                }
            }
            backgroundShape.invalidateSelf();
            buttonsContainer.setBackground(backgroundShape);
        } else {
            // Without customisation, the system accent colour stands in for the button colour.
            int accent = this.mUIManager.getSystemColorAccent(getActivity());
            if (this.configureButton != null) {
                this.configureButton.setBackgroundColor(accent);
            }
            this.titleTv.setBackgroundColor(accent);
        }
        // Runs last so the accept and refuse backgrounds match the current bottomReached state.
        bindButtonsBg();
    }

    /**
     * Before the bottom is reached, accept and refuse use disabledBackground, or #EEEEEE if that
     * is unset. Afterwards they use the customised button colour, or the system accent. The
     * configure button is never touched here.
     */
    private void bindButtonsBg() {
        if (this.bottomReached) {
            if (this.customisation != null && this.customisation.getButton() != null && this.customisation.getButton().getBackgroundcolor() != null) {
                int bg = Color.parseColor(this.customisation.getButton().getBackgroundcolor());
                if (this.acceptAllButton != null) {
                    this.acceptAllButton.setBackgroundColor(bg);
                }
                if (this.refuseAllButton != null) {
                    this.refuseAllButton.setBackgroundColor(bg);
                    return;
                }
                return;
            }
            int bg = this.mUIManager.getSystemColorAccent(getContext());
            if (this.acceptAllButton != null) {
                this.acceptAllButton.setBackgroundColor(bg);
            }
            if (this.refuseAllButton != null) {
                this.refuseAllButton.setBackgroundColor(bg);
                return;
            }
            return;
        }
        if (this.customisation != null && this.customisation.getButton() != null && this.customisation.getButton().getDisabledBackground() != null) {
            int disabled = Color.parseColor(this.customisation.getButton().getDisabledBackground());
            if (this.acceptAllButton != null) {
                this.acceptAllButton.setBackgroundColor(disabled);
            }
            if (this.refuseAllButton != null) {
                this.refuseAllButton.setBackgroundColor(disabled);
                return;
            }
            return;
        }
        int disabled = Color.parseColor("#EEEEEE");
        if (this.acceptAllButton != null) {
            this.acceptAllButton.setBackgroundColor(disabled);
        }
        if (this.refuseAllButton != null) {
            this.refuseAllButton.setBackgroundColor(disabled);
        }
    }

    private void addSpecFeaturesView(List<IABSpecialFeature> list, String specialFeaturesHeaderText, String tcLinkUrlText, ClickableSpan clickableSpan) {
        // Each section is added only for a non-null, non-empty list.
        if (list != null && !list.isEmpty()) {
            TCCategoriesView tcSpecialFeatureView = new TCCategoriesView<>(getActivity(), list, specialFeaturesHeaderText, tcLinkUrlText, clickableSpan, this.customisation);
            this.mMainContainer.addView(tcSpecialFeatureView);
        }
    }

    private void addFeaturesView(List<IABFeature> list, String featuresHeaderText, String tcLinkUrlText, ClickableSpan clickableSpan) {
        if (list != null && !list.isEmpty()) {
            TCCategoriesView tcFeatureView = new TCCategoriesView<>(getActivity(), list, featuresHeaderText, tcLinkUrlText, clickableSpan, this.customisation);
            this.mMainContainer.addView(tcFeatureView);
        }
    }

    private void addPurposesView(List<IABPurpose> list, String purposesHeaderText, String tcLinkUrlText, ClickableSpan clickableSpan) {
        if (list != null && !list.isEmpty()) {
            TCCategoriesView tcPurposeView = new TCCategoriesView<>(getActivity(), list, purposesHeaderText, tcLinkUrlText, clickableSpan, this.customisation);
            this.mMainContainer.addView(tcPurposeView);
        }
    }

    private void addSpecialPurposesView(List<IABSpecialPurpose> list, String specialPurposesHeaderText, String tcLinkUrlText, ClickableSpan clickableSpan) {
        if (list != null && !list.isEmpty()) {
            TCCategoriesView tcSpecialPurposeView = new TCCategoriesView<>(getActivity(), list, specialPurposesHeaderText, tcLinkUrlText, clickableSpan, this.customisation);
            this.mMainContainer.addView(tcSpecialPurposeView);
        }
    }

    private void addSimpleView(String bodyText, String tcLinkUrlText, ClickableSpan clickableSpan) {
        // The body text view is added on every call, even for empty text.
        TCSimpleTextAreaView tcSimpleTextAreaView = new TCSimpleTextAreaView(getActivity(), bodyText, tcLinkUrlText, clickableSpan, this.customisation);
        this.mMainContainer.addView(tcSimpleTextAreaView);
    }

    private void setViewsListeners() {
        // Reaching the bottom enables accept and refuse and sets bottomReached, which then stays
        // true.
        this.purposes_scroll_view.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onBottomReached() {
                if (TCPopUpFragment.this.acceptAllButton != null) {
                    TCPopUpFragment.this.acceptAllButton.setEnabled(true);
                }
                if (TCPopUpFragment.this.refuseAllButton != null) {
                    TCPopUpFragment.this.refuseAllButton.setEnabled(true);
                }
                TCPopUpFragment.this.bottomReached = true;
                TCPopUpFragment.this.bindButtonsBg();
            }
        });
        if (this.configureButton != null) {
            this.configureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TCPopUpFragment.this.popManagePurposssFragment();
                }
            });
        }
        if (this.acceptAllButton != null) {
            this.acceptAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Consent is recorded before the activity finishes, so the choice is stored
                    // before the screen closes.
                    TCPopUpFragment.this.mUIManager.onAcceptAll(ETCConsentSource.PrivacyCenter);
                    TCPopUpFragment.this.exitPrivacyCenter();
                }
            });
        }
        if (this.refuseAllButton != null) {
            this.refuseAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TCPopUpFragment.this.mUIManager.onRefuseAll(ETCConsentSource.PrivacyCenter);
                    TCPopUpFragment.this.exitPrivacyCenter();
                }
            });
        }
        // Runs after the listeners are set, so content that already fits enables the buttons
        // without any scrolling.
        isLayoutFullyDisplayed();
    }

    private void isLayoutFullyDisplayed() {
        // Once bottomReached is set, the buttons are enabled at once without waiting for layout.
        if (this.bottomReached) {
            setButtonsState(true);
            return;
        }
        Rect scrollBounds = new Rect();
        this.purposes_scroll_view.getDrawingRect(scrollBounds);
        // Only the container's last child is measured. Its bottom edge is compared with the scroll
        // view's height.
        final View lastView = this.mMainContainer.getChildAt(this.mMainContainer.getChildCount() - 1);
        // With IAB off the container is empty: nothing to scroll, so the buttons are enabled.
        if (lastView == null) {
            setButtonsState(true);
            return;
        }
        // A one-element array so the anonymous listener can write the flag.
        final boolean[] result = {true};
        // Enable the buttons right away when the whole content fits without scrolling
        lastView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first callback, so the check runs once per
                // call.
                lastView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                float divBottom = lastView.getY() + lastView.getHeight();
                // Example: a scroll view 800 px high and a last view at y=600 with height 150 give
                // a bottom of 750, which fits, so the buttons are enabled. With height 250 the
                // bottom is 850 and they stay disabled.
                if (!(TCPopUpFragment.this.purposes_scroll_view.getHeight() >= divBottom)) {
                    result[0] = false;
                }
                TCPopUpFragment.this.setButtonsState(result[0]);
            }
        });
    }

    private void popManageVendorsFragment() {
        ((TCPrivacyCenter) getActivity()).popVendorsFragment();
    }

    private void popManagePurposssFragment() {
        ((TCPrivacyCenter) getActivity()).popPurposesFragment();
    }

    public TCScrollView getPurposes_scroll_view() {
        return this.purposes_scroll_view;
    }

    private void exitPrivacyCenter() {
        getActivity().finish();
    }
}
