/*
 * Lets the user pick up to five installed apps for the proxy: a grid of all apps sits above a row
 * of five fixed slots, and a null entry marks an empty slot. On each onResume it reads the saved
 * comma-separated allow list, scans the installed packages on a background thread and hands the
 * sorted, pre-checked list back on the main thread. updateSelectedApps rebuilds the slots from the
 * allow list, or from the server list when the allow list is empty. Confirming writes the filled
 * slots back through AppConfig, sets RESULT_OK and closes the screen.
 */
package com.norvitix.freevpn.proxy;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.free.base.AppConfig;
import com.free.base.BaseActivity;
import com.free.base.appmanager.info.AppItem;
import com.free.base.appmanager.util.AppSorter;
import com.free.base.misc.ServerListHelper;
import logging.Log2;
import com.norvitix.freevpn.proxy.adapter.AllAppAdapter;
import com.norvitix.freevpn.proxy.adapter.SelectedAppAdapter;
import com.norvitix.freevpn.proxy.util.AppSelector;

import de.blinkt.openvpn.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Proxy选择界面
 *
 */
public class SelectProxyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the scanned apps that findAppByPackage searches; this same list object is handed to
     * AllAppAdapter in initView.
     */
    List<AppItem> allApps = new ArrayList<>();
    private RecyclerView allAppRecycler;
    BaseQuickAdapter allAppAdapter;

    /**
     * Filled by loadAllowList; when it is empty, updateSelectedApps falls back to the server list.
     */
    private List<String> allowedPackages = new ArrayList<>(); // 已选中的App包名

    private ProgressBar progressBar;
    /**
     * Slot list in which null means an empty slot; initView seeds five nulls, and fillPlaceholders
     * pads it back to five after removals.
     */
    List<AppItem> selectedApps = new ArrayList<>();
    private RecyclerView selectedRecycler;
    SelectedAppAdapter selectedAdapter;

    private View appToggle;
    private View rememberToggle;
    private View confirmButton;

    private PackageManager packageManager;

    @Override
    protected void initView() {
        // Five null placeholders make the slot grid show five empty cells before any scan
        // finishes; five is also the cap in updateSelectedApps and the number shown in the
        // description text.
        for (int i = 0; i < 5; i ++) {
            selectedApps.add(null);
        }

        packageManager = getPackageManager();

        findViewById(R.id.btn_back).setOnClickListener(this);
        progressBar = findViewById(R.id.pb_reload);

        TextView desc = findViewById(R.id.tv_app_desc);
        desc.setText(getString(R.string.select_app_desc, 5));

        selectedRecycler = findViewById(R.id.rv_select_list);
        // Slots are laid out in three columns and the full app list in four.
        selectedRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        selectedAdapter = new SelectedAppAdapter(packageManager, selectedApps);
        selectedAdapter.isFirstOnly(false);
        selectedAdapter.bindToRecyclerView(selectedRecycler);

        allAppRecycler = findViewById(R.id.rv_install_list);
        allAppAdapter = new AllAppAdapter(packageManager, allApps);
        allAppRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        allAppRecycler.setItemAnimator(new DefaultItemAnimator());
        allAppAdapter.isFirstOnly(true);
        allAppAdapter.bindToRecyclerView(allAppRecycler);

        appToggle = findViewById(R.id.switch_app);
        rememberToggle = findViewById(R.id.switch_remember);
        // Both toggles start on, so confirm can be enabled as soon as a slot is filled, and
        // confirming will save allowAllApps as false.
        appToggle.setSelected(true);
        rememberToggle.setSelected(true);
        confirmButton = findViewById(R.id.btn_confirm);
        appToggle.setOnClickListener(this);
        rememberToggle.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // Item clicks on the full list and delete-icon clicks on the slots go to listeners that
        // hold this activity; only filled slots register the delete icon.
        allAppAdapter.setOnItemClickListener(new AllAppItemClickListener(this));
        selectedAdapter.setOnItemChildClickListener(new SelectedAppChildClickListener(this));
    }

    public SelectProxyActivity() {
        super(R.layout.activity_select_proxy);
    }

    /**
     * Linear scan by package name; a null result is how updateSelectedApps skips packages that are
     * not in allApps, such as uninstalled ones or ones filtered out by toAppItem.
     */
    private AppItem findAppByPackage(String packageName) {
        for (AppItem app : allApps) {
            if (TextUtils.equals(app.getPackageName(), packageName)) {
                return app;
            }
        }
        return null;
    }

    /**
     * Rebuilds the selected slots from the saved allow list. If that list is empty, the default
     * server list is used instead. Packages that are no longer installed are skipped, and at most
     * five apps are taken, in list order.
     */
    final void updateSelectedApps() {
        // After clearing, size() counts only real apps, so each size() < 5 check caps the matches;
        // fillPlaceholders then pads with nulls, e.g. two matches give [A, B, null, null, null].
        selectedApps.clear();

        if (!allowedPackages.isEmpty()) {
            for (String packageName : allowedPackages) {
                AppItem findApp = findAppByPackage(packageName);
                if (findApp != null && selectedApps.size() < 5) {
                    // AllAppAdapter shows its select mark for any item whose isChecked is true, so
                    // checking the found item also marks it in the full grid.
                    findApp.setChecked(true);
                    selectedApps.add(findApp);
                }
            }
        } else {
            List<String> alwaysSelected = ServerListHelper.getServerList();
            for (String packageName : alwaysSelected) {
                AppItem findApp = findAppByPackage(packageName);
                if (findApp != null && selectedApps.size() < 5) {
                    findApp.setChecked(true);
                    selectedApps.add(findApp);
                }
            }
        }
        selectedAdapter.fillPlaceholders();
        selectedAdapter.notifyDataSetChanged();

        // Hides the spinner that loadInstalledApps showed; progressBar is null-checked because it
        // is only assigned in initView.
        if(progressBar!=null){
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Any exception is printed and leaves allowedPackages empty or partly filled, which
     * updateSelectedApps treats like any other list.
     */
    private void loadAllowList() {
        try {
            allowedPackages.clear();
            String allowStr = AppConfig.getAllowAppList();
            if (!TextUtils.isEmpty(allowStr)) {
                // String.split drops trailing empty strings, so the trailing comma written by
                // saveAllowList does no harm: "com.a,com.b," gives [com.a, com.b].
                String[] split = allowStr.split(",");
                if (split.length > 0) {
                    List<String> list = Arrays.asList(split);
                    allowedPackages.addAll(list);
                    Log2.debug("allow app list = " + list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the non-null slots in slot order, each followed by a comma, e.g. [A, null, B, null,
     * null] gives "A,B,". All-empty slots give an empty string, which loadAllowList reads as an
     * empty list, so the server-list defaults apply next time.
     */
    final void saveAllowList() {
        StringBuilder builder = new StringBuilder();
        Iterator<AppItem> iterator = selectedApps.iterator();
        while (iterator.hasNext()) {
            AppItem appInfo = iterator.next();
            if (appInfo != null) {
                builder.append(appInfo.getPackageName());
                builder.append(",");
            }
        }
        String allowAppList = builder.toString();
        Log2.debug("allowAppList = " + allowAppList);
        AppConfig.saveAllowAppList(allowAppList);
    }


    /**
     * Returns null to exclude a package: this app itself, packages with no icon, or null input.
     * Non-system apps get priority 10000, and system apps keep the AppItem default.
     */
    private static AppItem toAppItem(PackageManager packageManager, PackageInfo pkgInfo) {
        if (packageManager == null || pkgInfo == null) {
            return null;
        }
        final ApplicationInfo appInfo = pkgInfo.applicationInfo;
        final String pkgName = pkgInfo.packageName;
        // 过滤掉当前的App
        if (TextUtils.equals(AppUtils.getAppPackageName(), pkgName)) {
            return null;
        }
        // An icon value of 0 means the application declares no icon resource, so the grid would
        // have nothing to draw.
        if (appInfo.icon == 0) {
            return null;
        }
        String appName = appInfo.loadLabel(packageManager).toString();
        String path = appInfo.sourceDir;
        String version = pkgInfo.versionName;
        int versionCode = pkgInfo.versionCode;
        // The FLAG_SYSTEM bit marks apps installed in the system image; only non-system apps get
        // the raised sort order below.
        boolean isSystem = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;

        AppItem item = new AppItem();

        item.setApplicationInfo(appInfo);
        item.setPackageName(pkgName);
        item.setLabel(appName);
        item.setVersion(version);

        if (!isSystem) {
            item.setSortOrder(10000);
        }

        return item;
    }

    /**
     * Runs on every onResume. The allow list is read on the main thread, which alone touches
     * allowedPackages; package scanning happens on the io scheduler with a copy of it, and the
     * result is delivered on the main thread.
     */
    private void loadInstalledApps() {
        // Shown while scanning; updateSelectedApps hides it again.
        if(progressBar!=null){
            progressBar.setVisibility(View.VISIBLE);
        }
        // 读取白名单设置
        loadAllowList();
        final List<String> allowed = new ArrayList<>(allowedPackages);
        Observable.create(new ObservableOnSubscribe<ArrayList<AppItem>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<AppItem>> emitter) throws Exception {
                ArrayList<AppItem> appList = new ArrayList<>();

                // Runs on the io thread; flags 0 asks only for basic package info.
                PackageManager packageManager = getPackageManager();
                List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);

                for (PackageInfo pkg : installedPackages) {
                    AppItem item = toAppItem(packageManager, pkg);
                    if (item == null) {
                        continue;
                    }
                    // Each item starts unchecked before sorting, and the AppSelector passes that
                    // follow decide which items end up checked.
                    item.setChecked(false);
                    appList.add(item);
                }

                // 排序
                AppSorter.sortByArrayOrder(SelectProxyActivity.this, appList);
                // 默认选中几个App
                AppSelector.applyDefaultPackages(appList, ServerListHelper.getServerList());
                // 白名单优先级高于默认设置
                AppSelector.applyAllowedPackages(appList, allowed);

                // 返回数据
                emitter.onNext(appList);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new InstalledAppsObserver(this));
    }

    /**
     * Enabled only when the app toggle is on and at least one slot holds an app; with the toggle
     * on but all five slots null, it stays disabled.
     */
    final void updateConfirmButton() {
        boolean hasSelection = selectedAdapter.hasSelection();
        if (appToggle.isSelected() && hasSelection) {
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The confirm button depends on this toggle, so it is re-checked after each flip.
            case R.id.switch_app: {
                boolean selected = appToggle.isSelected();
                appToggle.setSelected(!selected);
                updateConfirmButton();
            }
            break;
            case R.id.switch_remember: {
                boolean selected = rememberToggle.isSelected();
                rememberToggle.setSelected(!selected);
                // Only turning remember off is saved at once; turning it back on saves nothing
                // until confirm writes allowAllApps as false.
                if (!rememberToggle.isSelected()) {
                    // 取消记住选择app
                    AppConfig.saveAllowAllApps(true);
                }
            }
            break;
            case R.id.btn_confirm: {
                boolean hasSelection = selectedAdapter.hasSelection();
                // Refuses to save an all-empty selection; the early return keeps the screen open.
                if (!hasSelection) {
                    ToastUtils.showShort(R.string.select_app_hint);
                    return;
                }
                saveAllowList();
                if (rememberToggle.isSelected()) {
                    AppConfig.saveAllowAllApps(false);
                }
                // There is no break here, so a successful confirm falls through to the btn_back
                // case and also finishes the activity with RESULT_OK.
                setResult(RESULT_OK);
            }
            // Back finishes without setting a result, then falls into default and breaks.
            case R.id.btn_back: {
                finish();
            }
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Empties the lists once the activity is torn down.
        allApps.clear();
        allowedPackages.clear();
        selectedApps.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rescanning on each resume picks up apps that were installed or removed while the screen
        // was away.
        loadInstalledApps();
    }
}
