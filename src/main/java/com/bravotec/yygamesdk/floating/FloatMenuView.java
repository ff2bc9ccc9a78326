/*
 * Floating menu panel made of a tab bar and a container that shows one BaseFloatView page at a
 * time. initView inflates the layout and adds a tab and its label to the parallel tabs and
 * tabTexts lists only for the features enabled in SdkConfig, with account and service always last.
 * It then opens the first enabled feature's page and sizes the container for the orientation. Tab
 * clicks move the selected label and call switchPage, which pushes the outgoing page onto history;
 * bingo and game pages are cached and only hidden, while other pages are released.
 */
package com.bravotec.yygamesdk.floating;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.frame.redpack.RedpackHomeView;
import com.bravotec.yygamesdk.account.ui.AccountView;
import com.bravotec.yygamesdk.bingo.BingoListPage;
import com.bravotec.yygamesdk.game.GameListView;
import com.bravotec.yygamesdk.vip.VipListView;
import com.bravotec.yygamesdk.util.DensityUtil;
import com.bravotec.yygamesdk.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class FloatMenuView extends FrameLayout implements View.OnClickListener {
    private Context context;
    private FrameLayout container;
    private BaseFloatView currentPage;
    private ImageView leftCloseIcon;
    private ImageView bottomCloseIcon;

    private LinearLayout giftTab;
    private LinearLayout gameTab;
    private LinearLayout bingoTab;
    private LinearLayout vipTab;
    private LinearLayout accountTab;
    private LinearLayout serviceTab;

    /**
     * tabs and tabTexts are filled in the same order, so an index from tabs.indexOf also picks the
     * matching label.
     */
    private List<LinearLayout> tabs;
    private List<View> tabTexts;

    /**
     * Index into tabs and tabTexts; 0 is the first enabled tab, whose page initView opens by
     * default.
     */
    private int selectedTab = 0;

    /**
     * Cached pages reused by showBingoPage and showGamePage; they are released only in
     * releaseAllPages.
     */
    BaseFloatView bingoPage;
    BaseFloatView gamePage;

    /**
     * Pages left through switchPage, newest last, so goBack can return to the page the current one
     * was opened from.
     */
    private List<BaseFloatView> history = new ArrayList<>();

    public FloatMenuView(Context context) {
        this(context, null);
    }

    public FloatMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflates into this view, so the findViewById calls below search the inflated layout.
        inflate(context, ResourceUtils.getLayoutId(this.context, "yy_float_container_view"), this);

        tabs = new ArrayList<>();
        tabTexts = new ArrayList<>();
        container = findViewById(ResourceUtils.getViewId(this.context, "container"));
        if (SdkConfig.redPackEnabled) {
            giftTab = findViewById(ResourceUtils.getViewId(this.context, "gift_layout"));
            giftTab.setVisibility(VISIBLE);
            tabs.add(giftTab);
            tabTexts.add(findViewById(ResourceUtils.getViewId(this.context, "gift_tv")));
        }
        if (SdkConfig.gameEnabled) {
            gameTab = findViewById(ResourceUtils.getViewId(this.context, "game_layout"));
            gameTab.setVisibility(VISIBLE);
            tabs.add(gameTab);
            tabTexts.add(findViewById(ResourceUtils.getViewId(this.context, "game_tv")));
        }
        if (SdkConfig.bingoEnabled) {
            bingoTab = findViewById(ResourceUtils.getViewId(this.context, "bingo_layout"));
            bingoTab.setVisibility(VISIBLE);
            tabs.add(bingoTab);
            tabTexts.add(findViewById(ResourceUtils.getViewId(this.context, "bingo_tv")));
        }
        if (SdkConfig.vipEnabled) {
            vipTab = findViewById(ResourceUtils.getViewId(this.context, "vip_layout"));
            vipTab.setVisibility(VISIBLE);
            tabs.add(vipTab);
            tabTexts.add(findViewById(ResourceUtils.getViewId(this.context, "vip_tv")));
        }
        // Account and service are added unconditionally, so tabs always holds at least two entries
        // and tabTexts.get(0) below exists.
        accountTab = findViewById(ResourceUtils.getViewId(this.context, "account_layout"));
        serviceTab = findViewById(ResourceUtils.getViewId(this.context, "service_layout"));
        tabs.add(accountTab);
        tabs.add(serviceTab);
        tabTexts.add(findViewById(ResourceUtils.getViewId(this.context, "account_tv")));
        tabTexts.add(findViewById(ResourceUtils.getViewId(this.context, "service_tv")));

        leftCloseIcon = findViewById(ResourceUtils.getViewId(this.context, "left_close_iv"));
        bottomCloseIcon = findViewById(ResourceUtils.getViewId(this.context, "bottom_close_iv"));

        //默认面板
        if (SdkConfig.redPackEnabled) {
            //礼包
            currentPage = new RedpackHomeView(context, this);
        } else if (SdkConfig.gameEnabled) {
            //游戏
            currentPage = gamePage = new GameListView(context, this);
        } else if (SdkConfig.bingoEnabled) {
            //竞猜
            currentPage = bingoPage = new BingoListPage(context, this);
        } else if (SdkConfig.vipEnabled) {
            //VIP
            currentPage = new VipListView(context, this);
        } else {
            //账号
            currentPage = new AccountView(context, this);
        }
        // The default page follows the same priority as the tab order, so it matches tab 0; a game
        // or bingo default is also stored in its cache field.
        container.addView(currentPage);

        tabTexts.get(selectedTab).setSelected(true);

        for (int i = 0; i < this.tabs.size(); i++) {
            this.tabs.get(i).setOnClickListener(this);
        }

        int screenOrientation = this.getResources().getConfiguration().orientation;

        int[] screenSize = DensityUtil.getScreenSize(this.context);

        // Starts from the shorter screen side. In landscape, 40 dp is subtracted, the result is
        // capped at 350 dp, and the width is 335 dp; for example, with 1080 px and 40 dp = 120 px,
        // the height is 960 px. In portrait, the width becomes the shorter side minus 60 dp,
        // capped at 335 dp, and the height is 350 dp.
        int containerHeight = Math.min(screenSize[0], screenSize[1]);
        int containerWidth = DensityUtil.dipToPx(this.context, 335);
        // The cast requires the container's parent in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams containerLayoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();

        // For any other orientation value, neither branch runs, so no close icon gets a listener
        // and the container keeps the shorter side by 335 dp.
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            leftCloseIcon.setVisibility(VISIBLE);
            bottomCloseIcon.setVisibility(GONE);
            leftCloseIcon.setOnClickListener(this);

            containerHeight -= DensityUtil.dipToPx(this.context, 40);
            containerHeight = Math.min(containerHeight, DensityUtil.dipToPx(this.context, 350));
        } else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            leftCloseIcon.setVisibility(GONE);
            bottomCloseIcon.setVisibility(VISIBLE);
            bottomCloseIcon.setOnClickListener(this);

            containerHeight -= DensityUtil.dipToPx(this.context, 60);
            containerWidth = Math.min(containerHeight, DensityUtil.dipToPx(this.context, 335));

            containerHeight = DensityUtil.dipToPx(this.context, 350);
        }

        containerLayoutParams.width = containerWidth;
        containerLayoutParams.height = containerHeight;
        container.setLayoutParams(containerLayoutParams);
    }

    /**
     * Teardown called from FloatMenuController.hideMenu on the main thread; each field is cleared
     * after release.
     */
    public void releaseAllPages(){
        if(currentPage != null){
            currentPage.release();
            currentPage = null;
        }
        if(bingoPage != null){
            bingoPage.release();
            bingoPage = null;
        }
        if(gamePage != null){
            gamePage.release();
            gamePage = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //consume touches so they do not reach the views below the menu
        return true;
    }

    /**
     * Each tab branch ignores a click on the tab already selected, moves the selected state from
     * the old label to the new one, and then opens the page. Indices come from tabs.indexOf, so
     * they stay correct when features are disabled; for example, with only game and vip enabled,
     * tabs is game, vip, account, service, and clicking vip sets selectedTab to 1.
     */
    @Override
    public void onClick(View view) {
        if (view == giftTab) {
            int index = tabs.indexOf(giftTab);
            if (selectedTab == index) {
                return;
            }
            tabTexts.get(selectedTab).setSelected(false);
            selectedTab = index;
            tabTexts.get(selectedTab).setSelected(true);
            showGiftPage();
        } else if (view == bingoTab) {
            int index = tabs.indexOf(bingoTab);
            if (selectedTab == index) {
                return;
            }
            tabTexts.get(selectedTab).setSelected(false);
            selectedTab = index;
            tabTexts.get(selectedTab).setSelected(true);
            showBingoPage();
        } else if (view == vipTab) {
            int index = tabs.indexOf(vipTab);
            if (selectedTab == index) {
                return;
            }
            tabTexts.get(selectedTab).setSelected(false);
            selectedTab = index;
            tabTexts.get(selectedTab).setSelected(true);
            showVipPage();
        } else if (view == accountTab) {
            int index = tabs.indexOf(accountTab);
            if (selectedTab == index) {
                return;
            }
            tabTexts.get(selectedTab).setSelected(false);
            selectedTab = index;
            tabTexts.get(selectedTab).setSelected(true);
            showAccountPage();
        } else if (view == serviceTab) {
            int index = tabs.indexOf(serviceTab);
            if (selectedTab == index) {
                return;
            }
            tabTexts.get(selectedTab).setSelected(false);
            selectedTab = index;
            tabTexts.get(selectedTab).setSelected(true);
            switchPage(new CustomerServicePage(context, this));
        } else if (view == gameTab) {
            int index = tabs.indexOf(gameTab);
            if (selectedTab == index) {
                return;
            }
            tabTexts.get(selectedTab).setSelected(false);
            selectedTab = index;
            tabTexts.get(selectedTab).setSelected(true);
            showGamePage();
        } else if (view == leftCloseIcon || view == bottomCloseIcon) {
            // Closing removes the menu and shows again the floating icon that onIconClick hid.
            FloatWindowManager.hideMenu();
            FloatWindowManager.showIcon();
        }
    }

    public void showAccountPage() {
        // Account, gift and vip pages are built new on each visit, and switchPage releases them
        // when they are left.
        switchPage(new AccountView(context, this));
    }

    public void showGiftPage() {
        switchPage(new RedpackHomeView(context, this));
    }

    public void showBingoPage() {
        // The first visit creates the page; later visits reuse it and call onShow, which pairs
        // with the onHide that switchPage gave it when it was left.
        if(bingoPage == null){
            bingoPage = new BingoListPage(context, this);
        } else {
            bingoPage.onShow();
        }
        switchPage(bingoPage);
    }

    public void showGamePage() {
        if(gamePage == null){
            gamePage = new GameListView(context, this);
        } else {
            gamePage.onShow();
        }
        switchPage(gamePage);
    }

    public void showVipPage() {
        switchPage(new VipListView(context, this));
    }

    /**
     * Going through performClick makes the label selection and page switch follow the same path as
     * a user tap; nothing happens when vip is disabled.
     */
    public void selectVipTab() {
        if (vipTab != null && vipTab.getVisibility() == VISIBLE) {
            vipTab.performClick();
        }
    }

    public void switchPage(BaseFloatView page) {
        if (page == null) {
            return;
        }
        //释放currentPage
        if (currentPage != null) {
            // The outgoing page is pushed onto history even when it is released just below.
            history.add(currentPage);
            if(currentPage instanceof BingoListPage
                || currentPage instanceof GameListView) {
                // Bingo and game pages only get onHide, since the cached instance is shown again
                // later.
                currentPage.onHide();
            } else {
                currentPage.release();
                currentPage = null;
            }
        }
        currentPage = page;
        // The container is cleared after the old page is handled, leaving the new page as its only
        // child.
        container.removeAllViews();
        container.addView(currentPage);
    }

    /**
     * 返回上一个页面
     */
    public void goBack() {
        // Takes the newest history entry, and requires a non-empty history, since remove at index
        // -1 throws. switchPage then pushes the page being left, which the next line drops.
        switchPage(history.remove(history.size() - 1));
        // The page just left is not kept: going back does not return to it.
        history.remove(history.size() - 1);
    }
}
