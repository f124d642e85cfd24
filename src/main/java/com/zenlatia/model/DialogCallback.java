package com.zenlatia.model;

import android.content.Intent;

/** Told a dialog's result, as an activity result would be. */
public interface DialogCallback {
    void execute(int code, int result, Intent intent);
}
