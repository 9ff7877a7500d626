/* Stand-in for the mobile ads SDK's AdRequest: the test devices an ad request names. */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A request for an ad.
 */
public final class AdRequest {

    private final List<String> testDevices;

    private AdRequest(List<String> testDevices) {
        this.testDevices = Collections.unmodifiableList(new ArrayList<>(testDevices));
    }

    @Override
    public String toString() {
        return "AdRequest{testDevices=" + testDevices + "}";
    }

    /** Builds a request. */
    public static final class Builder {

        private final List<String> testDevices = new ArrayList<>();

        public Builder() {
        }

        /** Adds a test device id. */
        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        /** Builds the request. */
        public AdRequest build() {
            return new AdRequest(testDevices);
        }
    }
}
