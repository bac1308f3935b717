/*
 * Shows four permission rows (album, microphone, camera and location), each with a title, a
 * status, a set button and a rule link. initViews inflates the layout and fills in the titles;
 * setupItems then wires each row's clicks. setupItems must run second because it uses the item
 * views that initViews looks up. Tapping set opens the app's system settings screen when the
 * permission is already held. Otherwise it shows a PermissionDialog whose allow choice leads to
 * that same screen. Statuses are recomputed on each resume, so changes made in system settings
 * show on return.
 */
package cn.garmevio.setting.page;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import cn.garmevio.community.CommunityManager;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login.userinfo.view.NavigationBar;
import cn.garmevio.setting.site.SettingWebSite;
import cn.garmevio.system.ThemeColors;

import com.velrivex.common.permission.PermissionDialog;

import java.util.HashMap;

public class PermissionGuidePage extends KeyHandlingPage
{
    /**
     * Every click handler and the back action go through this site.
     */
    private final SettingWebSite site;
    private View albumItem;
    private View microphoneItem;
    private View cameraItem;
    private View locationItem;

    public PermissionGuidePage(Context context, BaseSite site) {
        super(context, site);
        this.site = (SettingWebSite) site;
        initViews(context);
        setupItems();
    }

    private void initViews(Context context)
    {
        CommunityManager.getInstance().exitFullScreen((Activity) getContext());
        setBackgroundColor(0xffffffff);
        NavigationBar navigationBar = new NavigationBar();
        int navHeight = navigationBar.buildBar(getContext(), this, R.string.permission_setpage_title,
                v -> site.goBack(context));

        // Inflated without a parent, so the FrameLayout params below decide its size. Index 0 puts
        // it before any child already added, so it is drawn beneath them.
        View root = LayoutInflater.from(context).inflate(R.layout.page_permission, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.START | Gravity.TOP;
        // Pushes the content below the navigation bar by the height that buildBar reports.
        params.topMargin = navHeight;
        addView(root, 0, params);

        // The four items share the same inner view IDs. That is why bindPermissionItem and the
        // setup methods search inside each item rather than the whole page.
        albumItem = root.findViewById(R.id.permission_album);
        bindPermissionItem(albumItem, R.string.tavcut_permission_item_title_album, R.string.tavcut_permission_rule_album);

        microphoneItem = root.findViewById(R.id.permission_microphone);
        bindPermissionItem(microphoneItem, R.string.tavcut_permission_item_title_microphone, R.string.tavcut_permission_rule_microphone);

        cameraItem = root.findViewById(R.id.permission_camera);
        bindPermissionItem(cameraItem, R.string.tavcut_permission_item_title_camera, R.string.tavcut_permission_rule_camera);

        locationItem = root.findViewById(R.id.permission_location);
        bindPermissionItem(locationItem, R.string.tavcut_permission_item_title_location, R.string.tavcut_permission_rule_location);
    }

    private void bindPermissionItem(View root, @StringRes int title, @StringRes int link)
    {
        TextView titleView = root.findViewById(R.id.tv_permission_title);
        TextView linkView = root.findViewById(R.id.tv_permission_rule_link);
        titleView.setText(title);
        linkView.setText(link);
    }

    /**
     * Sends a fixed title from resources along with the URL; show_home and dark_mode are both
     * passed as false for the site to read.
     */
    private void openWebPage(String url, @StringRes int title)
    {
        HashMap<String, Object> map = new HashMap<>();
        map.put("url", url);
        map.put("show_home", false);
        map.put("title", getResources().getString(title));
        map.put("dark_mode", false);
        site.openWebView(getContext(), map);
    }

    /**
     * The album counts as set only when both read and write external storage are granted; if
     * either is missing, this returns false.
     */
    private boolean hasStoragePermission()
    {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    private boolean hasCameraPermission()
    {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    private boolean hasLocationPermission()
    {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    private boolean hasMicrophonePermission()
    {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * The set button opens system settings when access is already granted and asks through the
     * dialog otherwise. The rule link opens the album rule page in the web view.
     */
    private void setupAlbumItem()
    {
        albumItem.findViewById(R.id.ll_set_permission).setOnClickListener(v -> {
            if (hasStoragePermission())
            {
                openAppSettings();
            }
            else
            {
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        });
        albumItem.findViewById(R.id.tv_permission_rule_link).setOnClickListener(v -> openWebPage(ThemeColors.albumRuleUrl, R.string.tavcut_permission_rule_album));
    }

    private void setupCameraItem()
    {
        cameraItem.findViewById(R.id.ll_set_permission).setOnClickListener(v -> {
            if (hasCameraPermission())
            {
                openAppSettings();
            }
            else
            {
                requestPermission(Manifest.permission.CAMERA);
            }
        });
        cameraItem.findViewById(R.id.tv_permission_rule_link).setOnClickListener(v -> openWebPage(ThemeColors.cameraRuleUrl, R.string.tavcut_permission_rule_camera));
    }

    /**
     * Each setup method touches only its own item, so the order here does not change the result.
     */
    private void setupItems()
    {
        setupAlbumItem();
        setupMicrophoneItem();
        setupCameraItem();
        setupLocationItem();
    }

    private void setupLocationItem()
    {
        locationItem.findViewById(R.id.ll_set_permission).setOnClickListener(v -> {
            if (hasLocationPermission())
            {
                openAppSettings();
            }
            else
            {
                requestPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            }
        });
        locationItem.findViewById(R.id.tv_permission_rule_link).setOnClickListener(v -> openWebPage(ThemeColors.locationRuleUrl, R.string.tavcut_permission_rule_location));
    }

    private void setupMicrophoneItem()
    {
        microphoneItem.findViewById(R.id.ll_set_permission).setOnClickListener(v -> {
            if (hasMicrophonePermission())
            {
                openAppSettings();
            }
            else
            {
                requestPermission(Manifest.permission.RECORD_AUDIO);
            }
        });
        microphoneItem.findViewById(R.id.tv_permission_rule_link).setOnClickListener(v -> openWebPage(ThemeColors.microphoneRuleUrl, R.string.tavcut_permission_rule_microphone));
    }

    /**
     * The package URI takes the form package: followed by this app's package name, and the
     * activity is started from the page's context.
     */
    private void openAppSettings()
    {
        Intent intent = new Intent();
        // 下面这种方式是直接跳转当前应用权限设置界面
        {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + getContext().getPackageName());
            intent.setData(uri);
            getContext().startActivity(intent);
        }
    }

    /**
     * Each status text comes from a fresh checkSelfPermission call, so it matches what the system
     * reports at that moment.
     */
    private void refreshPermissionStatus()
    {
        @StringRes int statusAlbum = hasStoragePermission() ? R.string.tavcut_permission_has_set : R.string.tavcut_permission_not_set;
        ((TextView) albumItem.findViewById(R.id.tv_permission_status)).setText(statusAlbum);

        @StringRes int statusMicrophone = hasMicrophonePermission() ? R.string.tavcut_permission_has_set : R.string.tavcut_permission_not_set;
        ((TextView) microphoneItem.findViewById(R.id.tv_permission_status)).setText(statusMicrophone);

        @StringRes int statusCamera = hasCameraPermission() ? R.string.tavcut_permission_has_set : R.string.tavcut_permission_not_set;
        ((TextView) cameraItem.findViewById(R.id.tv_permission_status)).setText(statusCamera);

        @StringRes int statusLocation = hasLocationPermission() ? R.string.tavcut_permission_has_set : R.string.tavcut_permission_not_set;
        ((TextView) locationItem.findViewById(R.id.tv_permission_status)).setText(statusLocation);
    }

    /**
     * The dialog gets a one-element array. Allowing opens the app settings screen rather than
     * returning a runtime result here, and cancelling does nothing.
     */
    private void requestPermission(String permission)
    {
        String[] permissions = {permission};
        new PermissionDialog((Activity) getContext(), permissions, false, new PermissionDialog.PermissionDialogListener()
        {
            @Override
            public void onAllow()
            {
                openAppSettings();
            }

            @Override
            public void onCancel()
            {

            }
        });
    }

    /**
     * Reads no parameters; all content is fixed when the page is built.
     */
    @Override
    public void SetData(HashMap<String, Object> params) {

    }

    @Override
    public void onBack()
    {
        site.goBack(getContext());
    }

    @Override
    public void onPageResult(int siteID, HashMap<String, Object> params)
    {
        // Leaves full screen again after a site opened from here, such as the rule web page,
        // returns.
        super.onPageResult(siteID, params);
        CommunityManager.getInstance().exitFullScreen((Activity) getContext());
    }

    @Override
    public void onPageResume()
    {
        super.onPageResume();
        refreshPermissionStatus();
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        return super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume()
    {
        // Refreshes on both the activity-level resume and the page-level resume callbacks.
        super.onResume();
        refreshPermissionStatus();
    }
}
