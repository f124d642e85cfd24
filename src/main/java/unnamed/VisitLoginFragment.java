/*
 * Collects an idresa value, a last name and an arrival date, then starts a visit with them.
 * onCreateView wires the fields, picks the display and API date formats from the system language,
 * and opens a date picker from the arrival field. onClick checks that the three fields are filled,
 * swaps the submit button for a spinner and passes the JSON to startVisit. The fragment is
 * registered with the default EventBus while its view exists, and each LoadCompleteEvent brings
 * back the button together with the identification error view.
 */
package unnamed;

import androidx.core.os.ConfigurationCompat;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import android.app.DatePickerDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zenlatia.MainApp;
import com.zenlatia.mtpa.R;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitLoginFragment extends Fragment implements View.OnClickListener {
    public TextInputEditText lastNameInput;
    public TextInputEditText idResaInput;
    public EditText arrivalDateInput;
    public ProgressBar progressBar;
    public Button submitButton;
    public TextInputLayout userKeyLayout;
    public TextView errorTextView;
    public View identificationErrorView;
    public DatePickerDialog datePickerDialog;
    public Calendar calendar;
    /**
     * displayDateFormat governs the text in the arrival field and apiDateFormat is always
     * yyyy-MM-dd. Both are assigned in onCreateView, so they stay null until the view exists.
     */
    public SimpleDateFormat displayDateFormat, apiDateFormat;


    public VisitLoginFragment() {
        // An empty Bundle is set so that getArguments() returns non-null for this fragment.
        Bundle b = new Bundle();
        setArguments(b);
    }


    @Override
    public void onClick(View v) {
        try {
            String idResa = idResaInput.getText().toString().trim();
            String lastName = lastNameInput.getText().toString().trim();
            String arrival = arrivalDateInput.getText().toString();
            // idResa and lastName are trimmed first, so whitespace alone counts as empty for them.
            // If any field is empty, only the generic error is shown.
            if (!idResa.equals("") && !lastName.equals("") && !arrival.equals("")) {
                // The spinner replaces the button until a LoadCompleteEvent restores it, which
                // prevents a second submit meanwhile.
                progressBar.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.GONE);
                errorTextView.setVisibility(View.GONE);
                identificationErrorView.setVisibility(View.GONE);
                JSONObject nameAndArrivalJson = new JSONObject();
                nameAndArrivalJson.put("idresa", idResa);
                nameAndArrivalJson.put("lastname", lastName);
                // The field text is read back into calendar, so the date sent is the one shown,
                // and the API always gets yyyy-MM-dd whatever the display format.
                Date shownDate = displayDateFormat.parse(arrival, new ParsePosition(0));
                // Parsing with a ParsePosition returns null instead of throwing when the text does
                // not match. In that case calendar keeps its last picked or initial value, and
                // that value is what gets sent.
                if (shownDate != null) {
                    calendar.setTime(shownDate);
                }
                nameAndArrivalJson.put("arrival", apiDateFormat.format(calendar.getTime()));
                // This is the startVisit overload that takes the whole JSON object, unlike the
                // single-id call made from the geo search list.
                MainApp.getUser().startVisit(nameAndArrivalJson);
            } else {
                errorTextView.setVisibility(View.VISIBLE);
                identificationErrorView.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stub_login_name_date, container, false);
        // Registration here is paired with the unregister call in onDestroyView, so a recreated
        // view registers again only after the previous one has been removed.
        EventBus.getDefault().register(this);
        lastNameInput = (TextInputEditText) view.findViewById(R.id.etLastName);
        idResaInput = (TextInputEditText) view.findViewById(R.id.etIdResa);
        arrivalDateInput = (EditText) view.findViewById(R.id.etArrivalDate);
        progressBar = (ProgressBar) view.findViewById(R.id.loginProgress);
        submitButton = (Button) view.findViewById(R.id.submit);
        userKeyLayout = (TextInputLayout) view.findViewById(R.id.tilUserKey);
        errorTextView = (TextView) view.findViewById(R.id.tvError);
        identificationErrorView = (View) view.findViewById(R.id.identificationError);
        submitButton.setOnClickListener(this);
        // btnSearchText may be absent from the layout. When it is present, it runs the same
        // onClick as the submit button.
        Button btnSearchText = (Button) view.findViewById(R.id.btnSearchText);
        if (btnSearchText != null) {
            btnSearchText.setOnClickListener(this);
        }

        lastNameInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                idResaInput.requestFocus();
                String log = "onEditorAction: " + event;
                return true;
            }
            return false;
        });


        idResaInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                // Pressing Next on idResa goes to the date picker, because the arrival field's
                // click listener opens it.
                arrivalDateInput.performClick();
                return true;
            }
            return false;
        });

        // Display date format according to language
        calendar = Calendar.getInstance();
        // Only the first system locale is checked, through Resources.getSystem() rather than the
        // app's own configuration. French gets day-first display, and every other language gets
        // month-first with English formatting.
        boolean isFrench = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0)
                .getISO3Language().equals(Locale.FRENCH.getISO3Language());
        if (isFrench) {
            displayDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.FRENCH);
            apiDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.FRENCH);
        } else {
            displayDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
            apiDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        }

        // Date picker dialog
        datePickerDialog = new DatePickerDialog(getContext(), (view1, year, month, dayOfMonth) -> {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            arrivalDateInput.setText(displayDateFormat.format(calendar.getTime()));
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        arrivalDateInput.setOnClickListener(view1 -> {
            // The keyboard is hidden first so it does not stay open over the dialog.
            AppUtils.hideKeyboard(getActivity());
            datePickerDialog.show();
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoadCompleteEvent loadCompleteEvent) {
        // The event's content is not checked, so every LoadCompleteEvent, delivered on the main
        // thread, restores the button and shows the identification error view.
        progressBar.setVisibility(View.GONE);
        submitButton.setVisibility(View.VISIBLE);
        identificationErrorView.setVisibility(View.VISIBLE);


    }




}
