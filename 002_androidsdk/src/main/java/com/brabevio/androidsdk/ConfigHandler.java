/*
 * Relays init results to the listener on the handler's thread: message code 0 calls the config's
 * onComplete, code 1 calls onFail, and other codes are ignored.
 */
package com.brabevio.androidsdk;

import android.os.Handler;
import android.os.Message;

final class ConfigHandler extends Handler
{
    private TuringApiConfig config;

    ConfigHandler(TuringApiConfig c) {
        this.config = c;
    }

    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 0:
                this.config.initListener.onComplete();
                break;

            case 1:
                this.config.initListener.onFail();
                break;
        }
    }
}
