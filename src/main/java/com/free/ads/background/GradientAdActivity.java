/*
 * Base activity that can make the status bar transparent and pad the window below it during
 * onCreate. It also lets subclasses give any view one of ten gradient drawables, picked at random.
 */
package com.free.ads.background;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.free.ads.R;
import com.free.base.helper.util.BarUtils;

import java.util.Random;

/**
 * 渐变背景页面
 */
public class GradientAdActivity extends AppCompatActivity {
    /**
     * Read only in onCreate, so the setter has effect only when it is called before this onCreate
     * runs, for example from a subclass before it calls super.onCreate.
     */
    private boolean transparentStatusBar = false;
    private boolean statusBarPadding;

    /**
     * 随机应用背景
     */
    protected void applyRandomBackground(View view) {
        // A null view is ignored rather than failing.
        if (view == null) return;

        int bgRes = 0;
        Random random = new Random();
        // nextInt(10) yields 0 to 9, matching the ten cases below, so each gradient is equally
        // likely; the default branch would leave the background unchanged.
        int randomNumber = random.nextInt(10);
        switch (randomNumber) {
            case 0:
                bgRes = R.drawable.ad_bg_gradient_blue;
                break;
            case 1:
                bgRes = R.drawable.ad_bg_gradient_green;
                break;
            case 2:
                bgRes = R.drawable.ad_bg_gradient_green_blue;
                break;
            case 3:
                bgRes = R.drawable.ad_bg_gradient_light_blue;
                break;
            case 4:
                bgRes = R.drawable.ad_bg_gradient_light_green;
                break;
            case 5:
                bgRes = R.drawable.ad_bg_gradient_dark_purple;
                break;
            case 6:
                bgRes = R.drawable.ad_bg_gradient_orange;
                break;
            case 7:
                bgRes = R.drawable.ad_bg_gradient_purple;
                break;
            case 8:
                bgRes = R.drawable.ad_bg_gradient_red;
                break;
            case 9:
                bgRes = R.drawable.ad_bg_gradient_yellow;
                break;
            default:
                return;
        }
        view.setBackgroundResource(bgRes);
    }

    /**
     * 是否透明状态栏
     */
    public void setTransparentStatusBar(boolean transparentStatusBar) {
        this.transparentStatusBar = transparentStatusBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (transparentStatusBar) {
            BarUtils.setStatusBarColor(this, Color.argb(0, 0, 0, 0));
        }

        // When set, the decor view gets a top padding equal to the status bar height, so content
        // starts below the bar instead of under it.
        if (statusBarPadding) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            decorView.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0);
        }
    }
}
