package com.bravotec.yygamesdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.bean.result.ResultContent;
import com.bravotec.yygamesdk.bean.result.ResultLoginBody;
import com.bravotec.yygamesdk.common.YyGame;
import com.bravotec.yygamesdk.database.AccountDao;
import com.bravotec.yygamesdk.frame.user.AccountLoginFragment;
import com.bravotec.yygamesdk.frame.user.BindPhoneFragment;
import com.bravotec.yygamesdk.frame.user.FirstLoginFragment;
import com.bravotec.yygamesdk.frame.user.PhoneLoginFragment;
import com.bravotec.yygamesdk.frame.user.SwitchAccountFragment;
import com.bravotec.yygamesdk.frame.user.VisitorLoginFragment;
import com.bravotec.yygamesdk.net.Callback;
import com.bravotec.yygamesdk.net.ResponseCallback;
import com.bravotec.yygamesdk.net.UserRequestManager;
import com.bravotec.yygamesdk.page.YyLoginActivity;
import com.bravotec.yygamesdk.util.PasswordEncoder;
import com.bravotec.yygamesdk.util.ResourceUtils;
import com.bravotec.yygamesdk.view.dialog.ConfirmOneBtnDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends SdkTestBase {

    private final ResultLoginBody[] reported = new ResultLoginBody[1];
    private final Random random = new Random();

    @Before
    public void initWithoutSavedAccounts() throws Exception {
        startInit("1001");
        assertEquals("success", awaitInit());
        AccountDao.getInstance(game).deleteAccount(null, null);
    }

    @Test
    public void loginRoutesByTheSavedAccounts() throws Exception {
        assertTrue(top(openLogin()) instanceof FirstLoginFragment);
        YyGame.switchAccount(game);
        assertEquals("", text(startedActivity(YyLoginActivity.class), "account_et"));

        ResultLoginBody saved = save(visitor(), "0");
        YyLoginActivity page = openLogin();
        assertTrue(top(page) instanceof SwitchAccountFragment);
        assertEquals(saved.getUserName(), text(page, "account_et"));
        assertEquals(View.VISIBLE, view(page, "auto_login_layout").getVisibility());
        awaitReported();
        assertEquals(saved.getUid(), reported[0].getUid());
        assertEquals(saved.getUid(), SdkConfig.getUserInfo().getUid());

        reported[0] = null;
        YyGame.switchAccount(game);
        page = startedActivity(YyLoginActivity.class);
        assertTrue(top(page) instanceof SwitchAccountFragment);
        assertEquals(View.GONE, view(page, "auto_login_layout").getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(reported[0]);
    }

    @Test
    public void visitorLoginShowsSavesAndReportsTheNewAccount() throws Exception {
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final YyLoginActivity page = openLogin();
        click(page, "visitor_login_iv");
        shadowOf(getMainLooper()).idle();
        assertTrue(top(page) instanceof VisitorLoginFragment);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !text(page, "account_tv").isEmpty() && !text(page, "tips_tv").isEmpty();
            }
        });
        String name = text(page, "account_tv");
        String pwd = text(page, "pwd_tv");
        assertTrue(text(page, "tips_tv").contains("截图"));
        assertNull(reported[0]);
        awaitReported();
        assertEquals(name, reported[0].getUserName());
        assertEquals(reported[0].getUid(), SdkConfig.getUserInfo().getUid());
        assertEquals("0", savedType(reported[0].getUid()));
        assertTrue(top(page) instanceof BindPhoneFragment);
        // The name and password shown are the account's credentials.
        assertEquals(reported[0].getUid(), login(name, PasswordEncoder.encode(pwd), "1").getUid());
    }

    @Test
    public void visitorLoginIsRefusedOnABlockedEmulatorOrWithoutASim() throws Exception {
        String config = server.adPrams;
        server.adPrams = config.replace("rigck_simulator=0", "rigck_simulator=1").replace("rigck_permission=0", "rigck_permission=1");
        try {
            startInit("1001");
            assertEquals("success", awaitInit());
        } finally {
            server.adPrams = config;
        }
        YyLoginActivity page = openLogin();
        ShadowBuild.setFingerprint("generic/sdk_phone/generic:15");
        click(page, "visitor_login_iv");
        shadowOf(getMainLooper()).idle();
        assertEquals("暂不支持模拟器进行快速游戏，请用其它方式登录",
                ((ConfirmOneBtnDialog) ShadowDialog.getLatestDialog()).getMsgTV().getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        ShadowBuild.setFingerprint("brand/phone/phone:15");
        TelephonyManager telephony = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        click(page, "visitor_login_iv");
        shadowOf(getMainLooper()).idle();
        assertEquals("此应用暂不支持无SIM卡手机注册", ShadowToast.getTextOfLatestToast());
        assertTrue(top(page) instanceof FirstLoginFragment);
    }

    @Test
    public void accountLoginWithADeviceAccountName() throws Exception {
        ResultLoginBody account = visitor();
        YyLoginActivity page = openLogin();
        click(page, "account_login_tv");
        shadowOf(getMainLooper()).idle();
        assertTrue(top(page) instanceof AccountLoginFragment);
        click(page, "arrow_iv");
        final ListView names = (ListView) shadowOf(game.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(ResourceUtils.getViewId(game, "account_lv"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return names.getAdapter().getCount() > 0;
            }
        });
        int position = -1;
        for (int i = 0; i < names.getCount(); i++) {
            if (account.getUserName().equals(names.getAdapter().getItem(i))) {
                position = i;
            }
        }
        names.performItemClick(names.getAdapter().getView(position, null, names), position, 0);
        assertEquals(account.getUserName(), text(page, "account_et"));
        ((EditText) view(page, "pwd_et")).setText(account.getPwd());
        click(page, "login_btn");
        awaitReported();
        assertEquals(account.getUid(), reported[0].getUid());
        assertEquals("1", savedType(account.getUid()));
        assertTrue(top(page) instanceof BindPhoneFragment);
    }

    @Test
    public void accountLoginChecksItsFieldsAndShowsTheServerErrors() throws Exception {
        ResultLoginBody account = visitor();
        YyLoginActivity page = openLogin();
        click(page, "account_login_tv");
        shadowOf(getMainLooper()).idle();
        assertEquals("请输入正确的账号,长度为6到24个字符,不包含中文", submit(page, "_abcde", "123456"));
        assertEquals("请输入密码", submit(page, account.getUserName(), " "));
        assertEquals("密码至少6位", submit(page, account.getUserName(), "12345"));
        assertEquals("账号或密码错误 请新重输入", submit(page, account.getUserName(), "wrong-password"));
        assertEquals("用户名不存在", submit(page, "nobody" + random.nextInt(100000), "123456"));
        assertNull(reported[0]);
        assertNull(savedType(account.getUid()));
    }

    @Test
    public void savedAccountsPickDeleteAndStoredPasswordLogin() throws Exception {
        ResultLoginBody first = save(visitor(), "0");
        ResultLoginBody second = save(visitor(), "0");
        ResultLoginBody third = save(visitor(), "0");
        YyLoginActivity page = openLogin();
        assertEquals(third.getUserName(), text(page, "account_et"));
        click(page, "switch_account_tv");
        assertEquals(View.GONE, view(page, "auto_login_layout").getVisibility());

        click(page, "arrow_iv");
        PopupWindow popup = shadowOf(game.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(ResourceUtils.getViewId(game, "account_lv"));
        assertEquals(3, list.getAdapter().getCount());
        // Rows are newest first: delete the second saved account, pick the first.
        list.getAdapter().getView(1, null, list).findViewById(ResourceUtils.getViewId(game, "delete_iv")).performClick();
        assertNull(savedType(second.getUid()));
        assertEquals(2, list.getAdapter().getCount());
        list.getAdapter().getView(1, null, list).findViewById(ResourceUtils.getViewId(game, "account_tv")).performClick();
        assertEquals(first.getUserName(), text(page, "account_et"));

        click(page, "login_tv");
        awaitReported();
        assertEquals(first.getUid(), reported[0].getUid());
        assertTrue(top(page) instanceof BindPhoneFragment);
    }

    @Test
    public void storedPasswordRejectedOpensAccountLogin() throws Exception {
        ResultLoginBody account = visitor();
        AccountDao.getInstance(game).saveAccount(account.getUid(), account.getUserName(), "changed", account.getToken(), "0", "");
        YyLoginActivity page = openLogin();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(topIs(page, AccountLoginFragment.class));
        assertEquals(account.getUserName(), text(page, "account_et"));
        assertEquals("账号或密码错误 请新重输入", ShadowToast.getTextOfLatestToast());
        assertNull(reported[0]);
    }

    @Test
    public void tokenLoginRefreshesTheTokenOrAsksForThePhone() throws Exception {
        String phone = "139" + (10000000 + random.nextInt(90000000));
        ResultLoginBody account = save(phoneUser(phone), "3");
        YyLoginActivity page = openLogin();
        assertEquals(phone, text(page, "account_et"));
        awaitReported();
        assertEquals(account.getUid(), reported[0].getUid());
        String token = reported[0].getToken();
        assertNotEquals(account.getToken(), token);
        assertEquals(token, SdkConfig.getUserInfo().getToken());
        assertTrue(page.isFinishing());

        // 30011: the saved token was replaced by a later login elsewhere.
        login(phone, PasswordEncoder.encode(account.getPwd()), "2");
        reported[0] = null;
        assertAsksForThePhone(phone);
        // 30059: the saved token is unknown to the server.
        AccountDao.getInstance(game).saveAccount(account.getUid(), account.getUserName(), "", "not-a-token", "3", phone);
        assertAsksForThePhone(phone);
    }

    private void assertAsksForThePhone(String phone) throws Exception {
        YyLoginActivity page = openLogin();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(topIs(page, PhoneLoginFragment.class));
        assertEquals(phone, top(page).getArguments().getString("phone"));
        assertNull(reported[0]);
    }

    private YyLoginActivity openLogin() {
        YyGame.login(game, new Callback<ResultLoginBody>() {
            @Override
            public void onSuccess(ResultLoginBody body) {
                reported[0] = body;
            }

            @Override
            public void onFail(String t) {
            }
        });
        return startedActivity(YyLoginActivity.class);
    }

    private void awaitReported() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
                return reported[0] != null;
            }
        });
    }

    private String submit(YyLoginActivity page, String account, String pwd) throws Exception {
        ShadowToast.reset();
        ((EditText) view(page, "account_et")).setText(account);
        ((EditText) view(page, "pwd_et")).setText(pwd);
        click(page, "login_btn");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    private static Fragment top(YyLoginActivity page) {
        List<Fragment> fragments = page.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    private static Callable<Boolean> topIs(final YyLoginActivity page, final Class<?> type) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return type.isInstance(top(page));
            }
        };
    }

    private static View view(Activity page, String id) {
        return page.findViewById(ResourceUtils.getViewId(page, id));
    }

    private static String text(Activity page, String id) {
        return ((TextView) view(page, id)).getText().toString();
    }

    private static void click(Activity page, String id) {
        view(page, id).performClick();
    }

    /** The saved login type of the account, or null when it is not saved. */
    private String savedType(String uid) {
        Cursor cursor = AccountDao.getInstance(game).loadAccounts();
        String type = null;
        while (cursor.moveToNext()) {
            if (uid.equals(cursor.getString(cursor.getColumnIndex("uid")))) {
                type = cursor.getString(cursor.getColumnIndex("login_type"));
            }
        }
        cursor.close();
        return type;
    }

    /** Saves the account as its login page does (the password as that login type sends it). */
    private ResultLoginBody save(ResultLoginBody user, String type) {
        AccountDao.getInstance(game).saveAccount(user.getUid(), user.getUserName(), user.getPwd(), user.getToken(), type, user.getPhone());
        return user;
    }

    /** A new visitor account on the server; its pwd is the one handed out. */
    private ResultLoginBody visitor() throws Exception {
        return await(new Request() {
            @Override
            public void send(ResponseCallback callback) {
                UserRequestManager.getInstance().register("", "", "0", "", callback);
            }
        });
    }

    /** A phone account, made by its first SMS login. */
    private ResultLoginBody phoneUser(final String phone) throws Exception {
        await(new Request() {
            @Override
            public void send(ResponseCallback callback) {
                UserRequestManager.getInstance().requestVerifyCode(phone, "3", callback);
            }
        });
        return login(phone, server.lastSmsCode(phone), "3");
    }

    private ResultLoginBody login(final String name, final String pwd, final String type) throws Exception {
        return await(new Request() {
            @Override
            public void send(ResponseCallback callback) {
                UserRequestManager.getInstance().login(name, pwd, type, callback);
            }
        });
    }

    private interface Request {
        void send(ResponseCallback callback);
    }

    private static ResultLoginBody await(Request request) throws Exception {
        final Object[] result = new Object[1];
        request.send(new ResponseCallback() {
            @Override
            public void onSuccess(ResultContent content) {
                result[0] = content.getBody() == null ? "" : content.getBody();
            }

            @Override
            public void onFail(String code, String msg, boolean needPay) {
                result[0] = new AssertionError(code + msg);
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null;
            }
        });
        if (result[0] instanceof AssertionError) {
            throw (AssertionError) result[0];
        }
        return result[0] instanceof ResultLoginBody ? (ResultLoginBody) result[0] : null;
    }
}
