// A stand-in for the Aliyun YunCeng SDK's init listener, for running the SDK under Robolectric.
package com.aliyun.security.yunceng.android.sdk.listener;

public interface YunCengInitExListener {
    void OnInitExFinished(int result);
}
