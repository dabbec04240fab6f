/*
 * Holds the event ids for Umeng analytics as string constants and wraps the three MobclickAgent
 * calls the app makes. A caller picks an id and passes it with a context and a detail value to
 * reportToUmengByType, which sends one event carrying that value under the attribute "type". The
 * two lifecycle helpers forward an Activity's resume and pause to the agent. The class keeps no
 * state and every member is static, so any screen can use it without an instance.
 */
package tv.yixia.share.umeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * The string value of each constant, not the field name, is the event id that reaches the
 * analytics library. Renaming a field is harmless. Changing a value sends future events under a
 * new id, so the counts kept under the old one stop growing. Most values spell their field name
 * exactly, but some do not (see UserFansGroup and ConnectWeibo below), so search by value when
 * matching a report to code.
 */
public class UmengUtil {

    //分享
    public static final String ShareClickNumber = "ShareClickNumber";//分享按钮点击次数
    //直播分享
    public static final String pl_my_set_open = "pl_my_set_open";//开播界面分享按钮点击开
    public static final String pl_my_set_close = "pl_my_set_close";//开播界面分享按钮点击关
    public static final String publish_share = "publish_share";//直播中分享按钮点击

    //直播间
    public static final String ProfileIMClick = "ProfileIMClick";//IM私聊按钮点击次数
    public static final String LikeClickNumber = "LikeClickNumber";//大粉丝  直播间的点赞按钮的点击次数
    public static final String CommentClickNumber = "CommentClickNumber";//大粉丝  直播间的评论按钮的点击次数

    /**
     * ChatClick and ProfileIMClick are separate ids although both notes describe private-message
     * buttons. Keep reporting the one a screen already uses, or its count splits across two ids.
     */
    public static final String ChatClick = "ChatClick";//直播间私信按钮点击次数
    public static final String ForgetPassClick = "ForgetPassClick"; //忘记密码
    public static final String RegisterClick = "RegisterClick";//注册
    public static final String Register_Close = "Register_Close";
    public static final String Register_Comfirm = "Register_Comfirm";
    public static final String Register_Details = "Register_Details";
    public static final String LoginClick = "LoginClick";//登录
    public static final String BannerClick = "BannerClick";//Banner
    public static final String RankingPhotoClick = "RankingPhotoClick";//明星榜的点击
    public static final String RankingLiveClick = "RankingLiveClick";//土豪榜的点击
    public static final String RankingTalentClick = "RankingTalentClick";//达人榜的点击
    public static final String GoLiveNumber = "GoLiveNumber";//点击视频进直播间次数
    public static final String StartLiveClick = "StartLiveClick";//发现tab进直播间  最下面开始直播按钮点击
    public static final String PersonPhotoClickNumber = "PersonPhotoClickNumber";//主播拍摄
    public static final String PersonLiveClickNumber = "PersonLiveClickNumber";//视频播放
    public static final String PersonFollowClickNumber = "PersonFollowClickNumber";//关注  points
    public static final String ShootClick = "ShootClick";//拍摄tab进
    public static final String StarClick = "StarClick";//点击“开启你明星梦想”点击次数
    public static final String SearchHistoryClick = "SearchHistoryClick";//搜索     历史记录的点击
    public static final String SearchHistoryClean = "SearchHistoryClean";//清除搜索历史
    public static final String HomeSearchClick = "HomeSearchClick";//首页搜索按钮点击
    public static final String LiveShootClick = "LiveShootClick";//直播拍摄的点击
    public static final String PhotoShootClick = "PhotoShootClick";//短视频拍摄的点击
    public static final String LongPressReleaseButton = "LongPressReleaseButton";//长按发布键
    /**
     * Carries the same note as StarClick but a different value, so the two are counted apart.
     */
    public static final String StarTabClick = "StarTabClick";//点击“开启你明星梦想”点击次数

    //我的
    public static final String MineClick = "MineClick";
    /**
     * Pairs such as FollowRefresh and FollowTabRefresh are two ids. Reporting one action under the
     * other id mixes their counts.
     */
    public static final String FollowRefresh = "FollowRefresh"; //关注刷新次数
    public static final String FollowTabRefresh = "FollowTabRefresh";//关注tab刷新次数
    public static final String HotRefresh = "HotRefresh";//热门刷新次数
    public static final String HotTabRefresh = "HotTabRefresh";//热门tab刷新次数
    public static final String StarRefresh = "StarRefresh";//明星榜的刷新次数
    public static final String StarTabRefresh = "StarTabRefresh";//明星tab点击次数
    public static final String CityRefresh = "CityRefresh";//同城的刷新次数
    public static final String CityTabRefresh = "CityTabRefresh";//同城TAB点击数
    public static final String DiscoverRefresh = "DiscoverRefresh";//发现刷新次数
    public static final String DiscoverTabRefresh = "DiscoverTabRefresh";//发现TAB点击数
    public static final String DiscoverMoreTalent = "DiscoverMoreTalent";//发现更多达人按钮点击次数
    public static final String DiscoverMoreTopic = "DiscoverMoreTopic";//话题明星更多按钮点击次数
    public static final String DiscoverNewLive = "DiscoverNewLive";//最新开播更多按钮点击次数
    public static final String DiscoverTalentClick = "DiscoverTalentClick";//发现达人点击次数
    public static final String DiscoverTopicClick = "DiscoverTopicClick";//话题明星点击次数
    public static final String DiscoverClick = "DiscoverClick";//发现点击次数
    /**
     * The category named in these notes can travel as the value argument of reportToUmengByType,
     * which sends it under "type", so one id covers every category.
     */
    public static final String ChanelKind = "ChanelKind";//频道分类
    public static final String CityKind = "CityKind";//同城分类
    public static final String TopicClick = "TopicClick";//发现tab  话题点击  话题内容不需要
    public static final String StarMasterClick = "StarMasterClick";//明星大师赛
    public static final String MasterMore = "MasterMore";//大师赛更多
    public static final String MasterStudioIn = "MasterStudioIn";//大师赛进入直播间
    public static final String MasterPlayBack = "MasterPlayBack";//大师赛进入回放
    public static final String MasterSubscriber = "MasterSubscriber";
    public static final String MoreMasterStudioIn = "MoreMasterStudioIn";
    public static final String MoreMasterSubscriber = "MoreMasterSubscriber";
    public static final String StarMore = "StarMore";//明星梦想更多
    public static final String StarStudioIn = "StarStudioIn";//明星梦想进直播间
    public static final String StarPlayBack = "StarPlayBack";//明星梦想进入回放
    public static final String StarSubscriber = "StarSubscriber";
    public static final String MoreStareStudioIn = "MoreStareStudioIn";
    public static final String MoreStareSubscriber = "MoreStareSubscriber";

    public static final String FeedClick = "FeedClick";//feed  短视频点击
    public static final String HomePage = "HomePage";//首页（发现、同城、最热、等那当前的tab）
    public static final String CityALL = "CityALL";//同城查看全部


    //二维码
    public static final String QRLiveShare = "QRLiveShare";//二维码分享  看直播分享
    public static final String QRProfileShare = "QRProfileShare";//二维码分享  关注用户分享
    public static final String QRPublishLiveShare = "QRPublishLiveShare";//二维码分享  自己开播分享
    public static final String QROtherProfileShare = "QROtherProfileShare";//二维码分享  看别人资料分享
    public static final String QRPlayBackShare = "QRPlayBackShare";//二维码分享  看短视频分享
    /**
     * User_Rewards and the two sub-ids below are separate events. Each call sends exactly one key,
     * so reporting a sub-id does not also count the parent.
     */
    public static final String User_Rewards = "User_Rewards";
    public static final String User_Rewards_Register = "User_Rewards_Register"; //注册礼包
    public static final String User_Rewards_DailyTask = "User_Rewards_DailyTask";//每日签到
    public static final String long_DailyTask = "long_DailyTask";//返回首页后卡片
    public static final String profile_shopping = "profile_shopping";//购买主播
    public static final String profile_guard = "profile_guard";//守护主播
    public static final String profile_replay = "profile_replay";//观看回放
    public static final String profile_like = "profile_like";//点赞
    public static final String profile_weibo = "profile_weibo";//主播微博跳转
    public static final String profile_share = "profile_share";//分享主播
    public static final String profile_more = "profile_more";//更多（举报屏蔽）
    public static final String profile_more_report = "profile_more_report";//举报主播
    public static final String profile_more_block = "profile_more_block";//屏蔽主播
    public static final String user_qrcode = "user_qrcode";//二维码/qrcode
    public static final String user_profile = "user_profile";//主页面板块分类
    public static final String user_fans = "user_fans";//进入粉丝列表
    public static final String user_follow = "user_follow";//进入关注列表
    public static final String user_earnings = "user_earnings";//进入收益页面
    public static final String user_guard = "user_guard";//进入守护页面
    public static final String user_charge = "user_charge";//进入充值页面
    public static final String user_level = "user_level";//进入等级说明界面
    public static final String user_likelist = "user_likelist";//进入喜欢列表
    public static final String user_v = "user_v";//进入个人认证
    public static final String user_talent = "user_talent";//进入才华认证
    /**
     * Shares user_guard's note but sends a different id.
     */
    public static final String user_control = "user_control";//进入守护页面
    public static final String user_set = "user_set";//进入系统设置 包含【退出登录】
    /**
     * Differs from user_charge only by the trailing underscore, yet it is a distinct event id.
     */
    public static final String user_charge_ = "user_charge_";//加分按钮/user_charge_+
    public static final String user_profile_edit = "user_profile_edit";//编辑个人资料/profile_edit
    public static final String user_set_quit = "user_set_quit";//退出登录/set_quit
    public static final String publish_title = "publish_title";//直播设置弹框/标题输入栏
    public static final String publish_location = "publish_location";//直播设置弹框/地址栏
    public static final String publish_withoutweibo = "publish_withoutweibo";//发布前不分享到微博/publish_withoutweibo
    public static final String publish_stop = "publish_stop";//直播间顶部/暂停/publish_stop
    public static final String publish_livestart = "publish_livestart";//直播间顶部/开始/publish_livestart
    public static final String audience_share = "audience_share";//观众面板/分享
    public static final String publish_topic = "publish_topic";//话题选择/publish_topic
    public static final String publish_cover = "publish_cover";//封面设置/publish_cover

    /**
     * Per its note, the host's id goes in the value argument of reportToUmengByType and reaches
     * the backend as the type attribute.
     */
    public static final String Profile_FansGroup = "Profile_FansGroup"; //私密粉丝团字段可以带下播主的id
    public static final String Audience_FansGroupHalfpage_PaybyWeChat = "Audience_FansGroupHalfpage_PaybyWeChat";
    public static final String Audience_FansGroupHalfpage_PaybyZhifubao =
        "Audience_FansGroupHalfpage_PaybyZhifubao";

    /**
     * These values contain underscores that the field names lack. For example, UserFansGroupFind
     * sends "User_FansGroup_Find".
     */
    public static final String UserFansGroup = "User_FansGroup";
    public static final String UserFansGroupFind = "User_FansGroup_Find";
    public static final String UserFansGroupFAQ = "User_FansGroup_FAQ";
    public static final String UserFansGroupChangeFansGroup = "User_FansGroup_ChangeFansGroup";
    public static final String UserFansGroupRenew = "User_FansGroup_Renew";
    public static final String UserFansGroupImAudience = "User_FansGroup_ImAudience";
    public static final String UserFansGroupImPublish = "User_FansGroup_ImPublish";

    public static final String Publish_FansGroupFullpage_ChangeGroupName = "Publish_FansGroupFullpage_ChangeGroupName";

    //关注、粉丝
    public static final String user_profile_fans = "user_profile_fans";//个人主页/粉丝
    public static final String user_profile_follow = "user_profile_follow";//个人主页/关注
    public static final String user_profile_replay = "user_profile_replay";//个人主页/回放

    public static final String PublishSecretClick = "PublishSecretClick"; //直播间设置弹窗
    public static final String PublishPriceReset = "PublishPriceReset"; //私密直播确定价格
    public static final String PublishPaySuccess = "PublishPaySuccess"; //支付成功

    public static final String ChooseDescribeClick = "ChooseDescribeClick";//个人主页/选择预设描述
    public static final String ChooseReleaseFalse = "ChooseReleaseFalse";//个人主页/未选择预设描述直接点发布时的统计
    public static final String ChooseReleaseSuccess = "ChooseReleaseSuccess";//个人主页/选择预设描述且点击发布直播成功时的统计

    /**
     * SetKingCard and KingCardSetSuccess share a note but are two ids, counted apart.
     */
    public static final String SetKingCard = "SetKingCard";//设置王卡次数
    public static final String KingCardSetSuccess = "KingCardSetSuccess";//设置王卡次数
    public static final String KingCardDeleteBinding = "KingCardDeleteBinding";//删除王卡次数

    /**
     * These values are lowercase with underscores, unlike the field names; ConnectWeibo sends
     * "connect_weibo".
     */
    public static final String ConnectWeibo = "connect_weibo";
    public static final String ConnectWeiboSuccess = "connect_weibo_success";

    public static final String ProAchieveInvitation = "ProAchieveInvitation";//加V认证列表-接受邀请
    public static final String ProDenyInvitation = "ProDenyInvitation";//加V认证列表-拒绝邀请

    /**
     * Sends one event named key with a single attribute, "type" = value. For example,
     * reportToUmengByType(ctx, HomePage, "hot") records HomePage with {type=hot}. The map always
     * gets this entry, so every event from here carries a type attribute.
     */
    public static void reportToUmengByType(Context context, String key, String value) {
        // A new map on each call, so no attributes carry over from one event to the next.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", value);
        MobclickAgent.onEvent(context, key, map);
    }

    /**
     * Call this from a tracked Activity's onResume, paired with onActivityPause from the same
     * Activity's onPause, so the agent can delimit each page visit.
     */
    public static void onActivityResume(Context context) {
        MobclickAgent.onResume(context);
    }

    /**
     * Counterpart of onActivityResume; call it from the same Activity's onPause.
     */
    public static void onActivityPause(Context context) {
        MobclickAgent.onPause(context);
    }
}
