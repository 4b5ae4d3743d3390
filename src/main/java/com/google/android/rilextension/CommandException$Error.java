/*
 * Error categories for CommandException; fromRilErrno never produces NONE.
 */
package com.google.android.rilextension;

public enum CommandException$Error {
    NONE,
    GENERIC_FAILURE,
    REQUEST_NOT_SUPPORTED,
    NO_MEMORY,
}
