package com.bravotec.yygamesdk.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravotec.yygamesdk.frame.user.BindPhoneFragment;
import com.bravotec.yygamesdk.util.FragmentUtils;
import com.bravotec.yygamesdk.util.PrefsUtils;
import com.bravotec.yygamesdk.util.ResourceUtils;
import com.bravotec.yygamesdk.util.ToastUtil;
import com.bravotec.yygamesdk.view.dialog.ProgressDialog;

/**
 * 登录、支付页面的Fragment基类：布局来自getLayoutId()，创建视图时依次调用bindViews、setupViews
 */
public abstract class BaseFragment extends Fragment {
    protected FragmentActivity activity;
    private ProgressDialog progressDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity is null until the fragment is attached, so the toast and loading helpers need
        // an attached fragment.
        activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-argument hook runs after the platform's onCreate.
        onCreate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View rootView = inflater.inflate(getLayoutId(), container, false);
        bindViews(rootView);
        setupViews();
        return rootView;
    }

    /**
     * Runs once before the views exist; pages read their arguments here.
     */
    public void onCreate() {
    }

    /**
     * Runs each time the views are created, after bindViews.
     */
    public void setupViews() {
    }

    protected abstract int getLayoutId();

    protected abstract void bindViews(View rootView);

    /**
     * Back key: true keeps it on this page, false lets the activity pop the page.
     */
    protected boolean handleBack() {
        return false;
    }

    protected void showToast(String msg) {
        ToastUtil.show(activity, msg);
    }

    public void showLoading(String msg) {
        // One dialog per fragment is created on first use and reused. Its message is replaced on
        // each show.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
        }
        progressDialog.setMsg(msg);
        progressDialog.show();
    }

    public void dismissLoading() {
        // Dismissing before any show does nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void popBack() {
        // popBackStack is queued, so the page is still on the stack when this returns.
        getFragmentManager().popBackStack();
    }

    /**
     * An account without a phone is offered the bind page, unless the user asked there not to be
     * reminded again; otherwise the login page closes.
     */
    protected void checkBindPhone(String phone) {
        // Only the presence of the key is checked, not its value.
        if (TextUtils.isEmpty(phone) && !PrefsUtils.hasKey(activity, "BIND_PHONE_REMIND")) {
            BindPhoneFragment fragment = BindPhoneFragment.newInstance();
            Bundle bundle = new Bundle();
            // SdkConfig.getUserInfo() must hold the logged-in user here.
            bundle.putString("account", SdkConfig.getUserInfo().getUserName());
            bundle.putBoolean("NEED_SHOW_REMIND", true);
            fragment.setArguments(bundle);
            // The bind page takes the content_frg container, and the activity stays open.
            FragmentUtils.showFragment(getFragmentManager(), fragment, ResourceUtils.getViewId(activity, "content_frg"));
        } else {
            activity.finish();
        }
    }
}
