/*
 * Shows the red packet home page: balance, current task, remaining days, role, and a list switched
 * between level tasks and cumulative recharge tasks by two tabs. initView finds the views, creates
 * a RedpackPresenter with this view as its RedpackCallback and calls setupViews, which requests
 * tasks only when the role has a game server id. showResult keeps the returned ResultPacketBody
 * and hands its two task lists to the adapters. Item clicks index those same lists to claim an
 * award, and showAward updates the balance and the claimed row. Other clicks open the description
 * or withdrawal page or the more-games URL.
 */
package com.bravotec.yygamesdk.frame.redpack;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravotec.yygamesdk.adapter.CumulativeTaskAdapter;
import com.bravotec.yygamesdk.adapter.TaskGradeAdapter;
import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.bean.result.ResultPacketBody;
import com.bravotec.yygamesdk.floating.BaseFloatView;
import com.bravotec.yygamesdk.floating.FloatMenuView;
import com.bravotec.yygamesdk.util.NumberUtils;
import com.bravotec.yygamesdk.util.ResourceUtils;

/**
 * 红包首页界面
 */
public class RedpackHomeView extends BaseFloatView implements View.OnClickListener, RedpackCallback {
    //描述
    private TextView redpacketDesTv;
    //进入游戏界面
    private TextView gameEnterTv;
    //提现界面
    private TextView extractTv;
    //红包金额
    private TextView userAmountTv;
    //当前任务
    private TextView taskNameTv;
    //更多游戏
    private TextView moreGameTv;
    //剩余天数
    private TextView taskDaysTv;
    //累计金额
    private TextView totalMoneyTv;
    //角色名
    private TextView roleNameTv;
    //角色等级
    private TextView roleLevelTv;

    //等级红包buton
    private RedpackTabView gradeTab;
    //累充红包button
    private RedpackTabView rechargeTab;
    //展示List
    private ListView dataLv;

    /**
     * Both adapters live as long as the page and are swapped on dataLv by the tabs, so each keeps
     * its rows while hidden.
     */
    private TaskGradeAdapter gradeAdapter;
    private CumulativeTaskAdapter rechargeAdapter;

    /**
     * Loads the task data and claims awards; release asks it to cancel pending requests.
     */
    private RedpackPresenter taskPresenter;

    //用于存储用户数据
    private ResultPacketBody packetBody;

    /**
     * Only the base class is set up here; views, presenter and listeners are built in initView.
     */
    public RedpackHomeView(Context context, FloatMenuView menu) {
        super(context, menu);
    }

    @Override
    public void initView() {
        FrameLayout.inflate(context, ResourceUtils.getLayoutId(context, "yy_redpack_view"), this);
        redpacketDesTv = findViewById(ResourceUtils.getViewId(context, "redpacket_des_tv"));
        gameEnterTv = findViewById(ResourceUtils.getViewId(context, "game_enter_tv"));
        extractTv = findViewById(ResourceUtils.getViewId(context, "extract_tv"));

        userAmountTv = findViewById(ResourceUtils.getViewId(context, "user_amount_tv"));
        taskNameTv = findViewById(ResourceUtils.getViewId(context, "task_name_tv"));
        moreGameTv = findViewById(ResourceUtils.getViewId(context, "more_game_tv"));
        taskDaysTv = findViewById(ResourceUtils.getViewId(context, "task_days_tv"));
        totalMoneyTv = findViewById(ResourceUtils.getViewId(context, "total_money_tv"));

        roleNameTv = findViewById(ResourceUtils.getViewId(context, "role_name"));
        roleLevelTv = findViewById(ResourceUtils.getViewId(context, "role_level_tv"));

        gradeTab = findViewById(ResourceUtils.getViewId(context, "grade_tab"));
        rechargeTab = findViewById(ResourceUtils.getViewId(context, "recharge_tab"));
        dataLv = findViewById(ResourceUtils.getViewId(context, "data_lv"));

        // The presenter must exist before setupViews, which may call loadTask right away.
        taskPresenter = new RedpackPresenter(this);

        setupViews();
    }

    public void setupViews() {
        gradeTab.setTabText("等级红包");
        rechargeTab.setTabText("累充红包");
        // The level tab starts selected to match the grade adapter set on the list below; onClick
        // relies on isSelected to ignore taps on the active tab.
        gradeTab.setSelected(true);
        gradeAdapter = new TaskGradeAdapter(context);
        rechargeAdapter = new CumulativeTaskAdapter(context);
        dataLv.setAdapter(gradeAdapter);

        //根据用户是否进入游戏展示进入游戏按钮，并请求数据
        if(TextUtils.isEmpty(SdkConfig.getRoleInfo().getGameServerId())){
            // Without a game server id no request is made here, so packetBody stays null and the
            // withdrawal page is opened with null values.
            gameEnterTv.setVisibility(VISIBLE);
        }else{
            gameEnterTv.setVisibility(GONE);
            taskPresenter.loadTask();
        }

        // The more-games link only gets a listener when a URL is set at setup, so onClick only
        // opens a non-empty URL.
        if(TextUtils.isEmpty(SdkConfig.moreGameUrl)){
            moreGameTv.setVisibility(GONE);
        }else{
            moreGameTv.setVisibility(VISIBLE);
            moreGameTv.setOnClickListener(this);
        }
        redpacketDesTv.setOnClickListener(this);
        extractTv.setOnClickListener(this);
        gradeTab.setOnClickListener(this);
        rechargeTab.setOnClickListener(this);

        //点击领取红包任务
        gradeAdapter.setItemClickListener(new TaskGradeAdapter.TaskGradeItemClickListener() {
            @Override
            public void onItemClick(int position) {
                showProgress("加载中...");
                // position indexes the level list that showResult stored in packetBody and gave to
                // gradeAdapter; the progress shown here is closed by showAward or refreshList.
                taskPresenter.receiveAward("grade", position, packetBody.getLvTaskDetailList().get(position).getTask_detail_id());
            }
        });
        //点击领取红包任务
        rechargeAdapter.setItemClickListener(new CumulativeTaskAdapter.CumulativeTaskItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Unlike the level list, no progress dialog is shown before claiming a recharge
                // task.
                taskPresenter.receiveAward("recharge", pos, packetBody.getPayTaskDetailList().get(pos).getTask_detail_id());
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v == redpacketDesTv){
            //切换到描述界面
            menu.switchPage(new RedpackDescPage(context, menu));
        }else if(v == extractTv){
            //切换至提现界面
            if(packetBody != null){
                // Passes the body's current amount, which showAward keeps up to date, and its
                // withdrawal sections.
                menu.switchPage(new RedpackExtractView(context, menu, packetBody.getUserAmount(), packetBody.getSectionList()));
            }else{
                menu.switchPage(new RedpackExtractView(context, menu, null, null));
            }

        }else if(v == moreGameTv){
            NumberUtils.openUrl(context, SdkConfig.moreGameUrl);
        }else if(v == gradeTab){
            // Tapping the tab that is already selected returns early and leaves the list
            // unchanged.
            if(gradeTab.isSelected()){
                return;
            }
            gradeTab.setSelected(true);
            rechargeTab.setSelected(false);
            dataLv.setAdapter(gradeAdapter);
        }else{
            // Any click reaching this branch comes from rechargeTab, the only other view given
            // this listener.
            if(rechargeTab.isSelected()){
                return;
            }
            gradeTab.setSelected(false);
            rechargeTab.setSelected(true);
            dataLv.setAdapter(rechargeAdapter);
        }
    }

    @Override
    public void release() {
        // Asks the presenter to cancel its outstanding requests when the page is released.
        taskPresenter.cancelRequests();
    }

    public Context getCxt() {
        return context;
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void showResult(ResultPacketBody body) {
        // Stored so item clicks, the withdrawal button and showAward all read and update the same
        // body.
        packetBody = body;
        userAmountTv.setText(body.getUserAmount() + " 元");
        taskNameTv.setText(body.getTaskName());
        taskDaysTv.setText("剩余：" + body.getDays() + " 天");
        totalMoneyTv.setText("+" + body.getTotalMoney() + " 元");
        // Role name and level come from SdkConfig, not from the loaded body.
        roleNameTv.setText(SdkConfig.getRoleInfo().getRoleName());
        roleLevelTv.setText(SdkConfig.getRoleInfo().getRoleLev());

        // Both adapters are refreshed, since either may be on the list already.
        gradeAdapter.setTasks(body.getLvTaskDetailList());
        gradeAdapter.notifyDataSetChanged();
        rechargeAdapter.setTasks(body.getPayTaskDetailList());
        rechargeAdapter.notifyDataSetChanged();
    }

    @Override
    public void getUserTaskFail() {

    }

    @Override
    public void showAward(String taskType, int pos, String amount) {
        // The new balance updates both the label and packetBody, so a later switch to the
        // withdrawal page gets the new amount.
        dismissProgress();
        userAmountTv.setText(amount);
        packetBody.setUserAmount(amount);
        //标记为已领取
        if("grade".equals(taskType)){
            // Any taskType other than "grade" is treated as a recharge task. pos is the row index
            // given to receiveAward by the item click, and only the matching adapter is notified
            // to redraw.
            packetBody.getLvTaskDetailList().get(pos).setReceiveState(3);
            gradeAdapter.notifyDataSetChanged();
        }else{
            packetBody.getPayTaskDetailList().get(pos).setReceiveState(3);
            rechargeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshList() {
        // Only closes the progress dialog; the list data is left as it was.
        dismissProgress();
    }
}
