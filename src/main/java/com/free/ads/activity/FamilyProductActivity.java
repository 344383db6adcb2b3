/*
 * Shows a screen of related apps taken from the cached family config. Entries for this app itself
 * are removed first. The first remaining entry becomes a featured block at the top, and the rest
 * fill a horizontal list. Tapping either part opens the app if it is installed, otherwise it opens
 * the app's store page. initView does all of the setup and closes the screen when the config is
 * missing or has no entries left. onResume rebinds the list so that each button label follows the
 * current install state.
 */
package com.free.ads.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.free.ads.AdCacheManager;
import com.free.ads.R;
import com.free.ads.adapter.FamilyAdapter;
import com.free.ads.bean.ContentAdsBean;
import com.free.ads.bean.FamilyAdsConfig;
import com.free.ads.content.ContentIntAd;
import com.free.base.BaseActivity;
import com.free.base.helper.util.AppUtils;
import com.free.base.helper.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FamilyProductActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in initView just before bindPrimaryAd attaches the click listeners that read it.
     */
    private ContentAdsBean primaryAd;
    private RecyclerView recyclerView;
    private FamilyAdapter familyAdapter;
    /**
     * This is the adapter's own data list, so a click position from the adapter indexes straight
     * into it.
     */
    private List<ContentAdsBean> relatedAds = new ArrayList<>();

    public FamilyProductActivity() {
        super(R.layout.activity_product_family);
    }

    /**
     * Walks the list with its iterator so entries can be removed during the walk. Every entry
     * whose package name equals this app's package is dropped, and null entries are kept. The list
     * passed in is changed in place.
     */
    private void removeOwnApp(List<ContentAdsBean> familyAdsList) {
        Iterator<ContentAdsBean> iterator = familyAdsList.iterator();
        while (iterator.hasNext()) {
            ContentAdsBean contentAds = iterator.next();
            if (contentAds != null) {
                if (TextUtils.equals(Utils.getContext().getPackageName(), contentAds.getPackageName())) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Fills the featured icon, title, description and button. The button shows the "use" text when
     * the package is installed and the install text otherwise. All six views of the featured block
     * send their clicks to onClick.
     */
    private void bindPrimaryAd() {
        if (primaryAd == null) return;

        ImageView iconView = findViewById(R.id.iv_primary_icon);
        Picasso.get().load(primaryAd.getIcon()).into(iconView);
        TextView titleView = findViewById(R.id.tv_primary_title);
        titleView.setText(primaryAd.getTitle());
        TextView descView = findViewById(R.id.tv_primary_desc);
        descView.setText(primaryAd.getDesc());
        TextView actionView = findViewById(R.id.primary_call_to_action);
        actionView.setText(AppUtils.isAppInstalled(primaryAd.getPackageName())
                ? R.string.call_to_action_text_use
                : R.string.call_to_action_text);

        iconView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        descView.setOnClickListener(this);
        actionView.setOnClickListener(this);
        findViewById(R.id.app_install_info_layout).setOnClickListener(this);
        findViewById(R.id.iv_primary_image).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // All six featured-block views lead to the same action, so this check only screens out
        // other view ids.
        if (viewId == R.id.primary_call_to_action
                || viewId == R.id.app_install_info_layout
                || viewId == R.id.iv_primary_icon
                || viewId == R.id.iv_primary_image
                || viewId == R.id.tv_primary_desc
                || viewId == R.id.tv_primary_title
        ) {
            if (AppUtils.isAppInstalled(primaryAd.getPackageName())) {
                AppUtils.openApp(primaryAd.getPackageName());
            } else {
                ContentIntAd.openStore(this, primaryAd.getPackageName());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is null if initView closed the screen early. Otherwise the rebind checks
        // each row's installed state again, so labels change after the user comes back from the
        // store.
        if (familyAdapter != null) {
            familyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        FamilyAdsConfig adsConfig = AdCacheManager.getInstance().getFamilyAdsConfig();
        if (adsConfig == null) {
            finish();
            return;
        }

        List<ContentAdsBean> contentAdsList = adsConfig.getFamilyList();
        if (contentAdsList == null || contentAdsList.isEmpty()) {
            finish();
            return;
        }

        removeOwnApp(contentAdsList);
        // A list that held only this app is empty now, so the screen closes too.
        if (contentAdsList.isEmpty()) {
            finish();
            return;
        }

        // Index 0 is the featured app; indexes 1 onward feed the list. With one entry, subList(1,
        // 1) is empty, so the list shows no rows.
        primaryAd = contentAdsList.get(0);
        bindPrimaryAd();

        try {
            // addAll copies the entries into relatedAds, so the adapter does not hold a view into
            // the config's list.
            relatedAds.addAll(contentAdsList.subList(1, contentAdsList.size()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        familyAdapter = new FamilyAdapter(relatedAds);
        familyAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    // Any failure here, such as a position outside relatedAds, is printed and the
                    // click is ignored.
                    ContentAdsBean ad = relatedAds.get(position);
                    if (AppUtils.isAppInstalled(ad.getPackageName())) {
                        AppUtils.openApp(ad.getPackageName());
                    } else {
                        ContentIntAd.openStore(Utils.getContext(), ad.getPackageName());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        recyclerView.setAdapter(familyAdapter);
    }
}
