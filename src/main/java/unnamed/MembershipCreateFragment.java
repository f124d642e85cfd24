/*
 * Builds a membership sign-up form and sends it to one of two registration back ends. onCreateView
 * looks up the form views and fills a country spinner with localized country names sorted
 * alphabetically, preselecting the SIM card's country. Selecting Australia, the US or Canada
 * reveals a state spinner and reroutes keyboard focus through it. The create button checks every
 * field, lists all problems together in the error layout, and otherwise disables itself before
 * calling registerLoyaltyAccount (when app_code is "bestwestern") or submitMembership. Their
 * callbacks re-enable the button and then show a server message or leave the screen. For that same
 * app code, the brand name in the policy and promotions texts is drawn in a custom font.
 */
package unnamed;

import timber.log.Timber;
import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenlatia.MainApp;
import com.zenlatia.commons.CustomTypefaceSpan;
import com.zenlatia.layout.IconButtonView;
import com.zenlatia.model.User;
import com.zenlatia.mtpa.R;
import com.zenlatia.ui.MainActivity;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The view fields are assigned in onCreateView and read later by listeners and network callbacks,
 * so none of them can be used before the view exists.
 */
public class MembershipCreateFragment extends Fragment {

    public EditText firstNameEdit;
    public EditText lastNameEdit;
    public EditText emailEdit;
    public EditText confirmEmailEdit;
    public EditText passwordEdit;
    public EditText confirmPasswordEdit;
    public EditText addressEdit;
    public EditText zipcodeEdit;
    public EditText cityEdit;
    public EditText phoneEdit;
    public CheckBox policyCheckBox;
    public CheckBox promotionsCheckBox;
    public Spinner genderSpinner;
    /**
     * Maps each lower-cased localized country name to its lower-cased two-letter ISO code. The
     * click handler uses it to turn the spinner's selected text back into a code.
     */
    public HashMap<String, String> countryCodesByName;
    public Spinner countrySpinner;
    public Spinner countryStateSpinner;
    /**
     * Container of the state spinner; besides toggling its visibility, its id becomes the country
     * spinner's next-focus-forward target when a state is needed.
     */
    public View countryStateView;
    public LinearLayout formErrorLayout;
    public IconButtonView createButton;
    /**
     * Holds the country spinner's original next-focus-forward id while the state view has taken
     * that place, so it can be put back when a country without states is picked.
     */
    public int pendingFocusId = 0;
    /**
     * Position of the SIM country in the sorted spinner list; stays 0 when no ISO country matched
     * the SIM code.
     */
    public int defaultCountryIndex = 0;
    /**
     * Positions of the three countries that have state lists, found after sorting; onItemSelected
     * compares spinner positions against them.
     */
    public int usIndex = 0;
    public int auIndex = 0;
    public int caIndex = 0;

    /**
     * Country and gender are stored as item ids, which for an ArrayAdapter equal the positions; of
     * these entries, onCreateView reads back only "country".
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("firstName", firstNameEdit.getText().toString());
        savedInstanceState.putString("lastName", lastNameEdit.getText().toString());

        savedInstanceState.putString("email", emailEdit.getText().toString());
        savedInstanceState.putString("confirmEmail", confirmEmailEdit.getText().toString());

        savedInstanceState.putString("password", passwordEdit.getText().toString());
        savedInstanceState.putString("confirmPassword", confirmPasswordEdit.getText().toString());

        savedInstanceState.putString("address", addressEdit.getText().toString());
        savedInstanceState.putString("zipcode", zipcodeEdit.getText().toString());
        savedInstanceState.putString("city", cityEdit.getText().toString());

        savedInstanceState.putString("phone", phoneEdit.getText().toString());

        savedInstanceState.putBoolean("policy", policyCheckBox.isChecked());
        savedInstanceState.putBoolean("promotions", promotionsCheckBox.isChecked());

        savedInstanceState.putLong("country", countrySpinner.getSelectedItemId());
        savedInstanceState.putLong("gender", genderSpinner.getSelectedItemId());
    }

    /**
     * Wires the whole form: view lookup, country list construction, optional brand font spans,
     * spinner adapters and listeners, and the create button's validation and dispatch.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_membership_create, container, false);
        firstNameEdit = (EditText) view.findViewById(R.id.etFirstName);
        lastNameEdit = (EditText) view.findViewById(R.id.etLastName);

        emailEdit = (EditText) view.findViewById(R.id.etEmail);
        confirmEmailEdit = (EditText) view.findViewById(R.id.etConfirmEmail);

        passwordEdit = (EditText) view.findViewById(R.id.etPassword);
        confirmPasswordEdit = (EditText) view.findViewById(R.id.etConfirmPassword);

        addressEdit = (EditText) view.findViewById(R.id.etAddress);
        zipcodeEdit = (EditText) view.findViewById(R.id.etZipcode);
        cityEdit = (EditText) view.findViewById(R.id.etCity);

        phoneEdit = (EditText) view.findViewById(R.id.etPhone);
        policyCheckBox = (CheckBox) view.findViewById(R.id.cbPolicy);
        promotionsCheckBox = (CheckBox) view.findViewById(R.id.cbPromotions);
        genderSpinner = (Spinner) view.findViewById(R.id.spGender);
        countrySpinner = (Spinner) view.findViewById(R.id.spCountry);
        countryStateSpinner = view.findViewById(R.id.spCountryState);
        countryStateView = view.findViewById(R.id.countryState);
        formErrorLayout = (LinearLayout) view.findViewById(R.id.formError);
        createButton = (IconButtonView) view.findViewById(R.id.btnCreate);
        TextView policyText = view.findViewById(R.id.tvPolicy);
        TextView promotionsText = view.findViewById(R.id.tvPromotions);

        String defaultCountryName = "";
        String auCountryName = "";
        String caCountryName = "";
        String usCountryName = "";
        TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // getSimCountryIso gives a lower-case code such as "fr", which is why the loop below
        // lower-cases the ISO codes before comparing.
        String currentSimCountryCode = tm != null ? tm.getSimCountryIso() : "";

        String[] countryCodes = Locale.getISOCountries(); // returns 2-letter country codes
        String[] countryNames = new String[countryCodes.length]; // array to hold the Country Names

        countryCodesByName = new HashMap<String, String>();

        // Builds the name array in ISO-code order and records the display names of the SIM country
        // and of the three state countries, so their positions can be found again after sorting.
        for (int i = 0; i < countryCodes.length; i++) {
            Locale loc = new Locale("", countryCodes[i]);
            countryNames[i] = loc.getDisplayCountry();
            countryCodesByName.put(countryNames[i].toLowerCase(), countryCodes[i].toLowerCase());
            if (countryCodes[i].toLowerCase().equals(currentSimCountryCode))
                defaultCountryName = countryNames[i].toLowerCase();

            if(countryCodes[i].toLowerCase().equals("us")) {
                usCountryName = countryNames[i].toLowerCase();
            } else if(countryCodes[i].toLowerCase().equals("au")) {
                auCountryName = countryNames[i].toLowerCase();
            } else if(countryCodes[i].toLowerCase().equals("ca")) {
                caCountryName = countryNames[i].toLowerCase();
            }
        }

        List<String> localeCountryList = new ArrayList<String>(Arrays.asList(countryNames));
        // NFD splits accented letters into a base letter plus combining marks, so a name like
        // "Åland Islands" starts with a plain "A" and sorts among the A names instead of after Z.
        Collections.sort(localeCountryList, (str, str2) -> Normalizer.normalize(str, Normalizer.Form.NFD).compareTo(Normalizer.normalize(str2, Normalizer.Form.NFD)));
        String[] localeCountryArray = localeCountryList.toArray(new String[0]);
        // Positions are looked up by name in the sorted array because sorting destroyed the
        // ISO-code order used in the first loop.
        for (int i = 0; i < localeCountryArray.length; i++) {
            if (localeCountryArray[i].toLowerCase().equals(defaultCountryName))
                defaultCountryIndex = i;

            if(localeCountryArray[i].toLowerCase().equals(auCountryName)) {
                auIndex = i;
            } else if (localeCountryArray[i].toLowerCase().equals(usCountryName)) {
                usIndex = i;
            } else if (localeCountryArray[i].toLowerCase().equals(caCountryName)) {
                caIndex = i;
            }
        }

        // Brand font on the program name inside the policy and promotions texts
        if(getString(R.string.app_code).equals("bestwestern")) {
            // The HTML is parsed first so that the indices found below refer to the visible text
            // the spans are applied to, not to the markup.
            Spanned policyCode = Html.fromHtml(policyText.getText().toString());
            Typeface myCustomFont = Typeface.createFromAsset(MainApp.getContext()
                .getAssets(),"fonts/costa" + ".ttf");
            SpannableString ss = new SpannableString(policyCode);

            // The span end adds the phrase length: "Best Western Rewards®" is 4+1+7+1+7+1 = 21
            // characters.
            int rewardsIndex = policyCode.toString().indexOf("Best Western Rewards\u00AE");
            if(rewardsIndex >= 0) {
                // Only the first occurrence of each phrase gets the font.
                ss.setSpan (
                    new CustomTypefaceSpan("", myCustomFont),
                    rewardsIndex,
                    rewardsIndex + 21,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // "Best Western®" is 4+1+7+1 = 13 characters. It does not match inside the rewards
            // phrase, where "Western" is followed by a space rather than ®.
            int brandIndex = policyCode.toString().indexOf("Best Western\u00AE");
            if(brandIndex >= 0) {
                ss.setSpan (
                    new CustomTypefaceSpan("", myCustomFont),
                    brandIndex,
                    brandIndex + 13,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            policyText.setText(ss);
            // LinkMovementMethod makes links from the parsed HTML respond to taps.
            policyText.setMovementMethod(LinkMovementMethod.getInstance());
            policyText.setClickable(true);

            // The promotions text gets the same treatment, but only the rewards phrase is looked
            // for there.
            policyCode = Html.fromHtml(promotionsText.getText().toString());
            rewardsIndex = policyCode.toString().indexOf("Best Western Rewards\u00AE");
            ss = new SpannableString(policyCode);
            if(rewardsIndex >= 0) {
                ss.setSpan (
                    new CustomTypefaceSpan("", myCustomFont),
                    rewardsIndex,
                    rewardsIndex + 21,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            promotionsText.setText(ss);
        }

        ArrayAdapter<String> countrySpinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.portal_spinner_dropdown, localeCountryArray);
        countrySpinner.setAdapter(countrySpinnerAdapter);
        // Focusable in touch mode lets focus move onto the spinner from the previous field. The
        // focus listener then hides the keyboard and opens the dropdown, so reaching the spinner
        // by the next action shows the country list.
        countrySpinner.setFocusable(true);
        countrySpinner.setFocusableInTouchMode(true);
        countrySpinner.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                AppUtils.hideKeyboard(getActivity());
                if (countrySpinner != null) {
                    countrySpinner.requestFocus();
                    countrySpinner.performClick();
                }
            }
        });

        // A saved item id equals the spinner position, so it is used directly as the index; -1
        // means nothing was saved and the SIM default applies.
        long savedCountry = savedInstanceState != null ? savedInstanceState.getLong("country", -1) : -1;
        final int initialCountryIndex = savedCountry >= 0 ? (int) savedCountry : defaultCountryIndex;
        // The selection is posted, so it runs after onCreateView returns, by which time the
        // item-selected listener set below is attached and can show the state view for the initial
        // country.
        countrySpinner.post(() -> countrySpinner.setSelection(initialCountryIndex));
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> av, View arg1, int position, long id) {
                // The three positions are distinct, so exactly one branch below picks the names
                // array for the selected country.
                if(position == auIndex || position == caIndex || position == usIndex) {
                    int arrayIndex = 0;

                    if(position == auIndex) {
                        arrayIndex = R.array.states_list_names_au;
                    } else if(position == usIndex) {
                        arrayIndex = R.array.states_list_names_us;
                    } else if(position == caIndex) {
                        arrayIndex = R.array.states_list_names_ca;
                    }

                    // These name arrays fill the state spinner, and the click handler indexes the
                    // matching states_list_codes array by the same position, so each codes array
                    // must have the same order and length as its names array.
                    String[] countries = getResources().getStringArray(arrayIndex);
                    ArrayAdapter<String> countriesSpinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.portal_spinner_dropdown, countries);
                    countryStateSpinner.setAdapter(countriesSpinnerAdapter);

                    countryStateView.setVisibility(View.VISIBLE);
                    // The original target is saved only if it is not already the state view, so
                    // switching from US to Canada does not overwrite it with the state view's own
                    // id.
                    if(countrySpinner.getNextFocusForwardId() != countryStateView.getId()) {
                        pendingFocusId = countrySpinner.getNextFocusForwardId();
                    }
                    countrySpinner.setNextFocusForwardId(countryStateView.getId());
                } else {
                    countryStateView.setVisibility(View.GONE);

                    // Puts back the focus target saved when a state country was chosen, or 0 if
                    // none has been chosen yet.
                    countrySpinner.setNextFocusForwardId(pendingFocusId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> av) { }
        });

        ArrayAdapter<String> genderSpinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.portal_spinner_dropdown, getActivity().getResources().getStringArray(R.array.genders));
        genderSpinner.setAdapter(genderSpinnerAdapter);
        genderSpinner.setSelection(0);
        // Reads every field, collects validation messages into one newline-separated string, and
        // sends the form only when that string stays empty.
        createButton.setOnClickListener(v -> {
            AppUtils.hideKeyboard(getActivity());
            String firstName = firstNameEdit.getText().toString();
            String lastName = lastNameEdit.getText().toString();

            String email = emailEdit.getText().toString();
            String confirmEmail = confirmEmailEdit.getText().toString();

            String password = passwordEdit.getText().toString();
            String confirmPassword = confirmPasswordEdit.getText().toString();

            String address = addressEdit.getText().toString();
            String zipcode = zipcodeEdit.getText().toString();
            String city = cityEdit.getText().toString();

            String phone = phoneEdit.getText().toString();
            boolean policy = policyCheckBox.isChecked();
            boolean promotions = promotionsCheckBox.isChecked();
            // The selected row's displayed text is lower-cased to key countryCodesByName, giving
            // for example "us" for the United States row.
            String country = countryCodesByName.get(((TextView) countrySpinner.getSelectedView()).getText().toString().toLowerCase());
            // Locale upper-cases the country, so "us" becomes the three-letter code "USA"; only
            // the loyalty registration path sends this form.
            String alphaThree = new Locale("", country).getISO3Country();
            String state = "";

            if (country.equals("au")
                    || country.equals("us")
                    || country.equals("ca")) {

                int arrayIndex = 0;

                if(country.equals("au")) {
                    arrayIndex = R.array.states_list_codes_au;
                } else if(country.equals("us")) {
                    arrayIndex = R.array.states_list_codes_us;
                } else if(country.equals("ca")) {
                    arrayIndex = R.array.states_list_codes_ca;
                }

                String[] arrayCodes = getResources().getStringArray(arrayIndex);
                // The state code is taken by the state spinner's position from the codes array
                // matching the country.
                state = arrayCodes[countryStateSpinner.getSelectedItemPosition()];
            }

            // Gender codes are indexed by the gender spinner's position, so genders_code must line
            // up with the genders array.
            String gender = getResources().getStringArray(R.array.genders_code)[genderSpinner.getSelectedItemPosition()].toUpperCase();
            String errors = "";

            // Each check appends one "- message" line, so all problems are shown together rather
            // than only the first.
            if (firstName.trim().length() == 0)
                errors += "- " + getString(R.string.membership_error_firstname) + "\n";

            if (lastName.trim().length() == 0)
                errors += "- " + getString(R.string.membership_error_name) + "\n";

            // Confirmation is compared only when an email was entered; the comparison is exact, so
            // case or surrounding spaces count as a mismatch.
            if (email.trim().length() == 0)
                errors += "- " + getString(R.string.membership_error_email) + "\n";
            else if (!email.equals(confirmEmail))
                errors += "- " + getString(R.string.membership_error_mismatch_email) + "\n";

            // The password checks run in order and report only the first failure: empty, then
            // format, then mismatch with the confirmation.
            if (password.trim().length() == 0)
                errors += "- " + getString(R.string.membership_error_password) + "\n";
            else if (!isValidPassword(password))
                errors += "- " + getString(R.string.membership_error_password_format) + "\n";
            else if (!password.equals(confirmPassword))
                errors += "- " + getString(R.string.membership_error_mismatch_password) + "\n";

            if (address.trim().length() == 0)
                errors += "- " + getString(R.string.membership_error_address) + "\n";

            if (zipcode.trim().length() == 0)
                errors += "- " + getString(R.string.membership_error_zipcode) + "\n";

            if (city.trim().length() == 0)
                errors += "- " + getString(R.string.membership_error_city) + "\n";

            if (phone.trim().length() == 0)
                errors += "- " + getString(R.string.membership_error_phone) + "\n";

            if (!policy)
                errors += "- " + getString(R.string.membership_error_policy) + "\n";


            if (errors.length() == 0) {
                formErrorLayout.setVisibility(View.GONE);
                // Disabling the button keeps repeated taps from sending duplicate requests; the
                // callbacks of both submit paths re-enable it.
                createButton.setEnabled(false);
                if(MainApp.getContext().getString(R.string.app_code).equals("bestwestern")) {
                    // The loyalty path receives the three-letter country code, while
                    // submitMembership gets the two-letter lower-case code.
                    registerLoyaltyAccount(gender, firstName, lastName, email, password, phone, address, alphaThree, state, city, zipcode);
                }
                else
                    submitMembership(gender, firstName, lastName, email, password, phone, address, country, state, city, zipcode);
            } else {
                if (formErrorLayout != null) {
                    formErrorLayout.setVisibility(View.VISIBLE);
                    ((TextView) formErrorLayout.findViewById(R.id.tvFormError)).setText(errors);
                }
            }
        });

        return view;
    }

    // Do the MembershipCreate POST.
    public void submitMembership(String gender, String firstName, String name, String email, String password, String phone, String address, String country, String state, String city, String postalCode) {
        // Builds a flat JSON body whose keys are the server's field names; gender is sent as
        // "title" and hotelcode is always empty.
        JSONObject params = new JSONObject();
        try {
            MainApp.getUser();
            params.put("auth", User.getAuth());
            params.put("title", gender);
            params.put("firstname", firstName);
            params.put("lastname", name);
            params.put("telephone", phone);
            params.put("email", email);
            params.put("password", password);
            params.put("address", address);
            params.put("zipcode", postalCode);
            params.put("city", city);
            params.put("country", country);

            params.put("state", state);
            params.put("hotelcode", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON string is sent as a UTF-8 application/json request body through the app's
        // shared API service.
        RequestBody rb = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString());
        Call<ResponseBody> call = MainApp.apiService.membershipCreate(rb);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Responses that arrive after the fragment has left its activity are ignored.
                if (getActivity() != null) {
                    final JSONObject jResponse = AppUtils.parseSessionResponse(response);
                    // Success needs both an HTTP success code and a parsed "status" of exactly
                    // "Success"; anything else shows the response's "message" in the error layout.
                    if (response.isSuccessful() && (jResponse.optString("status").equals("Success"))) {
                        if (jResponse.has("user")) {
                            try {
                                JSONObject user = jResponse.getJSONObject("user");
                                // The returned user's avatar, name and id, plus any membership_id,
                                // are copied into the app-wide user object; UserUpdatedEvent is
                                // posted after name and avatar are set and before the id.
                                MainApp.getUser().setAvatar(user.optString("avatar"));
                                MainApp.getUser().setName(user.optString("username"));
                                EventBus.getDefault().post(new UserUpdatedEvent());
                                MainApp.getUser().setId(user.optString("id"));
                            } catch (JSONException e) {
                                Timber.e(e.toString());
                            }
                        }
                        if (jResponse.has("membership_id"))
                            MainApp.getUser().setMembershipId(jResponse.optString("membership_id"));
                        getActivity().runOnUiThread(() -> {
                            createButton.setEnabled(true);
                            // After a successful creation the whole back stack of the current
                            // fragment manager is popped, leaving the sign-up flow.
                            AppUtils.popAll(MainActivity.currentFragmentManager());
                        });
                    } else {
                        getActivity().runOnUiThread(() -> {
                            createButton.setEnabled(true);
                            if (formErrorLayout != null) {
                                formErrorLayout.setVisibility(View.VISIBLE);
                                ((TextView) formErrorLayout.findViewById(R.id.tvFormError)).setText(jResponse.optString("message"));
                            }
                        });
                    }
                }
            }
            
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure the button is only re-enabled; no error text is shown.
                if (getActivity() != null)
                    getActivity().runOnUiThread(() -> {
                        createButton.setEnabled(true);
                    });
            }
        });
    }

    /**
     * Shows the sign-in dialog under a fixed tag; it needs an attached activity for its fragment
     * manager.
     */
    public void showSignInDialog() {
        SignInDialogFactory.create()
            .show(
                getActivity().getSupportFragmentManager(),
                "dialog_account_signin");
    }

    /**
     * Example: "abc12345!x" has 10 characters, a digit, a letter and the symbol "!", so it passes.
     * "abcdefghij" has no digit or symbol and fails.
     */
    public boolean isValidPassword(String password) {
        boolean valid = password.length() >= 10;

        if (valid) {
            // The length check runs before trimming, so a 10-character input with leading spaces
            // reaches the regex shorter than 10 and fails its {10,80} bound.
            password = password.trim();
            valid = password.matches("^(?=.*[0-9])(?=.*[a-zA-Z])(?=.*[^a-zA-Z0-9])(.{10,80})$");
        }

        return valid;
    }

    /**
     * Registers through SessionManager instead of the JSON POST. The request object carries the
     * profile fields, and the password is passed separately to register.
     */
    public void registerLoyaltyAccount(String gender, String firstName, String name, String email, String password, String phone, String address, String country, String state, String city, String postalCode) {
        BwrRegistrationRequest params = new BwrRegistrationRequest(
            gender, firstName, name, email, phone, address,
            country, state, city, postalCode);

        SessionManager.getInstance().register(params, password, new SessionManager.RegisterCallback() {
            @Override
            public void onError(String errorMessage) {
                createButton.setEnabled(true);
                Timber.tag("LoyaltyRegister").e(errorMessage);
                if (formErrorLayout != null) {
                    formErrorLayout.setVisibility(View.VISIBLE);
                    String message = "";
                    // Duplicate errors are matched by substring in order email, then name, then
                    // member, so a message containing both "email" and "name" gets the
                    // duplicate-account text. A duplicate error matching none of the three leaves
                    // the message empty.
                    if(errorMessage.toLowerCase().contains("duplicate")) {
                        if(errorMessage.toLowerCase().contains("email")) {
                            message = getString(R.string.membership_error_duplicate_account);
                        } else if(errorMessage.toLowerCase().contains("name")) {
                            message = getString(R.string.membership_error_duplicate_name_address);
                        } else if(errorMessage.toLowerCase().contains("member")) {
                            message = getString(R.string.membership_error_duplicate_member);
                        }
                    } else {
                        // Errors that are not duplicates show the raw server text after a fixed
                        // English prefix.
                        message = "An error occurred " + errorMessage;
                    }
                    ((TextView) formErrorLayout.findViewById(R.id.tvFormError)).setText(message);
                }
            }

            @Override
            public void onSuccess() {
                // Returns without touching the UI when the fragment is no longer attached.
                if (getActivity() == null)
                    return;
                // Any persisted login is cleared, then the sign-in dialog is shown and this screen
                // is popped, so the user signs in with the new account.
                SessionManager.getInstance().clearPersistentLogin(getContext());
                createButton.setEnabled(true);
                showSignInDialog();
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }
}
