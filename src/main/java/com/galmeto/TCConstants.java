/*
 * Holds the app's shared constant values: login type codes, command codes for the live-room
 * message channel, activity request and result codes, Intent extra keys, menu tags, event codes,
 * image selection modes, user-facing message strings and player states. Every field is static and
 * all but DEBUG_ENABLED are final, so the final ones initialized with literals are compile-time
 * constants that javac copies into each class that reads them; changing one needs those classes
 * recompiled. The class has no methods and no instance state.
 */
package com.galmeto;

/**
 * 常量类
 */
public class TCConstants {
	/**
	 * Login types are strings, so compare them with equals rather than ==.
	 */
	public static final String LOGIN_TYPE_PHONE="1000";//电话登录
	public static final String LOGIN_TYPE_THIRD_PARTY="1001";//第三方登录 如QQ 微信 微博

	/**
	 * Room commands run from 0x0104 to 0x010F, then resume at 0x0113 up to 0x0117; no field here
	 * takes 0x0110 to 0x0112, so a new command must pick a value not already used in this class.
	 */
	public static final int IM_CMD_ENTER_ROOM = 0x0104; // 进入直播间
	public static final int IM_CMD_LEAVE_ROOM = 0x0105; // 离开直播间
	public static final int IM_CMD_GIFT = 0x0106; // 送礼
	public static final int IM_CMD_LIKE = 0x0107; // 点赞
	public static final int IM_CMD_FOLLOW = 0x0108; // 关注主播
	public static final int IM_CMD_SHARE = 0x0109; // 分享直播间
	public static final int IM_CMD_CHAT = 0x010A; // 发送聊天消息
	public static final int IM_CMD_NOTICE = 0x010B; // 通知消息
	public static final int IM_CMD_BAN = 0x010C; // 禁言
	public static final int IM_CMD_KICK = 0x010D; // 踢人
	public static final int IM_CMD_MUTE = 0x010E; // 开启全员禁言
	public static final int IM_CMD_UNMUTE = 0x010F; // 取消全员禁言
	public static final int IM_CMD_ROOM_STATE = 0x0113; // 主播离开/回来
	public static final int IM_CMD_ONLINE_COUNT = 0x0114; // 推送在线人数
	public static final int IM_CMD_SYSTEM_NOTICE = 0x0115; // 系统公告
	public static final int IM_CMD_ROOM_NOTICE = 0x0116; // 通知消息
	public static final int IM_CMD_CLOSE_ROOM = 0x0117; // 主播关播
	//心跳协议
	public static final int IM_CMD_HEARTBEAT = 0x0101;//心跳
	public static final int IM_CMD_LOGIN = 0x0102;//上传登录签名和最新拉取到的信息位置
	public static final int IM_CMD_ERROR = 0x00FF;//错误消息
	public static final int IM_CMD_ACK = 0x0100;//消息确认
	public static final int IM_CMD_SYNC = 0x0103;//消息同步

	// 重新连接次数
	public static final int RETRY_TIMES_MAX = 6;

	/**
	 * Seconds between reconnection attempts; with RETRY_TIMES_MAX of 6, waiting the full interval
	 * before each attempt adds up to 6 × 7 = 42 seconds.
	 */
	public static final int RETRY_INTERVAL_SECONDS = 7;

	public static final String EXTRA_ACTIVITY_RESULT = "activity_result";
	/**
	 * Each request code here differs from the others and from the RESULT_CODE values 10001 to
	 * 10006, so a result handler can tell them apart. They are not in numeric order (CROP is
	 * 10011, PICK_CONTACT 10010), so check the whole list before adding one. All fit in 16 bits,
	 * which support-library activities require of request codes.
	 */
	public static final int REQUEST_CODE_PERMISSION = 10007;
	public static final int REQUEST_CODE_CAMERA = 10008;
	public static final int REQUEST_CODE_ALBUM = 10009;
	public static final int REQUEST_CODE_CROP = 10011;
	public static final int REQUEST_CODE_PICK_CONTACT = 10010;
	public static final int REQUEST_CODE_SCAN = 6013;
	public static final int REQUEST_CODE_PAY = 10015;
	public static final int REQUEST_CODE_LIVE = 1002;
	public static final int REQUEST_CODE_CHAT = 1265;//聊天界面请求码
	public static final int REQUEST_CODE_LOGIN_VERIFY = 256;

	/**
	 * Page types are the strings "0" to "3", not ints, so compare them with equals.
	 */
	public static final String PAGE_TYPE_HOME="0";
	public static final String PAGE_TYPE_FOLLOW="1";
	public static final String PAGE_TYPE_RANK="2";
	public static final String PAGE_TYPE_MINE="3";

	/**
	 * Extra keys are case-sensitive and mix spellings ("userinfo", "USER_AVATAR",
	 * "From_FRAGMENT_NAME"), so the sender and the reader must use the same constant, not a
	 * retyped literal.
	 */
	public static final String EXTRA_USER_INFO="userinfo";//用户信息
	public static final String EXTRA_MSG_BANNER="msgBanner";//用户消息

	public static final String EXTRA_USER_AVATAR = "USER_AVATAR";//用户头像
	public static final String EXTRA_NICK_NAME = "NICK_NAME";//用户昵称
	public static final String EXTRA_FROM_FRAGMENT_NAME = "From_FRAGMENT_NAME";//fragment name
	public static final String EXTRA_IS_LIVER = "IS_LIVER";//表明是否为主播
	public static final String EXTRA_IS_SHOW_BACKPACK = "IS_SHOW_BACKPACK";//是否为查看背包
	public static final String EXTRA_GIFT_RECEIVE_ID = "GIFT_RECEIVE_ID";//礼物接收id
	public static final String EXTRA_FRAGMENT_DATA = "fragmentData";//装扮商店跳入所要购买的部位
	public static final String EXTRA_FRAGMENT_TYPE = "fragmentType";

	public static final String EXTRA_LIVER_ID = "LIVER_ID";//主播id
	public static final String EXTRA_FIRST_CHARGE_URL = "FIRST_CHARGE_URL";// 首充链接

	//消息类型
	public static final int EVENT_TYPE_IMAGE= 8;//图片
	/**
	 * Message type codes take the consecutive values 8 (image) to 13 (card).
	 */
	public static final int EVENT_TYPE_VOICE = 9;//音频

	public static final int EVENT_TYPE_VIDEO = 10;//video
	public static final int EVENT_TYPE_FILE = 11;//file
	public static final int EVENT_TYPE_LOCATION = 12;//地址
	public static final int EVENT_TYPE_CARD = 13;//卡片消息

	/**
	 * 磊王令除了礼物之外的
	 */
	public static final String MENU_TAG_SC = "sc";//首充
	/**
	 * Menu tags are matched as exact lowercase strings; the eleven tags in this group are all
	 * different from one another.
	 */
	public static final String MENU_TAG_LWL = "lwl";//购买磊王令提示
	public static final String MENU_TAG_GRZX = "grzx";//个人主页
	public static final String MENU_TAG_GZSJ = "gzsj";//关注升级
	public static final String MENU_TAG_SH = "sh";//分享
	public static final String MENU_TAG_RYTX = "rytx";//任意图像
	public static final String MENU_TAG_LWLYEBZ = "lwlyebz";//磊王令余额不足
	public static final String MENU_TAG_ZWW = "zww";//座位王
	public static final String MENU_TAG_XB = "xb";//星币
	public static final String MENU_TAG_SG = "sg";//首冠
	public static final String MENU_TAG_FSHB = "fshb";//发送红包
	/**
	 * Final and set to a literal, so a condition on it is fixed when the reading class is
	 * compiled, unlike DEBUG_ENABLED below.
	 */
	public static final boolean FEATURE_ENABLED = true;

	/*本地 接口请求结果码*/
	public static final int RESULT_CODE_PICK_PHOTO = 10001;//选择相册
	/**
	 * Result codes take the consecutive values 10001 to 10006.
	 */
	public static final int RESULT_CODE_CROP = 10002;//裁剪图片
	public static final int RESULT_CODE_SCAN = 10003;//二维码扫描
	public static final int RESULT_CODE_PAY = 10004;//支付
	public static final int RESULT_CODE_SHARE = 10005;//分享
	public static final int RESULT_CODE_LOGIN = 10006;//登录

	/**
	 * 图片选择模式
	 */
	public static final int SELECT_MODE_SINGLE =0x0001;//单选
	public static final int SELECT_MODE_MULTI =0x0002;//多选


	public static final String KEY_IS_SHOW="isShow";// 控制banner显示隐藏
	/**
	 * Event codes share one numbering space split over three blocks: 257 to 266 further down, 267
	 * to 292 here and 293 to 315 after that, with 295 left undefined; pick an unused number when
	 * adding one.
	 */
	public static final int EVENT_CODE_267=267;// 发送系统广播给客户端用
	public static final int EVENT_CODE_268=268;// 封号
	public static final int EVENT_CODE_269=269;// 房间踢人
	public static final int EVENT_CODE_270=270;// 全体禁言
	public static final int EVENT_CODE_271=271;// 全体解除禁言
	public static final int EVENT_CODE_272=272;// 禁言
	public static final int EVENT_CODE_273=273;// 解除禁言
	/**
	 * Codes 274 to 280 carry no description here.
	 */
	public static final int EVENT_CODE_274=274;
	public static final int EVENT_CODE_275=275;
	public static final int EVENT_CODE_276=276;
	public static final int EVENT_CODE_277=277;
	public static final int EVENT_CODE_278=278;
	public static final int EVENT_CODE_279=279;
	public static final int EVENT_CODE_280=280;
	public static final int EVENT_CODE_281=281;// 关注
	public static final int EVENT_CODE_282=282;// 动态关注
	public static final int EVENT_CODE_283=283;// edit动态
	public static final int EVENT_CODE_284=284;// 在播
	public static final int EVENT_CODE_285=285;// 下播
	public static final int EVENT_CODE_286=286;// 升级
	public static final int EVENT_CODE_287=287;// starupdate
	public static final int EVENT_CODE_288=288;// 周星更新
	public static final int EVENT_CODE_289=289;// 公告pai
	public static final int EVENT_CODE_290=290;// 主帖回复
	public static final int EVENT_CODE_291=291;// mvp值更新
	public static final int EVENT_CODE_292=292;



	//other constants
	public static final String EXTRA_AUID="auid";//自定义userid
	public static final String EXTRA_LOGIN_DATA="loginData";//登录注册data
	public static final String QIYU_TAG="qiyu";
	public static final String EXTRA_CHAT_ROOM_MSG="chatRoomMsg";//chat房间参数

	public static final String EXTRA_ENTEN_MODEL="entenModel";//进入model
	public static final String EXTRA_ROOM_LIST="roomList";//房间群组列表
	public static final String EXTRA_CHAT_AV_ROOM_ID="chatAvRoomId";//传入room id
	public static final String EXTRA_CAMERA="camera";//相机
	public static final String EXTRA_UPDATE_APK="upapk";
	public static final String QIYU_HTTP_TAG="qiyuhttp";
	public static final String EXTRA_SYSTEM_MSG="systemMsg";//表明是系统消息
	public static final String EXTRA_CHAT_LIST="chatlist";
	public static final String EXTRA_GIFT_SHOW_MEMBERS="giftShowMembers";//表明要赠送的人对象
	public static final String EXTRA_MULTI_CLICK="MULTI_CLICK";
	public static final String EXTRA_GIFT_DATA="GIFT_DATA";//表明礼物对象
	/**
	 * This block fills 257 to 266, directly before the 267 block above.
	 */
	public static final int EVENT_CODE_257=257; //如果有事件，更新房间信息以及在线人数
	public static final int EVENT_CODE_258=258; //在线人数
	public static final int EVENT_CODE_259=259; //有人进来了
	public static final int EVENT_CODE_260=260; //有人加入了
	public static final int EVENT_CODE_261=261; //有人离开了房间
	public static final int EVENT_CODE_262=262; //发送礼物
	public static final int EVENT_CODE_263=263; //点赞
	public static final int EVENT_CODE_264=264; //关注主播
	public static final int EVENT_CODE_265=265; //分享聊天室
	public static final int EVENT_CODE_266=266; //发送消息
	public static final String EXTRA_SHOW_DIALOG="showDialog";//等级礼包展示

	/**
	 * Numbering resumes at 293 and skips 295.
	 */
	public static final int EVENT_CODE_293=293; //在线人数加919
	public static final int EVENT_CODE_294=294; //机器人加魅力值
	public static final int EVENT_CODE_296=296; //动态推荐置顶
	public static final int EVENT_CODE_297=297; //升级
	public static final int EVENT_CODE_298=298; //礼物列表
	public static final int EVENT_CODE_299=299; //修改言
	public static final int EVENT_CODE_300=300; //删除动态
	public static final int EVENT_CODE_301=301; //礼物接口返回刷新列表
	public static final int EVENT_CODE_302=302; //礼物接口返回刷新主页主播状态
	public static final int EVENT_CODE_303=303; //动态置顶
	public static final int EVENT_CODE_304=304; //动态置顶
	public static final int EVENT_CODE_305=305; //动态置顶
	public static final int EVENT_CODE_306=306; //动态置顶
	public static final int EVENT_CODE_307=307; //礼物总数
	public static final int EVENT_CODE_308=308; //魅力改变的刷新
	public static final int EVENT_CODE_309=309; //排麦
	public static final int EVENT_CODE_310=310; //Mvp值改变刷新
	public static final int EVENT_CODE_311=311; //下麦
	public static final int EVENT_CODE_312=312; //上麦
	public static final int EVENT_CODE_313=313; //管理员
	public static final int EVENT_CODE_314=314; //系统消息发帖
	public static final int EVENT_CODE_315=315; //系统消息发帖
	private static final int EVENT_CODE_PRIVATE_259=259; //有人进来了
	/**
	 * Two different keys for the masked-word list: this one names the stored copy, the next the
	 * request parameter, so they must not be swapped.
	 */
	public static final String FILE_WORD_MASK_KEY="file_word_mask";// 用于存储的屏蔽词key
	public static final String WORD_MASK_KEY="word_mask";// 用于请求的屏蔽词key
	// 基础常量
	public static final String EXIT_APP_URL = "qiyu://tianlang/exitApp";

	/**
	 * User-facing Chinese texts; the two ending in "Error:" are prefixes that expect an error
	 * detail appended after them.
	 */
	public static final String MSG_JOIN_ROOM_ENDED = "直播已结束，加入失败";
	public static final String MSG_JOIN_ROOM_FAILED = "加入房间失败，Error:";
	public static final String MSG_LIVE_ENDED = "直播已结束";
	public static final String MSG_NON_TENCENT_LINK = "非腾讯云链接，若要放开限制请联系腾讯云商务团队";
	public static final String MSG_VIDEO_PLAY_FAILED = "视频流播放失败，Error:";
	public static final String MSG_CONFIRM_EXIT_LIVE = "当前正在直播，是否退出直播？";
	/**
	 * These activity phrases have no subject, so they read after a user's name.
	 */
	public static final String MSG_LEFT_ROOM = "离开了";
	public static final String MSG_LIT_ROOM = "点亮了直播间";
	public static final String MSG_ENTERED_ROOM = "进入了直播间";
	public static final String MSG_FOLLOWED_HOST = "关注了主播";
	public static final String MSG_SHARED_HOST = "分享了主播，助力主播攒人气";
	public static final String LABEL_ROOM = "房间";
	public static final String LABEL_DANMAKU = "弹幕";
	public static final String LABEL_WORLD = "世界";
	public static final String LABEL_PORTAL = "传送门";
	/**
	 * STATE_IDLE is 0, the default value of an int field, so a state field never assigned reads as
	 * idle.
	 */
	public static final int STATE_IDLE = 0;
	public static final int STATE_PLAYING = 1;
	public static final int STATE_PAUSED = 2;
	public static final int STATE_STOPPED = 3;
	public static final int STATE_ERROR = 4;
	/**
	 * Not final, so any code can change it at run time and each reader sees its current value
	 * instead of a compiled-in copy.
	 */
	public static boolean DEBUG_ENABLED = true;

}
