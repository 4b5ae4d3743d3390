/*
 * Wraps a RIL error category in an unchecked exception whose message is the error name;
 * fromRilErrno maps numeric codes to a category.
 */
package com.google.android.rilextension;

public class CommandException extends RuntimeException {
    private CommandException$Error mError;

    public CommandException(CommandException$Error error) {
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
            return new CommandException(CommandException$Error.GENERIC_FAILURE);
        } else if (error == 2) {
            return new CommandException(CommandException$Error.REQUEST_NOT_SUPPORTED);
        } else if (error == 3) {
            return new CommandException(CommandException$Error.NO_MEMORY);
        }
        return new CommandException(CommandException$Error.GENERIC_FAILURE);
    }
}
