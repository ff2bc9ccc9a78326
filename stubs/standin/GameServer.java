/*
 * A stand-in for the game's server, for runs and tests on 127.0.0.1. One MockWebServer on a free
 * port answers both SDK addresses (user server and task server) by path, computing each answer from
 * the request and its own state: accounts, tokens, SMS codes, wallets, orders, roles, VIP cards,
 * red-packet tasks, coin red packets and a game list. It checks no signature.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class GameServer {

    // Init answer (api/game/v1/active); a run sets these before the SDK initialises.
    public String closeState = "0";
    public String closeUrl = "";
    public String updateState = "0";
    public String updateUrl = "";
    public String h5GameUrl = "";
    public String isFloatDisable = "0";
    public String linkQq = "800012345";
    public String linkTel = "";
    public String memberCardTips = "";
    public String adPrams = "sdk_ui=1&pay_type=1&auth=1&redpacket=1&taskId=1&check_simulator=0"
            + "&red_wars=1&red_wars_pack=1&gameList=1&risk_report=1&rigck_simulator=0"
            + "&rigck_permission=0&openMember=1";
    // Pay check answer: "" pays on the SDK's own page, a URL sends the payment to that web page.
    public String changePayUrl = "";

    private static final String TASK_ID = "1";
    // {task_detail_id, level or paid total to reach, reward}
    private static final String[][] LEVEL_TASKS = {{"lv10", "10", "0.50"}, {"lv30", "30", "1.00"}, {"lv50", "50", "2.00"}};
    private static final String[][] PAY_TASKS = {{"pay6", "6", "1.00"}, {"pay30", "30", "3.00"}, {"pay98", "98", "8.00"}};
    private static final List<String> SECTIONS = Arrays.asList("0.5", "1", "5");
    // {cardId, cardType, realPrice, originalPrice, dayAmount, memberDays}
    private static final String[][] CARDS = {{"1", "1", "6", "10", "10", "7"}, {"2", "2", "25", "50", "10", "30"}};
    private static final int COINS_PER_YUAN = 100;
    private static final long DAY = 24 * 3600 * 1000L;

    private final MockWebServer server = new MockWebServer();
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, String> issuedTokens = new HashMap<String, String>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<String, Long> smsTimes = new HashMap<String, Long>();
    private final Map<String, Set<String>> deviceNames = new HashMap<String, Set<String>>();
    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<String, Map<String, Object>>();
    private final List<Pack> packs = new ArrayList<Pack>();
    private final List<Map<String, Object>> games = new ArrayList<Map<String, Object>>();
    private int nextUid = 10001;
    private int nextId = 1;
    private JsonObject head;
    private JsonObject in;

    private static class User {
        String uid, userName, pwd, phone = "", token, realName = "", idNo = "", taskMobile = "", roleLev = "";
        boolean following; // follows the official WeChat account that pays WeChat withdrawals
        String deviceToken; // the risk SDK's session token, as the last device report sent it
        BigDecimal balance = BigDecimal.ZERO, gift = BigDecimal.ZERO, paid = BigDecimal.ZERO, taskAmount = BigDecimal.ZERO;
        int coins, sentToday;
        String sentOn = "";
        Set<String> roleGames = new HashSet<String>(), rewardedGames = new HashSet<String>(),
                claimedTasks = new HashSet<String>(), paidBills = new HashSet<String>();
        Map<String, Long> memberUntil = new HashMap<String, Long>();
        Map<String, String> collectedOn = new HashMap<String, String>();
        Map<String, Map<String, String>> roles = new HashMap<String, Map<String, String>>(); // path -> fields
        List<Map<String, Object>> withdraws = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> coinLogs = new ArrayList<Map<String, Object>>();
    }

    private static class Pack {
        int id, coins, count, left, leftCoins, require;
        User owner;
        String rate;
        Set<String> traps;
        long time;
        boolean refunded;
        Map<String, int[]> receipts = new LinkedHashMap<String, int[]>(); // uid -> {random, hit, trapCoin}
        Map<String, String> names = new HashMap<String, String>();
        Map<String, Long> times = new HashMap<String, Long>();
    }

    public GameServer() {
        for (int i = 1; i <= 24; i++) {
            games.add(game(String.valueOf(i)));
        }
    }

    public void start() throws IOException {
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    /** Base URL ending in "/", for both server addresses of the SDK. */
    public String url() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** The code last sent to this phone and not used yet (what the user reads on the phone). */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Whether the user's session is open (no logout since the last login). */
    public synchronized boolean loggedIn(String uid) {
        return users.get(uid).token != null;
    }

    /** The risk SDK's token the user's device last reported; null before any report. */
    public synchronized String deviceToken(String uid) {
        return users.get(uid).deviceToken;
    }

    /** The user follows the official WeChat account, as done in WeChat. */
    public synchronized void followOfficialAccount(String uid) {
        users.get(uid).following = true;
    }

    /** Adds platform coins to a wallet, as a recharge on the web pay page does. */
    public synchronized void recharge(String uid, String amount) {
        User u = users.get(uid);
        u.balance = u.balance.add(new BigDecimal(amount));
    }

    /** Makes the user a member of a card for its days, as buying it on the web pay page does. */
    public synchronized void openMember(String uid, String cardId) {
        User u = users.get(uid);
        String[] card = card(cardId);
        Long until = u.memberUntil.get(cardId);
        long from = until == null || until < now() ? now() : until;
        u.memberUntil.put(cardId, from + Integer.parseInt(card[5]) * DAY);
    }

    /** The role fields last reported for the user through the role endpoint at path, or null. */
    public synchronized Map<String, String> role(String uid, String path) {
        return users.get(uid).roles.get(path);
    }

    private synchronized MockResponse answer(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath().substring(1);
        try {
            // Most requests from verifyRealName on are URL-encoded JSON, the others plain JSON.
            String text = request.getBody().readUtf8();
            if (!text.startsWith("{")) {
                text = URLDecoder.decode(text, "UTF-8");
            }
            JsonObject all = JsonParser.parseString(text).getAsJsonObject();
            head = all.getAsJsonObject("head");
            in = all.getAsJsonObject("body");
            return route(path);
        } catch (RuntimeException | IOException e) {
            return fail("30010", "请求参数错误");
        }
    }

    private MockResponse route(String path) {
        switch (path) {
            case "api/game/v1/active": return active();
            case "api/user/v1/register": return register();
            case "api/user/v1/login": return login();
            case "api/sms/v1/send": return sendSms();
            case "api/user/v1/checkUserPhone": return checkUserPhone();
            case "api/user/v1/checkToken": return checkToken();
            case "api/user/v1/forget": return forget();
            case "api/user/v1/getNameList": return ok(map("userNames", names(h("imei"))));
            case "api/user/v1/bindPhone": return bindPhone();
            case "api/user/v1/authentication": return authentication();
            case "api/user/v1/getAuth": return getAuth();
            case "api/user/v1/logout": return logout();
            case "api/user/v1/updatePwd": return updatePwd();
            case "api/pay/v1/payCheck": return session(p("uid")) == null ? expired() : ok(map("changePayUrl", changePayUrl));
            case "api/pay/v1/ali/asdk":
            case "api/pay/v1/ali/tx/asdk": return alipayInit();
            case "api/wallet/v1/find": return walletFind();
            case "api/wallet/v1/decut": return walletDeduct();
            case "api/game/v1/sendServer":
            case "api/game/v1/redpacket/sendServer": return sendServer(path);
            case "api/user/v1/getUserTotalAmount": return totalAmount();
            case "api/userReq/v1/sendDevice": return sendDevice();
            case "api/member/card_list": return cardList();
            case "api/member/collect": return collect();
            case "api/user/v1/getUserTaskInfo": return taskInfo();
            case "api/user/v1/userReceive": return taskReceive();
            case "api/user/v1/userWithdraw": return withdraw();
            case "api/user/v1/getUserWithdrawInfo": return withdrawInfo();
            case "api/user/v1/sendSms": return taskSendSms();
            case "api/user/v1/bindMobile": return bindMobile();
            case "api/coinRedPack/v1/init": return coinInit();
            case "api/coinRedPack/v1/getCoinRedPackList": return packList();
            case "api/coinRedPack/v1/getReceiveInfo": return receiveInfo();
            case "api/coinRedPack/v1/receiveCoinRedPack": return openPack();
            case "api/coinRedPack/v1/sendCoinRedPack": return sendPack();
            case "api/coinRedPack/v1/conversion": return conversion();
            case "api/coinRedPack/v1/getCoinChangeLog": return coinLog();
            case "api/gameCenter/v1/getGameList": return gameList();
            case "api/gameCenter/v1/getCreateRoleReward": return createRoleReward();
            default: return new MockResponse().setResponseCode(404);
        }
    }

    // ---- init, login group ----

    private MockResponse active() {
        String appId = h("appId");
        if (appId.isEmpty()) {
            return fail("30010", "请求参数错误");
        }
        if (gameIndex(appId) < 0) {
            games.add(0, game(appId));
        }
        return ok(map("closeState", closeState, "closeUrl", closeUrl, "updateState", updateState,
                "updateUrl", updateUrl, "h5GameUrl", h5GameUrl, "isFloatDisable", isFloatDisable,
                "linkQq", linkQq, "linkTel", linkTel, "dnswUrl", "", "memberCardTips", memberCardTips,
                "adPrams", adPrams, "thirdPartyPrams", "", "serverStatus", "1"));
    }

    private MockResponse register() {
        String name = p("userName"), pwd = p("pwd");
        if (name.isEmpty() && pwd.isEmpty()) {
            // A visitor: the server makes the account and hands out its name and password.
            User u = newUser(null);
            String plain = Long.toString(Math.abs(random.nextLong()), 36).substring(0, 8);
            u.pwd = md5(plain);
            return loggedIn(u, true, plain);
        }
        if (name.isEmpty() || pwd.isEmpty()) {
            return fail("30010", "请求参数错误");
        }
        if (byName(name) != null) {
            return fail("30005", "该用户名已经存在");
        }
        User u = newUser(name);
        u.pwd = pwd;
        return loggedIn(u, true, "");
    }

    private MockResponse login() {
        String name = p("userName"), pwd = p("pwd"), type = p("loginType");
        if (name.isEmpty() || pwd.isEmpty()) {
            return fail("30010", "请求参数错误");
        }
        User u;
        if ("0".equals(type) || "1".equals(type)) {
            // Type 0 sends a visitor's password as it was handed out, type 1 its MD5.
            u = byName(name);
            if (u == null) {
                u = byPhone(name);
            }
            if (u == null) {
                return fail("30003", "用户名不存在");
            }
            if (!u.pwd.equalsIgnoreCase("0".equals(type) ? md5(pwd) : pwd)) {
                return fail("30001", "账号或密码错误");
            }
        } else if ("2".equals(type)) {
            u = byPhone(name);
            if (u == null) {
                return fail("30045", "手机号码不存在");
            }
            if (!u.pwd.equalsIgnoreCase(pwd)) {
                return fail("30001", "账号或密码错误");
            }
        } else if ("3".equals(type)) {
            String error = useCode(name, pwd);
            if (error != null) {
                return fail(error, "验证码错误");
            }
            u = byPhone(name);
            if (u == null) {
                // The first SMS login of a phone registers it.
                u = newUser(null);
                u.phone = name;
                String plain = Long.toString(Math.abs(random.nextLong()), 36).substring(0, 8);
                u.pwd = md5(plain);
                return loggedIn(u, true, plain);
            }
        } else {
            return fail("30021", "登录类型异常");
        }
        return loggedIn(u, false, "");
    }

    private MockResponse sendSms() {
        String phone = p("phone"), type = p("sendType");
        if (!phone.matches("1\\d{10}")) {
            return fail("30010", "请求参数错误");
        }
        if (!type.equals("1") && !type.equals("2") && !type.equals("3")) {
            return fail("30014", "验证短信类型错误");
        }
        if (!sendCode(phone)) {
            return fail("30016", "验证码已经存在");
        }
        return ok(null);
    }

    private MockResponse checkUserPhone() {
        String phone = p("phone");
        if (!phone.matches("1\\d{10}")) {
            return fail("30010", "请求参数错误");
        }
        return ok(map("status", String.valueOf(byPhone(phone) != null)));
    }

    private MockResponse checkToken() {
        User u = users.get(p("uid"));
        String token = h("token");
        if (u == null || !u.uid.equals(issuedTokens.get(token))) {
            return fail("30059", "token无效");
        }
        if (!token.equals(u.token)) {
            return expired();
        }
        u.token = newToken(u);
        return ok(map("token", u.token));
    }

    private MockResponse forget() {
        User u = byPhone(p("phone"));
        if (u == null) {
            return fail("30045", "手机号码不存在");
        }
        String error = useCode(p("phone"), p("code"));
        if (error != null) {
            return fail(error, "验证码错误");
        }
        u.pwd = p("pwd");
        return ok(null);
    }

    private MockResponse bindPhone() {
        User u = byName(p("userName"));
        if (u == null || session(u.uid) == null) {
            return expired();
        }
        User other = byPhone(p("phone"));
        if (other != null && other != u) {
            return fail("30044", "该手机号码已被占用");
        }
        String error = useCode(p("phone"), p("code"));
        if (error != null) {
            return fail(error, "验证码错误");
        }
        u.phone = p("phone");
        return ok(null);
    }

    private MockResponse authentication() {
        User u = session(p("uid"));
        if (u == null) {
            return expired();
        }
        if (p("realName").isEmpty() || !p("idNo").matches("\\d{17}[\\dXx]")) {
            return fail("30010", "请求参数错误");
        }
        u.realName = p("realName");
        u.idNo = p("idNo");
        return ok(null);
    }

    private MockResponse getAuth() {
        User u = session(p("uid"));
        if (u == null) {
            return expired();
        }
        if (u.idNo.isEmpty()) {
            return ok(map("authStatus", "-1", "isAdult", "0", "realName", "", "idCard", ""));
        }
        // Adult when the birth date (yyyyMMdd in the id) plus 18 years is not after today.
        int birth = Integer.parseInt(u.idNo.substring(6, 14));
        boolean adult = birth + 180000 <= Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
        return ok(map("authStatus", "0", "isAdult", adult ? "1" : "0", "realName", u.realName, "idCard", u.idNo));
    }

    private MockResponse logout() {
        User u = session(p("uid"));
        if (u == null) {
            return expired();
        }
        u.token = null;
        return ok(null);
    }

    private MockResponse updatePwd() {
        User u = session(p("uid"));
        if (u == null) {
            return expired();
        }
        if (!u.pwd.equalsIgnoreCase(p("oldPwd"))) {
            return fail("30001", "原密码错误");
        }
        u.pwd = p("newPwd");
        return ok(null);
    }

    // ---- pay, role, account ----

    private MockResponse alipayInit() {
        User u = session(p("uid"));
        if (u == null) {
            return expired();
        }
        BigDecimal amount = amount(p("orderAmount"));
        if (amount == null) {
            return fail("30036", "订单金额异常");
        }
        String orderNo = "YY" + System.currentTimeMillis() + (nextId++);
        orders.put(orderNo, map("uid", u.uid, "cpBillNo", p("cpBillNo"), "orderAmount", money(amount),
                "payType", p("payType"), "paid", false));
        return ok(map("payParam", "out_trade_no=" + orderNo + "&total_amount=" + money(amount)
                + "&subject=" + encode(p("subject"))));
    }

    private MockResponse walletFind() {
        User u = session(p("uid"));
        if (u == null) {
            return expired();
        }
        return ok(map("balance", money(u.balance), "giftCurrency", money(u.gift), "goldCoinNum", String.valueOf(u.coins)));
    }

    private MockResponse walletDeduct() {
        User u = session(p("uid"));
        if (u == null) {
            return expired();
        }
        BigDecimal amount = amount(p("orderAmount"));
        if (amount == null || u.paidBills.contains(p("cpBillNo"))) {
            return fail("30067", "平台币支付失败");
        }
        if (u.balance.compareTo(amount) < 0) {
            return fail("30064", "平台币余额不足");
        }
        u.balance = u.balance.subtract(amount);
        u.paid = u.paid.add(amount);
        u.paidBills.add(p("cpBillNo"));
        orders.put("YY" + System.currentTimeMillis() + (nextId++), map("uid", u.uid, "cpBillNo", p("cpBillNo"),
                "orderAmount", money(amount), "payType", "wallet", "paid", true));
        return ok(null);
    }

    private MockResponse sendServer(String path) {
        User u = session(p("uid"));
        if (u == null) {
            return expired();
        }
        Map<String, String> role = new HashMap<String, String>();
        for (String key : in.keySet()) {
            role.put(key, p(key));
        }
        u.roles.put(path, role);
        u.roleLev = p("roleLev");
        u.roleGames.add(h("appId"));
        return ok(null);
    }

    private MockResponse sendDevice() {
        User u = session(p("uid"));
        if (u == null) {
            return expired();
        }
        u.deviceToken = p("deviceToken");
        return ok(null);
    }

    private MockResponse totalAmount() {
        User u = session(p("uid"));
        return u == null ? expired() : ok(map("total_amount", money(u.paid)));
    }

    // ---- VIP ----

    private MockResponse cardList() {
        User u = session(p("uid"));
        if (u == null) {
            return expired();
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (String[] c : CARDS) {
            int remain = remainDays(u, c[0]);
            boolean collectable = remain > 0 && !today().equals(u.collectedOn.get(c[0]));
            list.add(map("cardId", c[0], "cardType", c[1], "realPrice", c[2], "originalPrice", c[3],
                    "dayAmount", Integer.parseInt(c[4]), "memberDays", Integer.parseInt(c[5]), "remainDays", remain,
                    "isCollectable", collectable ? "1" : "0", "isRechargeable", "1"));
        }
        return ok(list);
    }

    private MockResponse collect() {
        User u = session(p("uid"));
        if (u == null) {
            return expired();
        }
        String[] card = card(p("cardId"));
        if (card == null || remainDays(u, card[0]) <= 0) {
            return fail("50002", "无效会员卡");
        }
        if (today().equals(u.collectedOn.get(card[0]))) {
            return fail("50001", "今日已领取");
        }
        u.collectedOn.put(card[0], today());
        u.gift = u.gift.add(new BigDecimal(card[4]));
        return ok(null);
    }

    // ---- red-packet tasks (task server) ----

    private MockResponse taskInfo() {
        User u = users.get(p("gameUserUid"));
        if (u == null || u.token == null) {
            return expired();
        }
        if (!TASK_ID.equals(p("taskId"))) {
            return fail("30010", "请求参数错误");
        }
        if (!p("roleLv").isEmpty()) {
            u.roleLev = p("roleLv");
        }
        if (u.taskMobile.isEmpty() && !p("mobile").isEmpty()) {
            u.taskMobile = p("mobile");
        }
        BigDecimal total = BigDecimal.ZERO;
        List<Map<String, Object>> lv = new ArrayList<Map<String, Object>>(), pay = new ArrayList<Map<String, Object>>();
        for (String[][] tasks : new String[][][]{LEVEL_TASKS, PAY_TASKS}) {
            for (int i = 0; i < tasks.length; i++) {
                total = total.add(new BigDecimal(tasks[i][2]));
                (tasks == LEVEL_TASKS ? lv : pay).add(map("task_detail_id", tasks[i][0], "reward_amount", tasks[i][2],
                        "receiveState", taskState(u, tasks[i]), "task_over_value", tasks[i][1], "days", 7, "sort_id", i + 1));
            }
        }
        List<Map<String, Object>> sections = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < SECTIONS.size(); i++) {
            sections.add(map("sortId", i + 1, "section", SECTIONS.get(i)));
        }
        return ok(map("userAmount", money(u.taskAmount), "sectionList", sections, "lvTaskDetailList", lv,
                "payTaskDetailList", pay, "taskName", "新手红包", "days", "7", "totalMoney", money(total)));
    }

    private MockResponse taskReceive() {
        User u = users.get(p("gameUserUid"));
        if (u == null || u.token == null) {
            return expired();
        }
        for (String[] task : concat(LEVEL_TASKS, PAY_TASKS)) {
            if (task[0].equals(p("taskDetailId")) && taskState(u, task) == 2) {
                u.claimedTasks.add(task[0]);
                u.taskAmount = u.taskAmount.add(new BigDecimal(task[2]));
                return ok(money(u.taskAmount));
            }
        }
        return fail("30010", "任务未完成");
    }

    private MockResponse withdraw() {
        User u = users.get(p("gameUserUid"));
        if (u == null || u.token == null) {
            return expired();
        }
        String type = p("type");
        if (!type.equals("0") && !type.equals("1") && !type.equals("2")) {
            return fail("30053", "提现类型异常");
        }
        if (u.taskMobile.isEmpty()) {
            return fail("30023", "未绑定手机");
        }
        if (type.equals("0") && !u.following) {
            return answer("30024", "未关注公众号", u.taskMobile);
        }
        if (!SECTIONS.contains(p("totalAmount"))) {
            return fail("30054", "用户兑换异常");
        }
        BigDecimal amount = new BigDecimal(p("totalAmount"));
        if (u.taskAmount.compareTo(amount) < 0) {
            return fail("30025", "余额不足");
        }
        int count = 0;
        for (Map<String, Object> r : u.withdraws) {
            count += today().equals(r.get("receive_date")) ? 1 : 0;
        }
        if (count >= 3) {
            return fail("30032", "提现次数超过限制");
        }
        u.taskAmount = u.taskAmount.subtract(amount);
        // WeChat withdrawals wait for review; platform and coin ones are paid at once.
        if (type.equals("1")) {
            u.gift = u.gift.add(amount);
        } else if (type.equals("2")) {
            coins(u, amount.multiply(new BigDecimal(COINS_PER_YUAN)).intValue(), 4);
        }
        Date now = new Date();
        u.withdraws.add(0, map("receive_date", today(), "receive_time", new SimpleDateFormat("HH:mm:ss").format(now),
                "total_amount", money(amount), "sortId", (int) (now.getTime() / 1000), "red_status", type.equals("0") ? 0 : 2));
        return type.equals("0") ? answer("30030", "提交成功，等待审核", money(u.taskAmount)) : ok(money(u.taskAmount));
    }

    private MockResponse withdrawInfo() {
        User u = users.get(p("gameUserUid"));
        return u == null || u.token == null ? expired() : ok(u.withdraws);
    }

    private MockResponse taskSendSms() {
        String mobile = p("mobile");
        if (!mobile.matches("1\\d{10}")) {
            return fail("30010", "请求参数错误");
        }
        if (taskMobileOwner(mobile) != null && taskMobileOwner(mobile) != users.get(p("gameUserUid"))) {
            return fail("30020", "该手机号码已被占用");
        }
        sendCode(mobile);
        return ok("验证码已经发送 请留意短信");
    }

    private MockResponse bindMobile() {
        User u = users.get(p("gameUserUid"));
        if (u == null || u.token == null) {
            return expired();
        }
        String mobile = p("mobile");
        if (taskMobileOwner(mobile) != null && taskMobileOwner(mobile) != u) {
            return fail("30020", "该手机号码已被占用");
        }
        String error = useCode(mobile, p("code"));
        if (error != null) {
            return fail("30018".equals(error) ? "30021" : error, "验证码错误");
        }
        u.taskMobile = mobile;
        return ok(null);
    }

    // ---- coin red packets (bingo) ----

    private MockResponse coinInit() {
        return session(p("uid")) == null ? expired() : ok(map("hit_count", "5", "hit_trap_rate", "1.5"));
    }

    private MockResponse packList() {
        User u = session(p("uid"));
        if (u == null) {
            return expired();
        }
        expirePacks();
        // Type 0: the newest page; 1: packs after pack_id; 2: the page before pack_id.
        int id = num(p("pack_id")), from, to;
        if ("1".equals(p("type"))) {
            from = 0;
            while (from < packs.size() && packs.get(from).id <= id) {
                from++;
            }
            to = Math.min(packs.size(), from + 20);
        } else {
            to = packs.size();
            if ("2".equals(p("type"))) {
                to = 0;
                while (to < packs.size() && packs.get(to).id < id) {
                    to++;
                }
            }
            from = Math.max(0, to - 20);
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Pack k : packs.subList(from, to)) {
            int[] r = k.receipts.get(u.uid);
            list.add(map("pack_id", String.valueOf(k.id), "self_pack", k.owner == u ? 1 : 0, "fetched", r != null ? 1 : 0,
                    "expired", now() - k.time > DAY ? 1 : 0, "coin_amount", String.valueOf(k.coins),
                    "pack_count", String.valueOf(k.count), "remain_pack_count", k.left,
                    "hit_trap", r == null ? 0 : r[1], "random_coin", r == null ? 0 : r[0], "hit_trap_coin", r == null ? 0 : r[2],
                    "hit_trap_rate", k.rate, "require_coin_amount", k.require, "user_name", k.owner.userName,
                    "headId", Integer.parseInt(k.owner.uid) % 10 + 1));
        }
        return ok(map("now_coin_num", u.coins, "coin_red_pack_list", list));
    }

    private MockResponse receiveInfo() {
        User u = session(p("uid"));
        if (u == null) {
            return expired();
        }
        Pack k = pack(p("pack_id"));
        if (k == null) {
            return fail("30088", "红包已失效");
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map.Entry<String, int[]> e : k.receipts.entrySet()) {
            list.add(map("sortId", String.valueOf(list.size() + 1), "hit_trap", e.getValue()[1],
                    "random_coin", String.valueOf(e.getValue()[0]), "user_name", k.names.get(e.getKey()),
                    "receive_time", k.times.get(e.getKey())));
        }
        return ok(map("receive_list", list));
    }

    private MockResponse openPack() {
        User u = session(p("uid"));
        if (u == null) {
            return expired();
        }
        expirePacks();
        Pack k = pack(p("pack_id"));
        if (k == null || now() - k.time > DAY) {
            return fail("30088", "红包已失效");
        }
        if (k.receipts.containsKey(u.uid)) {
            return fail("30098", "已领取过该红包");
        }
        if (k.left <= 0) {
            return fail("30090", "红包已领完");
        }
        if (num(p("trap_num")) < 0) {
            return fail("30091", "雷号异常");
        }
        if (u.coins < k.require) {
            return fail("30092", "金币不足");
        }
        // The last opener takes what is left; the others a random share, leaving 1 coin per pack.
        int got = k.left == 1 ? k.leftCoins
                : Math.min(1 + random.nextInt(Math.max(1, 2 * k.leftCoins / k.left - 1)), k.leftCoins - k.left + 1);
        k.left--;
        k.leftCoins -= got;
        coins(u, got, 1);
        int hit = k.traps.contains(String.valueOf(num(p("trap_num")))) ? 1 : 0;
        int trapCoin = hit == 0 ? 0 : Math.min(u.coins, new BigDecimal(k.rate).multiply(new BigDecimal(got)).intValue());
        if (hit == 1) {
            coins(u, -trapCoin, 2);
            coins(k.owner, trapCoin, 1);
        }
        k.receipts.put(u.uid, new int[]{got, hit, trapCoin});
        k.names.put(u.uid, u.userName);
        k.times.put(u.uid, now());
        return ok(map("hit_trap", String.valueOf(hit), "random_coin", String.valueOf(got), "hit_trap_coin", String.valueOf(trapCoin),
                "hit_trap_rate", k.rate));
    }

    private MockResponse sendPack() {
        User u = session(p("uid"));
        if (u == null) {
            return expired();
        }
        int coins = num(p("coin_amount")), count = num(p("pack_count"));
        if (coins <= 0 || coins > u.coins) {
            return fail("30092", "金币不足");
        }
        if (count <= 0 || count > coins) {
            return fail("30093", "红包个数异常");
        }
        Set<String> traps = new HashSet<String>();
        for (String t : p("trap_num").split(",")) {
            traps.add(String.valueOf(num(t)));
        }
        if (traps.contains("-1") || traps.isEmpty() || traps.size() > 5) {
            return fail("30094", "雷号个数异常");
        }
        if (!today().equals(u.sentOn)) {
            u.sentOn = today();
            u.sentToday = 0;
        }
        if (u.sentToday + coins > 500000) {
            return fail("30095", "当天发红包金额已达上限");
        }
        u.sentToday += coins;
        coins(u, -coins, 2);
        Pack k = new Pack();
        k.id = nextId++;
        k.owner = u;
        k.coins = coins;
        k.leftCoins = coins;
        k.count = count;
        k.left = count;
        k.traps = traps;
        k.rate = "1.5";
        k.require = new BigDecimal(k.rate).multiply(new BigDecimal(coins / count)).intValue();
        k.time = now();
        packs.add(k);
        return ok(map("now_coin_num", String.valueOf(u.coins)));
    }

    private MockResponse conversion() {
        User u = session(p("uid"));
        if (u == null) {
            return expired();
        }
        // Type 0 turns platform coins (yuan) into gold coins.
        int yuan = num(p("coin_num"));
        if (!"0".equals(p("type")) || yuan <= 0) {
            return fail("30097", "金额异常");
        }
        if (u.balance.compareTo(new BigDecimal(yuan)) < 0) {
            return fail("30096", "兑换金额达到限制");
        }
        u.balance = u.balance.subtract(new BigDecimal(yuan));
        coins(u, yuan * COINS_PER_YUAN, 4);
        return ok(map("now_coin_num", String.valueOf(u.coins)));
    }

    private MockResponse coinLog() {
        User u = session(p("uid"));
        if (u == null) {
            return expired();
        }
        // Newest first, 20 a page, older than coin_change_log_id unless it is "0".
        int last = num(p("coin_change_log_id"));
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> log : u.coinLogs) {
            boolean type = "0".equals(p("change_type")) || p("change_type").equals(String.valueOf(log.get("change_type")));
            if (type && (last <= 0 || num((String) log.get("id")) < last) && list.size() < 20) {
                list.add(log);
            }
        }
        return ok(map("coin_num", u.coins, "coin_change_log_list", list));
    }

    // ---- game list ----

    private MockResponse gameList() {
        User u = session(p("uid"));
        if (u == null) {
            return expired();
        }
        int from = "0".equals(p("game_id")) ? 0 : gameIndex(p("game_id")) + 1;
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> g : games.subList(from, Math.min(games.size(), from + 20))) {
            Map<String, Object> item = new LinkedHashMap<String, Object>(g);
            String id = (String) g.get("game_id");
            item.put("status", u.rewardedGames.contains(id) ? 2 : u.roleGames.contains(id) ? 1 : 0);
            list.add(item);
        }
        String old = list.isEmpty() ? p("game_id") : (String) list.get(list.size() - 1).get("game_id");
        return ok(map("game_list", list, "old_game_id", old));
    }

    private MockResponse createRoleReward() {
        User u = session(p("uid"));
        if (u == null) {
            return expired();
        }
        String id = p("game_id");
        if (gameIndex(id) < 0 || !u.roleGames.contains(id) || u.rewardedGames.contains(id)) {
            return ok("0");
        }
        u.rewardedGames.add(id);
        u.balance = u.balance.add(new BigDecimal((String) games.get(gameIndex(id)).get("create_role_reward")));
        return ok("1");
    }

    // ---- helpers ----

    private String p(String key) {
        JsonElement e = in == null ? null : in.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private String h(String key) {
        JsonElement e = head == null ? null : head.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private MockResponse answer(String code, String msg, Object body) {
        JsonObject h = new JsonObject();
        h.addProperty("responseCode", code);
        h.addProperty("responseMsg", msg);
        JsonObject all = new JsonObject();
        all.add("head", h);
        if (body != null) {
            all.add("body", gson.toJsonTree(body));
        }
        return new MockResponse().setHeader("Content-Type", "application/json;charset=UTF-8").setBody(all.toString());
    }

    private MockResponse ok(Object body) {
        return answer("00000", "成功", body);
    }

    private MockResponse fail(String code, String msg) {
        return answer(code, msg, null);
    }

    private MockResponse expired() {
        return fail("30011", "登录失效，请重新登录");
    }

    /** The user of a request that needs a login; null when the login expired or was replaced. */
    private User session(String uid) {
        User u = users.get(uid);
        if (u == null || u.token == null || (head.has("token") && !u.token.equals(h("token")))) {
            return null;
        }
        return u;
    }

    private User newUser(String name) {
        User u = new User();
        u.uid = String.valueOf(nextUid++);
        u.userName = name != null ? name : "yy" + u.uid;
        users.put(u.uid, u);
        return u;
    }

    private MockResponse loggedIn(User u, boolean register, String pwd) {
        u.token = newToken(u);
        if (!deviceNames.containsKey(h("imei"))) {
            deviceNames.put(h("imei"), new LinkedHashSet<String>());
        }
        deviceNames.get(h("imei")).add(u.userName);
        return ok(map("uid", u.uid, "userName", u.userName, "token", u.token, "phone", u.phone, "pwd", pwd,
                "register", register));
    }

    private String newToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        issuedTokens.put(token, u.uid);
        return token;
    }

    private List<String> names(String imei) {
        return deviceNames.containsKey(imei) ? new ArrayList<String>(deviceNames.get(imei)) : new ArrayList<String>();
    }

    private User byName(String name) {
        for (User u : users.values()) {
            if (u.userName.equals(name)) {
                return u;
            }
        }
        return null;
    }

    private User byPhone(String phone) {
        for (User u : users.values()) {
            if (!phone.isEmpty() && u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    private User taskMobileOwner(String mobile) {
        for (User u : users.values()) {
            if (u.taskMobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    /** Issues a code for the phone; false when one sent less than a minute ago is still kept. */
    private boolean sendCode(String phone) {
        Long sent = smsTimes.get(phone);
        if (sent != null && now() - sent < 60000) {
            return false;
        }
        smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        smsTimes.put(phone, now());
        return true;
    }

    /** Uses up a right code; else 30018 (none, or older than 5 minutes) or 30017 (wrong). */
    private String useCode(String phone, String code) {
        String sent = smsCodes.get(phone);
        if (sent == null || now() - smsTimes.get(phone) > 300000) {
            return "30018";
        }
        if (!sent.equals(code)) {
            return "30017";
        }
        smsCodes.remove(phone);
        smsTimes.remove(phone);
        return null;
    }

    private int taskState(User u, String[] task) {
        if (u.claimedTasks.contains(task[0])) {
            return 3;
        }
        boolean level = task[0].startsWith("lv");
        boolean done = level ? num(u.roleLev) >= Integer.parseInt(task[1]) : u.paid.compareTo(new BigDecimal(task[1])) >= 0;
        return done ? 2 : 1;
    }

    private static String[][] concat(String[][] a, String[][] b) {
        String[][] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    private static String[] card(String cardId) {
        for (String[] c : CARDS) {
            if (c[0].equals(cardId)) {
                return c;
            }
        }
        return null;
    }

    private int remainDays(User u, String cardId) {
        Long until = u.memberUntil.get(cardId);
        return until == null || until <= now() ? 0 : (int) ((until - now() + DAY - 1) / DAY);
    }

    private void coins(User u, int change, int type) {
        u.coins += change;
        u.coinLogs.add(0, map("id", String.valueOf(nextId++), "update_num", Math.abs(change), "change_type", type,
                "change_time", now(), "now_num", u.coins));
    }

    private Pack pack(String id) {
        for (Pack k : packs) {
            if (String.valueOf(k.id).equals(id)) {
                return k;
            }
        }
        return null;
    }

    /** Gives the coins left in packs older than a day back to their owners. */
    private void expirePacks() {
        for (Pack k : packs) {
            if (!k.refunded && now() - k.time > DAY) {
                k.refunded = true;
                if (k.leftCoins > 0) {
                    coins(k.owner, k.leftCoins, 3);
                }
            }
        }
    }

    private Map<String, Object> game(String id) {
        return map("game_id", id, "name", "Game " + id, "icon_url", "", "user_count", 5,
                "pack_size", 120, "total_reward", "100", "create_role_reward", "10",
                "pack_name", "com.example.game" + id, "pack_url", "https://download.example/game" + id + ".apk");
    }

    private int gameIndex(String id) {
        for (int i = 0; i < games.size(); i++) {
            if (games.get(i).get("game_id").equals(id)) {
                return i;
            }
        }
        return -1;
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    /** A positive amount of money, or null. */
    private static BigDecimal amount(String s) {
        try {
            BigDecimal d = new BigDecimal(s);
            return d.signum() > 0 ? d : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String money(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A non-negative whole number, or -1. */
    private static int num(String s) {
        try {
            return Math.max(-1, Integer.parseInt(s.trim()));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static long now() {
        return System.currentTimeMillis();
    }
}
