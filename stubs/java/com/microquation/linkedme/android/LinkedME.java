// Stand-in for the LinkedME deep-link SDK's LinkedME: no link server here; keeps the immediate flag and the session's link parameters.
package com.microquation.linkedme.android;

import java.util.HashMap;
import java.util.Map;

public class LinkedME {
    private static LinkedME instance;

    private boolean immediate;
    private final Map<String, String> sessionParams = new HashMap<>();

    public static synchronized LinkedME getInstance() {
        if (instance == null) {
            instance = new LinkedME();
        }
        return instance;
    }

    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
    }

    public void clearSessionParams() {
        sessionParams.clear();
    }
}
