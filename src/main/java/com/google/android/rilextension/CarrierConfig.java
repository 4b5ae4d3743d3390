/*
 * Holds one carrier config key and its value of any type.
 */
package com.google.android.rilextension;

public class CarrierConfig {
    String configKey;
    Object configValue;

    public CarrierConfig(String configKey, Object configValue) {
        this.configKey = configKey;
        this.configValue = configValue;
    }
}
