// Stand-in for iFlytek's speech SDK: the app-wide setup that takes the app id; nothing checks it.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
