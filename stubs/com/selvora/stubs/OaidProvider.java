package com.selvora.stubs;

// Stand-in for the device's OAID provider (a system service that can't be had here): it answers,
// on its own thread, an id derived from the device build, and nothing to an app without a key.

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class OaidProvider {

    private OaidProvider() {
    }

    public static void request(Context context, String appKey, Listener listener) {
        new Thread(() -> listener.onResult(TextUtils.isEmpty(appKey) ? null
                : UUID.nameUUIDFromBytes((Build.FINGERPRINT + Build.MODEL).getBytes(StandardCharsets.UTF_8))
                .toString())).start();
    }

    public interface Listener {

        void onResult(String oaid);
    }
}
