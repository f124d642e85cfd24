/*
 * Handles the reply to the password-setting call that finishes a registration, and reports the
 * result through the callback held by the RegisterResponseHandler. A successful status ends in
 * onSuccess. An error status has its JSON body parsed into ApiError with Gson, and only the
 * message is passed on. A transport failure passes on the throwable's toString.
 */
package unnamed;

import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PasswordResponseHandler implements Callback<Void> {

    public final RegisterResponseHandler handler;

    public PasswordResponseHandler(RegisterResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        if (response.isSuccessful()) {
            handler.callback.onSuccess();
        } else {
            ApiError error = new Gson().fromJson(response.errorBody()
                    .charStream(), ApiError.class);
            handler.callback.onError(error.getMessage());
        }
    }

    @Override
    public void onFailure(Call<Void> call, Throwable t) {
        handler.callback.onError(t.toString());
    }
}
