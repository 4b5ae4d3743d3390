/*
 * Turns error codes 0 to 3 into their names; any other value, such as 7 or -1, comes back as its
 * decimal string, "7" or "-1".
 */
package hardware.google.ril_ext;

public interface RilError {
    static String toString(int value) {
        if (value == 0) {
            return "NONE";
        }
        if (value == 1) {
            return "GENERIC_FAILURE";
        }
        if (value == 2) {
            return "REQUEST_NOT_SUPPORTED";
        }
        if (value == 3) {
            return "NO_MEMORY";
        }
        return Integer.toString(value);
    }
}
