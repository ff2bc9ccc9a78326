/*
 * Shows the credentials of an account obtained by automatic login, saves a screenshot of them to
 * storage, and after a five-second countdown reports the login and moves on. setupViews starts
 * AutoLoginPresenter.autoLogin. onLoginSuccess fills the name and password views, keeps the result
 * in loginBody and checks the storage write permission: it either saves at once or requests the
 * permission with code 1 and saves from onRequestPermissionsResult. ScreenshotTask draws the root
 * layout on the UI thread, writes the bitmap in the background, then starts the countdown, whose
 * onFinish invokes the login callback and branches on isRegister. A failed login pops the fragment
 * instead.
 */
package com.bravotec.yygamesdk.frame.user;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravotec.yygamesdk.base.BaseFragment;
import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.bean.AuthBusBean;
import com.bravotec.yygamesdk.bean.result.ResultLoginBody;
import com.bravotec.yygamesdk.common.AccountManager;
import com.bravotec.yygamesdk.frame.user.account.AutoLoginPresenter;
import com.bravotec.yygamesdk.frame.user.account.AutoLoginView;
import com.bravotec.yygamesdk.net.Callback;
import com.bravotec.yygamesdk.util.BitmapUtils;
import com.bravotec.yygamesdk.util.ResourceUtils;
import com.bravotec.yygamesdk.rxbus.RxBus;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class VisitorLoginFragment extends BaseFragment implements AutoLoginView {
    private LinearLayout rootLayout;
    private TextView accountTv;
    private TextView pwdTv;
    private TextView customerQqTv;
    private TextView tipsTv;
    private TextView countDownTv;
    private AutoLoginPresenter presenter;
    /**
     * Set only by onLoginSuccess and read by the countdown's onFinish without a check, so the
     * countdown must not finish before a successful login has stored it.
     */
    private ResultLoginBody loginBody;

    public static VisitorLoginFragment newInstance() {
        return new VisitorLoginFragment();
    }

    private void saveScreenshot() {
        new ScreenshotTask().execute();
    }

    /**
     * Runs in three stages: a short wait, a capture of rootLayout handed to the UI thread, and the
     * save through BitmapUtils.saveBitmap on the worker thread. Its Boolean result only chooses
     * whether the saved tip is shown.
     */
    class ScreenshotTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                Thread.sleep(500L);//延时处理绘制结束
            } catch (InterruptedException e) {
            }
            final LinearLayout layout = rootLayout;
            // The view is drawn into the bitmap on the UI thread, which owns it; only the saving
            // runs here.
            FutureTask<Bitmap> capture = new FutureTask<>(new Callable<Bitmap>() {
                @Override
                public Bitmap call() {
                    layout.setDrawingCacheEnabled(true);
                    Bitmap bitmap = Bitmap.createBitmap(layout.getDrawingCache());
                    layout.setDrawingCacheEnabled(false);
                    return bitmap;
                }
            });
            // capture.get() blocks this worker thread until the UI thread has run the callable. If
            // the callable throws, get raises ExecutionException, which is rethrown unchecked, so
            // onPostExecute and the countdown are not reached.
            activity.runOnUiThread(capture);
            try {
                return BitmapUtils.saveBitmap(activity, capture.get());
            } catch (InterruptedException | ExecutionException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            // ok is true only when saveBitmap reported success. The countdown starts either way,
            // so a failed save still leads on to the login callback.
            if (ok) {
                tipsTv.setText("账号信息截图已经保存到本地");
            }
            startCountDown();
            super.onPostExecute(ok);
        }
    }

    @Override
    public void setupViews() {
        super.setupViews();
        customerQqTv.setText(SdkConfig.customerQq);
        presenter = new AutoLoginPresenter(this);
        presenter.autoLogin();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected boolean handleBack() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        // The layout is looked up by resource name at runtime rather than through a generated R
        // constant.
        return ResourceUtils.getLayoutId(activity, "yy_visitor_login_frg");
    }

    @Override
    protected void bindViews(View frgLayout) {
        rootLayout = frgLayout.findViewById(ResourceUtils.getViewId(activity, "root_layout"));
        accountTv = frgLayout.findViewById(ResourceUtils.getViewId(activity, "account_tv"));
        pwdTv = frgLayout.findViewById(ResourceUtils.getViewId(activity, "pwd_tv"));
        customerQqTv = frgLayout.findViewById(ResourceUtils.getViewId(activity, "customer_qq_tv"));
        tipsTv = frgLayout.findViewById(ResourceUtils.getViewId(activity, "tips_tv"));
        countDownTv = frgLayout.findViewById(ResourceUtils.getViewId(activity, "count_down_tv"));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches the request made in checkStoragePermission. An empty result array (an
        // interrupted request) is treated like a denial. In both cases only a tip is shown; the
        // save is still attempted so the countdown still begins.
        if (requestCode == 1) {
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                tipsTv.setText("无法保存账号截图到图库,请授予访问权限…");
            }
            saveScreenshot();
        }
    }

    @Override
    public Context getCxt() {
        return activity;
    }

    @Override
    public void showToast(String message) {
        super.showToast(message);
    }

    @Override
    public void onLoginSuccess(ResultLoginBody body) {
        accountTv.setText(body.getUserName());
        pwdTv.setText(body.getPwd());
        loginBody = body;
        checkStoragePermission();
    }

    @Override
    public void onLoginFailed() {
        popBack();
    }

    public void checkStoragePermission() {
        // When the permission is already held, the save runs immediately; otherwise the request
        // result arrives later in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            saveScreenshot();
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    public void startCountDown() {
        // Five seconds in total with a tick every second. l / 1000 truncates, so 4999 ms remaining
        // shows as 4.
        new CountDownTimer(5 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                countDownTv.setText(String.valueOf(l / 1000));
            }

            @Override
            public void onFinish() {
                // The callback is a shared static and may be unset, in which case it is skipped.
                // An isRegister result posts an auth event and goes on to checkBindPhone with the
                // returned phone; any other result finishes the hosting activity.
                Callback callback = AccountManager.loginCallback;
                if (callback != null) {
                    callback.onSuccess(loginBody);
                }
                if (loginBody.isRegister()) {
                    RxBus.getDefault().post(new AuthBusBean("type_risk_report"), "auth");
                    checkBindPhone(loginBody.getPhone());
                } else {
                    activity.finish();
                }
            }
        }.start();
    }
}
