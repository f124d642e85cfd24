/*
 * Shows a first-run carousel of 2 to 5 pages, counted from the indicator views that the layout has
 * and does not set to GONE. Each page change updates the indicators, the next button's label and
 * the button visibility, with rules that depend on the app_code resource. Next on the last page
 * opens MainActivity and finishes. If the auto_login resource is "true", that step also fetches
 * the user's sites, or registers the user when that fails. The user is marked as past first use
 * once the slider is built.
 */
package com.zenlatia.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zenlatia.MainApp;
import com.zenlatia.model.User;
import com.zenlatia.mtpa.R;

import unnamed.AppUtils;
import unnamed.LocationException;
import unnamed.WelcomeSliderAdapter;

public class WelcomeSliderActivity extends Activity {
    public ViewPager viewPager;
    public Button sliderNextButton,sliderBackButton;
    public ImageView thirdPageIndicator;
    /**
     * Starts at 2 because the first two indicators are always used.
     */
    public int pageCount = 2;
    public String nextLabel, letsGoLabel;
    public ImageView fourthPageIndicator = null;
    public ImageView fifthPageIndicator = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_welcome_slider);
        FirebaseCrashlytics.getInstance().log("Class WelcomeSliderActivity : First visit : showing carrousel");

        getWindow().setBackgroundDrawable(null);
        AppUtils.applyOrientation(this);

        MainApp.getUser().isFirstUse().booleanValue();

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        sliderNextButton = (Button) findViewById(R.id.slider_next);
        sliderBackButton = (Button) findViewById(R.id.slider_back);

        final ImageView firstPageIndicator = (ImageView) findViewById(R.id.page_1);
        final ImageView secondPageIndicator = (ImageView) findViewById(R.id.page_2);

        // Each later check overwrites pageCount, so the count is the highest visible indicator.
        // Example: page_3 visible, page_4 GONE and page_5 absent give 3.
        if (findViewById(R.id.page_3)!=null && findViewById(R.id.page_3).getVisibility() != View.GONE){
            thirdPageIndicator = (ImageView) findViewById(R.id.page_3);
            pageCount = 3;
        }
        if (findViewById(R.id.page_4)!=null && findViewById(R.id.page_4).getVisibility() != View.GONE) {
            fourthPageIndicator = (ImageView) findViewById(R.id.page_4);
            pageCount = 4;
        }
        if (findViewById(R.id.page_4)!=null && findViewById(R.id.page_4).getVisibility() != View.GONE) {
            fourthPageIndicator = (ImageView) findViewById(R.id.page_4);
            pageCount = 4;
        }
        if (findViewById(R.id.page_5)!=null && findViewById(R.id.page_5).getVisibility() != View.GONE) {
            fifthPageIndicator = (ImageView) findViewById(R.id.page_5);
            pageCount = 5;
        }

        letsGoLabel = getString(R.string.label_letsgo);
        nextLabel = getString(R.string.label_next);

        // For these app codes the next button starts hidden and appears only on the last page.
        if (getString(R.string.app_code).equals("glb") || getString(R.string.app_code).equals("riviera") || getString(R.string.app_code).equals("campingparadis")) {
            sliderNextButton.setVisibility(View.GONE);
        }

        // Page 0 is marked here because the listener only updates indicators on a page change.
        firstPageIndicator.setImageResource(R.drawable.page_indicator_selected);


        // Every page is kept alive off screen.
        viewPager.setOffscreenPageLimit(pageCount);
        WelcomeSliderAdapter sliderAdapter = new WelcomeSliderAdapter(this);


        // A 30 px page margin applies to all app codes except the ones listed.
        if (!getString(R.string.app_code).equals("glb") && !getString(R.string.app_code).equals("riviera") && !getString(R.string.app_code).equals("mmv") && !getString(R.string.app_code).equals("ovh") && !getString(R.string.app_code).equals("nemea"))
            viewPager.setPageMargin(30);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Each indicator is selected only when its index matches the page; the optional
                // ones are skipped while null.
                firstPageIndicator.setImageResource(i == 0 ? R.drawable.page_indicator_selected : R.drawable.page_indicator);
                secondPageIndicator.setImageResource(i == 1 ? R.drawable.page_indicator_selected : R.drawable.page_indicator);
                if (thirdPageIndicator != null) {
                    thirdPageIndicator.setImageResource(i == 2 ? R.drawable.page_indicator_selected : R.drawable.page_indicator);
                }
                if (fourthPageIndicator != null) {
                    fourthPageIndicator.setImageResource(i == 3 ? R.drawable.page_indicator_selected : R.drawable.page_indicator);
                }
                if (fifthPageIndicator != null) {
                    fifthPageIndicator.setImageResource(i == 4 ? R.drawable.page_indicator_selected : R.drawable.page_indicator);
                }
                // One app code always shows "next". The others show the lets-go label on the last
                // page; with pageCount 3, that is index 2.
                if(getString(R.string.app_code).equals("nemea"))
                    sliderNextButton.setText(nextLabel);
                else
                    sliderNextButton.setText((i == pageCount - 1)? letsGoLabel:nextLabel);

                // INVISIBLE on page 0 keeps the back button's space in the layout, while GONE
                // removes it.
                if(getString(R.string.app_code).equals("glb") || getString(R.string.app_code).equals("riviera") || getString(R.string.app_code).equals("campingparadis"))
                {
                    sliderNextButton.setVisibility(i == pageCount-1 ? View.VISIBLE:View.GONE);
                }
                else if (getString(R.string.app_code).equals("conciergeathome") || getString(R.string.app_code).equals("wlcm")){
                    sliderBackButton.setVisibility(View.GONE);
                }
                else {
                    sliderBackButton.setVisibility(i != 0 ? View.VISIBLE:View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The adapter is set after the listener is added.
        viewPager.setAdapter(sliderAdapter);

        MainApp.getUser().setFirstUse();
    }

    /**
     * Moves one page back; does nothing on the first page.
     */
    public void showSliderBack(View view) {
        int currentPage = viewPager.getCurrentItem();
        if(currentPage > 0)
            viewPager.setCurrentItem(currentPage - 1);
    }

    /**
     * Before the last page this advances one page; on the last page it opens MainActivity and
     * finishes.
     */
    public void showSliderNext(View view) {
        int currentPage = viewPager.getCurrentItem();
        if(currentPage < pageCount - 1)
            viewPager.setCurrentItem(currentPage + 1);
        else if(currentPage == pageCount - 1)
        {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
            // The analytics user id is set only after userSites succeeds; a LocationException
            // registers the user with the screen size limits instead.
            if(getString(R.string.auto_login).equals("true")) {
                try {
                    MainApp.getUser().userSites(this, false);
                    FirebaseAnalytics.getInstance(this).setUserId(User.getId());
                } catch (LocationException e) {
                    MainApp.getUser().register(this, AppUtils.getMaxScreenSize(this), AppUtils.getMinScreenSize(this));
                }
            }
        }
    }
}
