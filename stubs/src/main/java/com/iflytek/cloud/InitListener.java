// Stand-in for iFlytek's speech SDK: told the result code of creating a synthesizer (0: ready).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
