/*
 * Holds the server endpoint strings the app calls, plus a shared ten-thread executor. Each value
 * is built once, when the class initializes, from webservice_httpclient.WEB_SERVER_URL. Some
 * values are prefixed with the base IP, some with the versioned base IPv1, and some have no base
 * at all, so they are only a relative path with the start of a query. Most end in a parameter name
 * followed by "=", so the value for that parameter is appended directly by whoever uses the
 * constant. The derived fields are plain concatenations done at class load, so reassigning IP or
 * IPv1 later leaves them unchanged.
 */
package com.ixrora.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Has no methods of its own. Reading any field triggers static initialization, which first
 * initializes webservice_httpclient and so loads its Config.properties, the source of the base
 * address.
 */
public class httpUrl {
	// 会话列表
	public static final String CHATLIST = "msgsum/ls?access-token=";
	/**
	 * The regex matches the last run of non-slash characters at the very end of the base. A base
	 * ending in /app therefore becomes one ending in /v1000/, with the scheme and host kept. If
	 * the base already ends in a slash, nothing matches and the value is left as is. This field
	 * must stay above every field that concatenates IPv1, because Java rejects forward references
	 * in static initializers.
	 */
	public static String IPv1=webservice_httpclient.WEB_SERVER_URL.replaceAll("[^/]+$","v1000/");
	/**
	 * Adds a trailing slash to the base so the paths below can be appended without one. For a base
	 * ending in /app, this value ends in /app/.
	 */
	public static String IP=webservice_httpclient.WEB_SERVER_URL+"/";
	/**
	 * Unlike CHATLIST above and GetAccount below, this value already includes the IP base, so it
	 * must not be joined to another base.
	 */
	public static String Message_Sen = IP+"chat/send?access-token=";
	/**
	 * A relative path only. Made_ring_letter_ID further down is the same path with the IP base in
	 * front.
	 */
	public static String GetAccount = "chat/login-info?access-token=";
	/**
	 * A fixed pool of ten threads for any code that submits work to it. It is separate from the
	 * three-thread pool inside webservice_httpclient, so tasks here do not compete with those
	 * requests for threads. The field is final, so the pool reference cannot be swapped at
	 * runtime.
	 */
	public final static ExecutorService executor_Service = Executors
			.newFixedThreadPool(10);
	// 邮箱
	public static String SendEamil = "gen/send-mailcode?email=";
	//获取登录人的私信列表
	public static String Personalchats = "chat/clist?";
	//忘记密码发送邮箱
	public static String BackPWD_SendEamil = "user/send-mailcode?email=";
	//判断用户邮箱或者手机号是否存在
	public static String PanDuan_EamilPhone_iext="user/exists?type=";
	// 重设密码
	public static String resetpwd="user/resetpwd?account=";
	
	//查询招标投标内容
	public static String SelectToubiaoContent="article/show?id=";
	//查询用户动态By(id)
	public static String SelectUserDongTaiByID="profile/action?access-token=";
	//查询用户访客By(id)
	public static String SelectUserFangKeByID="profile/visitor?access-token=";
	//查询用户评论By(id)
	public static String SelectUserPingLunByID="profile/comments?access-token=";
	//申请加入群聊请求
	public static String RequestToJoin=IP+"friend-group/request?access-token=";
	//模糊查找群聊
	public static String JoinGroup=IP+"friend-group/search?access-token=";
	//我的群聊
	public static String MyGroup=IP+"friend-group/list?access-token=";
	//行业查找某一列表
	public static String Dictionary=IP+"gen/dict?name=ptrade&access-token=";
	//资料->评论列表
	public static String SelectPinglunList="gcomment/list?access-token=";
	//提交评论
	public static String CommitPinglun="comment/new?access-token=";
	//收藏投标信息
	public static String CollectBidInformation="favorite/new?access-token=";
	//获取登陆者自己的资料
	public static String SelectUserProfile="user-view/info?access-token=";
	//隐藏设置
	public static String EditYinCanSheZhi="profile/hide-set?access-token=";
	//修改用户资料
	public static String EditUserZiLiao = "profile/chg-item?access-token=";
	//选择所有行业
	public static String SelectOllHangYe="gen/dict?name=ptrade&access-token=";
	//选择所有所在城市地区
	public static String SelectOllShengshiDiqu="gen/dict?name=province2&access-token=";
	//发送背景照片access-token
	public static String Send_BG_photo="profile/set-bg?access-token=";
	//使用：判断是否设置密码
	public static String PanDuan_SheZhiMiMaFou=IPv1+"account/is-set-pwd?access-token=";
	//绑定手机
	public static String BangDing_Phone=IPv1+"account/bind-mobile?mobile=";
	//解除绑定
	public static String JieChuBangDing=IPv1+"account/un-bind?access-token=";
	//绑定邮箱发送验证码
	public static String BangdingEamil_sendYZM=IPv1+"account/bind-email-send-vcode?email=";
	//绑定邮箱
	public static String BangdingEamil=IPv1+"account/bind-email?email=";
	//查询名片
	public static String Select_mingpian="user-card/get?access-token=";
	//保存名片
	public static String Save_mingpian="user-card/save?access-token=";
	//跟进订阅消息列表
	public static String Get_DingYueXiaoXi="subscribe/tlist?access-token=";
//==============================================================================
	// 首页
//圈子信息发布文章	
	public static String PostPhoto = IP + "post/post?access-token=";
	//圈子信息发布文章之后添加图片
	public static String sendPhoto = IP + "post/addpic?access-token=";
	//圈子信息获取朋友圈消息列表
	public static String Query_circle_of_friends = IP
			+ "post/list?quanz=";
	//朋友圈的点赞
	public static String Like_Post = IP + "zan/zan?id=";
	//朋友圈点赞取消
	public static String Dislike = IP + "zan/cancel?id=";
	//发送朋友圈动态评论
	public static String Review = IP + "comment/new?access-token=";
	//展示朋友圈评论信息列表
	public static String ReviewList = IP + "gcomment/list?about=post&aid=";
	// 选择要订阅的行业
	public static String getAllhangye = "gen/dict?name=trade&access-token=";
	// 删除用户订阅
	public static String DeleteUserDingYue = IPv1 + "subscribe/del?trade=";
	// 用户订阅
	public static String SendUserDingYue = "subscribe/set?access-token=";
	//获取字典数据
	public static String get_Dictionary="gen/dict?name=";
	//查看回复，赞等数据
	public static String get_huifu_data="profile/comment-replys?id=";
	//获取资源图片(换一换)
	public static String SelectResourceImage=IP+"ziyuan-tupu/list?access-token=";
	//删除资源图谱
	public static String DelectResourceImage=IP+"ziyuan-tupu/del?access-token=";
	//资源图谱是否认同
	public static String Agreeordisagree=IP+"ziyuan-tupu/agree?access-token=";
	//添加资源图谱
	public static String ResourceImage=IP+"ziyuan-tupu/create?access-token=";
	//一度人脉列表
	public static String Friends_List=IP+"friend/list?access-token=";
	//二度人脉列表
	public static String ErDuRenMai_List=IP+"two-friend/list?access-token=";
	//人脉推送列表
	public static String RenMaiTuiSong_List=IP+"renmai/push-list?access-token=";
	//获取用户人脉推送分类设置
	public static String Select_usertuisong_List=IP+"renmai/get-push-set?access-token=";
	//获取全部行业信息
	public static String Select_Alltuisong_List=IP+"gen/dict?name=ptrade";
//________消息中心_____________________________________________________
	// 申请认证列表
	public static String Applyforcertification=IP+"msg/list?type=";
	// 请求详细处理
	public static String Requestdetailedprocessing=IP+"msg/op?access-token=";
	// 删除消息
	public static String delectMessage=IP+"msg/del?id=";
	// 申请加好友
	public static String ApplicationAddFriend=IP+"friend/request?access-token=";
	
	//保存人脉设置设置
	public static String Save_tuiSongShiZhi=IP+"renmai/push-set?access-token=";
	//人脉画像
	public static String PortraitContacts=IP+"renmai-huaxiang/list?uid=";
	//保存人脉画像
	public static String SAVEPortraitContacts=IP+"renmai-huaxiang/set-huaxiang-pos?access-token=";
	//根据id获取群信息
	public static String Get_QunXinXi=IP+"friend-group/view?id=";
	//获取资源图谱热门信息
	public static String Get_ReMenSouSuoCi=IP+"ziyuan-tupu-search/hot-wds";
	//获取资源图谱搜索信息
	public static String ziyuan_search=IP+"ziyuan-tupu-search/search";
	//获取资源图谱自动补全列表
	public static String get_auto_list=IP+"ziyuan-tupu-search/guess";
	//修改修改群信息
	public static String Send_XiuGaiXinXi=IP+"friend-group/edit?access-token=";
	//删除好友
	public static String Delete_friends=IP+"friend/del?access-token=";
	//删除群成员
	public static String Delete_QunChengYuan=IP+"friend-group/delmem?access-token=";
	//退出群组
	public static String TuiChuQun=IP+"friend-group/exit?access-token=";
	//获取名片夹信息
	public static String GetMingPianJia=IP+"user-card/holder?access-token=";
	//保存消息过滤词
	public static String SaveShaiXuanSheZhi=IP+"filter/add?access-token=";
	//获取过滤词
	public static String GetShaiXuanSheZhi=IP+"filter/list?access-token=";
	//删除过滤词
	public static String DeleteShaiXuanSheZhi=IP+"filter/del?id=";
	//群添加好友
	public static String Groups_Add_Friend=IP+"friend-group/invite?access-token=";
	//获取群组成员列表
	public static String Group_Members_List=IP+"friend-group/mems?access-token=";
	//设置群组最新消息
	public static String GroupNewSMessage=IP+"friend-group/set-last-msg?access-token=";
	// 消息数量统计
	public static String messageNumCount=IP+"msgsum/count?access-token=";
	//重新加载用户的ID服务
	public static String Made_ring_letter_ID=IP+"chat/login-info?access-token=";
	//获取用户私信列表
	public static String GetSiXinList=IP+"message/clist?with=";
	//发送用户私信
	public static String SendSiXin=IP+"message/send?access-token=";
	//获取用户私信用户列表
	public static String GetSiXin_List=IP+"message/ulist?access-token=";
	//互换名片
	public static String Exchange_business_cards=IP+"user-card/exchange-request?access-token=";
	//使用第三方登录
	public static String Sign_in_with=IP+"user/third-login?access-token=";
	//设置私信已读
	public static String set_sixin_readed=IP+"message/set-readed?access-token=";
	//创建群聊
	public static String CreateGroup=IP+"friend-group/new?access-token=";
	
	//首页获取头部广告接口
	public static String get_head_guanggao=IP+"home/ads?access-token=";
	//查询热门招标列表
	public static String get_hotbid=IP+"home/art-hot?access-token=";
	//首页获取相关招标
	public static String get_tuijianbid=IP+"home/art-recommend?access-token=";
	//首页大咖推荐
	public static String get_hotpeople=IP+"home/user-hot?access-token=";
	//首页获取新用户
	public static String get_Youngpeople=IP+"home/user-new?access-token=";
	
	//用户自己的标签添加
	public static String Add_Tags=IP+"ptag/add?access-token=";
	//用户自己的标签删除
	public static String Delete_Tags=IP+"ptag/del?access-token=";
	//创建爱好
	public static String Add_Hobby=IP+"hobby/add?access-token=";
	//删除爱好
	public static String Delete_Hobby=IP+"hobby/del?access-token=";
	//查询历史消息
	public static String HISTORICALNEWS=IP+"gcomment/nr-ls?access-token=";
	//查询历史消息评论
	public static String HISTORICALNEWSCOMMENTS=IP+"gcomment/about-mys?access-token=";
	//发现人脉搜索列表历史人脉
	public static String DISCOVERFRIEND=IP+"renmai/search?access-token=";
	/**
	 * This value and the one below end in a bare path, with no "?" and no parameter name, unlike
	 * most others here. Any query string or form fields must therefore be supplied separately, for
	 * example as the parameter map of callWebService.
	 */
	public static String ZhuCe_wanshanxinxi=IP+"user/reg-info";
	public static String ZhuCeUser=IP+"user/register";
	//举报招标
	public static String JuBao_Bid=IP+"complaint/post?access-token=";
	//用户签到
	public static String UserQianDao=IP+"sign-in/sign?access-token=";
	//用户意见与反馈
	public static String YiJianYuFanKui=IPv1+"service/feedback?access-token=";
	//获取用户积分
	public static String getJiFen=IP+"profile/get-integral?access-token=";
	
	/**
	 * Listing, adding and removing entries on the black endpoints. Each ends right after
	 * "access-token=", so the token comes first, and any further parameters must follow with "&".
	 */
	public static String BLACKLISTLITEBIAO=IP+"black/list?access-token=";
	public static String BLACKLIST=IP+"black/add?access-token=";
	public static String CANELBLACKLIST=IP+"black/remove?access-token=";
	/**
	 * Resolves to the same URL as JuBao_Bid above. The two are separate mutable fields, so
	 * reassigning one at runtime does not change the other.
	 */
	public static String JUBAO=IP+"complaint/post?access-token=";
	
	/**
	 * A read/write pair for the same post trade-attention setting. Both end in the token
	 * parameter, so the list call and the set call share the same query prefix.
	 */
	public static String INDUSTRYSELECT=IP+"post/att-trades-ls?access-token=";
	public static String SETINDUSTRYSELECT=IP+"post/att-trades-set?access-token=";
	
	/**
	 * Add and delete on the gtag endpoints. Both start the query with the access token, so any
	 * group or tag parameters must follow it with "&".
	 */
	public static String ADDGroupTag=IP+"gtag/add?access-token=";
	public static String DeleteGroupTag=IP+"gtag/del?access-token=";
	//招标上级热词
	public static String ShangJiReCi=IP+"article/hot-wds?access-token=";
	//标讯搜索招投标
	public static String Wd_SearchBid=IP+"article/list?access-token=";
	//标讯搜索招人脉关于招标评论或者关于招标动态
	public static String Wd_For_Complane=IP+"article/wd-co?access-token=";
	//人脉搜索标讯有关人脉信息
	public static String WD_RenMai_SouSUo=IP+"renmai/search-my?access-token=";
	//上传用户头像
	public static String Seng_UserHeadPic=IPv1+"profile/set-head?access-token=";
	//修改密码
	public static String ChangePasswd=IPv1+"account/change-password?access-token=";
	//单聊时，设置消息已读
	public static String HAVEREAD=IP+"chat/set-readed?access-token=";
	//群聊时，设置消息已读
	public static String GROUPHAVEREAD=IP+"group-chat/set-readed?access-token=";
	//系统消息-标识已读
	public static String MESSAGEREAD=IP+"msg/viewed?access-token=";
	//消息列表置顶
	public static String ZHIDING=IP+"msgsum/set-ontop?access-token=";
       //删除私信列表
	public static String DELECTMESSAGELIST=IP+"msgsum/del?access-token=";
       //获取发现“圈子推荐”数据
	public static String FINDQUANZI=IP+"profile/my-trades?access-token=";
	 //保存名片
	public static String RESOURCEIMAGEUPDATA=IP+"user-card/save?access-token=";
	//查询名片
	public static String SelectMingPian=IP+"user-card/get?access-token=";
	// 查询用户个人信息
	public static String ChaXunGeRenXinXi=IP+"profile/info?access-token=";
	// 解散群
	public static String JieShanQun=IP+"friend-group/dissolve?access-token=";
	// 绑定账号
	public static String BangDingZhangHao=IPv1+"account/bind-username?access-token=";
	// 删除发现动态
	public static String DELECTFIND =IP+"post/del?access-token=";
	// 通过用户名绑定钱校验是否存在
	public static String YanZhengBangDing = IPv1+"account/bind-check?type=mobile&val=";
	// 验证账号是否存在
	public static String YanZhengzhanghao = IP+"user/exists?type=";
		}
