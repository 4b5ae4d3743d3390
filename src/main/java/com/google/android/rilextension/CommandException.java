/*
 * Wraps a RIL error category in an unchecked exception whose message is the error name;
 * fromRilErrno maps numeric codes to a category.
 */
package com.google.android.rilextension;

public class CommandException extends RuntimeException {
    /**
     * Error categories for CommandException; fromRilErrno never produces NONE.
     */
    public enum Error {
        NONE,
        GENERIC_FAILURE,
        REQUEST_NOT_SUPPORTED,
        NO_MEMORY,
    }

    private Error mError;

    public CommandException(Error error) {
        super(error.toString());
        mError = error;
    }

    /**
     * Code 0 means success and gives null, not an exception; codes 1, 2 and 3 map to their named
     * errors, and any other value falls back to GENERIC_FAILURE.
     */
    public static CommandException fromRilErrno(int error) {
        if (error == 0) {
            return null;
        } else if (error == 1) {
            return new CommandException(Error.GENERIC_FAILURE);
        } else if (error == 2) {
            return new CommandException(Error.REQUEST_NOT_SUPPORTED);
        } else if (error == 3) {
            return new CommandException(Error.NO_MEMORY);
        }
        return new CommandException(Error.GENERIC_FAILURE);
    }
}
