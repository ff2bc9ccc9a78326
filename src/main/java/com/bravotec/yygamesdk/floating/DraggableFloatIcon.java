/*
 * Floating icon the user can drag around the screen: a transparent full-screen layer holds one
 * ImageView, which is moved with setX and setY. Touch-down restores the full-size image and
 * cancels the hide timer. Moves keep the icon inside the screen. On release, a small movement
 * counts as a tap, and the icon snaps to the nearer side edge. Each snap starts a six-second Timer
 * whose HideTimerTask posts IconCollapseRunnable back to the UI thread, which swaps in a
 * half-width edge image on the side recorded in onLeftEdge.
 */
package com.bravotec.yygamesdk.floating;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.util.DensityUtil;
import com.bravotec.yygamesdk.util.ResourceUtils;

import java.util.Timer;

public class DraggableFloatIcon extends FrameLayout {
    private Context context;
    private ImageView iconView;
    /**
     * Touch point inside the icon at touch-down, used as the fixed anchor for each move delta.
     */
    private float downX;
    private float downY;
    private float posX;
    private float posY;
    private FloatMenuController menuController;
    private int screenWidth;
    private int screenHeight;
    /**
     * Raw screen coordinates at touch-down, compared with the release point against the touch slop
     * to tell a tap from a drag.
     */
    private float downRawX;
    private float downRawY;
    private Timer hideTimer;
    /**
     * Time of the last accepted tap, used by the three-second guard in onIconClick.
     */
    private long lastClickTime = 0;

    /**
     * Drawable ids resolved by name in initIcon; when red packs are enabled, the _red variants are
     * used.
     */
    private int hideLeftIconRes;
    private int hideRightIconRes;
    private int whaleIconRes;

    /**
     * Full icon size in pixels; collapsing halves only the width, and touch-down restores it.
     */
    private int iconWidth;
    private int iconHeight;

    public DraggableFloatIcon(Context context) {
        this(context, null);
    }

    public DraggableFloatIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DraggableFloatIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initIcon(context);
    }

    private void initIcon(Context context) {
        this.context = context;
        screenWidth = DensityUtil.getScreenWidth(context);
        screenHeight = DensityUtil.getScreenHeight(context);

        if (SdkConfig.redPackEnabled) {
            hideLeftIconRes = ResourceUtils.getDrawableId(this.context, "yy_icon_float_hide_left_red");
            hideRightIconRes = ResourceUtils.getDrawableId(this.context, "yy_icon_float_hide_right_red");
            whaleIconRes = ResourceUtils.getDrawableId(this.context, "yy_icon_float_whale_red");

            iconWidth = DensityUtil.dipToPx(this.context, 50);
            iconHeight = DensityUtil.dipToPx(this.context, 55.2f);
        } else {
            hideLeftIconRes = ResourceUtils.getDrawableId(this.context, "yy_icon_float_hide_left");
            hideRightIconRes = ResourceUtils.getDrawableId(this.context, "yy_icon_float_hide_right");
            whaleIconRes = ResourceUtils.getDrawableId(this.context, "yy_icon_float_whale");

            iconWidth = DensityUtil.dipToPx(this.context, 50);
            iconHeight = DensityUtil.dipToPx(this.context, 50);
        }
        iconView = new ImageView(context);
        LayoutParams params = new LayoutParams(iconWidth, iconHeight);
        iconView.setLayoutParams(params);
        // The icon starts 10 dp from the top at x = 0, the left edge, which matches onLeftEdge
        // being set true below.
        posY = DensityUtil.dipToPx(context, 10);
        iconView.setY(posY);
        this.addView(iconView);
        iconView.setOnTouchListener(new IconTouchListener());

        onLeftEdge = true;
        iconView.setImageResource(whaleIconRes);
        // Starts the first countdown, so an untouched icon collapses six seconds after it is
        // created.
        scheduleHide();
    }

    /**
     * Returning false lets touches outside the icon fall through to the views below this
     * full-screen layer, while the icon's own listener handles touches on the icon.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //do nothing
        return false;
    }

    private void snapLeft() {
        onLeftEdge = true;
        posX = 0;
        iconView.setX(posX);
        scheduleHide();
    }

    private void snapRight() {
        onLeftEdge = false;
        // Uses the icon's current width; for example, on a 1080 px screen with a 150 px icon, the
        // icon lands at x = 930.
        posX = screenWidth - iconView.getWidth();
        iconView.setX(posX);
        scheduleHide();
    }

    /**
     * The edge the icon last snapped to, read by IconCollapseRunnable to choose the collapse side,
     * which is why it is package-private.
     */
    boolean onLeftEdge = true;

    final void collapseToLeft() {
        iconView.setImageResource(hideLeftIconRes);
        ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
        // Only half the icon remains visible at the edge.
        layoutParams.width = iconWidth / 2;
        iconView.setLayoutParams(layoutParams);
        posX = 0;
        iconView.setX(posX);
    }

    final void collapseToRight() {
        iconView.setImageResource(hideRightIconRes);
        ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
        layoutParams.width = iconWidth / 2;
        iconView.setLayoutParams(layoutParams);
        // Pins the half-width icon against the right side of the root view.
        posX = getRootView().getWidth() - layoutParams.width;
        iconView.setX(posX);
    }

    private class IconTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    // getX and getY are relative to the icon, which moves with each event, so each
                    // move delta is measured against this anchor.
                    downX = event.getX();
                    downY = event.getY();
                    iconView.setImageResource(whaleIconRes);
                    ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
                    layoutParams.width = iconWidth;
                    iconView.setLayoutParams(layoutParams);
                    // Stops a pending collapse while the finger is down; release or cancel
                    // schedules a new one.
                    hideTimer.cancel();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float tdx = event.getX() - downX;
                    float tdy = event.getY() - downY;

                    // New position is the view position plus how far the finger has moved from the
                    // anchor; for example, an icon at x 100 touched at local 20, with the finger
                    // now at local 35, gives posX 115.
                    posX = iconView.getX() + tdx;
                    posY = iconView.getY() + tdy;

                    // Clamps posX to the range 0 to screenWidth minus the icon width, and posY to
                    // the range 0 to screenHeight minus the icon height.
                    if (posX < 0) {
                        posX = 0;
                    }
                    if ((posX + iconView.getWidth()) > screenWidth) {
                        posX = screenWidth - iconView.getWidth();
                    }
                    if (posY < 0) {
                        posY = 0;
                    }
                    if ((posY + iconView.getHeight()) > screenHeight) {
                        posY = screenHeight - iconView.getHeight();
                    }

                    iconView.setX(posX);
                    iconView.setY(posY);
                    break;
                case MotionEvent.ACTION_UP:
                    float upRawX = event.getRawX();
                    float upRawY = event.getRawY();
                    // A release within the touch slop of the press point on both axes counts as a
                    // tap; the icon snaps to an edge whether or not it was a tap.
                    if (Math.abs(upRawX - downRawX) < ViewConfiguration.get(context).getScaledTouchSlop()
                            && Math.abs(upRawY - downRawY) < ViewConfiguration.get(context).getScaledTouchSlop()) {
                        onIconClick();
                    }

                    // Snaps to the half of the screen that holds the icon's centre, using int
                    // division; for example, screenWidth 1080, width 150 and posX 500 give a
                    // centre of 575, which is more than 540, so the icon goes right.
                    if (posX + iconView.getWidth() / 2 > screenWidth / 2) {
                        snapRight();
                    } else {
                        snapLeft();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A touch the system takes away still gets the hide that touch-down cancelled.
                    scheduleHide();
                    break;
            }
            // Consuming every event keeps the rest of the gesture, its moves and release, coming
            // to this listener.
            return true;
        }

    }

    /**
     * Each call cancels the last Timer, ending its thread, and makes a new one, which is the one
     * cancelled on touch.
     */
    public void scheduleHide(){
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        hideTimer = new Timer();
        hideTimer.schedule(new HideTimerTask(this), 1000 * 6);
    }

    protected void onIconClick() {
        // Taps within 3000 ms of the last accepted one are ignored, so rapid taps cannot open
        // several menus.
        if ((System.currentTimeMillis() - lastClickTime) < 3000) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        // A new controller is made for each tap, so dismissMenu only reaches the most recently
        // opened menu.
        menuController = new FloatMenuController();
        // The menu goes into the current activity's content view, and the icon stays hidden until
        // a close button in the menu calls showIcon.
        menuController.showMenu(FloatWindowManager.getInstance().getCurrentActivity());
        FloatWindowManager.getInstance().setIconVisible(false);
    }


    /**
     * Removal happens later, on the main thread, inside the controller.
     */
    public void dismissMenu(){
        if(menuController != null){
            menuController.hideMenu();
        }
    }
}
