package com.zenlatia.model;

/** Told a value chosen by a view. */
public interface Callback {
    void execute(String value);
}
