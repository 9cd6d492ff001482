/*
 * Part of the ads stand-in: the ad service is not rebuilt, and every request it gets is answered
 * "no fill", once, on the main thread, as the real service answers one it cannot fill.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {

    private NoFill() {
    }

    static void answer(AdListener listener, Runnable whenAnswered) {
        new Handler(Looper.getMainLooper()).post(() -> {
            whenAnswered.run();
            if (listener != null) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }
}
