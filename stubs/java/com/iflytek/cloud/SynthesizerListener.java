// Stand-in for iFlytek's SynthesizerListener: end of speaking (error null on success).
package com.iflytek.cloud;

public interface SynthesizerListener {
    void onCompleted(SpeechError error);
}
