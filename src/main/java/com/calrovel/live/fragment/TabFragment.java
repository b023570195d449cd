/*
 * Shows one tab of live rooms, with the tab chosen by the "position" argument: it sets the list
 * layout, the list type code sent to the server and which header row is shown. Network callbacks
 * post their raw JSON to the fragment's handler, and doHandler branches on the message code: room
 * list, refresh, access check, room entry and follow/fans. Opening a room follows a set order: a
 * tap sets selectedLive, then checkRoomAccess posts 305, then enterLiveRoom posts 270, which
 * starts the chat room. The requesting flag is shared by these steps, so only one entry attempt
 * runs at a time; loadingMore and pageIndex decide whether a list response replaces the list or
 * appends to it.
 */
package com.calrovel.live.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.hejunlin.superindicatorlibray.CircleIndicator;
import com.hejunlin.superindicatorlibray.LoopViewPager;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrovel.live.R;
import com.calrovel.live.activity.AdWebViewActivity;
import com.calrovel.live.activity.ChatRoomActivity;
import com.calrovel.live.activity.FollewOrFansActivity;
import com.calrovel.live.activity.FragmentMgrActivity;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.SreachActivity;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.adapter.LiveRecyclerAdapter;
import com.calrovel.live.adapter.PicAdapter;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.AdapterCallBack;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.BannerModel;
import com.calrovel.live.model.EntenModel;
import com.calrovel.live.model.LiveModel;
import com.calrovel.live.model.MangerModel;
import com.calrovel.live.model.RoomListParcelable;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.Handler.CommonDoHandler;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ScreenUtils;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.utils.Utility;
import com.calrovel.live.view.ChoosePlay;
import com.calrovel.live.view.CommDialog;
import com.calrovel.live.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;
import com.will.web.handle.HttpBusinessCallback;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Lazy-loading fragment that also receives its network results as handler messages through
 * doHandler.
 */
public class TabFragment extends BaseLazyFragment implements XRecyclerView.LoadingListener, CommonDoHandler {
	@BindView(R.id.recyclerview)
	XRecyclerView recyclerview;

	/**
	 * Created in setupRecyclerView from allLives, so it renders whatever that list holds when
	 * notified.
	 */
	private LiveRecyclerAdapter adapter;
	private LoopViewPager bannerPager;
	private CircleIndicator bannerIndicator;
	/**
	 * Filled from a second parse of each room-list response: replaced on a first page and appended
	 * on later pages.
	 */
	private ArrayList<RoomListParcelable> roomList = new ArrayList<>();
	/**
	 * Rooms shown in the list body; in tab 2 this excludes the first three rooms of a first page.
	 */
	private ArrayList<LiveModel> allLives;
	/**
	 * Up to three podium rooms, used only by tab 2.
	 */
	private ArrayList<LiveModel> topLives;
	private ArrayList<BannerModel> bannerList;
	private LiveModel selectedLive;
	/**
	 * True while the pending list response belongs to a load-more request; the 265 branch reads it
	 * to choose between append and replace.
	 */
	private boolean loadingMore = false;
	/**
	 * Page number last requested; reset to 1 on refresh and increased by one on each load-more.
	 */
	private int pageIndex = 1;
	/**
	 * Overwritten in setupRecyclerView with the type code for this tab before any request is sent.
	 */
	private String liveType = "rm";
	/**
	 * Set before an access check or a room entry starts and cleared when it ends, so repeated taps
	 * do not start parallel entries.
	 */
	private boolean requesting = false;
	/**
	 * Records whether the last banner load returned items; banner looping is only started and
	 * stopped when it is set.
	 */
	private boolean hasBanner = false;

	/**
	 * Tab index from the arguments; it selects the layout and is also compared with the request
	 * code in onActivityResult.
	 */
	private int position;

	private ImageView top1Image, top2Image, top3Image, ranksIcon, searchIcon, messageIcon, activeIcon;
	private TextView top1Nickname, top2Nickname, top3Nickname, top1LookNum, top2LookNum, top3LookNum;

	/**
	 * Stores the tab index in the arguments bundle, so the index is still there when the system
	 * re-creates the fragment.
	 */
	public static TabFragment newInstance(int position) {
		TabFragment fragment = new TabFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Falls back to tab 0 when the key is absent.
			position = bundle.getInt("position", 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_list, container, false);
		unbinder = ButterKnife.bind(this, rootView);
		// The lists are created before setupRecyclerView, because the adapter is built on
		// allLives.
		allLives = new ArrayList<>();
		topLives = new ArrayList<>();
		bannerList = new ArrayList<>();
		setupRecyclerView(rootView);
		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result whose request code equals this tab's index scrolls the list to the top and
		// reloads it.
		if (requestCode == position) {
			if (recyclerview != null) {
				recyclerview.scrollToPosition(0);
			}
			onRefresh();
		}
	}

	@Override
	public void onLazyLoad() {
		super.onLazyLoad();
		// Waits 200 ms, then loads banners and asks for the first page.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadBanners();
				// reload the first page of the room list
				handler.obtainMessage(275).sendToTarget();
			}
		}, 200);
	}

	@Override
	public void onVisible() {
		super.onVisible();
		// Restarts the banner loop that onPause stopped, but only when banners were loaded.
		if (bannerPager != null && hasBanner == true) {
			bannerPager.setLooperPic(true);
		}
		if (handler != null) {
			// Each time the tab becomes visible it asks for a reload; the 275 branch decides
			// whether that reload happens.
			handler.obtainMessage(275).sendToTarget();
		}
	}

	@Override
	public void doHandler(Message msg) {
		super.doHandler(msg);
		switch (msg.what) {
			// room list response
			case 265:
				// The same JSON is parsed twice: as LiveModel rows for display and as
				// RoomListParcelable rows for roomList.
				CommonListResult<LiveModel> result = (CommonListResult<LiveModel>) JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonListResult<LiveModel>>() {
				}.getType());
				CommonListResult<RoomListParcelable> result1 = (CommonListResult<RoomListParcelable>) JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonListResult<RoomListParcelable>>() {
				}.getType());

				if (result != null && HttpFunction.isSuccess(result.code) && allLives != null) {
					// Tab 2 splits a first page between the podium and the list. For example, 5
					// rooms give 3 podium rooms and 2 list rows, while 2 rooms all go to the
					// podium and leave the list empty. Load-more pages go straight into the list.
					if (position == 2) {
						if (!loadingMore) {
							topLives.clear();
							allLives.clear();
							if (result.data != null) {
								if (result.data.size() > 3) {
									topLives.addAll(result.data.subList(0, 3));
									allLives.addAll(result.data.subList(3, result.data.size()));
								} else {
									topLives.addAll(result.data);
								}
							}
						} else {
							if (result.data != null) {
								allLives.addAll(result.data);
							}
						}
						// Every podium image and nickname is reset first, so a slot with no room
						// on this page does not keep the previous page's data.
						Glide.b(top1Image.getContext()).a("http://1").a(new RoundedCornersTransformation(top1Image.getContext(), 30, 0, RoundedCornersTransformation.CornerType.ALL)).a(top1Image);
						Glide.b(top2Image.getContext()).a("http://1").a(new RoundedCornersTransformation(top2Image.getContext(), 30, 0, RoundedCornersTransformation.CornerType.ALL)).a(top2Image);
						Glide.b(top3Image.getContext()).a("http://1").a(new RoundedCornersTransformation(top3Image.getContext(), 30, 0, RoundedCornersTransformation.CornerType.ALL)).a(top3Image);

						top1Nickname.setText("");
						top2Nickname.setText("");
						top3Nickname.setText("");
						// Fills each slot whose room exists. The watch count text is the
						// R.string.watchpop text followed by the count.
						if (topLives.size() >= 1) {
							Glide.b(top1Image.getContext()).a(topLives.get(0).getCover()).a(200, 200).a(new RoundedCornersTransformation(top1Image.getContext(), 30, 0, RoundedCornersTransformation.CornerType.ALL)).a(top1Image);
							top1Nickname.setText(topLives.get(0).getHost().getUsername());
							top1LookNum.setText(String.format("%s%s", getContext().getString(R.string.watchpop), topLives.get(0).getWatchCount()));
						}
						if (topLives.size() >= 2) {
							Glide.b(top2Image.getContext()).a(topLives.get(1).getCover()).a(200, 200).a(new RoundedCornersTransformation(top2Image.getContext(), 30, 0, RoundedCornersTransformation.CornerType.ALL)).a(top2Image);
							top2Nickname.setText(topLives.get(1).getHost().getUsername());
							top2LookNum.setText(String.format("%s%s", getContext().getString(R.string.watchpop), topLives.get(1).getWatchCount()));
						}
						if (topLives.size() >= 3) {
							Glide.b(top3Image.getContext()).a(topLives.get(2).getCover()).a(200, 200).a(new RoundedCornersTransformation(top3Image.getContext(), 30, 0, RoundedCornersTransformation.CornerType.ALL)).a(top3Image);
							top3Nickname.setText(topLives.get(2).getHost().getUsername());
							top3LookNum.setText(String.format("%s%s", getContext().getString(R.string.watchpop), topLives.get(2).getWatchCount()));
						}
					} else {
						// For the other tabs a first page replaces the list and a later page is
						// appended.
						if (!loadingMore) {
							allLives.clear();
						}
						if (result.data != null) {
							allLives.addAll(result.data);
						}
					}
					if (recyclerview != null) {
						// roomList follows the same rule as allLives: it is cleared only for a
						// first page.
						if (!loadingMore) {
							recyclerview.b();
							roomList.clear();
							if (result1 != null && result1.data != null) {
								roomList.addAll(result1.data);
							}
						} else {
							recyclerview.a();
							if (result1 != null && result1.data != null) {
								roomList.addAll(result1.data);
							}
						}
					}
					// The adapter is notified when the list was replaced or the page held rooms, so
					// an empty later page leaves the current list on screen.
					if (!loadingMore || (result.data != null && result.data.size() > 0)) {
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;

			// refresh request
			case 275:
				// Reloads page 1 only while at most 20 rooms are loaded. With 25 rooms loaded,
				// becoming visible keeps the list and scroll state. The check also skips the
				// reload after onDestroyView has set allLives to null.
				if (allLives != null && allLives.size() <= 20) {
					loadingMore = false;
					pageIndex = 1;
					loadRoomList(liveType, 1);
				}
				break;

			// room access check response
			case 305:
				CommonListResult<MangerModel> mangerModel = (CommonListResult<MangerModel>) JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonListResult<MangerModel>>() {
				}.getType());
				if (mangerModel != null) {
					// arg1 carries the type passed to checkRoomAccess; only type 1 is acted on.
					int checkType = msg.arg1;
					if (HttpFunction.isSuccess(mangerModel.code)) {
						requesting = false;
						switch (checkType) {
							case 1:
								// A count of 0 allows entry; any other count shows the prohibition
								// dialog instead.
								if (mangerModel.countNum == 0) {
									// A secret room asks for a password first, and the password
									// typed in is passed on to the entry request.
									if (selectedLive.isSecret()) {
										new ChoosePlay(getActivity()).show(new ChoosePlay.SCallback() {
											@Override
											public void onResult(String password) {
												enterLiveRoom(selectedLive, password);
											}
										});
									} else {
										enterLiveRoom(selectedLive, "");
									}
								} else {
									new CommDialog().show(getActivity(), getString(R.string.dailog_prohibit_goin), getString(R.string.dialog_content_prohibit_goin), true, R.color.main_red, getString(R.string.dialog_btn_confirm), "", null);
								}
								break;
						}
					} else {
						// A failed check clears the flag so the user can tap again, and shows the
						// server message.
						requesting = false;
						ToastUtils.show(getActivity(), mangerModel.message);
					}
				}
				break;

			// enter room response
			case 270: {
				CommonParseModel<EntenModel> parseModel = (CommonParseModel<EntenModel>) JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonParseModel<EntenModel>>() {
				}.getType());
				if (HttpFunction.isSuccess(parseModel.code)) {
					selectedLive.setShow(false);
					// The stream URLs from the entry response are used only when the selected room
					// has none of its own.
					if (selectedLive.getSteamurl().size() == 0) {
						selectedLive.setSteamurl(parseModel.data.getSteamurl());
					}
					Intent intent = new Intent(getActivity(), ChatRoomActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("chatRoomMsg", selectedLive);
					bundle.putSerializable("entenModel", (Serializable) parseModel.data);
					intent.putExtras(bundle);
					// Starts the chat room with request code 400, carrying the room and the entry
					// response.
					startActivityForResult(intent, 400);
				} else {
					ToastUtils.show(getContext(), parseModel.message);
				}
				// Runs on success and on failure alike, so the flag and the loading dialog are
				// always released here.
				requesting = false;
				LoadingDialog.getInstance().dismiss();
				break;
			}

			// open the user's follow/fans page
			case 261: {
				// The string the adapter passed through the callback is forwarded as the
				// "userinfo" extra.
				Intent intent = new Intent(getActivity(), FollewOrFansActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("userinfo", msg.obj.toString());
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			}

			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// Podium taps pick the matching podium room. When the slot has no room, the method
			// returns without sending a request.
			case R.id.top1:
				if (topLives.size() >= 1) {
					selectedLive = topLives.get(0);
				} else {
					return;
				}
				break;
			case R.id.top2:
				if (topLives.size() >= 2) {
					selectedLive = topLives.get(1);
				} else {
					return;
				}
				break;
			case R.id.top3:
				if (topLives.size() >= 3) {
					selectedLive = topLives.get(2);
				} else {
					return;
				}
				break;
		}
		// Podium entries always go through the access check, with type 1 and resource 4.
		if (requesting == false) {
			requesting = true;
			checkRoomAccess(selectedLive, 1, 4, App.userInfo.uid);
		}
	}

	private void setupRecyclerView(View rootView) {
		// Tab 0 is a single-column list with no header. Tab 1 is a two-column grid with the banner
		// and shortcut header. Tab 2 is a grid with the podium header. Tab 3 is a grid with a
		// static header.
		switch (position) {

			case 0:
				liveType = "gz";
				adapter = new LiveRecyclerAdapter(getContext(), R.layout.item_live, allLives, liveType, callback);
				LinearLayoutManager manager = new LinearLayoutManager(getContext());
				manager.setOrientation(LinearLayoutManager.VERTICAL);
				recyclerview.setLayoutManager(manager);
				break;

			case 1:
				liveType = "rm";
				adapter = new LiveRecyclerAdapter(getContext(), R.layout.item_live, allLives, liveType, callback);
				GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
				gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
				recyclerview.setLayoutManager(gridLayoutManager);
				View header = LayoutInflater.from(getContext()).inflate(R.layout.recyclerview_header,
						(ViewGroup) rootView.findViewById(android.R.id.content), false);
				bannerPager = (LoopViewPager) header.findViewById(R.id.viewpager);
				ranksIcon = (ImageView) header.findViewById(R.id.iv_top_ranks);
				searchIcon = (ImageView) header.findViewById(R.id.iv_top_searches);
				messageIcon = (ImageView) header.findViewById(R.id.iv_top_messages);
				activeIcon = (ImageView) header.findViewById(R.id.iv_top_actives);
				bannerIndicator = (CircleIndicator) header.findViewById(R.id.indicator);
				// The header's views are looked up before it is added, and initHeaderClicks needs
				// the icons from this header, so it is only called for tab 1.
				recyclerview.a(header);
				initHeaderClicks();
				break;

			case 2:
				liveType = "tj";
				adapter = new LiveRecyclerAdapter(getContext(), R.layout.item_live_new, allLives, liveType, callback);
				GridLayoutManager gridLayoutManager2 = new GridLayoutManager(getContext(), 2);
				gridLayoutManager2.setOrientation(GridLayoutManager.VERTICAL);
				recyclerview.setLayoutManager(gridLayoutManager2);
				header = LayoutInflater.from(getContext()).inflate(R.layout.recyclerview_header3,
						(ViewGroup) rootView.findViewById(android.R.id.content), false);
				LinearLayout topPanel = (LinearLayout) header.findViewById(R.id.topPanel);
				top1Image = (ImageView) header.findViewById(R.id.top1);
				top2Image = (ImageView) header.findViewById(R.id.top2);
				top3Image = (ImageView) header.findViewById(R.id.top3);
				top1Nickname = (TextView) header.findViewById(R.id.top1_nickname);
				top2Nickname = (TextView) header.findViewById(R.id.top2_nickname);
				top3Nickname = (TextView) header.findViewById(R.id.top3_nickname);
				top1LookNum = (TextView) header.findViewById(R.id.top1_lookNum);
				top2LookNum = (TextView) header.findViewById(R.id.top2_lookNum);
				top3LookNum = (TextView) header.findViewById(R.id.top3_lookNum);
				top1Image.setOnClickListener(this);
				top2Image.setOnClickListener(this);
				top3Image.setOnClickListener(this);
				ViewGroup.LayoutParams params = topPanel.getLayoutParams();
				// The podium is as wide as the screen and two thirds as tall. The division comes
				// first: with a width of 1080, the height is 1080 / 3 * 2 = 720.
				params.height = ScreenUtils.getScreenWidth(getContext()) / 3 * 2;
				params.width = ScreenUtils.getScreenWidth(getContext());
				topPanel.setLayoutParams(params);
				recyclerview.a(header);
				break;

			case 3:
				liveType = "xx";
				adapter = new LiveRecyclerAdapter(getContext(), R.layout.item_live_new, allLives, liveType, callback);
				GridLayoutManager gridLayoutManager1 = new GridLayoutManager(getContext(), 2);
				gridLayoutManager1.setOrientation(GridLayoutManager.VERTICAL);
				recyclerview.setLayoutManager(gridLayoutManager1);
				View header2 = LayoutInflater.from(getActivity()).inflate(R.layout.recyclerview_header2,
						(ViewGroup) rootView.findViewById(android.R.id.content), false);
				recyclerview.a(header2);
				break;
		}

		recyclerview.setLoadingListener(this);
		// Stable ids and a change duration of 0 keep notifyDataSetChanged from running a change
		// animation on each refresh.
		adapter.setHasStableIds(true);
		recyclerview.setAdapter(adapter);
		recyclerview.getItemAnimator().setChangeDuration(0);
		adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
				// positions are shifted by the list's header rows
				if (liveType.equals("gz")) {
					// Worked example: in a grid tab, adapter position 2 maps to allLives index 0;
					// in tab 0, position 1 does. The same index is appended to the analytics event
					// name.
					selectedLive = allLives.get(position - 1);
					MobclickAgent.onEvent(getContext(), "liveRoom" + (position - 1));
				} else {
					selectedLive = allLives.get(position - 2);
					MobclickAgent.onEvent(getContext(), "liveRoom" + (position - 2));
				}
				if (requesting == false) {
					requesting = true;
					// Managers skip the access check and enter directly with the password "1".
					if (App.userInfo.ismanager) {
						enterLiveRoom(selectedLive, "1");
					} else {
						checkRoomAccess(selectedLive, 1, 4, App.userInfo.uid);
					}
				}
			}

			@Override
			public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
				return false;
			}
		});
	}

	private void setupBannerPager() {
		if (bannerPager != null) {
			// A new PicAdapter is set on every successful banner load, and its click handler reads
			// bannerList at the pager's current item.
			bannerPager.setAdapter(new PicAdapter(getContext(), bannerList, new PicAdapter.AdapterCallBack() {
				@Override
				public void onItemClick() {
					onBannerClicked();
				}
			}));
			bannerPager.setLooperPic(true);
			bannerIndicator.setViewPager(bannerPager);
		}
	}

	private void enterLiveRoom(LiveModel live, String password) {
		if (live != null) {
			// Type "1" is an advertisement entry that opens a web page. Type "0" is a live room
			// entered through the server. Any other type only releases the flag.
			if (live.getType().equals("1")) {
				// advertisement entry
				if (!live.getAd_href().equals("")) {
					MobclickAgent.onEvent(getActivity(), "click_advertising");
					WebTransportModel transportModel = new WebTransportModel();
					transportModel.url = live.getAd_href();
					transportModel.title = live.getTitle();
					// The flag and the loading dialog are released before the ad page opens,
					// because no server response will arrive to release them.
					if (!transportModel.url.isEmpty()) {
						requesting = false;
						LoadingDialog.getInstance().dismiss();
						Intent intent = new Intent(getActivity(), AdWebViewActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("msgBanner", transportModel);
						intent.putExtras(bundle);
						getActivity().startActivity(intent);
					}
				} else {
					requesting = false;
				}
			} else if (live.getType().equals("0")) {
				LoadingDialog.getInstance().show(getActivity());
				// The host uid, room id and password are sent; the response comes back to
				// doHandler as message 270.
				HttpAction.getInstance().enterRoom(AppConfig.ENTER_ROOM, live.getHost().getUid(), live.getAvRoomId(), password, App.userInfo, new HttpBusinessCallback() {
					@Override
					public void onSuccess(String json) {
						super.onSuccess(json);
						TabFragment.this.handler.obtainMessage(270, json).sendToTarget();
					}
				});
			} else {
				requesting = false;
			}
		}
	}

	public void checkRoomAccess(LiveModel live, int type, int resource, String uid) {
		if (live.getHost() != null && live.getHost().getUid() != null) {
			// The host uid is passed for two of the parameters. The type goes into arg1 of the 305
			// message, so doHandler can branch on it.
			HttpAction.getInstance().checkRoomAccess(AppConfig.CHECK_ROOM_ACCESS, 0, live.getHost().getUid(), live.getHost().getUid(), App.userInfo.token, type, resource, uid, new HttpBusinessCallback() {
				@Override
				public void onSuccess(String data) {
					super.onSuccess(data);
					TabFragment.this.handler.obtainMessage(305, type, 0, data).sendToTarget();
				}
			});
		} else {
			// Without a host uid no request is sent, so the flag is released here; otherwise later
			// taps would be ignored.
			requesting = false;
		}
	}

	private void loadBanners() {
		HttpAction.getInstance().getBannerList(AppConfig.BANNER_LIST, App.userInfo.uid, App.userInfo.token, AppConfig.BANNER_TYPE, new HttpBusinessCallback() {
			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				// The callback may arrive after the fragment was detached, or off the main thread.
				// It is checked for attachment and moved to the UI thread before views are
				// touched.
				if (TabFragment.this.isAdded() && TabFragment.this.getActivity() != null) {
					TabFragment.this.getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CommonListResult<BannerModel> result = (CommonListResult<BannerModel>) JsonUtil.getInstance().fromJson(json, new TypeToken<CommonListResult<BannerModel>>() {
							}.getType());
							if (result != null && HttpFunction.isSuccess(result.code)) {
								if (result.data != null && !result.data.isEmpty()) {
									if (bannerPager != null) {
										bannerPager.setVisibility(View.VISIBLE);
									}
									// New banners are appended to bannerList, not swapped in, and
									// the pager is rebuilt over the whole list.
									TabFragment.this.bannerList.addAll(result.data);
									hasBanner = true;
									setupBannerPager();
								} else {
									// An empty result hides the pager and keeps the looping calls
									// in onVisible and onPause switched off.
									hasBanner = false;
									if (bannerPager != null) {
										bannerPager.setVisibility(View.GONE);
									}
								}
							}
						}
					});
				}
			}
		});
	}

	private void onBannerClicked() {
		WebTransportModel transportModel = new WebTransportModel();
		// The banner under the pager's current page gives the link and title; a banner with an
		// empty link opens nothing.
		transportModel.url = bannerList.get(bannerPager.getCurrentItem()).getHref();
		transportModel.title = bannerList.get(bannerPager.getCurrentItem()).getTitle();
		if (!transportModel.url.isEmpty()) {
			Intent intent = new Intent(getActivity(), WebActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("msgBanner", transportModel);
			intent.putExtras(bundle);
			getActivity().startActivity(intent);
		}
	}

	private void loadRoomList(String type, final int page) {
		HttpAction.getInstance().getLiveList(AppConfig.LIVE_LIST, type, App.userInfo.uid, App.userInfo.token, page, Utility.getChannel(getContext()),
				new HttpBusinessCallback() {
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						// The requested page number travels in arg1 of the 265 message together
						// with the raw JSON.
						TabFragment.this.handler.obtainMessage(265, page, 0, data).sendToTarget();
					}

					@Override
					public void onSuccessMap(Map<String, ?> dataMap) {
						super.onSuccessMap(dataMap);
					}
				});
	}

	/**
	 * Lets list items ask to open the follow/fans page; the request goes through the handler as
	 * message 261.
	 */
	private AdapterCallBack callback = new AdapterCallBack() {
		@Override
		public void onCallBack(String bundle) {
			TabFragment.this.handler.obtainMessage(261, bundle).sendToTarget();
		}
	};


	@Override
	public void onPause() {
		super.onPause();
		// Stops the banner loop while paused; onVisible starts it again.
		if (bannerPager != null && hasBanner == true) {
			bannerPager.setLooperPic(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (bannerIndicator != null) {
			bannerIndicator.removeAllViews();
			bannerIndicator.clearAnimation();
			bannerIndicator = null;
		}
		unbinder.unbind();
		// After this, allLives is null, so queued 265 and 275 messages do nothing for this view.
		if (allLives != null) {
			allLives = null;
		}
	}

	@Override
	public void onRefresh() {
		// Waits one second on a new main-thread Handler, then sets the state for a first page and
		// requests page 1.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				loadingMore = false;
				pageIndex = 1;
				loadRoomList(liveType, pageIndex);
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Sets loadingMore before the request, so the 265 response appends. For example,
				// after page 1 the next request is page 2.
				loadingMore = true;
				pageIndex = pageIndex + 1;
				loadRoomList(liveType, pageIndex);
				if (recyclerview != null) {
					recyclerview.a();
				}
			}
		}, 1000);
	}

	private void initHeaderClicks() {
		// Each shortcut icon opens a screen. The ranking and message screens name the fragment to
		// host in the "FRAGMENTNAME" extra.
		ranksIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
				intent.putExtra("FRAGMENTNAME", "RankingListControlFragment");
				startActivity(intent);
			}
		});
		searchIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SreachActivity.class);
				startActivity(intent);
			}
		});
		messageIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), FragmentMgrActivity.class);
				intent.putExtra("FRAGMENTNAME", "NewChatPrivateFragment");
				startActivity(intent);
			}
		});
		activeIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), FragmentMgrActivity.class);
				intent.putExtra("FRAGMENTNAME", "ActiveFragment");
				startActivity(intent);
			}
		});

	}
}
