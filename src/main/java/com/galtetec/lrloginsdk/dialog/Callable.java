/*
 * A generic single-method interface, so a lambda or method reference can receive the input.
 */
package com.galtetec.lrloginsdk.dialog;

/**
 * Hands a dialog's input (a tick, a form's values) back to whoever built the dialog.
 */
public interface Callable<T> {
    void call(T t);
}
