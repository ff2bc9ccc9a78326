package com.bravotec.yygamesdk;

import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.bean.AuthBusBean;
import com.bravotec.yygamesdk.bean.cp.AuthInfo;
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
import com.bravotec.yygamesdk.util.ResourceUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class PhoneLoginTest extends SdkTestBase {

    private static final Random random = new Random();
    private final ResultLoginBody[] loggedIn = new ResultLoginBody[1];

    @Before
    public void initSdk() throws Exception {
        startInit("1001");
        awaitInit();
    }

    @Test
    public void newPhoneRegistersBySmsCode() throws Exception {
        String phone = newPhone();
        YyLoginActivity page = openPhoneCheck(phone);
        assertTrue(shown(page) instanceof PhoneRegisterFragment);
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
        final YyLoginActivity page = openPhoneCheck(phone);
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
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(page) instanceof PhoneLoginFragment;
            }
        });
        click(page, "pwd_tab");
        type(page, "pwd_et", "newpass1");
        click(page, "login_btn");
        assertEquals(uid, awaitLogin().getUid());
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
        final YyLoginActivity page = startedActivity(YyLoginActivity.class);
        assertTrue(shown(page) instanceof FirstLoginFragment);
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
                return "验证码已经发送 请留意短信".equals(ShadowToast.getTextOfLatestToast());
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
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return page.getSupportFragmentManager().findFragmentById(ResourceUtils.getViewId(page, "content_frg"));
    }

    private static View view(YyLoginActivity page, String name) {
        return shown(page).getView().findViewById(ResourceUtils.getViewId(page, name));
    }

    private static void click(YyLoginActivity page, String name) {
        view(page, name).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void type(YyLoginActivity page, String name, String text) {
        ((EditText) view(page, name)).setText(text);
    }

    private static String text(YyLoginActivity page, String name) {
        return ((TextView) view(page, name)).getText().toString();
    }
}
