/*
 * Holds the content URI of the vendor carrier config provider.
 */
package com.google.android.rilextension;

import android.net.Uri;

public abstract class ConfigConstants {
    public static final Uri VENDOR_CONTENT_URI = Uri.parse("content://com.google.android.carrier.vendorprovider/config");
}
