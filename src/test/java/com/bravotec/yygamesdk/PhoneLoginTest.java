package com.bravotec.yygamesdk;

import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.bean.AuthBusBean;
import com.bravotec.yygamesdk.bean.cp.AuthInfo;
import com.bravotec.yygamesdk.bean.result.ResultCheckUserPhoneBody;
import com.bravotec.yygamesdk.bean.result.ResultContent;
import com.bravotec.yygamesdk.bean.result.ResultLoginBody;
import com.bravotec.yygamesdk.common.YyGame;
import com.bravotec.yygamesdk.database.AccountDao;
import com.bravotec.yygamesdk.frame.user.AuthFragment;
import com.bravotec.yygamesdk.frame.user.BindPhoneFragment;
import com.bravotec.yygamesdk.frame.user.CustomerFragment;
import com.bravotec.yygamesdk.frame.user.FirstLoginFragment;
import com.bravotec.yygamesdk.frame.user.PhoneLoginCheckFragment;
import com.bravotec.yygamesdk.frame.user.PhoneLoginFragment;
import com.bravotec.yygamesdk.frame.user.PhoneRegisterFragment;
import com.bravotec.yygamesdk.frame.user.RecoverPwdFragment;
import com.bravotec.yygamesdk.listener.IResult;
import com.bravotec.yygamesdk.net.Callback;
import com.bravotec.yygamesdk.net.ResponseCallback;
import com.bravotec.yygamesdk.net.UserRequestManager;
import com.bravotec.yygamesdk.page.YyLoginActivity;
import com.bravotec.yygamesdk.rxbus.RxBus;
import com.bravotec.yygamesdk.util.PrefsUtils;
import com.bravotec.yygamesdk.util.ResourceUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class PhoneLoginTest extends SdkTestBase {

    private static final Random random = new Random();
    private final ResultLoginBody[] loggedIn = new ResultLoginBody[1];

    @Before
    public void initSdk() throws Exception {
        // The account store outlives a test: each starts with none saved (a first login).
        AccountDao.getInstance(game).deleteAccount(null, null);
        startInit("1001");
        awaitInit();
    }

    @Test
    public void newPhoneRegistersBySmsCode() throws Exception {
        String phone = newPhone();
        YyLoginActivity page = openLoginPage();
        click(page, "phone_login_iv");
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) page.getSystemService(Context.TELEPHONY_SERVICE));
        telephony.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        type(page, "phone_et", phone);
        click(page, "next_btn");
        awaitToast("此应用暂不支持无SIM卡手机注册");
        assertTrue(shown(page) instanceof PhoneLoginCheckFragment);
        telephony.setSimState(TelephonyManager.SIM_STATE_READY);
        click(page, "next_btn");
        waitFor(shows(page, PhoneRegisterFragment.class));
        click(page, "get_code_tv");
        awaitCode(phone);
        type(page, "code_et", server.lastSmsCode(phone));
        click(page, "login_btn");
        ResultLoginBody user = awaitLogin();
        assertTrue(user.isRegister());
        assertEquals(phone, user.getPhone());
        assertEquals(user.getUid(), SdkConfig.getUserInfo().getUid());
        assertTrue(page.isFinishing());
        Cursor row = savedAccount(user.getUid());
        assertEquals("3", row.getString(row.getColumnIndex("login_type")));
        assertEquals(user.getPwd(), row.getString(row.getColumnIndex("pwd")));
        row.close();
    }

    @Test
    public void boundPhoneLogsInBySmsCodeAfterAWrongOne() throws Exception {
        String phone = newPhone();
        String uid = registerPhone(phone).getUid();
        YyLoginActivity page = openPhoneCheck(phone);
        assertTrue(shown(page) instanceof PhoneLoginFragment);
        click(page, "login_btn");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        click(page, "get_code_tv");
        awaitCode(phone);
        String code = server.lastSmsCode(phone);
        type(page, "code_et", code.equals("000000") ? "111111" : "000000");
        click(page, "login_btn");
        awaitToast("验证码错误 请输入正确验证码");
        assertNull(loggedIn[0]);
        type(page, "code_et", code);
        click(page, "login_btn");
        assertEquals(uid, awaitLogin().getUid());
        assertTrue(page.isFinishing());
    }

    @Test
    public void boundPhoneLogsInByPassword() throws Exception {
        String phone = newPhone();
        ResultLoginBody registered = registerPhone(phone);
        YyLoginActivity page = openPhoneCheck(phone);
        click(page, "pwd_tab");
        type(page, "pwd_et", registered.getPwd() + "x");
        click(page, "login_btn");
        awaitToast("手机号码或密码错误 请新重输入");
        type(page, "pwd_et", registered.getPwd());
        click(page, "login_btn");
        assertEquals(registered.getUid(), awaitLogin().getUid());
        Cursor row = savedAccount(registered.getUid());
        assertEquals("2", row.getString(row.getColumnIndex("login_type")));
        row.close();
    }

    @Test
    public void recoverPasswordThenLogInWithIt() throws Exception {
        String phone = newPhone();
        String uid = registerPhone(phone).getUid();
        YyLoginActivity page = openPhoneCheck(phone);
        click(page, "pwd_tab");
        click(page, "forget_pwd_tv");
        assertTrue(shown(page) instanceof RecoverPwdFragment);
        assertEquals(phone, text(page, "phone_et"));
        click(page, "get_code_tv");
        awaitCode(phone);
        type(page, "code_et", server.lastSmsCode(phone));
        click(page, "login_btn");
        type(page, "pwd_et", "newpass1");
        type(page, "pwd_confirm_et", "newpass2");
        click(page, "login_btn");
        assertEquals("密码和确认密码不一致", ShadowToast.getTextOfLatestToast());
        type(page, "pwd_confirm_et", "newpass1");
        click(page, "login_btn");
        waitFor(shows(page, PhoneLoginFragment.class));
        click(page, "pwd_tab");
        type(page, "pwd_et", "newpass1");
        click(page, "login_btn");
        assertEquals(uid, awaitLogin().getUid());
    }

    @Test
    public void customerPageShowsAndCopiesTheQq() throws Exception {
        String phone = newPhone();
        registerPhone(phone);
        YyLoginActivity page = openPhoneCheck(phone);
        click(page, "pwd_tab");
        click(page, "forget_pwd_tv");
        click(page, "customer_tv");
        assertTrue(shown(page) instanceof CustomerFragment);
        assertEquals(SdkConfig.customerQq, text(page, "customer_qq_tv"));
        click(page, "copy_qq_tv");
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(SdkConfig.customerQq, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(page, "customer_qq_tv");
        assertTrue(shadowOf(page).getNextStartedActivity().getData().toString().contains("uin=" + SdkConfig.customerQq));
    }

    @Test
    public void bindPhonePageBindsTheLoggedInUser() throws Exception {
        loginVisitor();
        String taken = newPhone();
        registerPhone(taken);
        YyGame.bindPhone(game);
        YyLoginActivity page = startedActivity(YyLoginActivity.class);
        assertTrue(shown(page) instanceof BindPhoneFragment);
        assertEquals(View.GONE, view(page, "remind_layout").getVisibility());
        click(page, "get_code_tv");
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        type(page, "phone_et", taken);
        click(page, "get_code_tv");
        awaitCode(taken);
        type(page, "code_et", server.lastSmsCode(taken));
        click(page, "confirm_tv");
        awaitToast("该手机号码已被占用 请输入其它手机号码");
        String phone = newPhone();
        type(page, "phone_et", phone);
        click(page, "get_code_tv");
        awaitCode(phone);
        type(page, "code_et", server.lastSmsCode(phone));
        click(page, "confirm_tv");
        awaitToast("恭喜您,手机绑定成功");
        assertTrue(page.isFinishing());
        assertEquals(phone, SdkConfig.getUserInfo().getPhone());
        assertTrue(isBound(phone));
    }

    @Test
    public void loginWithoutPhoneOffersBindPageUntilToldNotTo() throws Exception {
        ResultLoginBody visitor = loginVisitor();
        YyLoginActivity page = loginByAccount(visitor);
        waitFor(shows(page, BindPhoneFragment.class));
        assertEquals(View.VISIBLE, view(page, "remind_layout").getVisibility());
        ((CheckBox) view(page, "remind_cb")).setChecked(true);
        closeButton(page).performClick();
        assertTrue(page.isFinishing());
        assertTrue(PrefsUtils.hasKey(page, "BIND_PHONE_REMIND"));
        AccountDao.getInstance(game).deleteAccount(null, null);
        page = loginByAccount(visitor);
        assertTrue(page.isFinishing());
    }

    @Test
    public void realNamePageReportsToTheGame() throws Exception {
        loginVisitor();
        final Object[] result = new Object[1];
        YyGame.realNameAuth(game, true, new IResult<AuthInfo>() {
            @Override
            public void onSuccess(AuthInfo data) {
                result[0] = data;
            }

            @Override
            public void onFail(String error) {
                result[0] = error;
            }
        });
        YyLoginActivity page = startedActivity(YyLoginActivity.class);
        assertTrue(shown(page) instanceof AuthFragment);
        click(page, "auth_tv");
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(page, "realname_et", "张三");
        type(page, "idno_et", "110105194912310021");
        click(page, "auth_tv");
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        type(page, "idno_et", "11010519491231002X");
        click(page, "auth_tv");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null;
            }
        });
        AuthInfo info = (AuthInfo) result[0];
        assertEquals("张三", info.getRealName());
        assertEquals("11010519491231002X", info.getIdNo());
        assertTrue(SdkConfig.getUserInfo().isSyncAuthData());
        assertTrue(page.isFinishing());
        // Opened again, the page only shows the stored result.
        YyGame.realNameAuth(game, true, null);
        page = startedActivity(YyLoginActivity.class);
        assertEquals("张三", text(page, "realname_et"));
        assertFalse(view(page, "idno_et").isEnabled() || view(page, "auth_tv").isEnabled());
    }

    @Test
    public void realNamePageClosesOrExitsTheGame() throws Exception {
        ResultLoginBody user = loginVisitor();
        final List<AuthBusBean> events = new ArrayList<AuthBusBean>();
        RxBus.getDefault().subscribe(this, "auth", new RxBus.Callback<AuthBusBean>() {
            @Override
            public void onEvent(AuthBusBean bean) {
                events.add(bean);
            }
        });
        try {
            YyGame.realNameAuth(game, true, null);
            YyLoginActivity page = startedActivity(YyLoginActivity.class);
            closeButton(page).performClick();
            assertTrue(page.isFinishing());
            assertFalse(game.isFinishing());
            YyGame.realNameAuth(game, false, null);
            page = startedActivity(YyLoginActivity.class);
            closeButton(page).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(page.isFinishing());
            assertTrue(game.isFinishing());
            assertEquals("type_app_exit", events.get(events.size() - 1).getType());
            assertEquals(user.getUid(), events.get(events.size() - 1).getUid());
        } finally {
            RxBus.getDefault().unregister(this);
        }
    }

    // ---- helpers ----

    private static String newPhone() {
        return "139" + String.format("%08d", random.nextInt(100000000));
    }

    /**
     * The game logs in; on the first login page the phone button opens the phone check, where the
     * number is entered and checked.
     */
    private YyLoginActivity openPhoneCheck(String phone) throws Exception {
        final YyLoginActivity page = openLoginPage();
        click(page, "phone_login_iv");
        assertTrue(shown(page) instanceof PhoneLoginCheckFragment);
        type(page, "phone_et", phone);
        click(page, "next_btn");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !(shown(page) instanceof PhoneLoginCheckFragment);
            }
        });
        return page;
    }

    /**
     * The game logs in with no account saved: the first login page.
     */
    private YyLoginActivity openLoginPage() {
        loggedIn[0] = null;
        YyGame.login(game, new Callback<ResultLoginBody>() {
            @Override
            public void onSuccess(ResultLoginBody body) {
                loggedIn[0] = body;
            }

            @Override
            public void onFail(String t) {
            }
        });
        YyLoginActivity page = startedActivity(YyLoginActivity.class);
        assertTrue(shown(page) instanceof FirstLoginFragment);
        return page;
    }

    /**
     * Logs in on the account page; the login page is left as the login leaves it.
     */
    private YyLoginActivity loginByAccount(ResultLoginBody user) throws Exception {
        YyLoginActivity page = openLoginPage();
        click(page, "account_login_tv");
        type(page, "account_et", user.getUserName());
        type(page, "pwd_et", user.getPwd());
        click(page, "login_btn");
        awaitLogin();
        return page;
    }

    /**
     * Precondition: a phone account on the server, made by a first SMS login; its body carries the
     * password the server handed out.
     */
    private ResultLoginBody registerPhone(final String phone) throws Exception {
        final ResultLoginBody[] user = new ResultLoginBody[1];
        UserRequestManager.getInstance().requestVerifyCode(phone, "3", new ResponseCallback() {
            @Override
            public void onSuccess(ResultContent content) {
                UserRequestManager.getInstance().login(phone, server.lastSmsCode(phone), "3", new ResponseCallback() {
                    @Override
                    public void onSuccess(ResultContent content) {
                        user[0] = (ResultLoginBody) content.getBody();
                    }

                    @Override
                    public void onFail(String code, String msg, boolean needPay) {
                        fail(code + msg);
                    }
                });
            }

            @Override
            public void onFail(String code, String msg, boolean needPay) {
                fail(code + msg);
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return user[0] != null;
            }
        });
        return user[0];
    }

    private boolean isBound(String phone) throws Exception {
        final String[] status = new String[1];
        UserRequestManager.getInstance().checkPhoneBound(phone, new ResponseCallback() {
            @Override
            public void onSuccess(ResultContent content) {
                status[0] = ((ResultCheckUserPhoneBody) content.getBody()).getStatus();
            }

            @Override
            public void onFail(String code, String msg, boolean needPay) {
                status[0] = code;
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return status[0] != null;
            }
        });
        return "true".equals(status[0]);
    }

    private ResultLoginBody awaitLogin() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loggedIn[0] != null;
            }
        });
        return loggedIn[0];
    }

    private void awaitCode(final String phone) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastSmsCode(phone) != null && "验证码已经发送 请留意短信".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private void awaitToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private Cursor savedAccount(String uid) {
        Cursor cursor = AccountDao.getInstance(game).loadAccounts();
        while (cursor.moveToNext()) {
            if (uid.equals(cursor.getString(cursor.getColumnIndex("uid")))) {
                return cursor;
            }
        }
        fail("no saved account " + uid);
        return null;
    }

    private static Fragment shown(YyLoginActivity page) {
        shadowOf(Looper.getMainLooper()).idle();
        return page.getSupportFragmentManager().findFragmentById(ResourceUtils.getViewId(page, "content_frg"));
    }

    private static Callable<Boolean> shows(final YyLoginActivity page, final Class<?> type) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return type.isInstance(shown(page));
            }
        };
    }

    /** The title bar's close button (its fourth child). */
    private static View closeButton(YyLoginActivity page) {
        return ((ViewGroup) view(page, "title_bar")).getChildAt(3);
    }

    private static View view(YyLoginActivity page, String name) {
        return shown(page).getView().findViewById(ResourceUtils.getViewId(page, name));
    }

    private static void click(YyLoginActivity page, String name) {
        view(page, name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(YyLoginActivity page, String name, String text) {
        ((EditText) view(page, name)).setText(text);
    }

    private static String text(YyLoginActivity page, String name) {
        return ((TextView) view(page, name)).getText().toString();
    }
}
