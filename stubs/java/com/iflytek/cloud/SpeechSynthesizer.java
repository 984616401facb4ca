// Stand-in for iFlytek's SpeechSynthesizer: no speech engine here; keeps the parameters, logs the text and reports completion at once.
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * A null "params" value clears every stored parameter, and voice_name only labels the log line.
 */
public class SpeechSynthesizer {
    private final Map<String, String> params = new HashMap<>();

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            listener.onInit(0);
        }
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        Log.i("SpeechSynthesizer", "speak (" + params.get("voice_name") + "): " + text);
        if (listener != null) {
            listener.onCompleted(null);
        }
        return 0;
    }
}
