/*
 * Runs the app's bottom-tab main screen. Four tab fragments share one content frame: a tab click
 * hides every existing fragment and then shows or adds the chosen one, and its icon and label are
 * recoloured. After a 200 ms delay, onCreate registers for chat-room system messages and starts a
 * version check. The check's success callback starts the other network loads, which fill shared
 * App lists and flags or post what codes to uiHandler; doHandler turns those into dialogs or a
 * ChatRoomActivity launch. Decoded system messages can force a logout, which clears the cached
 * user and finishes every activity in App.activityList.
 */
package com.calrovel.live.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.reflect.TypeToken;
import com.calrovel.live.R;
import com.calrovel.live.activity.mgr.TCChatRoomMgr;
import com.calrovel.live.activity.mgr.TCLoginMgr;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.db.CacheDataManager;
import com.calrovel.live.fragment.ActiveFragment;
import com.calrovel.live.fragment.HomeFragment;
import com.calrovel.live.fragment.MeFragment;
import com.calrovel.live.fragment.NewChatPrivateFragment;
import com.calrovel.live.fragment.SignFragment;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.ActiveModel;
import com.calrovel.live.model.FaceModel;
import com.calrovel.live.model.GiftModel2;
import com.calrovel.live.model.PackbackPropModel;
import com.calrovel.live.model.UpDataModel;
import com.calrovel.live.model.UserInfoModel;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.DebugLogs;
import com.calrovel.live.utils.FaceUtils;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.SPreferencesTool;
import com.calrovel.live.utils.SharedPreferencesTool;
import com.calrovel.live.utils.TCUtils;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.utils.Utility;
import com.calrovel.live.utils.roomSoundState;
import com.calrovel.live.utils.string.security.Base64Utils;
import com.calrovel.live.view.CommDialog;
import com.calrovel.live.view.DialogActive;
import com.calrovel.live.view.DialogPhoneEditeView;
import com.calrovel.live.view.DialogUpdata;
import com.calrovel.live.view.LoadingDialog;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.will.web.handle.HttpBusinessCallback;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TabMenuActivity extends BaseLacalBroadActivity implements TCChatRoomMgr.SystemMessageListener {
    /**
     * View references are bound once in initViews; setListeners, resetTabs and every onClick
     * branch dereference them, so initViews must run first.
     */
    ImageView homeIcon;
    ImageView meIcon;
    ImageView rankIcon;
    ImageView activeIcon;
    TextView roomTabText;
    TextView rankTabText;
    TextView activeTabText;
    TextView activePot;
    TextView pot;
    TextView meTabText;
    LinearLayout roomLayout;
    LinearLayout liveLayout;
    LinearLayout rankLayout;
    RelativeLayout peopleLayout;
    RelativeLayout activeLayout;
    FrameLayout contentFrame;
    ImageView liveIcon;
    ImageView closeIcon;
    LinearLayout bindPhoneLayout;
    Button bindingButton;


    /**
     * A null value here means that tab has not been created yet. Each field is filled by
     * initFragments, by switchTab on first use, or by onAttachFragment when the fragment manager
     * re-attaches saved instances.
     */
    private Fragment homeFragment;
    private Fragment meFragment;
    private Fragment activeFragment;
    private Fragment chatPrivateFragment;
    /**
     * Set in initFragments; switchTab and showSignDialog both use it, so they depend on
     * initFragments having run.
     */
    private FragmentManager fragmentManager = null;
    /**
     * Requested together as one batch under request code 1, which is the only code
     * onRequestPermissionsResult handles.
     */
    private static final String[] requiredPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Parsed from Utility.getVersionCode in onCreate. It is compared with App.latestVersionCode
     * and is also sent as the app version in loadSwitchConfig; a non-numeric value makes
     * Integer.parseInt throw NumberFormatException.
     */
    private int versionCode;
    /**
     * Read from the "login" preferences under key "firstLogin", defaulting to false; when true the
     * delayed task in onCreate constructs a DialogPhoneEditeView.
     */
    private boolean firstLogin;

    /**
     * setListeners registers this activity as click listener on views found by initViews, so
     * initViews must come before it. initFragments must precede the delayed task, because
     * showSignDialog inside that task needs fragmentManager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_menu);
        initViews();
        versionCode = Integer.parseInt(Utility.getVersionCode(this));
        initFragments();
        setListeners();
        // Deferred by 200 ms so that listener registration, version checking and the dialogs start
        // after the first layout pass. If uid is not a numeric string, Integer.parseInt in this
        // block throws.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TCChatRoomMgr.getInstance().setSystemMessageListener(TabMenuActivity.this);
                CrashReport.setUserSceneTag(TabMenuActivity.this, Integer.parseInt(App.user.uid));
                MobclickAgent.a(TabMenuActivity.this, "view_room");
                checkAppVersion();
                showSignDialog();
                // firstLogin is stored in the field, but it is only consulted right here.
                firstLogin = SharedPreferencesTool.getBoolean(TabMenuActivity.this, "login", "firstLogin", false);
                if (firstLogin) {
                    new DialogPhoneEditeView(TabMenuActivity.this);
                }
            }
        }, 200);
    }

    /**
     * Reloads App.user from the cache every time the screen returns, so changes other screens
     * wrote to the cache are picked up. The server refresh only starts when the cached user has a
     * uid.
     */
    @Override
    protected void onResume() {
        super.onResume();
        App.user = CacheDataManager.getInstance().loadUser();
        if (App.user.uid != null) {
            refreshUserInfo();
        }
    }

    /**
     * Shows the dialog at most once per set flag: it appears only when App.achievementEnabled is
     * on and the per-uid "cj" flag is true, and the flag is cleared before the dialog is built.
     * Confirm opens FragmentTransparentActivtiy with FRAGMENTNAME "MyAchievementFragment"; cancel
     * does nothing.
     */
    private void showAchievementDialog() {
        if (App.achievementEnabled && SharedPreferencesTool.getFlag(this, "cj", App.user.uid)) {
            SharedPreferencesTool.putBoolean(this, "cj", App.user.uid, false);
            new CommDialog().showDialog(this, this.getString(R.string.dialog_title_tips), this.getString(R.string.honour_text_content_lasting),
                    false, R.color.color_ff9600, this.getString(R.string.dialog_btn_confirm), this.getString(R.string.dialog_btn_cancel),
                    new CommDialog.Callback() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent(TabMenuActivity.this, FragmentTransparentActivtiy.class);
                            intent.putExtra("FRAGMENTNAME", "MyAchievementFragment");
                            startActivity(intent);
                        }
                    });
        }
    }

    private void initViews() {
        homeIcon = (ImageView) findViewById(R.id.home);
        meIcon = (ImageView) findViewById(R.id.me);
        liveIcon = (ImageView) findViewById(R.id.img_live);
        rankIcon = (ImageView) findViewById(R.id.rank);
        activeIcon = (ImageView) findViewById(R.id.active);

        roomTabText = (TextView) findViewById(R.id.iv_tab_room);
        rankTabText = (TextView) findViewById(R.id.iv_tab_rank);
        activeTabText = (TextView) findViewById(R.id.iv_tab_active);
        activePot = (TextView) findViewById(R.id.active_pot);
        pot = (TextView) findViewById(R.id.pot);
        meTabText = (TextView) findViewById(R.id.iv_tab_me);

        roomLayout = (LinearLayout) findViewById(R.id.layout_room);
        liveLayout = (LinearLayout) findViewById(R.id.layout_live);
        rankLayout = (LinearLayout) findViewById(R.id.layout_rank);
        peopleLayout = (RelativeLayout) findViewById(R.id.layout_people);
        activeLayout = (RelativeLayout) findViewById(R.id.layout_active);

        contentFrame = (FrameLayout) findViewById(R.id.contentFrame);
        closeIcon = (ImageView) findViewById(R.id.closeLayout);
        bindPhoneLayout = (LinearLayout) findViewById(R.id.bindPhone);
        bindingButton = (Button) findViewById(R.id.btnBinding);
        // The phone-binding banner starts hidden; only switching to the people tab can make it
        // visible again.
        bindPhoneLayout.setVisibility(View.GONE);
    }

    /**
     * Reloads App.user before checking it. When a cached user exists, it posts what code 300 (the
     * follow screen in doHandler) and sets the push alias to the uid. Click handling comes from
     * onClick below, which first defers to the superclass.
     */
    private void setListeners() {
        App.user = CacheDataManager.getInstance().loadUser();
        roomLayout.setOnClickListener(this);
        peopleLayout.setOnClickListener(this);
        liveLayout.setOnClickListener(this);
        liveIcon.setOnClickListener(this);
        rankLayout.setOnClickListener(this);
        activeLayout.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        bindingButton.setOnClickListener(this);
        bindPhoneLayout.setOnClickListener(this);
        roomSoundState.getInstance().init(this);
        if (App.user != null) {
            if (uiHandler != null) {
                uiHandler.obtainMessage(300).sendToTarget();
            }
            JPushInterface.setAlias(this, App.user.uid, null);
        }
    }

    /**
     * 检测动态权限
     */
    private void checkPermissions() {
        // A missing permission makes the whole set get requested again, not just the missing one.
        // For example, camera granted and audio denied sets isPermissionOk to false and requests
        // all three. With every permission granted, the flow goes straight to the auth check: an
        // authenticated user gets the loading dialog and enterChatRoom, anyone else gets
        // showAuthDialog.
        boolean isPermissionOk = true;
        for (String requiredPermission : requiredPermissions) {
            if (PermissionChecker.checkSelfPermission(this, requiredPermission) != PermissionChecker.PERMISSION_GRANTED) {
                isPermissionOk = false;
            }
        }
        if (!isPermissionOk) {
            ActivityCompat.requestPermissions(this, requiredPermissions, 1);
        } else {
            if (App.user.auth) {
                LoadingDialog.getInstance().show(this);
                enterChatRoom();
            } else {
                showAuthDialog();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1, issued by checkPermissions, is handled; other codes fall through
        // with nothing done.
        switch (requestCode) {
            case 1:
                // An empty grantResults array, which means the request was interrupted, does
                // nothing. Otherwise a denied camera permission is only logged, and the flow
                // continues to the same auth branch as checkPermissions, whatever the grant
                // outcome.
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED && Manifest.permission.CAMERA.equals(permissions[i])) {
                            // 没有权限
                            DebugLogs.log("----------->照相机权限");
                        }
                    }
                    if (App.user.auth) {
                        LoadingDialog.getInstance().show(this);
                        enterChatRoom();
                    } else {
                        showAuthDialog();
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result to meFragment whatever the request code, including the
        // request code 0 started in showAuthDialog.
        if (meFragment != null)
            meFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 检测版本更新
     */
    private void checkAppVersion() {
        // The achievement dialog is shown before the network request, so it does not wait on the
        // update check. The request sends AppConfig.clientVersion, but the update decision later
        // compares against versionCode read from the package.
        showAchievementDialog();
        HttpAction.getInstance().checkUpdate(AppConfig.checkUpdateUrl, String.valueOf(AppConfig.clientVersion), new HttpBusinessCallback() {
            @Override
            public void onSuccess(String res) {
                super.onSuccess(res);
                DebugLogs.log("----------->" + res);
                // Every other startup load is started only from this success callback. The loads
                // run before the update response is parsed, so they start even when the parse
                // fails or the code is not a success.
                loadSwitchConfig("doll", String.valueOf(versionCode));
                loadActiveInfo();
                loadStringList();
                loadGiftGrabs();
                loadBackpackProps();
                reportDeviceInfo();
                loadFaceResources();
                CommonParseModel<UpDataModel> parseModel = JsonUtil.getInstance().parseJson(res, new TypeToken<CommonParseModel<UpDataModel>>() {
                }.getType());
                if (parseModel != null) {
                    if (HttpFunction.isSuccess(parseModel.code)) {
                        App.updateUrl = parseModel.data.getUrl();
                        if (parseModel.data.getCode() != null) {
                            // When the server sends no code, App.latestVersionCode keeps its
                            // previous value. For example, with versionCode 12, a server code "13"
                            // gives 13 > 12 and shows the update dialog, while "12" shows nothing.
                            App.latestVersionCode = Integer.parseInt(parseModel.data.getCode());
                        }
                        if (App.latestVersionCode > versionCode) {
                            // The dialog is built inside runOnUiThread because views must be
                            // created on the UI thread, and this callback is not assumed to be on
                            // it.
                            TabMenuActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new DialogUpdata(TabMenuActivity.this, App.appContext, parseModel.data).show(App.updateUrl, new DialogUpdata.Callback() {

                                        @Override
                                        public void onUpdate() {
                                            WebTransportModel model = new WebTransportModel();
                                            // The URL is re-read from the response when the button
                                            // is tapped, and it is stored in App.updateUrl again
                                            // before use.
                                            App.updateUrl = parseModel.data.getUrl();
                                            model.url = App.updateUrl;
                                            model.title = TabMenuActivity.this.getString(R.string.title_chack_updata);
                                            // An empty URL skips WebActivity. Otherwise the model
                                            // travels as a Serializable extra under "msgBanner".
                                            if (!model.url.isEmpty()) {
                                                Intent intent = new Intent(TabMenuActivity.this, WebActivity.class);
                                                Bundle mBundle = new Bundle();
                                                mBundle.putSerializable("msgBanner", model);
                                                intent.putExtras(mBundle);
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                }
                            });

                        }
                    }
                }
            }
        });
    }

    /**
     * When the activity is recreated, the fragment manager re-attaches saved fragments during
     * super.onCreate, before initFragments runs. Capturing them here lets initFragments see
     * isAdded() true and show the restored instance instead of adding a duplicate. Each field is
     * only set while null, so the first instance of each class to attach is kept.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (homeFragment == null && fragment instanceof HomeFragment) {
            homeFragment = fragment;
        } else if (meFragment == null && fragment instanceof MeFragment) {
            meFragment = fragment;
        } else if (activeFragment == null && fragment instanceof ActiveFragment) {
            activeFragment = fragment;
        } else if (chatPrivateFragment == null && fragment instanceof NewChatPrivateFragment) {
            chatPrivateFragment = fragment;
        }
    }

    /**
     * Home is added visible under tag "ListFragment", and me is added hidden under tag
     * "MeFragment". That way meFragment exists from the start for onActivityResult forwarding.
     * Each is committed in its own transaction, with commitAllowingStateLoss so that no exception
     * is thrown if state was already saved.
     */
    private void initFragments() {
        fragmentManager = this.getSupportFragmentManager();
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!homeFragment.isAdded()) {
            transaction.add(R.id.contentFrame, homeFragment, "ListFragment").show(homeFragment);
        } else {
            transaction.show(homeFragment);
        }
        transaction.commitAllowingStateLoss();
        if (meFragment == null) {
            meFragment = new MeFragment();
        }
        FragmentTransaction transaction1 = this.fragmentManager.beginTransaction();
        if (!meFragment.isAdded()) {
            transaction1.add(R.id.contentFrame, meFragment, "MeFragment").hide(meFragment);
        } else {
            transaction1.hide(meFragment);
        }
        transaction1.commitAllowingStateLoss();
    }

    /**
     * Puts all four tabs back to their unselected icons and grey text. Each onClick tab branch
     * calls this first and then highlights only its own tab.
     */
    private void resetTabs() {
        homeIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tab_home));
        meIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tab_me));
        rankIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tab_rank));
        activeIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tab_message));

        roomTabText.setTextColor(ContextCompat.getColor(this, R.color.color_a6a6a6));
        meTabText.setTextColor(ContextCompat.getColor(this, R.color.color_a6a6a6));
        activeTabText.setTextColor(ContextCompat.getColor(this, R.color.color_a6a6a6));
        rankTabText.setTextColor(ContextCompat.getColor(this, R.color.color_a6a6a6));
    }

    /**
     * All of this is done in one transaction: every existing fragment is hidden, then the chosen
     * one is added on first use (with no tag) or shown. Hide and show do not trigger lifecycle
     * callbacks, so onResume is called by hand on fragments being shown again. Ids map as they
     * stand: layout_rank shows ActiveFragment and layout_active shows NewChatPrivateFragment.
     */
    private void switchTab(int id) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragments(transaction);
        switch (id) {
            case R.id.layout_room:
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.contentFrame, homeFragment);
                } else {
                    homeFragment.onResume();
                    transaction.show(homeFragment);
                }
                bindPhoneLayout.setVisibility(View.GONE);
                break;
            case R.id.layout_rank:
                if (activeFragment == null) {
                    activeFragment = new ActiveFragment();
                    transaction.add(R.id.contentFrame, activeFragment);
                } else {
                    activeFragment.onResume();
                    transaction.show(activeFragment);
                }
                bindPhoneLayout.setVisibility(View.GONE);
                break;
            case R.id.layout_active:
                if (chatPrivateFragment == null) {
                    chatPrivateFragment = new NewChatPrivateFragment();
                    transaction.add(R.id.contentFrame, chatPrivateFragment);
                } else {
                    chatPrivateFragment.onResume();
                    transaction.show(chatPrivateFragment);
                }
                bindPhoneLayout.setVisibility(View.GONE);
                break;
            case R.id.layout_people:
                if (meFragment == null) {
                    meFragment = new MeFragment();
                    transaction.add(R.id.contentFrame, meFragment);
                } else {
                    meFragment.onResume();
                    transaction.show(meFragment);
                }

                // The banner is shown only for a non-null cellphone whose length is not 11. An
                // empty string shows it, an 11-character value hides it, and a null cellphone also
                // hides it.
                if (App.user.cellphone != null && App.user.cellphone.length() != 11) {
                    bindPhoneLayout.setVisibility(View.VISIBLE);
                } else {
                    bindPhoneLayout.setVisibility(View.GONE);
                }
                break;
            default:
                break;

        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Fragments that were never created are skipped, so the transaction only hides instances that
     * exist.
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (meFragment != null) {
            transaction.hide(meFragment);
        }
        if (activeFragment != null) {
            transaction.hide(activeFragment);
        }
        if (chatPrivateFragment != null) {
            transaction.hide(chatPrivateFragment);
        }
    }

    /**
     * Builds App.faceResMap from face name to raw resource id. Any exception, including a file
     * name shorter than four characters, is caught by the Throwable handler; it stops the loop,
     * and entries already mapped stay.
     */
    private void loadFaceResources() {
        try {
            FaceUtils utils = new FaceUtils();
            App.faceList.addAll(utils.getFaceList(this));
            for (FaceModel m : App.faceList) {
                // Drops the last four characters of the file name, a dot and a three-letter
                // extension, so "smile.png" becomes "smile". That name is then looked up as a raw
                // resource; getIdentifier returns 0 when no such resource exists, and 0 is stored.
                int resId = getResources().getIdentifier(m.getFile().substring(0, m.getFile().length() - 4), "raw", this.getPackageName());
                App.faceResMap.put(m.getName(), resId);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the server profile into the local cache field by field and then reloads App.user. The
     * in-memory user is only replaced after every cache update has been written.
     */
    private void refreshUserInfo() {
        HttpAction.getInstance().getUserInfo(AppConfig.userInfoUrl, App.user.uid, App.user.token, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String res) {
                super.onSuccess(res);
                CommonParseModel<UserInfoModel> parseModel = JsonUtil.getInstance().parseJson(res, new TypeToken<CommonParseModel<UserInfoModel>>() {
                }.getType());
                if (parseModel != null) {
                    if (HttpFunction.isSuccess(parseModel.code)) {
                        UserInfoModel m = parseModel.data;
                        // Medal images are only cached when onuse is not "vip". They are keyed by
                        // App.user.uid, while the fields below are keyed by the uid the server
                        // returned.
                        if (!m.getOnuse().equals("vip")) {
                            //荣誉勋章
                            CacheDataManager.getInstance().update("honourImg", m.getMedals().getImg(), App.user.uid);
                            CacheDataManager.getInstance().update("honourOnimg", m.getMedals().getOnimg(), App.user.uid);
                        }
                        CacheDataManager.getInstance().update("coin", m.getCoin(), String.valueOf(m.getUid()));
                        CacheDataManager.getInstance().update("shell", m.getShell(), String.valueOf(m.getUid()));
                        CacheDataManager.getInstance().update("sign", m.getSign(), String.valueOf(m.getUid()));
                        CacheDataManager.getInstance().update("nickname", m.getNickname(), String.valueOf(m.getUid()));
                        CacheDataManager.getInstance().update("avatar", m.getAvatar(), String.valueOf(m.getUid()));
                        CacheDataManager.getInstance().update("level", m.getLevel(), String.valueOf(m.getUid()));
                        CacheDataManager.getInstance().update("cellphone", m.getCellphone(), String.valueOf(m.getUid()));
                        CacheDataManager.getInstance().update("vip_level", m.getVip().getLevelX(), String.valueOf(m.getUid()));

                        // The login manager gets the new avatar and nickname too, so both stores
                        // agree.
                        TCLoginMgr.getInstance().setAvatar(m.getAvatar());
                        TCLoginMgr.getInstance().setNickname(m.getNickname());
                        App.user = CacheDataManager.getInstance().loadUser();
                    }
                }
            }
        });
    }

    /**
     * A success response with a non-null URL is posted as what code 1; whether the activity dialog
     * actually appears is decided in doHandler.
     */
    private void loadActiveInfo() {
        HttpAction.getInstance().getActive(AppConfig.activeUrl, App.user.uid, App.user.token, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String res) {
                super.onSuccess(res);
                CommonParseModel<ActiveModel> parseModel = JsonUtil.getInstance().parseJson(res, new TypeToken<CommonParseModel<ActiveModel>>() {
                }.getType());
                if (parseModel != null && HttpFunction.isSuccess(parseModel.code)) {
                    if (parseModel.data.getUrl() != null) {
                        uiHandler.obtainMessage(1, parseModel.data).sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * Only reads the stored "LoginTime" value and compares it with today in yyyy-MM-dd form. A
     * value saved on any earlier day differs and opens SignFragment with today's date; a value
     * equal to today suppresses it.
     */
    private void showSignDialog() {
        String lastLoginTime = SharedPreferencesTool.getString(this, "LastLoginTime", "LoginTime");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String datetime = dateFormat.format(new Date());
        if (!lastLoginTime.equals(datetime)) {
            SignFragment fragment = new SignFragment();
            fragment.setDate(datetime);
            fragment.show(fragmentManager, "dialog");
        }
    }

    /**
     * Only runs for an authenticated user. The raw response is posted as what code 287, and
     * doHandler parses it; the loading dialog shown by callers is dismissed in that 287 branch.
     */
    private void enterChatRoom() {
        if (App.user != null && App.user.auth) {
            HttpAction.getInstance().enterRoom(AppConfig.enterRoomUrl, App.user.uid, App.user.token, new HttpBusinessCallback() {
                @Override
                public void onSuccess(String res) {
                    super.onSuccess(res);
                    if (res != null) {
                        uiHandler.obtainMessage(287, res).sendToTarget();
                    }
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the system message listener before releasing the chat room manager, so no
        // message reaches this activity once it is destroyed.
        TCChatRoomMgr.getInstance().setSystemMessageListener((TCChatRoomMgr.SystemMessageListener) null);
        TCChatRoomMgr.getInstance().release();
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        // Handles what code 1 from loadActiveInfo, 287 from enterChatRoom and 300 from
        // setListeners.
        switch (msg.what) {
            case 1:
                ActiveModel model = (ActiveModel) msg.obj;
                // With no "showDialog" preference the activity dialog always opens. With a stored
                // value it opens only when TCUtils.isExpired reports that value expired.
                String showDialog = SPreferencesTool.getInstance().getString(this, "showDialog");
                if (showDialog != null) {
                    if (TCUtils.isExpired(showDialog)) {
                        new DialogActive(this, model);
                    }
                } else {
                    new DialogActive(this, model);
                }
                break;
            case 287:
                try {
                    // The "data" field is itself JSON text that is parsed a second time. optString
                    // returns an empty string for a missing avRoomId, and the chat room is still
                    // launched with it.
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    String data = jsonObject.optString("data");
                    JSONObject object = new JSONObject(data);
                    String avRoomId = object.optString("avRoomId");
                    Intent intentChatRoom = new Intent(this, ChatRoomActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("chatAvRoomId", avRoomId);
                    intentChatRoom.putExtras(bundle);
                    startActivity(intentChatRoom);
                    // The loading dialog shown before enterChatRoom is dismissed here, or in the
                    // catch below when the response cannot be parsed.
                    LoadingDialog.getInstance().dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    LoadingDialog.getInstance().dismiss();
                }
                break;
            case 300:
                // "isShow" defaults to true, so the follow screen opens unless false was stored.
                boolean isShow = SPreferencesTool.getInstance().getBoolean(this, "isShow", true);
                if (isShow) {
                    Intent intentFollow = new Intent(this, FragmentTransparentActivtiy.class);
                    intentFollow.putExtra("FRAGMENTNAME", "NewFollowFragment");
                    startActivity(intentFollow);
                }
        }
    }

    @Override
    public void onClick(View v) {
        // The superclass sees each click first; then the id picks the action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.closeLayout:
                // Only hides the banner; the next switch to the people tab checks the cellphone
                // again.
                bindPhoneLayout.setVisibility(View.GONE);
                break;
            case R.id.btnBinding:
                // The current cellphone, possibly null, is passed to the bind fragment as
                // "fragmentData".
                Intent intent = new Intent(this, FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME", "PhoneBindFragment");
                intent.putExtra("fragmentData", App.user.cellphone);
                startActivity(intent);
                break;
            case R.id.layout_room:
                resetTabs();
                switchTab(R.id.layout_room);
                homeIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tab_home_pre));
                roomTabText.setTextColor(ContextCompat.getColor(this, R.color.color_ff70e9));
                break;
            case R.id.layout_rank:
                resetTabs();
                switchTab(R.id.layout_rank);
                rankIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tab_rank_pre));
                rankTabText.setTextColor(ContextCompat.getColor(this, R.color.color_ff70e9));
                break;
            case R.id.img_live:
                // Runtime permissions exist only from API 23; on older systems they are granted at
                // install, so the flow goes straight to the auth branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkPermissions();
                } else {
                    if (App.user.auth) {
                        LoadingDialog.getInstance().show(this);
                        enterChatRoom();
                    } else {
                        showAuthDialog();
                    }
                }
                break;
            case R.id.layout_active:
                resetTabs();
                switchTab(R.id.layout_active);
                activeIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tab_message_pre));
                activeTabText.setTextColor(ContextCompat.getColor(this, R.color.color_ff70e9));
                break;
            case R.id.layout_people:
                resetTabs();
                switchTab(R.id.layout_people);
                meIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tab_me_pre));
                meTabText.setTextColor(ContextCompat.getColor(this, R.color.color_ff70e9));
                break;

            default:
                break;
        }
    }

    /**
     * 主播实名认证弹窗
     */
    private void showAuthDialog() {
        // Confirm copies a fixed text to the clipboard and shows a toast. If ShareSDK reports the
        // Wechat client as valid, it then launches that client's launcher activity through an
        // explicit component; otherwise it shows a not-installed toast. The launch uses request
        // code 0, so its result goes through onActivityResult to meFragment. Cancel does nothing.
        new CommDialog().showDialog(this, this.getString(R.string.dialog_title_tips), this.getString(R.string.identityauth_realName),
                false, R.color.color_ff7800, this.getString(R.string.authentication), this.getString(R.string.wait_a_minute), new CommDialog.Callback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        if (cm != null) {
                            ClipData mClipData = ClipData.newPlainText(null, "example_account");
                            cm.setPrimaryClip(mClipData);
                        }
                        ToastUtils.show(TabMenuActivity.this, "复制成功!");
                        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                        if (!wechat.isClientValid()) {
                            ToastUtils.show(TabMenuActivity.this, "您还未安装微信客户端");
                        } else {
                            Intent intent = new Intent();
                            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                            intent.setAction(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setComponent(cmp);
                            startActivityForResult(intent, 0);
                        }
                    }
                });
    }

    @Override
    public void showOfflineDialog(String txt) {
        super.showOfflineDialog(txt);
        CommDialog commDialog = new CommDialog();
        if (txt == null) {
            commDialog.showReconnectDialog(this, null, R.color.color_ff9600, new CommDialog.Callback() {
                @Override
                public void onCancel() {
                    App.user = null;
                    TCLoginMgr.getInstance().logout();
                    CacheDataManager.getInstance().deleteAll();
                    Intent intent = new Intent(TabMenuActivity.this, StartActivity.class);
                    intent.putExtra("edit", "1");
                    startActivity(intent);
                    finishAllActivities();
                }

                @Override
                public void onConfirm() {
                    if (App.user != null) {
                        TCLoginMgr.getInstance().login(App.user.uid, App.user.sig);
                    } else {
                        TCLoginMgr.getInstance().logout();
                        CacheDataManager.getInstance().deleteAll();
                        Intent intent = new Intent(TabMenuActivity.this, StartActivity.class);
                        startActivity(intent);
                        finishAllActivities();
                    }
                }
            });
        } else {
            commDialog.showDialog(this, null, txt, true, R.color.color_ff9600, this.getString(R.string.dialog_btn_confirm), this.getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
                @Override
                public void onCancel() {
                    App.user = null;
                    TCLoginMgr.getInstance().logout();
                    CacheDataManager.getInstance().deleteAll();
                    Intent intent = new Intent(TabMenuActivity.this, StartActivity.class);
                    startActivity(intent);
                    finishAllActivities();
                }

                @Override
                public void onConfirm() {
                    App.user = null;
                    TCLoginMgr.getInstance().logout();
                    CacheDataManager.getInstance().deleteAll();
                    Intent intent = new Intent(TabMenuActivity.this, StartActivity.class);
                    startActivity(intent);
                    finishAllActivities();
                }
            });
        }
    }

    /**
     * Finishes every activity in App.activityList, including this one if it is listed, and then
     * empties the list so no finished activity stays referenced.
     */
    public void finishAllActivities() {
        for (Activity activity : App.activityList) {
            activity.finish();
        }
        if (App.activityList.size() > 0) {
            App.activityList.clear();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back starts the home screen as a new task instead of finishing, so this activity stays
        // alive; true consumes the event. Other keys go to the superclass.
        boolean isBack = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回键回到桌面而不关闭页面
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        } else {
            isBack = super.onKeyDown(keyCode, event);
        }
        return isBack;
    }

    @Override
    public void onSystemMessage(String msg) {
        // 系统消息为Base64编码的json: {type:..., msgBody:...}
        try {
            // Messages containing "openlogin|" and text that is not valid Base64 are ignored.
            // Decoding uses UTF-8, whose absence is the only case for the outer
            // UnsupportedEncodingException handler.
            if (!msg.contains("openlogin|") && Base64Utils.isBase64(msg)) {
                byte[] data = Base64Utils.decode(msg);
                String json = new String(data, "UTF-8");
                try {
                    JSONObject object = new JSONObject(json);
                    String type = object.optString("type");
                    String msgBody = object.optString("msgBody");
                    // msgBody is JSON text parsed again in each branch. A missing type becomes an
                    // empty string, and any unknown type matches no case and is ignored.
                    switch (type) {
                        case "normal_forceOffline":
                            object = new JSONObject(msgBody);
                            String uid = object.optString("uid");
                            // Acts only when the message names the current uid, so notices for
                            // other accounts do nothing here.
                            if (uid.equals(App.user.uid)) {
                                ToastUtils.show(getApplicationContext(), getString(R.string.yout_account_prohibited_use));
                                TCLoginMgr.getInstance().logout();
                                /**
                                 * 清空缓存中的用户信息
                                 */
                                CacheDataManager.getInstance().deleteAll();
                                startActivity(new Intent(TabMenuActivity.this, StartActivity.class));
                                finishAllActivities();
                            }
                            break;
                        case "normal_waplogin":
                            object = new JSONObject(msgBody);
                            String uid2 = object.optString("uid");
                            String showMsg = object.optString("showMsg");
                            // optString never returns null, so showOfflineDialog always receives
                            // text here and takes its message-dialog branch, even when showMsg was
                            // empty.
                            if (uid2.equals(App.user.uid)) {
                                showOfflineDialog(showMsg);
                            }
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }


    /**
     * Replaces App.packbackProps with the server list sorted by the model's natural order. A
     * failed or non-success parse leaves the old list in place.
     */
    private void loadBackpackProps() {
        if (App.user != null) {
            HttpAction.getInstance().requestWithToken(AppConfig.packbackPropUrl, App.user.token, App.user.uid, new HttpBusinessCallback() {
                @Override
                public void onSuccess(String res) {
                    super.onSuccess(res);
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        String data = jsonObject.optString("data");
                        // Skips the parse when data has two characters or fewer, for example "",
                        // "[]" or "{}", so an empty payload never clears the list.
                        if (data.length() > 2) {
                            CommonListResult<PackbackPropModel> parseModel = JsonUtil.getInstance().parseJson(res, new TypeToken<CommonListResult<PackbackPropModel>>() {
                            }.getType());
                            if (parseModel != null) {
                                if (HttpFunction.isSuccess(parseModel.code)) {
                                    App.packbackProps.clear();
                                    App.packbackProps.addAll(parseModel.data);
                                    Collections.sort(App.packbackProps);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Replaces App.stringList only on a successful code; otherwise the previous contents stay.
     */
    private void loadStringList() {
        if (App.user != null) {
            HttpAction.getInstance().getStringList(AppConfig.stringListUrl, App.user.token, App.user.uid, new HttpBusinessCallback() {
                @Override
                public void onSuccess(String res) {
                    super.onSuccess(res);
                    CommonListResult<String> result = JsonUtil.getInstance().parseJson(res, new TypeToken<CommonListResult<String>>() {
                    }.getType());
                    if (result != null) {
                        if (HttpFunction.isSuccess(result.code)) {
                            App.stringList.clear();
                            App.stringList.addAll(result.data);
                        }
                    }
                }
            });
        }
    }

    /**
     * Reports one comma-joined line of uid, device model, system version and device id. The
     * callback is null, so the outcome is ignored.
     */
    private void reportDeviceInfo() {
        String deviceInfo = null;
        deviceInfo = App.user.uid + "," + (Utility.getSystemModel() + "," + Utility.getSystemVersion() + "," + Utility.getDeviceId(TabMenuActivity.this));
        HttpAction.getInstance().reportDeviceInfo(deviceInfo, App.user, null);
    }

    /**
     * Replaces App.grabList with the server list and then inserts two local entries at fixed
     * positions. For example, four server grabs with no dice at index 2 gives a size over 3, so
     * the dice entry goes in at index 2. The size is then 5, over 4; if index 3, the old index 2,
     * is not the fish entry, it is inserted there, for six in total. Three or fewer grabs get no
     * local entries.
     */
    private void loadGiftGrabs() {
        if (App.user != null) {
            HttpAction.getInstance().requestWithToken(AppConfig.giftUrl, App.user.token, App.user.uid, new HttpBusinessCallback() {
                @Override
                public void onSuccess(String res) {
                    super.onSuccess(res);
                    GiftModel2 giftModel = JsonUtil.getInstance().parseObject(res, GiftModel2.class);
                    if (giftModel != null) {
                        if (HttpFunction.isSuccess(giftModel.getCode())) {
                            if (App.grabList != null) {
                                App.grabList.clear();
                                App.grabList.addAll(giftModel.getData().getGrabs());
                                if (App.grabList.size() > 3) {
                                    if (!App.grabList.get(2).getGrab_name().contains(getString(R.string.game_of_dice))) {
                                        GiftModel2.DataBean.GrabsBean grabsBean = new GiftModel2.DataBean.GrabsBean();
                                        grabsBean.setId("1001");
                                        grabsBean.setGrab_price(giftModel.getData().getSpecial().getDice());
                                        grabsBean.setGrab_name("骰子");
                                        grabsBean.setIs_luck("0");
                                        grabsBean.setSilver("0");
                                        grabsBean.setComment("来试试手气吧!");
                                        grabsBean.setCategory("3");
                                        grabsBean.setCid("0");
                                        if (App.grabList != null) {
                                            App.grabList.add(2, grabsBean);
                                        }
                                    }

                                    if (App.grabList.size() > 4) {
                                        if (!App.grabList.get(3).getGrab_name().contains(getString(R.string.red_packets_of_fish))) {
                                            GiftModel2.DataBean.GrabsBean grabsBean = new GiftModel2.DataBean.GrabsBean();
                                            grabsBean.setId("1000");
                                            grabsBean.setGrab_price("");
                                            grabsBean.setGrab_name(getString(R.string.red_packets_of_fish));
                                            grabsBean.setIs_luck("0");
                                            grabsBean.setComment(getString(R.string.red_packets_of_fish));
                                            grabsBean.setSilver("0");
                                            grabsBean.setCategory("3");
                                            grabsBean.setCid("0");
                                            if (App.grabList != null) {
                                                App.grabList.add(3, grabsBean);
                                            }
                                        }
                                    }
                                }
                            }
                            // The multi-lick list always starts with "1", followed by the server
                            // values.
                            if (App.multiLickList != null) {
                                App.multiLickList.clear();
                                App.multiLickList.add(0, "1");
                                App.multiLickList.addAll(giftModel.getData().getMultiLick());
                            }
                        }
                    }
                }
            });
        }
    }


    /**
     * On a successful code, App.dollSwitch is set from the channel and the server switch. Any
     * other code leaves the flag unchanged.
     */
    private void loadSwitchConfig(final String configName, String appVersion) {
        HttpAction.getInstance().getSwitchConfig(AppConfig.switchConfigUrl, configName, App.user.uid, App.user.token, appVersion, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String res) {
                super.onSuccess(res);
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    String code = jsonObject.optString("code");
                    String data = jsonObject.optString("data");
                    JSONObject object = new JSONObject(data);
                    // data is parsed as an object before the code is checked, so a missing or
                    // non-object data throws JSONException into the catch, and the flag is left
                    // untouched. A missing "switch" counts as false. Any other channel therefore
                    // gets true even when the switch is on.
                    boolean switchon = object.optBoolean("switch", false);
                    if (HttpFunction.isSuccess(code)) {
                        // 仅在渠道 CAASO070 且开关打开时为 false
                        App.dollSwitch = AppConfig.channel.equals("CAASO070") && switchon ? false : true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
