/*
 * Shows the signed-in user's own profile screen and routes its buttons to other screens. Each time
 * the view is created or resumed, loadUserInfo fetches the profile over HTTP and posts it as
 * message 261. doHandler then writes the values into the local cache, rebuilds App.user from that
 * cache and fills the bound views. Handling 261 also starts loadSwitchState, whose reply arrives
 * as message 1 and shows or hides the fund button. onClick starts host activities named by a
 * fragment string, the recharge web page or the authentication dialog, and hasFamily, taken from
 * the profile, decides whether the family button navigates.
 */
package com.calrovel.live.fragment;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.google.gson.reflect.TypeToken;
import com.calrovel.live.R;
import com.calrovel.live.activity.FollewOrFansActivity;
import com.calrovel.live.activity.FragmentMgrActivity;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.activity.mgr.TCLoginMgr;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.db.CacheDataManager;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.UserInfoModel;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.utils.UserMemberLevel;
import com.calrovel.live.view.CommDialog;
import com.will.web.handle.HttpBusinessCallback;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on BaseLazyFragment for the handler, the unbinder field and the click handling that
 * onClick extends; the fragment itself is the click listener for every button.
 */
public class MeFragment extends BaseLazyFragment {

    /**
     * ButterKnife.bind in onCreateView fills these fields and unbind in onDestroyView nulls them
     * again, so they may only be touched between those two calls.
     */
    @BindView(R.id.setting) ImageView setting;
    @BindView(R.id.headImg) ImageView headImg;
    @BindView(R.id.strLevel) ImageView strLevel;
    /**
     * ivHonourMe shows either the VIP image or the medal image, chosen by the onuse field of the
     * profile; meVip and meHonour each show the matching second image.
     */
    @BindView(R.id.iv_honour_me) ImageView ivHonourMe;
    @BindView(R.id.meVip) ImageView meVip;
    @BindView(R.id.meHonour) ImageView meHonour;

    @BindView(R.id.me_info) TextView meInfo;
    @BindView(R.id.btn_edit) LinearLayout editInfo;
    @BindView(R.id.btn_item) LinearLayout btnItem;
    @BindView(R.id.strFans) TextView strFans;
    @BindView(R.id.strFollow) TextView strFollow;
    @BindView(R.id.strFans_size) TextView strFansSize;
    @BindView(R.id.strFollow_size) TextView strFollowSize;
    @BindView(R.id.nickname) TextView nickname;
    @BindView(R.id.btn_coin) LinearLayout btnCoin;
    @BindView(R.id.strCoins) TextView strCoins;
    @BindView(R.id.btn_honour) LinearLayout btnHonour;
    @BindView(R.id.btn_fund) LinearLayout btnFund;
    @BindView(R.id.btn_live_mgr) LinearLayout btnLiveMgr;
    @BindView(R.id.btn_blacklist) LinearLayout btnBlacklist;
    @BindView(R.id.btn_level) LinearLayout btnLevel;
    @BindView(R.id.content) TextView content;
    @BindView(R.id.strFamily) TextView strFamily;
    @BindView(R.id.iconAuthentication) ImageView iconAuthentication;
    @BindView(R.id.strAuthentication) TextView strAuthentication;
    @BindView(R.id.btnAuthentication) LinearLayout btnAuthentication;
    @BindView(R.id.btnMyFamily) LinearLayout btnMyFamily;
    @BindView(R.id.topPanel) LinearLayout topPanel;
    @BindView(R.id.btnNoble) LinearLayout btnNoble;
    @BindView(R.id.btnWinning) LinearLayout btnWinning;
    @BindView(R.id.view2) View view2;
    @BindView(R.id.btnRank) LinearLayout btnRank;
    @BindView(R.id.rank_head_1) ImageView rankHead1;
    @BindView(R.id.rank_head_2) ImageView rankHead2;
    @BindView(R.id.rank_head_3) ImageView rankHead3;
    @BindView(R.id.icon_sex) ImageView strMySex;
    @BindView(R.id.icon_lv) ImageView strMyLevel;
    @BindView(R.id.icon_title) ImageView iconTitle;
    @BindView(R.id.btnIntegral) LinearLayout btnIntegral;
    @BindView(R.id.authNext) ImageView authNext;
    @BindView(R.id.btnGuard) LinearLayout btnGuard;
    @BindView(R.id.familyNext) ImageView familyNext;

    /**
     * True when the last profile had a non-empty family name. It is false until the first profile
     * arrives, so until then the family button navigates. Only the btnMyFamily click reads it.
     */
    private boolean hasFamily;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On Lollipop and later the layout extends behind a transparent status bar. On KitKat,
        // where setStatusBarColor is not available, the translucent-status flag is added to the
        // window attributes instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(this.getContext(), R.color.transparent));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams winParams = getActivity().getWindow().getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
        }
        View rootView = inflater.inflate(R.layout.fragment_me, container, false);
        // Binding must come before initListeners, which needs the buttons, and before the profile
        // request, whose reply fills the views.
        unbinder = ButterKnife.bind(this, rootView);
        initListeners();
        // Together with the call in onResume, the first display sends two profile requests. Each
        // reply repaints the same views, so whichever arrives last wins.
        loadUserInfo();
        return rootView;
    }

    /**
     * Every button routes to this fragment's onClick. A button added to the layout needs both a
     * registration here and a case there.
     */
    private void initListeners() {
        setting.setOnClickListener(this);
        btnItem.setOnClickListener(this);
        editInfo.setOnClickListener(this);
        btnRank.setOnClickListener(this);
        btnCoin.setOnClickListener(this);
        btnLevel.setOnClickListener(this);
        btnLiveMgr.setOnClickListener(this);
        btnBlacklist.setOnClickListener(this);
        btnMyFamily.setOnClickListener(this);
        btnFund.setOnClickListener(this);
        btnIntegral.setOnClickListener(this);
        btnAuthentication.setOnClickListener(this);
        btnHonour.setOnClickListener(this);
        btnWinning.setOnClickListener(this);
        btnNoble.setOnClickListener(this);
        btnGuard.setOnClickListener(this);
    }

    @Override public void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, so changes made on the screens opened from
        // onClick (name, avatar, sign, authentication) appear when the user comes back.
        loadUserInfo();
    }

    @Override public void onClick(View v) {
        super.onClick(v);
        // Most cases start one of the host activities with a FRAGMENTNAME string extra naming the
        // screen to show. Every launch uses request code 400.
        switch (v.getId()) {
            case R.id.btnGuard: {
                Intent intent =
                    new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME",
                    "MyGuardFragment");
                startActivityForResult(intent, 400);
                break;
            }
            case R.id.setting: {
                Intent intent = new Intent(getActivity(), FragmentMgrActivity.class);
                intent.putExtra("FRAGMENTNAME", "SettingFragment");
                startActivityForResult(intent, 400);
                break;
            }
            case R.id.btn_item: {
                Intent intent = new Intent(getActivity(), FollewOrFansActivity.class);
                Bundle bundle = new Bundle();
                // The follow and fans list gets the current uid under the key userinfo. It is read
                // from App.user, which doHandler rebuilds on each profile load.
                bundle.putString("userinfo", App.user.uid);
                intent.putExtras(bundle);
                startActivityForResult(intent, 400);
                break;
            }
            case R.id.btn_edit: {
                Intent intent = new Intent(getActivity(), FragmentMgrActivity.class);
                intent.putExtra("FRAGMENTNAME", "EditInfoFragment");
                startActivityForResult(intent, 400);
                break;
            }
            case R.id.btnRank: {
                Intent intent =
                    new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME",
                    "GuardianRankingFragment");
                // Only this launch passes the uid as fragmentData alongside the fragment name.
                intent.putExtra("fragmentData", App.user.uid);
                startActivityForResult(intent, 400);
                break;
            }
            case R.id.btn_honour: {
                Intent intent =
                    new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME",
                    "MyAchievementFragment");
                startActivityForResult(intent, 400);
                break;
            }
            case R.id.btn_level: {
                Intent intent =
                    new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME",
                    "MyLevelFragment");
                startActivityForResult(intent, 400);
                break;
            }
            case R.id.btn_coin: {
                WebTransportModel msgBanner = new WebTransportModel();
                msgBanner.url = AppConfig.rechargeUrl;
                msgBanner.title = getString(R.string.title_str_recharge);
                // The recharge page opens only when AppConfig.rechargeUrl is non-empty; otherwise
                // the tap is ignored. The model travels as a Serializable under the key msgBanner.
                if (!msgBanner.url.isEmpty()) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    Bundle args = new Bundle();
                    args.putSerializable("msgBanner", msgBanner);
                    intent.putExtras(args);
                    startActivityForResult(intent, 400);
                }
                break;
            }
            case R.id.btnIntegral: {
                Intent intent =
                    new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME",
                    "MyWalletFragment");
                startActivityForResult(intent, 400);
                break;
            }
            case R.id.btnNoble: {
                Intent intent =
                    new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME",
                    "MemberAristocratFragment");
                startActivityForResult(intent, 400);
                break;
            }
            case R.id.btnWinning: {
                Intent intent =
                    new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME",
                    "LogisticsInformationFragment");
                startActivityForResult(intent, 400);
                break;
            }
            case R.id.btn_fund: {
                Intent intent =
                    new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME", "FoundFragment");
                startActivityForResult(intent, 400);
                break;
            }
            case R.id.btnAuthentication: {
                // Only opens the dialog. Whether the button can be tapped at all is set in
                // doHandler from the authentication status, for example disabled for status 2 or
                // 4.
                showAuthDialog();
                break;
            }
            case R.id.btnMyFamily: {
                // Opens the family screen only while the user has no family. When a family name is
                // present the tap does nothing, and doHandler has hidden the arrow icon to match.
                if (!hasFamily) {
                    Intent intent =
                        new Intent(getActivity(), FragmentTransparentActivtiy.class);
                    intent.putExtra("FRAGMENTNAME", "MyFamilyFragment");
                    startActivityForResult(intent, 400);
                }
                break;
            }
            case R.id.btn_blacklist: {
                Intent intent = new Intent(getActivity(), FragmentMgrActivity.class);
                intent.putExtra("FRAGMENTNAME",
                    "BlackListMgrFragmnet");
                startActivityForResult(intent, 400);
                break;
            }
            case R.id.btn_live_mgr: {
                Intent intent = new Intent(getActivity(), FragmentMgrActivity.class);
                intent.putExtra("FRAGMENTNAME",
                    "LiveRoomManagerFragment");
                startActivityForResult(intent, 400);
                break;
            }
        }
    }

    /**
     * Shows a tip dialog for identity authentication. Confirming copies a fixed id to the
     * clipboard and then opens the WeChat client, while cancelling does nothing.
     */
    private void showAuthDialog() {
        CommDialog commDialog = new CommDialog();
        String countStr = this.getString(R.string.identityauth_realName);
        commDialog.show(getActivity(), getString(R.string.dialog_title_tips), countStr, false, R.color.color_ff7800,
            getString(R.string.authentication), getString(R.string.wait_a_minute), new CommDialog.Callback() {
                @Override public void onCancel() { }

                @Override public void onConfirm() {
                    ClipboardManager cmb =
                        (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copying is skipped when no clipboard service is returned; the toast below is
                    // shown either way.
                    if (cmb != null) {
                        cmb.setPrimaryClip(ClipData.newPlainText(null, "example_wechat_id"));
                    }
                    ToastUtils.showToast(getActivity(), "复制成功!");
                    // ShareSDK reports whether the WeChat client is installed. Only then is its
                    // launcher activity started explicitly by package and class name, with
                    // NEW_TASK so it opens in its own task rather than this app's.
                    Platform platform = ShareSDK.getPlatform(Wechat.NAME);
                    boolean isValid = platform.isClientValid();
                    if (!isValid) {
                        ToastUtils.showToast(getActivity(), "您还未安装微信客户端");
                    } else {
                        Intent intent = new Intent();
                        ComponentName cmp = new ComponentName(
                            "com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cmp);
                        getActivity().startActivityForResult(intent, 0);
                    }
                }
            });
    }

    /**
     * Does the view work for the messages posted by the two requests: message 1 carries the fund
     * switch as a Boolean and message 261 carries the parsed UserInfoModel.
     */
    @SuppressLint("SetTextI18n") @Override public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            case 1: {
                // The switch reply can arrive after onDestroyView, which cancels only message 261.
                // By then ButterKnife has nulled btnFund, so the message is dropped.
                if (btnFund == null) {
                    break;
                }
                // true shows the fund entry; false removes it from the layout entirely rather than
                // leaving a gap.
                if ((boolean) msg.obj) {
                    btnFund.setVisibility(View.VISIBLE);
                } else {
                    btnFund.setVisibility(View.GONE);
                }
                break;
            }
            case 261: {
                // Skips the update when the fragment is no longer attached, since getString and
                // getContext below need an attached fragment.
                if (isAdded()) {
                    // Each profile load also refreshes the fund switch, so its reply follows as
                    // message 1.
                    loadSwitchState();
                    try {
                        final UserInfoModel userInfo = (UserInfoModel) msg.obj;
                        // Every field is written to the cache under the user's uid before loadUser
                        // rebuilds App.user, so App.user ends up holding these fresh values.
                        // Moving loadUser above these writes would leave App.user one load behind.
                        CacheDataManager.getInstance()
                            .update("coin", userInfo.getCoin(),
                                String.valueOf(userInfo.getUid()));
                        CacheDataManager.getInstance()
                            .update("shell", userInfo.getShell(),
                                String.valueOf(userInfo.getUid()));
                        CacheDataManager.getInstance()
                            .update("sign", userInfo.getSign(),
                                String.valueOf(userInfo.getUid()));
                        CacheDataManager.getInstance()
                            .update("nickname", userInfo.getNickname(),
                                String.valueOf(userInfo.getUid()));
                        CacheDataManager.getInstance()
                            .update("avatar", userInfo.getAvatar(),
                                String.valueOf(userInfo.getUid()));
                        CacheDataManager.getInstance()
                            .update("level", userInfo.getLevel(),
                                String.valueOf(userInfo.getUid()));
                        CacheDataManager.getInstance()
                            .update("cellphone",
                                userInfo.getCellphone(), String.valueOf(userInfo.getUid()));
                        CacheDataManager.getInstance()
                            .update("vip_level",
                                userInfo.getVip().getLevelX(),
                                String.valueOf(userInfo.getUid()));
                        // The login manager keeps its own copy of avatar and nickname, updated
                        // alongside the cache.
                        TCLoginMgr.getInstance().setAvatar(userInfo.getAvatar());
                        TCLoginMgr.getInstance().setNickname(userInfo.getNickname());
                        App.user = CacheDataManager.getInstance().loadUser();
                        meInfo.setText(
                            String.format(getString(R.string.str_id), String.valueOf(userInfo.getUid())));
                        nickname.setText(userInfo.getNickname());
                        Glide.with(strMyLevel.getContext())
                            .load("file:///android_asset/level/" + userInfo.getLevel() + ".png")
                            .into(strMyLevel);
                        // Sex "1" shows the male icon; any other value shows the female icon.
                        if (userInfo.getSex().equals("1")) {
                            strMySex.setImageDrawable(
                                ContextCompat.getDrawable(getContext(), R.drawable.male));
                        } else {
                            strMySex.setImageDrawable(
                                ContextCompat.getDrawable(getContext(), R.drawable.female));
                        }
                        strFollowSize.setText(userInfo.getConcern());
                        strFansSize.setText(userInfo.getFans());
                        // An empty sign shows the prompt text me_str_tips instead of a blank line.
                        if (userInfo.getSign().isEmpty()) {
                            content.setText(R.string.me_str_tips);
                        } else {
                            content.setText(userInfo.getSign());
                        }
                        // The avatar is drawn at 120 by 120 through CropCircleTransformation, with
                        // defult_crop passed to the two single-letter calls.
                        Glide.with(headImg.getContext())
                            .load(userInfo.getAvatar())
                            .a(R.drawable.defult_crop)
                            .b(R.drawable.defult_crop)
                            .a(new Transformation[] { new CropCircleTransformation(headImg.getContext()) })
                            .override(120, 120)
                            .into(headImg);
                        // The level badge is a bundled asset named by the level number, so level
                        // 12 loads level/12.png. The same image is also drawn into strMyLevel
                        // above.
                        Glide.with(strLevel.getContext())
                            .load("file:///android_asset/level/" + userInfo.getLevel() + ".png")
                            .into(strLevel);

                        strCoins.setText(userInfo.getCoin());
                        // The title icon depends on UserMemberLevel.hasTitle for this uid, not on
                        // any field of the reply.
                        if (UserMemberLevel.hasTitle(String.valueOf(userInfo.getUid()))) {
                            iconTitle.setVisibility(View.VISIBLE);
                        } else {
                            iconTitle.setVisibility(View.GONE);
                        }
                        // Up to three contributor avatars are shown in list order. All three heads
                        // are hidden first, so a list shorter than last time leaves no leftover
                        // heads. After that, each index that exists and is non-empty is shown. For
                        // example, ["a.png", "", "c.png"] shows heads 1 and 3 and leaves head 2
                        // hidden.
                        List<String> invester = userInfo.getInvester();
                        rankHead1.setVisibility(View.GONE);
                        rankHead2.setVisibility(View.GONE);
                        rankHead3.setVisibility(View.GONE);
                        if (invester.size() >= 1 && !invester.get(0).isEmpty()) {
                            // A URL containing AppConfig.defaultAvatar is not loaded, but the head
                            // is still made visible, so it keeps whatever image the view already
                            // held.
                            if (!invester.get(0).contains(AppConfig.defaultAvatar)) {
                                Glide.with(rankHead1.getContext())
                                    .load(invester.get(0))
                                    .override(80, 80)
                                    .a(new Transformation[] { new CropCircleTransformation(rankHead1.getContext()) })
                                    .a(R.drawable.defult_crop)
                                    .b(R.drawable.defult_crop)
                                    .into(rankHead1);
                            }
                            rankHead1.setVisibility(View.VISIBLE);
                        }
                        if (invester.size() >= 2 && !invester.get(1).isEmpty()) {
                            if (!invester.get(1).contains(AppConfig.defaultAvatar)) {
                                Glide.with(rankHead2.getContext())
                                    .load(invester.get(1))
                                    .override(80, 80)
                                    .a(new Transformation[] { new CropCircleTransformation(rankHead2.getContext()) })
                                    .a(R.drawable.defult_crop)
                                    .b(R.drawable.defult_crop)
                                    .into(rankHead2);
                            }
                            rankHead2.setVisibility(View.VISIBLE);
                        }
                        if (invester.size() >= 3 && !invester.get(2).isEmpty()) {
                            if (!invester.get(2).contains(AppConfig.defaultAvatar)) {
                                Glide.with(rankHead3.getContext())
                                    .load(invester.get(2))
                                    .override(80, 80)
                                    .a(new Transformation[] { new CropCircleTransformation(rankHead3.getContext()) })
                                    .a(R.drawable.defult_crop)
                                    .b(R.drawable.defult_crop)
                                    .into(rankHead3);
                            }
                            rankHead3.setVisibility(View.VISIBLE);
                        }

                        // When onuse is "vip" the VIP images fill ivHonourMe and meVip. Otherwise
                        // the medal images fill ivHonourMe and meHonour, and ivHonourMe is hidden
                        // when there is no medal image.
                        if (userInfo.getOnuse().equals("vip")) {//vip
                            ivHonourMe.setVisibility(View.VISIBLE);
                            meVip.setVisibility(View.VISIBLE);
                            Glide.with(ivHonourMe.getContext()).load(userInfo.getVip().getImg()).into(ivHonourMe);
                            Glide.with(meVip.getContext()).load(userInfo.getVip().getOnimg()).into(meVip);
                        } else {//勋章
                            if (userInfo.getMedals().getImg() != null) {
                                ivHonourMe.setVisibility(View.VISIBLE);
                                meHonour.setVisibility(View.VISIBLE);
                                Glide.with(ivHonourMe.getContext()).load(userInfo.getMedals().getImg()).into(ivHonourMe);
                                Glide.with(meHonour.getContext()).load(userInfo.getMedals().getOnimg()).into(meHonour);
                            } else {
                                ivHonourMe.setVisibility(View.GONE);
                            }
                            // The medal URLs are cached under App.user.uid, which loadUser has
                            // just rebuilt. They are written even when they are null.
                            CacheDataManager.getInstance()
                                .update("honourImg",
                                    userInfo.getMedals().getImg(), App.user.uid);
                            CacheDataManager.getInstance()
                                .update("honourOnimg",
                                    userInfo.getMedals().getOnimg(), App.user.uid);
                        }
                        strFamily.setText(userInfo.getFamilyname());
                        // Any non-empty family name counts as having a family. It hides the arrow
                        // and stops the family button from navigating.
                        hasFamily = !userInfo.getFamilyname().isEmpty();
                        if (hasFamily) {
                            familyNext.setVisibility(View.INVISIBLE);
                        }
                        // Authentication status decides what the row offers. "1" and "3" keep the
                        // button tappable. "2" disables it. "4" disables it and reveals the
                        // family, live-room manager and guard entries. Any other value only shows
                        // getAuthName and leaves the button's enabled state as it was.
                        switch (userInfo.getAuthStatus()) {
                            case "1": {//审核不通过
                                strAuthentication.setText(R.string.identity_not_pass);
                                btnAuthentication.setEnabled(true);
                                iconAuthentication.setVisibility(View.GONE);
                                break;
                            }
                            case "2": {//审核中
                                strAuthentication.setText(R.string.identitiy_inaudit);
                                btnAuthentication.setEnabled(false);
                                iconAuthentication.setVisibility(View.GONE);
                                break;
                            }
                            case "3": {//未提交
                                strAuthentication.setText(R.string.identity_no_submit);
                                btnAuthentication.setEnabled(true);
                                iconAuthentication.setVisibility(View.GONE);
                                break;
                            }
                            case "4": {//审核成功
                                btnAuthentication.setEnabled(false);
                                iconAuthentication.setVisibility(View.GONE);
                                btnMyFamily.setVisibility(View.VISIBLE);
                                btnLiveMgr.setVisibility(View.VISIBLE);
                                authNext.setVisibility(View.INVISIBLE);
                                btnGuard.setVisibility(View.VISIBLE);
                                strAuthentication.setText(userInfo.getAuthName());
                                // Caches auth=true under the uid. No other status writes this key
                                // here.
                                CacheDataManager.getInstance()
                                    .update("auth", true,
                                        String.valueOf(userInfo.getUid()));
                                break;
                            }
                            default: {
                                strAuthentication.setText(userInfo.getAuthName());
                                iconAuthentication.setVisibility(View.GONE);
                                break;
                            }
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Cancels any pending profile message before unbinding, so doHandler never gets 261 after
        // the views are nulled. Message 1 is not removed and relies on the null check in
        // doHandler.
        handler.removeMessages(261);
        unbinder.unbind();
    }

    /**
     * 加载用户个人信息
     */
    private void loadUserInfo() {
        // Requests the profile with the stored uid and token, and only onSuccess is handled here.
        // The body is parsed into CommonParseModel<UserInfoModel>. When parsing yields a model
        // whose code passes HttpFunction.isSuccess, its data is posted as message 261, so
        // doHandler does the view work. A null parse or a failing code posts nothing and leaves
        // the screen as it was.
        HttpAction.getInstance().requestUserInfo(AppConfig.userInfoUrl, App.user.uid, App.user.token, new HttpBusinessCallback() {
            @Override public void onSuccess(String result) {
                super.onSuccess(result);
                CommonParseModel commonParseModel = (CommonParseModel) JsonUtil.getInstance().fromJson(result,
                    new TypeToken<CommonParseModel<UserInfoModel>>() { }.getType());
                if (commonParseModel != null) {
                    if (HttpFunction.isSuccess(commonParseModel.code)) {
                        UserInfoModel userInfoModel = (UserInfoModel) commonParseModel.data;
                        handler.obtainMessage(261, userInfoModel).sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * 第三方应用开关
     */
    private void loadSwitchState() {
        // Asks the switch endpoint for the thirdapps switch with the stored uid and token.
        HttpAction.getInstance().requestSwitch(AppConfig.switchUrl, "thirdapps", App.user.uid, App.user.token, new HttpBusinessCallback() {
            @Override public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject jObj = new JSONObject(result);
                    String code = jObj.optString("code");
                    String sub_data = jObj.optString("data");
                    // The data field is itself parsed as a JSON object. If it is missing or not an
                    // object, JSONException is caught below, nothing is posted and the fund button
                    // keeps its current visibility.
                    JSONObject jObjSub = new JSONObject(sub_data);
                    // A missing switch key reads as false, which hides the fund entry once posted.
                    boolean is_switch = jObjSub.optBoolean("switch", false);
                    // The flag is read before the code check but posted as message 1 only when the
                    // code passes isSuccess.
                    if (HttpFunction.isSuccess(code)) {
                        handler.obtainMessage(1, is_switch).sendToTarget();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
