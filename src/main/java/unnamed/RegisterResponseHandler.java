/*
 * Completes registration in two steps: a successful response supplies a token, which is then used
 * as a bearer credential to set the user's password in a second request. Any other outcome is
 * reported to the registration callback as a message.
 */
package unnamed;

import com.google.gson.Gson;
import com.zenlatia.MainApp;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterResponseHandler implements Callback<String> {

    public final String password;
    public final SessionManager.RegisterCallback callback;

    public RegisterResponseHandler(SessionManager sessionManager, String password, SessionManager.RegisterCallback registrationCallback) {
        this.password = password;
        this.callback = registrationCallback;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        if (response.isSuccessful()) {
            // Set the user's password with the token just received
            MainApp.api.password("Bearer " + response.body(), password)
                    .enqueue(new PasswordResponseHandler(this));
        } else {
            // The error body is parsed as ApiError; when that yields null, the message falls back
            // to the status code and reason, for example "409 Conflict".
            ApiError error = new Gson().fromJson(response.errorBody()
                    .charStream(), ApiError.class);
            callback.onError(error != null ? error.getMessage() : response.code() + " " + response.message());
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        // Network or conversion failures reach the callback as the throwable's string form.
        callback.onError(t.toString());
    }
}
