package com.galneria.app.widget;

/**
 * Receives the text an input dialog confirms.
 */
public interface InputCallback {
    void onInput(String text);
}
