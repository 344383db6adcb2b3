package com.free.ads.listener;

import android.view.View;

/**
 * 广告点击监听
 */
public interface AdClickListener extends View.OnClickListener {
}
