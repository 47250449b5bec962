package cn.melvirio.juquanbao.net;

/**
 * Every member is a static final String, so callers use the constants directly and never need an
 * instance. Static fields initialize in the order they are written, so IP must stay above URL, and
 * URL above every constant built from it. The property is read only when the class initializes, so
 * setting it later has no effect on these values. The host value is joined exactly as given, so a
 * trailing slash in it puts "//" before apiservice.asmx.
 */
public final class API extends APIUtils {

	// 主链接（JVM属性juquanbao.api可指向其他服务器）
	public static final String IP = System.getProperty("juquanbao.api", "http://api.shopcircle.example");
	// 公共接口地址
	public static final String URL = IP + "/apiservice.asmx/";
	// 图片的url地址
	public static final String IMAGE_URL = IP;
	// 视频的url地址
	public static final String VIDEO_URL = IP;

	/**
	 * 单文件上传
	 */
	public static final String upload = URL + "upload";
	/**
	 * 多图片上传
	 */
	public static final String base64upload = URL + "base64upload";
	/**
	 * 获取应用版本
	 */
	public static final String appversion = URL + "appversion";
	/**
	 * 客户端获取短信验证码
	 */
	public static final String gettoken = URL + "gettoken";
	/**
	 * 充值集圈币,添加充值订单
	 */
	public static final String recharge_orderadd = URL+"recharge_orderadd";
	
	/**
	 * 生成分享二维码
	 */
	public static final String DOWNLOAD_URL=IP+"/wap/fx_qrcode.ashx?id=";
	
	/**
	 * 分享注册页面
	 */
	public static final String REG_URL=IP+"/wap/reg.aspx?id=";

	// =======================account=======================
	/**
	 * 账户信息─获取
	 */
	public static final String account_get = URL + "account_get";

	/**
	 * 账户信息─设置
	 */
	public static final String account_set = URL + "account_set";

	// =======================address=======================
	/**
	 * 用户地址─添加
	 */
	public static final String address_add = URL + "address_add";
	/**
	 * 用户地址─删除
	 */
	public static final String address_delete = URL + "address_delete";
	/**
	 * 用户地址─列表
	 */
	public static final String address_list = URL + "address_list";
	/**
	 * 用户地址─修改
	 */
	public static final String address_update = URL + "address_update";

	// =======================balance=======================
	/**
	 * 余额支付
	 */
	public static final String balance_pay = URL + "balance_pay";

	// =======================bank=======================
	/**
	 * 获取银行列表
	 */
	public static final String bank_list = URL + "bank_list";

	// =======================cart=======================
	/**
	 * 购物车─删除
	 */
	public static final String cart_delete = URL + "cart_delete";
	/**
	 * 购物车─修改数量
	 */
	public static final String cart_goodscountupdate = URL + "cart_goodscountupdate";
	/**
	 * 购物车─列表
	 */
	public static final String cart_list = URL + "cart_list";
	/**
	 * 购物车─列表2
	 */
	public static final String cart_list2 = URL + "cart_list2";
	/**
	 * 购物车─金额
	 */
	public static final String cart_amount = URL + "cart_amount";
	/**
	 * 购物车─添加
	 */
	public static final String cart_add = URL + "cart_add";
	/**
	 * 查看购物车数量
	 */
	public static final String cart_count = URL + "cart_count";

	// =======================category=======================
	/**
	 * 获取商品分类列表2
	 */
	public static final String categorylist2 = URL + "categorylist2";
	
	/**
	 * 获取商品分类列表
	 */
	public static final String categorylist = URL + "categorylist";

	// =======================coinlogger=======================
	/**
	 * 集圈币记录列表
	 */
	public static final String coinlogger_list = URL + "coinlogger_list";

	// =======================collection=======================
	/**
	 * 用户收藏─列表
	 */
	public static final String collection_list = URL + "collection_list";

	/**
	 * 用户收藏─取消
	 */
	public static final String collection_cancel = URL + "collection_cancel";

	/**
	 * 用户收藏
	 */
	public static final String collection_add = URL + "collection_add";

	// =======================community=======================
	/**
	 * 圈子─邀请加入
	 */
	public static final String community_member_invite = URL + "community_member_invite";
	/**
	 * 圈子─退出、踢出
	 */
	public static final String community_member_delete = URL + "community_member_delete";
	/**
	 * 圈子─加入申请列表
	 */
	public static final String community_member_apply_list = URL + "community_member_apply_list";
	/**
	 * 圈子─审核加入申请
	 */
	public static final String community_member_apply_verify = URL + "community_member_apply_verify";
	/**
	 * 圈子-更新群昵称
	 */
	public static final String community_member_nickname_update = URL + "community_member_nickname_update";
	/**
	 * 圈子─设置成员身份
	 */
	public static final String community_member_identitytype_update = URL + "community_member_identitytype_update";
	/**
	 * 话题-删除
	 */
	public static final String community_topic_delete = URL + "community_topic_delete";
	/**
	 * 话题-修改
	 */
	public static final String community_topic_update = URL + "community_topic_update";
	/**
	 * 话题-发表
	 */
	public static final String community_topic_add = URL + "community_topic_add";
	/**
	 * 话题-列表
	 */
	public static final String community_topic_list = URL + "community_topic_list";
	/**
	 * 圈子─列表
	 */
	public static final String community_list = URL + "community_list";
	/**
	 * 圈子─附近列表
	 */
	public static final String community_nearby_list = URL + "community_nearby_list";
	/**
	 * 圈子─我的成员列表
	 */
	public static final String community_member_list = URL + "community_member_list";
	
	/**
	 * 圈子─成员详情
	 */
	public static final String community_member_info = URL + "community_member_info";

	/**
	 * 圈子─创建
	 */
	public static final String community_add = URL + "community_add";
	/**
	 * 圈子─更新
	 */
	public static final String community_update = URL + "community_update";

	/**
	 * 圈子─删除
	 */
	public static final String community_delete = URL + "community_delete";
	/**
	 * 圈子─加入
	 */
	public static final String community_member_add = URL + "community_member_add";

	/**
	 * 圈子─圈子详情
	 */
	public static final String community_info = URL + "community_info";
	/**
	 * 话题-发表2
	 */
	public static final String community_topic_add2 = URL + "community_topic_add2";
	/**
	 * 话题-列表2
	 */
	public static final String community_topic_list2 = URL + "community_topic_list2";
	/**
	 * 判断是否是圈子成员
	 */
	public static final String community_member_exists = URL + "community_member_exists";
	
	// =======================config=======================
	/**
	 * 基础数据─获取
	 */
	public static final String configinfo = URL + "configinfo";
	/**
	 * 导购消息列表
	 */
	public static final String shop_msg_list = URL + "shop_msg_list";
	
	// =======================coupon=======================
	
	/**
	 * 优惠券记录列表
	 */
	public static final String couponlogger_list = URL + "couponlogger_list";
	
	// =======================faq=======================
	/**
	 * 常见问题─列表
	 */
	public static final String faq_list = URL + "faq_list";

	// =======================feedback=======================
	/**
	 * 意见反馈-添加
	 */
	public static final String feedbackadd = URL + "feedbackadd";
	// =======================findpwd=======================
	/**
	 * 用户找回密码
	 */
	public static final String findpwd = URL + "findpwd";

	// =======================footmark=======================
	/**
	 * 用户足迹─添加
	 */
	public static final String footmark_add = URL + "footmark_add";
	/**
	 * 用户足迹─列表
	 */
	public static final String footmark_list = URL + "footmark_list";

	/**
	 * 用户足迹─清空
	 */
	public static final String footmark_clear = URL + "footmark_clear";

	// =======================friend=======================
	/**
	 * 查找及添加好友─列表(可能认识的人)
	 */
	public static final String friend_find = URL + "friend_find";
	/**
	 * 新的朋友─列表
	 */
	public static final String friendlogger_list = URL + "friendlogger_list";

	/**
	 * 新的朋友─删除
	 */
	public static final String friendlogger_delete = URL + "friendlogger_delete";

	/**
	 * 新的朋友─添加
	 */
	public static final String friendlogger_add = URL + "friendlogger_add";

	/**
	 * 新的朋友─同意
	 */
	public static final String friendlogger_agree = URL + "friendlogger_agree";

	/**
	 * 我的好友─删除、拉黑
	 */
	public static final String friendship_delete = URL + "friendship_delete";
	/**
	 * 我的好友─列表
	 */
	public static final String friendship_list = URL + "friendship_list";
	/**
	 * 好友资料
	 */
	public static final String friend_info = URL + "friend_info";
	/**
	 * 好友点赞动态
	 */
	public static final String friend_microblog_list = URL + "friend_microblog_list";
	/**
	 * 好友设置-设置星标朋友
	 */
	public static final String friendship_starsign_update = URL + "friendship_starsign_update";
	/**
	 * 好友设置-更新标签
	 */
	public static final String friendship_tagdesc_update = URL + "friendship_tagdesc_update";
	/**
	 * 好友设置-置顶聊天
	 */
	public static final String friendship_topstate_update = URL + "friendship_topstate_update";
	/**
	 * 好友设置-更新好友备注
	 */
	public static final String friendship_updateremarkdesc = URL + "friendship_updateremarkdesc";
	/**
	 * 好友设置-更新朋友圈封面图
	 */
	public static final String friendship_wall_pic_update = URL + "friendship_wall_pic_update";
	
	/**
	 * 手机通讯录
	 */
	public static final String my_phonebook_friend_list = URL + "my_phonebook_friend_list";
	
	// =======================get_desc_by_hxid=======================
	/**
	 * 根据环信id查询描述
	 */
	public static final String get_desc_by_hxid = URL+"get_desc_by_hxid";
	
	/**
	 * 根据环信id查询好友备注
	 */
	public static final String get_friend_remarkdesc = URL+"get_friend_remarkdesc";
	
	
	/**
	 * 根据环信id查询群名称和昵称
	 */
	public static final String get_team_remarkdesc = URL+"get_team_remarkdesc";

	// =======================getuserinfo=======================
	/**
	 * 客户端获取服务端用户基本信息
	 */
	public static final String getuserinfo = URL + "getuserinfo";

	// =======================goods=======================
	/**
	 * 商品─列表
	 */
	public static final String goods_list = URL + "goods_list";
	/**
	 * 商品-详情
	 */
	public static final String goods_info = URL + "goods_info";
	
	/**
	 * 商品论坛列表
	 */
	public static final String goods_forum_list = URL + "goods_forum_list";
	
	/**
	 * 我的抵扣卡列表
	 */
	public static final String my_goods_integral_list = URL + "my_goods_integral_list";
	
	/**
	 * 抵扣卡列表
	 */
	public static final String goods_integral_list = URL + "goods_integral_list";
	
	// =======================illegality=======================
	/**
	 * 举报-添加
	 */
	public static final String illegality_add = URL + "illegality_add";
	/**
	 * 举报类型-列表
	 */
	public static final String illegality_reason_list = URL + "illegality_reason_list";

	// =======================login=======================

	/**
	 * 用户登录
	 */

	public static final String login = URL + "login";

	/**
	 * 用户登录2
	 */

	public static final String login2 = URL + "login2";

	/**
	 * 三方登录设置密码
	 */
	public static final String login2_bindpwd = URL + "login2_bindpwd";

	// =======================maidan=======================
	/**
	 * 生成埋单服务订单
	 */
	public static final String maidan_orderadd = URL + "maidan_orderadd";

	// =======================microblog=======================
	/**
	 * 朋友圈列表
	 */
	public static final String microblog_list = URL + "microblog_list";
	/**
	 * 查看微博详情
	 */
	public static final String microblog_info = URL + "microblog_info";
	/**
	 * 朋友圈列表5
	 */
	public static final String microblog_list5 = URL + "microblog_list5";
	/**
	 * 朋友圈列表4
	 */
	public static final String microblog_list4 = URL + "microblog_list4";
	/**
	 * 朋友圈列表3
	 */
	public static final String microblog_list3 = URL + "microblog_list3";
	/**
	 * 朋友圈列表2
	 */
	public static final String microblog_list2 = URL + "microblog_list2";
	/**
	 * 朋友圈列表6
	 */
	public static final String microblog_list6 = URL + "microblog_list6";
	/**
	 * 增加阅读数
	 */
	public static final String microblog_readcount_add = URL + "microblog_readcount_add";

	/**
	 * 朋友圈删除
	 */
	public static final String microblog_delete = URL + "microblog_delete";

	/**
	 * 朋友圈更新
	 */
	public static final String microblog_update = URL + "microblog_update";
	
	/**
	 * 朋友圈更新2
	 */
	public static final String microblog_update2 = URL + "microblog_update2";
	
	/**
	 * 朋友圈更新3
	 */
	public static final String microblog_update3 = URL + "microblog_update3";
	
	/**
	 * 朋友圈更新4
	 */
	public static final String microblog_update4 = URL + "microblog_update4";
	
	/**
	 * 获取朋友圈标签列表
	 */
	public static final String microblog_service_typelist = URL + "microblog_service_typelist";

	/**
	 * 朋友圈添加
	 */
	public static final String microblog_add = URL + "microblog_add";

	/**
	 * 朋友圈添加2
	 */
	public static final String microblog_add2 = URL + "microblog_add2";
	
	
	/**
	 * 朋友圈添加3
	 */
	public static final String microblog_add3 = URL + "microblog_add3";
	
	/**
	 * 朋友圈添加4
	 */
	public static final String microblog_add4 = URL + "microblog_add4";

	/**
	 * 朋友圈添加5
	 */
	public static final String microblog_add5 = URL + "microblog_add5";
	
	/**
	 * 朋友圈添加6
	 */
	public static final String microblog_add6 = URL + "microblog_add6";

	/**
	 * 朋友圈转载
	 */
	public static final String microblog_reprint = URL + "microblog_reprint";

	/**
	 * 朋友圈今日数量
	 */
	public static final String microblog_today_count = URL + "microblog_today_count";

	// =======================microblog_forum=======================
	/**
	 * 朋友圈评论-添加
	 */
	public static final String microblog_forum_add = URL + "microblog_forum_add";
	/**
	 * 朋友圈评论-删除
	 */
	public static final String microblog_forum_delete = URL + "microblog_forum_delete";
	/**
	 * 朋友圈评论-列表
	 */
	public static final String microblog_forum_list = URL + "microblog_forum_list";
	/**
	 * 朋友圈评论-列表2
	 */
	public static final String microblog_forum_list2 = URL + "microblog_forum_list2";

	// =======================moneylogger=======================
	/**
	 * 资金记录列表
	 */
	public static final String moneylogger_list = URL + "moneylogger_list";

	// =======================msg=======================
	/**
	 * 消息首页
	 */
	public static final String msg_index = URL + "msg_index";
	/**
	 * 消息列表
	 */
	public static final String msg_list = URL + "msg_list";
	/**
	 * 消息列表2
	 */
	public static final String msg_list2 = URL + "msg_list2";
	/**
	 * 消息已读
	 */
	public static final String msg_read = URL + "msg_read";

	// =======================notice=======================
	/**
	 * 集圈公告─列表
	 */
	public static final String notice_list = URL + "notice_list";

	// =======================order=======================
	/**
	 * 订单─详情
	 */
	public static final String order_info = URL + "order_info";
	/**
	 * 订单提交
	 */
	public static final String order_add = URL + "order_add";
	
	/**
	 * 订单提交2
	 */
	public static final String order_add2 = URL + "order_add2";
	
	/**
	 * 订单提交3
	 */
	public static final String order_add3 = URL + "order_add3";
	
	/**
	 * 订单提交4
	 */
	public static final String order_add4 = URL + "order_add4";
	
	/**
	 * 订单取消
	 */
	public static final String order_cancel = URL + "order_cancel";
	/**
	 * 商品交易列表
	 */
	public static final String order_list = URL + "order_list";
	/**
	 * 买卖版主／版主后台
	 */
	public static final String order_ps_fw = URL + "order_ps_fw";
	/**
	 * 订单-申请退款
	 */
	public static final String order_refund = URL + "order_refund";
	/**
	 * 订单-确认收货
	 */
	public static final String order_sure = URL + "order_sure";

	// =======================orderforum=======================
	/**
	 * 买卖版主评论-回复
	 */
	public static final String orderforum_reply_add = URL + "orderforum_reply_add";
	/**
	 * 买卖版主评论-添加
	 */
	public static final String orderforum_add = URL + "orderforum_add";

	// =======================phonemsg=======================
	/**
	 * 获取短信验证码
	 */
	public static final String phonemsg = URL + "phonemsg";

	// =======================posterlist=======================
	/**
	 * 获取海报列表
	 */
	public static final String posterlist = URL + "posterlist";

	// =======================proprieter=======================
	/**
	 * 房东添加
	 */
	public static final String proprieter_add = URL + "proprieter_add";
	/**
	 * 客户端获取房东信息
	 */
	public static final String proprieter_get = URL + "proprieter_get";
	
	/**
	 * 房东类型列表
	 */
	public static final String proprieter_typelist = URL + "proprieter_typelist";

	// =======================redenvelope=======================
	/**
	 * 集圈币红包领取
	 */
	public static final String redenvelope_get = URL + "redenvelope_get";

	/**
	 * 集圈币红包分享
	 */
	public static final String redenvelope_add = URL + "redenvelope_add";

	/**
	 * 集圈币红包详情
	 */
	public static final String redenvelope_info = URL + "redenvelope_info";
	/**
	 * 店铺面对面红包记录
	 */
	public static final String redpaper_logger_add = URL + "redpaper_logger_add";
	/**
	 * 面对面红包记录/ 红包雨列表
	 */
	public static final String redpaper_rain_list = URL + "redpaper_rain_list";
	// =======================redenvelope2=======================
	/**
	 * 店铺红包─领取
	 */
	public static final String redenvelope2_get = URL + "redenvelope2_get";
	/**
	 * 店铺红包记录列表
	 */
	public static final String redenvelope2_logger_list = URL + "redenvelope2_logger_list";

	/**
	 * 添加店铺红包
	 */
	public static final String redenvelope2_add = URL + "redenvelope2_add";

	/**
	 * 店铺红包详情
	 */
	public static final String redenvelope2_info = URL + "redenvelope2_info";

	/**
	 * 店铺红包列表
	 */
	public static final String redenvelope2_list = URL + "redenvelope2_list";

	/**
	 * 店铺红包评论列表
	 */
	public static final String redenvelope2_forum_list = URL + "redenvelope2_forum_list";
	/**
	 * 店铺红包评论添加
	 */
	public static final String redenvelope2_forum_add = URL + "redenvelope2_forum_add";

	// =======================register=======================
	/**
	 * 客户端用户注册
	 */
	public static final String reg = URL + "reg";

	// =======================region=======================
	/**
	 * 获取地区列表
	 */
	public static final String regionlist = URL + "regionlist";

	// =======================shop_apply=======================
	/**
	 * 申请开店
	 */
	public static final String shop_apply_add = URL + "shop_apply_add";

	// =======================shop_boon=======================
	/**
	 * 幸运顾客概率列表
	 */
	public static final String shop_boon_list = URL + "shop_boon_list";
	
	/**
	 * 参与/提取/获取拼手气领福利
	 */
	public static final String shop_boon_join = URL + "shop_boon_join";
	

	// =======================shop_cate=======================
	/**
	 * 店铺分类─更新
	 */
	public static final String shop_cate_update = URL + "shop_cate_update";

	/**
	 * 店铺分类─删除
	 */
	public static final String shop_cate_delete = URL + "shop_cate_delete";
	/**
	 * 店铺分类─列表
	 */
	public static final String shop_cate_list = URL + "shop_cate_list";
	/**
	 * 店铺分类─添加
	 */
	public static final String shop_cate_add = URL + "shop_cate_add";
	
	// =======================shop_coupon=======================
	
	/**
	 * 店铺现金券-添加
	 */
	public static final String shop_coupon_add = URL + "shop_coupon_add";
	
	
	/**
	 * 店铺优惠券-列表
	 */
	public static final String shop_coupon_list = URL + "shop_coupon_list";
	
	/**
	 * 店铺优惠卡－列表2
	 */
	public static final String shop_coupon_list2 = URL + "shop_coupon_list2";
	
	/**
	 * 店铺优惠卡－删除
	 */
	public static final String shop_coupon_list2_delete = URL + "shop_coupon_list2_delete";
	
	
	/**
	 * 领取优惠券
	 */
	public static final String shop_coupon_get = URL + "shop_coupon_get";
	
	// =======================shop_goods=======================
	/**
	 * 店铺商品─更新
	 */
	public static final String shop_goods_update = URL + "shop_goods_update";

	/**
	 * 店铺商品─列表
	 */
	public static final String shop_goods_list = URL + "shop_goods_list";
	/**
	 * 店铺商品─添加
	 */
	public static final String shop_goods_add = URL + "shop_goods_add";

	/**
	 * 店铺商品─删除
	 */
	public static final String shop_goods_delete = URL + "shop_goods_delete";
	/**
	 * 店铺商品上架/下架
	 */
	public static final String shop_goods_salestate_update = URL + "shop_goods_salestate_update";
	/**
	 * 店铺资产
	 */
	public static final String shop_goods_finance_index = URL + "shop_goods_finance_index";

	// =======================shop=======================
	/**
	 * 店铺─列表
	 */
	public static final String shop_list = URL + "shop_list";
	/**
	 * 店铺─更新联系人
	 */
	public static final String shop_updatecontactpeople = URL + "shop_updatecontactpeople";
	/**
	 * 店铺─更新配送费用
	 */
	public static final String shop_updatedispatchingcost = URL + "shop_updatedispatchingcost";
	/**
	 * 店铺─更新预订状态
	 */
	public static final String shop_updatedestinestate = URL + "shop_updatedestinestate";
	/**
	 * 店铺─更新支持当面付
	 */
	public static final String shop_updateo2ostate = URL + "shop_updateo2ostate";
	/**
	 * 店铺─更新联系电话
	 */
	public static final String shop_updatecontactphone = URL + "shop_updatecontactphone";
	/**
	 * 店铺─更新营业状态
	 */
	public static final String shop_updatebussstate = URL + "shop_updatebussstate";
	/**
	 * 店铺─更新营业时间
	 */
	public static final String shop_updatebusstime = URL + "shop_updatebusstime";
	/**
	 * 店铺─更新平均价格
	 */
	public static final String shop_updateaverageprice = URL + "shop_updateaverageprice";
	/**
	 * 店铺─更新Pic
	 */
	public static final String shop_updatepic = URL + "shop_updatepic";
	/**
	 * 店铺-更新Pic2
	 */
	public static final String shop_updatepic2 = URL + "shop_updatepic2";
	/**
	 * 店铺─更新地址
	 */
	public static final String shop_updateaddr = URL + "shop_updateaddr";
	/**
	 * 店铺─更新店铺名称
	 */
	public static final String shop_updatename = URL + "shop_updatename";
	
	/**
	 * 店铺提现
	 */
	public static final String shop_withdrawlogger_add = URL + "shop_withdrawlogger_add";
	/**
	 * 判断店铺提现
	 */
	public static final String shop_withdrawlogger_judge = URL + "shop_withdrawlogger_judge";
	
	
	/**
	 * 店铺─详情
	 */
	public static final String shop_info = URL + "shop_info";
	/**
	 * 店铺─附近列表
	 */
	public static final String shop_nearby_list = URL + "shop_nearby_list";
	/**
	 * 店铺资金列表
	 */
	public static final String shop_moneylogger_list = URL + "shop_moneylogger_list";
	/**
	 * 店铺─订单列表
	 */
	public static final String shop_order_list = URL + "shop_order_list";
	/**
	 * 店铺─新订单数量
	 */
	public static final String shop_new_order_count = URL + "shop_new_order_count";
	/**
	 * 店铺─新订单列表
	 */
	public static final String shop_new_order_list = URL + "shop_new_order_list";
	/**
	 * 店铺─接受订单
	 */
	public static final String shop_order_accept = URL + "shop_order_accept";
	/**
	 * 店铺─拒绝订单
	 */
	public static final String shop_order_refuse = URL + "shop_order_refuse";
	/**
	 * 店铺─退款订单列表
	 */
	public static final String shop_order_refund_list = URL + "shop_order_refund_list";
	/**
	 * 店铺─同意退款
	 */
	public static final String shop_order_refund_accept = URL + "shop_order_refund_accept";
	/**
	 * 店铺─拒绝退款
	 */
	public static final String shop_order_refund_refuse = URL + "shop_order_refund_refuse";

	// =======================shop_msg=======================
	/**
	 * 导购消息已读/删除/全部已读//全部删除
	 */
	public static final String shop_msg_read = URL + "shop_msg_read";
	
	// =======================subscribe=======================
	/**
	 * 融房集客─申请
	 */
	public static final String subscribe_add = URL + "subscribe_add";

	/**
	 * 融房集客─我的申请列表
	 */
	public static final String subscribe_list = URL + "subscribe_list";

	/**
	 * 融房集客─我的申请列表2
	 */
	public static final String subscribe_list2 = URL + "subscribe_list2";

	/**
	 * 融房集客─取消
	 */
	public static final String subscribe_cancel = URL + "subscribe_cancel";

	// =======================team=======================
	/**
	 * 群组─列表
	 */
	public static final String team_list = URL + "team_list";
	/**
	 * 群组─新建群组
	 */
	public static final String team_create = URL + "team_create";
	/**
	 * 群组─解散
	 */
	public static final String team_delete = URL + "team_delete";
	/**
	 * 群组─详情
	 */
	public static final String team_info = URL + "team_info";
	/**
	 * 群组─邀请加入
	 */
	public static final String team_getin = URL + "team_getin";
	/**
	 * 群组─退出
	 */
	public static final String team_getout = URL + "team_getout";
	/**
	 * 群组─面对面
	 */
	public static final String team_get_face_to_face = URL + "team_get_face_to_face";
	
	/**
	 * 好友和群组置顶列表
	 */
	public static final String my_friend_team_top_list = URL + "my_friend_team_top_list";
	
	/**
	 * 群组─设置置顶聊天
	 */
	public static final String team_topstate_update = URL + "team_topstate_update";
	/**
	 * 群组-更新群昵称
	 */
	public static final String team_updatenickname = URL + "team_updatenickname";
	/**
	 * 群组─更新群主题
	 */
	public static final String team_updateteamname = URL + "team_updateteamname";
	/**
	 * 群组─更新公告
	 */
	public static final String team_updatenotice = URL + "team_updatenotice";
	/**
	 * 群主动态背景
	 */
	public static final String team_wall_pic_update = URL + "team_wall_pic_update";

	// =======================transferlogger=======================
	/**
	 * 转账
	 */
	public static final String transferlogger_add = URL + "transferlogger_add";

	// =======================user=======================
	/**
	 * 用户-更新提醒状态
	 */
	public static final String user_updatealertstate = URL + "user_updatealertstate";

	/**
	 * 用户-更新物业描述
	 */
	public static final String user_updatepropertydesc = URL + "user_updatepropertydesc";
	
	/**
	 * 验证支付密码
	 */
	public static final String verifypaypwd = URL + "verifypaypwd";

	/**
	 * 个人中心
	 */
	public static final String user_individualcenter = URL + "user_individualcenter";

	/**
	 * 用户-更新背景图
	 */
	public static final String user_updatebanner = URL + "user_updatebanner";

	/**
	 * 用户-更新个人头像
	 */
	public static final String user_updateavatar = URL + "user_updateavatar";

	/**
	 * 用户-更新个人简介
	 */
	public static final String user_updatesigndesc = URL + "user_updatesigndesc";

	/**
	 * 用户-更新地区
	 */
	public static final String user_updateregiondesc = URL + "user_updateregiondesc";

	/**
	 * 用户-更新微信
	 */
	public static final String user_bindwxpay = URL + "user_bindwxpay";

	/**
	 * 用户-解除微信绑定
	 */
	public static final String user_wxpay_delete = URL + "user_wxpay_delete";

	/**
	 * 用户-用户获取微信支付
	 */
	public static final String user_wxpay_get = URL + "user_wxpay_get";

	/**
	 * 用户-更新支付宝
	 */
	public static final String user_bindalipay = URL + "user_bindalipay";

	/**
	 * 用户-解除支付宝绑定
	 */
	public static final String user_alipay_delete = URL + "user_alipay_delete";

	/**
	 * 用户-用户获取支付宝支付
	 */
	public static final String user_alipay_get = URL + "user_alipay_get";

	/**
	 * 用户-更新星座
	 */
	public static final String user_updateconstellation = URL + "user_updateconstellation";

	/**
	 * 用户-生日
	 */
	public static final String user_updatebirthday = URL + "user_updatebirthday";

	/**
	 * 用户-更新性别
	 */
	public static final String user_updatesex = URL + "user_updatesex";

	/**
	 * 用户-更新用户名
	 */
	public static final String user_updateusername = URL + "user_updateusername";
	/**
	 * 用户-更新昵称
	 */
	public static final String user_updatenickname = URL + "user_updatenickname";
	/**
	 * 用户-更新家人昵称
	 */
	public static final String user_updatefamilyname = URL + "user_updatefamilyname";
	/**
	 * 用户-更新手机号
	 */
	public static final String user_updatephone = URL + "user_updatephone";

	/**
	 * 用户-更新密码
	 */
	public static final String user_updatepwd = URL + "user_updatepwd";
	/**
	 * 用户更新支付密码
	 */
	public static final String user_updatepaypwd = URL + "user_updatepaypwd";

	/**
	 * 用户我的邀请
	 */
	public static final String user_myinvite_list = URL + "user_myinvite_list";

	// =======================vote=======================
	/**
	 * 投票-添加
	 */
	public static final String vote_add = URL + "vote_add";
	/**
	 * 投票-取消
	 */
	public static final String vote_delete = URL + "vote_delete";

	// =======================withdrawlogger=======================
	/**
	 * 用户提现
	 */
	public static final String withdrawlogger_add = URL + "withdrawlogger_add";
}
