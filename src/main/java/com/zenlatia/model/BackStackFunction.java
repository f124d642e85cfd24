package com.zenlatia.model;

/** Set by a screen to handle the back key itself; returns whether the activity may go back. */
public interface BackStackFunction {
    Boolean call();
}
