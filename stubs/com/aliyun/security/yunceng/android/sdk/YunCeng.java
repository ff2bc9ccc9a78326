// A stand-in for the Aliyun YunCeng SDK's YunCeng, for running the SDK under Robolectric.
package com.aliyun.security.yunceng.android.sdk;

import com.aliyun.security.yunceng.android.sdk.listener.YunCengInitExListener;

import java.util.UUID;

public class YunCeng {

    /**
     * Init always succeeds: the listener gets 0 at once.
     */
    public static void initExWithCallback(String appKey, String group, YunCengInitExListener listener) {
        listener.OnInitExFinished(0);
    }

    /**
     * Appends a new session token to the buffer and returns 0 (success).
     */
    public static int GetSession(StringBuffer session) {
        session.append(UUID.randomUUID().toString());
        return 0;
    }
}
