package com.bravotec.yygamesdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.bean.cp.RoleInfo;
import com.bravotec.yygamesdk.bean.result.ResultContent;
import com.bravotec.yygamesdk.bean.result.ResultLoginBody;
import com.bravotec.yygamesdk.common.AccountManager;
import com.bravotec.yygamesdk.common.YyGame;
import com.bravotec.yygamesdk.database.AccountDao;
import com.bravotec.yygamesdk.floating.DraggableFloatIcon;
import com.bravotec.yygamesdk.floating.FloatMenuView;
import com.bravotec.yygamesdk.floating.FloatWindowManager;
import com.bravotec.yygamesdk.net.Callback;
import com.bravotec.yygamesdk.net.ResponseCallback;
import com.bravotec.yygamesdk.net.UserRequestManager;
import com.bravotec.yygamesdk.page.YyLoginActivity;
import com.bravotec.yygamesdk.util.ResourceUtils;
import com.bravotec.yygamesdk.view.CommonTitleBarBase;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import standin.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up: one stand-in game server on 127.0.0.1 for the whole run (the SDK keeps its
 * Retrofit services), a plain game activity, and what the tests share: init, login and the menu as
 * the game reaches them, views by id name, requests sent as another device would, and waiting on
 * the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * Phone numbers are random, so tests sharing the one server rarely clash.
     */
    private static final Random random = new Random();
    protected static GameServer server;
    protected ActivityController<Activity> gameController;
    protected Activity game;
    protected final String[] initResult = new String[1];
    /** The user the game's login callback got last. */
    protected final ResultLoginBody[] loggedIn = new ResultLoginBody[1];
    /** How often the game's login callback was called since the game last logged in. */
    protected int logins;
    /** The user loginVisitor logged in last. */
    protected ResultLoginBody user;
    /** The menu openFloatMenu opened last. */
    protected FloatMenuView menu;

    @Before
    public void setUpGame() throws Exception {
        // The server starts once per run and is never stopped, so accounts from earlier tests
        // remain. Tests use new phones and new visitors.
        if (server == null) {
            server = new GameServer();
            server.start();
        }
        // Both services point at the one server, whose address must stay the same for the whole
        // run.
        SdkConfig.userServerUrl = server.url();
        SdkConfig.taskServerUrl = server.url();
        // setup() takes the activity through create, start and resume.
        gameController = Robolectric.buildActivity(Activity.class).setup();
        game = gameController.get();
        // The floating icon, the account store and the role are process-wide: each test starts
        // without the last one's.
        FloatWindowManager.dismiss();
        // Passing null for both arguments clears every saved account.
        AccountDao.getInstance(game).deleteAccount(null, null);
        SdkConfig.setRoleInfo(new RoleInfo());
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * For the jobs that start from an initialised SDK.
     */
    public abstract static class Initialised extends SdkTestBase {
        @Before
        public void initSdk() throws Exception {
            init();
        }
    }

    /**
     * For the jobs that start with a visitor logged in.
     */
    public abstract static class LoggedIn extends SdkTestBase {
        @Before
        public void logIn() throws Exception {
            initAndLogin();
        }
    }

    /**
     * Starts the SDK's init as the game does; the result lands in initResult.
     */
    protected void startInit(String appId) {
        // This is reset so that awaitInit waits for this init, not an earlier one.
        initResult[0] = null;
        YyGame.init(game, appId, "ch1", "ad1", "flag1", "1.0", "imei-1", new Callback() {
            @Override
            public void onSuccess(Object o) {
                initResult[0] = "success";
            }

            @Override
            public void onFail(String t) {
                initResult[0] = "fail";
            }
        });
        // InitView sends the init request one second after the permission check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Waits for the init callback: "success" or "fail".
     */
    protected String awaitInit() throws Exception {
        return await(initResult);
    }

    /**
     * Precondition: the SDK initialised for game 1001.
     */
    protected void init() throws Exception {
        startInit("1001");
        assertEquals("success", awaitInit());
    }

    /**
     * Precondition for the jobs after login: the SDK initialised and a new visitor logged in.
     */
    protected void initAndLogin() throws Exception {
        init();
        loginVisitor();
    }

    /**
     * Builds the activity the game (or the SDK) started last, as the system would.
     */
    protected <T extends Activity> T startedActivity(Class<T> type) {
        // Each started intent is taken once. With no intent left this throws on getComponent.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void startLogin() {
        // This is reset so that awaitLogin waits for this login.
        loggedIn[0] = null;
        logins = 0;
        YyGame.login(game, new Callback<ResultLoginBody>() {
            @Override
            public void onSuccess(ResultLoginBody body) {
                loggedIn[0] = body;
                logins++;
            }

            @Override
            public void onFail(String t) {
            }
        });
    }

    /**
     * The game logs in: the login page it opens; the user the login callback gets lands in loggedIn.
     */
    protected YyLoginActivity openLogin() {
        startLogin();
        return startedActivity(YyLoginActivity.class);
    }

    /**
     * Waits, the clock running on (pages log in after a delay), for the game's login callback.
     */
    protected ResultLoginBody awaitLogin() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                idle();
                return loggedIn[0] != null;
            }
        });
        return loggedIn[0];
    }

    /**
     * Precondition for the jobs after login: the game logs in and a new visitor account comes back
     * through the login callback, as the visitor page hands it on.
     */
    protected ResultLoginBody loginVisitor() throws Exception {
        startLogin();
        // The login page's intent is taken but the page never built. The visitor goes straight to
        // the login callback, and a later startedActivity gets a later intent.
        shadowOf(game).getNextStartedActivity();
        AccountManager.loginCallback.onSuccess(visitor());
        return user = awaitLogin();
    }

    /**
     * A request's answer: its code ("00000" for a success) and body.
     */
    protected static class Answer extends ResponseCallback {
        /**
         * The answer is written on a network thread while waitFor polls on the test thread.
         */
        volatile String code;
        volatile Object body;

        @Override
        public void onSuccess(ResultContent content) {
            body = content.getBody();
            // The same code is used for success as the server's own success code, so await treats
            // both alike.
            code = "00000";
        }

        @Override
        public void onFail(String failCode, String msg, boolean needPay) {
            // On failure the body stays null.
            code = failCode;
        }

        /** Waits for the answer; its code. */
        String await() throws Exception {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return code != null;
                }
            });
            return code;
        }

        /** Waits for a success; its body. */
        @SuppressWarnings("unchecked")
        <T> T ok() throws Exception {
            assertEquals("00000", await());
            return (T) body;
        }
    }

    /**
     * A new visitor account on the server; its pwd is the one handed out.
     */
    protected static ResultLoginBody visitor() throws Exception {
        Answer answer = new Answer();
        // An empty name and password with type "0" make a visitor.
        UserRequestManager.getInstance().register("", "", "0", "", answer);
        return answer.ok();
    }

    /**
     * A phone account, made by its first SMS login; its pwd is the one handed out.
     */
    protected static ResultLoginBody phoneUser(String phone) throws Exception {
        Answer code = new Answer();
        // Type "3" is the SMS-code login. Its first login creates the account.
        UserRequestManager.getInstance().requestVerifyCode(phone, "3", code);
        code.ok();
        return signIn(phone, server.lastSmsCode(phone), "3").ok();
    }

    /**
     * Logs in by name and password (or phone and SMS code) as another device would: the answer.
     */
    protected static Answer signIn(String name, String pwd, String type) throws Exception {
        Answer answer = new Answer();
        UserRequestManager.getInstance().login(name, pwd, type, answer);
        // This waits for any code. Callers check it through ok() or the code.
        answer.await();
        return answer;
    }

    protected static String newPhone() {
        // "139" followed by 8 digits padded with zeros: 42 gives "13900000042", always 11 digits.
        return "139" + String.format("%08d", random.nextInt(100000000));
    }

    /**
     * A column of the saved account with this uid, or null when it is not saved.
     */
    protected String saved(String uid, String column) {
        Cursor cursor = AccountDao.getInstance(game).loadAccounts();
        String value = null;
        // Every row is scanned. If a uid is saved twice, the last row wins.
        while (cursor.moveToNext()) {
            if (uid.equals(cursor.getString(cursor.getColumnIndex("uid")))) {
                value = cursor.getString(cursor.getColumnIndex(column));
            }
        }
        cursor.close();
        return value;
    }

    /**
     * The game reports the logged-in user's role of this level ("r" + level, "Hero" on server s1).
     */
    protected static RoleInfo reportRole(String level) {
        // The role id is "r" plus the level, so "12" gives "r12". The uid is the logged-in user's.
        RoleInfo role = new RoleInfo();
        role.setUid(SdkConfig.getUserInfo().getUid());
        role.setGameServerId("s1");
        role.setRoleName("Hero");
        role.setRoleId("r" + level);
        role.setRoleLev(level);
        role.setLoginTimes("3");
        role.setTotalPowers("1000");
        YyGame.submitRoleInfo(role);
        return role;
    }

    /**
     * The game's activity comes back to the front (as when the login page closes), which attaches
     * the floating icon; taps the icon and returns the menu it opens.
     */
    protected FloatMenuView openFloatMenu() {
        // Pausing and resuming stands for the game coming back to the front, which attaches the
        // icon.
        gameController.pause().resume();
        tapIcon();
        return menu = (FloatMenuView) contentChild(FloatMenuView.class);
    }

    protected void tapIcon() {
        View icon = ((ViewGroup) contentChild(DraggableFloatIcon.class)).getChildAt(0);
        // Down and up at the same point 10 ms apart make a tap, not a drag.
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /**
     * Clicks a menu tab by its id name ("gift_layout", "game_layout", "bingo_layout", "vip_layout",
     * "account_layout", "service_layout") and returns the page shown.
     */
    protected View openTab(String tab) {
        menu.findViewById(id(tab)).performClick();
        return page();
    }

    /**
     * The page the menu shows now.
     */
    protected View page() {
        // The container's first child is the page shown.
        return ((ViewGroup) menu.findViewById(id("container"))).getChildAt(0);
    }

    protected <T extends View> T awaitPage(final Class<T> type) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return type.isInstance(page());
            }
        });
        idle();
        return type.cast(page());
    }

    /** Opens the tab in the icon's menu; waits for its page of this type to list its first rows. */
    protected void openList(String tab, Class<? extends View> type) throws Exception {
        openFloatMenu();
        openTab(tab);
        awaitList(type);
    }

    /** Waits for the menu page of this type to list its first rows. */
    protected void awaitList(final Class<? extends View> type) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // An empty page never satisfies this. Empty lists are waited on through their own
                // condition.
                return type.isInstance(page()) && list().getAdapter().getCount() > 0;
            }
        });
        idle();
    }

    protected CommonTitleBarBase titleBar() {
        return (CommonTitleBarBase) view(page(), "title_bar");
    }

    /** The back button of the page's title bar. */
    protected void back() {
        titleBar().getLeftImageButton().performClick();
        idle();
    }

    protected ListView list() {
        return (ListView) view(page(), "data_lv");
    }

    /** The list row at the position, scrolled into view. */
    protected View row(int position) {
        ListView list = list();
        // The row is scrolled into view. Children are indexed from the first visible row, so
        // position 5 with row 3 first visible is child 2.
        list.setSelection(position);
        idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    protected String rowText(int position, String name) {
        return text(row(position), name);
    }

    protected View cell(String grid, int position) {
        // The grid is laid out before its children are taken.
        idle();
        return ((ViewGroup) view(page(), grid)).getChildAt(position);
    }

    /**
     * The login ends on the server (the stand-in then answers 30011): the tab's page, opened in the
     * menu, logs the user out and closes the menu.
     */
    protected void assertExpiredLoginLogsOut(String tab) throws Exception {
        Answer logout = new Answer();
        // The logout is sent from the test, so the SDK still holds the token the server has ended.
        UserRequestManager.getInstance().logout(user.getUid(), user.getToken(), logout);
        logout.ok();
        openTab(tab);
        awaitToast("登录失效，请重新登录");
        idle();
        // The expired login clears the SDK's user.
        assertNull(SdkConfig.getUserInfo().getUid());
        assertNull(contentChild(FloatMenuView.class));
    }

    /**
     * The view of this type in the game activity's content view (the icon layer, the menu), or
     * null.
     */
    protected View contentChild(Class<?> type) {
        // Only the content view's direct children are searched.
        ViewGroup content = game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (type.isInstance(content.getChildAt(i))) {
                return content.getChildAt(i);
            }
        }
        return null;
    }

    protected int id(String name) {
        return ResourceUtils.getViewId(game, name);
    }

    /**
     * The view of this id name in the root: a view, a fragment, or an SDK page (in the fragment it
     * shows).
     */
    protected View view(Object root, String name) {
        // For an SDK page, the id is looked up in the view of its last added fragment.
        View parent = root instanceof FragmentActivity ? shown((FragmentActivity) root).getView()
                : root instanceof Fragment ? ((Fragment) root).getView() : (View) root;
        return parent.findViewById(id(name));
    }

    protected String text(Object root, String name) {
        return ((TextView) view(root, name)).getText().toString();
    }

    protected void type(Object root, String name, String text) {
        ((EditText) view(root, name)).setText(text);
    }

    protected void click(Object root, String name) {
        view(root, name).performClick();
        // idle runs the work the click posted.
        idle();
    }

    /** Clicks the view; the latest toast then. */
    protected String clickForToast(Object root, String name) {
        click(root, name);
        // If the click shows no toast, this is the latest earlier one.
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The fragment the SDK page shows (the last added), once the main looper has run.
     */
    protected static Fragment shown(FragmentActivity page) {
        // Pending fragment transactions are committed first.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = page.getSupportFragmentManager().getFragments();
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    protected static <T extends Fragment> T awaitFragment(final FragmentActivity page, final Class<T> type)
            throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // This also waits for the fragment's view, so view lookups don't meet null.
                return type.isInstance(shown(page)) && shown(page).getView() != null;
            }
        });
        return type.cast(shown(page));
    }

    protected WebView webView(Object root) {
        return (WebView) view(root, "webView");
    }

    protected String loadedUrl(Object root) {
        return shadowOf(webView(root)).getLastLoadedUrl();
    }

    /** The web page follows a link: whether its client takes the link over. */
    protected boolean follow(Object root, String url) {
        WebView web = webView(root);
        // True means the client handles the address itself instead of the web view.
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    /**
     * The menu shows a web page of this type loading the address; loaded, it hides its progress
     * bar, and its back button returns to the page of the other type.
     */
    protected void assertWebPageAndBack(Class<?> type, String url, Class<?> backType) {
        assertTrue(type.isInstance(page()));
        assertEquals(url, loadedUrl(page()));
        assertLoadedHidesProgress(page());
        assertRefusesLocation(page());
        back();
        assertTrue(backType.isInstance(page()));
    }

    /** The web page finishes loading: its progress bar hides. */
    protected void assertLoadedHidesProgress(Object root) {
        WebView web = webView(root);
        // Progress 100 stands for a finished load.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, view(root, "webView_pb").getVisibility());
    }

    /** A page shown in the web view asks for the location: it is refused. */
    protected void assertRefusesLocation(Object root) {
        final Boolean[] allowed = new Boolean[1];
        shadowOf(webView(root)).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://other.example",
                new GeolocationPermissions.Callback() {
                    @Override
                    public void invoke(String origin, boolean allow, boolean retain) {
                        allowed[0] = allow;
                    }
                });
        // If the prompt never answers, this stays null and fails as well.
        assertEquals(Boolean.FALSE, allowed[0]);
    }

    /** Drags a finger across the view by dy pixels (down when positive). */
    protected static void drag(View v, int dy) {
        idle();
        long t = SystemClock.uptimeMillis();
        // The drag starts at the view's middle and moves in ten steps of dy/10, 10 ms apart. dy =
        // 100 moves 10 px each step, and the finger lifts at 200 ms.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /**
     * Waits for the SMS code the page asked for and the page's note that it was sent; the code.
     */
    protected static String awaitCode(final String phone) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both must hold. The toast alone may be left from an earlier send, and the code
                // alone may land before the page has handled the answer.
                return server.lastSmsCode(phone) != null && "验证码已经发送 请留意短信".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        return server.lastSmsCode(phone);
    }

    protected static void awaitToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A toast with this text left from earlier satisfies this at once.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected static void awaitText(final View view, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(((TextView) view).getText().toString());
            }
        });
    }

    /** Waits until the box holds a value; the value. */
    protected static <T> T await(final T[] box) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return box[0] != null;
            }
        });
        return box[0];
    }

    /**
     * Runs the main looper 100 ms on (lays lists out, runs short delays).
     */
    protected static void idle() {
        // 100 ms of looper time, not wall time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Runs the main looper until the condition holds (network answers arrive on other threads).
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // 10 s of wall time. After that, fail throws an AssertionError.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Posted tasks run, and the sleep lets network threads progress between checks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
