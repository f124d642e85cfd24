package com.facebook;

import android.content.Intent;

/** Stand-in for the Facebook SDK's callback manager: hands activity results to the registered login callback. */
public class CallbackManager {
    Runnable onResult;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (onResult == null)
            return false;
        onResult.run();
        return true;
    }
}
