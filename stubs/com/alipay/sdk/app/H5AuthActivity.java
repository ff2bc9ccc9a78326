// A stand-in for the Alipay SDK's H5AuthActivity, for running the SDK under Robolectric.
package com.alipay.sdk.app;

import android.app.Activity;

public class H5AuthActivity extends Activity {
}
