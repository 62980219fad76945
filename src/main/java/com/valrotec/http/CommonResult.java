/*
 * Holds one parsed server response as a Serializable bean: a return code and message, account and
 * profile fields, connection settings, paging totals, and lists of small record types declared as
 * inner classes. Private fields each come with a plain getter and setter, while retCode, msg,
 * account and url are public and can also be assigned directly. Every value except retCode and
 * headImageState is a String, so numbers such as balances, minutes and page counts reach callers
 * as text to be parsed. Fields that were never filled keep their initial values, null for
 * references.
 */
package com.valrotec.http;

import java.io.Serializable;
import java.util.List;

public class CommonResult implements Serializable {
	/**
	 * Starts at -1 so an object that was never filled from a response does not read as code 0.
	 */
	public int retCode = -1;
	public String msg = null;
	public String account = null;
	public String url = null;
	private String alias;				//用户名（昵称）
	private String sex;					//性别
	private String personalSign;			//个性签名
	private String birthday;				//生日
	private String headImage;			//头像路径地址
	/**
	 * Having no initializer, this reads 0 until set, which matches neither of the two states named
	 * in its comment.
	 */
	private int  headImageState; 		//头像更改状态 1头像更改成功 2更改失败
	private String ismmc;      			//是否跟互联网走：0->网 1 ->语音 2->都不是
	private String newsContent;			//拼在订单后面的重要语句
	private String commodityType;		//商品类型： 1 流量 2语音
	private String validTime;			//语音有效时间
	private String remainingTime;		//语音剩余时间
	private String todayTime;			//今天通话时间
	private String mm;
	private String sipAccount;      		//sip上网账号
	private String sipPass;   			//sip上网密码
	private String sipIp;   				//sip上网ip 或 域名 
	private String sipPort;			    //sip上网端口
	/**
	 * Held as text, so the zero case in the comment above is the string "0", not an int.
	 */
	private String  freeFlow;   		    //0代表数据流量不能接受，其它可以。
	private String  receiveFlow;   		//数据剩余量上网专属。
	private String contents = null;             //数据提醒语音内容。
	private String messageNum;			//私信息数量
	private String inviteNum;			//邀请码好友
	/**
	 * Page counts here and in the *_total_pages fields below are Strings that stay null when
	 * absent, so they must be null-checked and parsed before any arithmetic.
	 */
	private String msgTotalPage;			//分页页面数量
	private String newsTotalPage;      	//新闻页面数量
	private String orderId;				//订单号
	private String callTime;             //通话时间
	private String website;				//网站路径
	private String aboutUs;				//关于我们
	private String help;					//帮助
	private String ad_total_pages = null;
	
	
	public String getContents() {
		return contents;
	}
	public void setContents(String contents) {
		this.contents = contents;
	}
	/**
	 * Declared between accessors like several fields in this class; it stays null until
	 * setApp_config is called, so getApp_config can return null.
	 */
	private AppConfig app_config = null;
	public AppConfig getApp_config() {
		return app_config;
	}
	public void setApp_config(AppConfig app_config) {
		this.app_config = app_config;
	}
	/**
	 * AppConfig is a non-static inner class, so an instance can only be created through an
	 * enclosing CommonResult (outer.new AppConfig()), and serializing it also writes that
	 * enclosing object, which works because CommonResult is Serializable; the same holds for every
	 * record class declared below.
	 */
	public class AppConfig implements Serializable {
		public String sub_agent_id;
		public String sub_agent_name;
		public String officeweb;
		public String service_phone;
		public String shop_name;
		public String shop_url;
		public String share;
		}
	/**
	 * The list fields start as null rather than empty lists, so code iterating the result of any
	 * list getter must check for null first.
	 */
	private List<Agent> agent_list = null;		//管理员机构信息
	private List<AdImages> homeImages = null ; //首页轮播图
	private List<Advert> ad_list = null;		//广告信息
	private List<User> user_list = null;		//用户信息查询
	private List<VoiceCard> card_list = null;   //语音卡查询
	/**
	 * Balance and time are Strings; no numeric type, range or unit is enforced here.
	 */
	private String user_balance = null;  //用户余额
	private String user_time = null;
	private String agent_name = null;
	private String agent_total = null;
	public String getAgent_total() {
		return agent_total;
	}
	public void setAgent_total(String agent_total) {
		this.agent_total = agent_total;
	}
	public String getAgent_total_pages() {
		return agent_total_pages;
	}
	public void setAgent_total_pages(String agent_total_pages) {
		this.agent_total_pages = agent_total_pages;
	}
	public List<User> getUser_list() {
		return user_list;
	}
	public void setUser_list(List<User> user_list) {
		this.user_list = user_list;
	}
	public String getUser_total() {
		return user_total;
	}
	public void setUser_total(String user_total) {
		this.user_total = user_total;
	}
	public String getUser_total_pages() {
		return user_total_pages;
	}
	public void setUser_total_pages(String user_total_pages) {
		this.user_total_pages = user_total_pages;
	}
	/**
	 * These fields are declared after the accessors that use them; Java allows that, and all three
	 * start as null.
	 */
	private String user_total = null;
	private String agent_total_pages = null;
	private String user_total_pages = null;
	
	
	public String getAgent_name() {
		return agent_name;
	}
	public void setAgent_name(String agent_name) {
		this.agent_name = agent_name;
	}
	public List<VoiceCard> getCard_list() {
		return card_list;
	}
	public void setCard_list(List<VoiceCard> card_list) {
		this.card_list = card_list;
	}
	public String getVoice_card_total() {
		return voice_card_total;
	}
	public void setVoice_card_total(String voice_card_total) {
		this.voice_card_total = voice_card_total;
	}
	public String getVoice_card_total_pages() {
		return voice_card_total_pages;
	}
	public void setVoice_card_total_pages(String voice_card_total_pages) {
		this.voice_card_total_pages = voice_card_total_pages;
	}
	/**
	 * Like the agent and user pairs above, the voice card count and page count are kept as
	 * Strings.
	 */
	private String voice_card_total = null;
	private String voice_card_total_pages = null;
	
	
	public String getUser_time() {
		return user_time;
	}
	public void setUser_time(String user_time) {
		this.user_time = user_time;
	}
	public String getUser_balance() {
		return user_balance;
	}
	public void setUser_balance(String user_balance) {
		this.user_balance = user_balance;
	}
	public List<Advert> getAd_list() {
		return ad_list;
	}
	public void setAd_list(List<Advert> ad_list) {
		this.ad_list = ad_list;
	}
	public String getAd_total_pages() {
		return ad_total_pages;
	}
	public void setAd_total_pages(String ad_total_pages) {
		this.ad_total_pages = ad_total_pages;
	}
	public List<Agent> getAgent_list() {
		return agent_list;
	}
	public void setAgent_list(List<Agent> agent_list) {
		this.agent_list = agent_list;
	}
	private List<VoicePay> voicePay = null;
	/**
	 * Three lists share the DataPack type; DataPack has no field telling them apart, so the list a
	 * pack sits in is the only thing that separates the three groups.
	 */
	private List<DataPack> ydFlowList = null; 	//上网卡 移动数据包
	private List<DataPack> dxFlowList = null;	//上网卡 电信数据包
	private List<DataPack> ltFlowList = null;	//上网卡 联通数据包
	private List<News> newsList = null;			//新闻列表
	private List<Messages> messages = null;		//私信列表
	private List<AvaiData> drawFlowList = null; //领取流量可看列表
	public List<AdImages> getHomeImages() {
		return homeImages;
	}
	public void setHomeImages(List<AdImages> homeImages) {
		this.homeImages = homeImages;
	}
	/**
	 * These accessors read and write the same public fields that callers may assign directly, so
	 * both routes see one value.
	 */
	public int getRetCode() {
		return retCode;
	}
	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getPersonalSign() {
		return personalSign;
	}
	public void setPersonalSign(String personalSign) {
		this.personalSign = personalSign;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	/**
	 * sipAccount, sipPass, sipIp and sipPort together describe one SIP connection; the port is a
	 * String and needs parsing before use as a number.
	 */
	public String getSipAccount() {
		return sipAccount;
	}
	public void setSipAccount(String sipAccount) {
		this.sipAccount = sipAccount;
	}
	public String getSipPass() {
		return sipPass;
	}
	public void setSipPass(String sipPass) {
		this.sipPass = sipPass;
	}
	public String getSipIp() {
		return sipIp;
	}
	public void setSipIp(String sipIp) {
		this.sipIp = sipIp;
	}
	public String getSipPort() {
		return sipPort;
	}
	public void setSipPort(String sipPort) {
		this.sipPort = sipPort;
	}
	public String getHeadImage() {
		return headImage;
	}
	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}
	public int getHeadImageState() {
		return headImageState;
	}
	public void setHeadImageState(int headImageState) {
		this.headImageState = headImageState;
	}
	public String getIsmmc() {
		return ismmc;
	}
	public String getMm() {
		return mm;
	}
	public String getValidTime() {
		return validTime;
	}
	public void setValidTime(String validTime) {
		this.validTime = validTime;
	}
	public List<VoicePay> getVoicePay() {
		return voicePay;
	}
	public void setVoicePay(List<VoicePay> voicePay) {
		this.voicePay = voicePay;
	}
	/**
	 * Though placed apart from getIsmmc, this setter writes the same field that getter returns.
	 */
	public void setIsmmc(String ismmc) {
		this.ismmc = ismmc;
	}
	public void setMm(String mm) {
		this.mm = mm;
	}
	public List<DataPack> getYdFlowList() {
		return ydFlowList;
	}
	public void setYdFlowList(List<DataPack> ydFlowList) {
		this.ydFlowList = ydFlowList;
	}
	public List<DataPack> getDxFlowList() {
		return dxFlowList;
	}
	public void setDxFlowList(List<DataPack> dxFlowList) {
		this.dxFlowList = dxFlowList;
	}
	public List<DataPack> getLtFlowList() {
		return ltFlowList;
	}
	public void setLtFlowList(List<DataPack> ltFlowList) {
		this.ltFlowList = ltFlowList;
	}
	public String getCommodityType() {
		return commodityType;
	}
	public void setCommodityType(String commodityType) {
		this.commodityType = commodityType;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public List<News> getNewsList() {
		return newsList;
	}
	public void setNewsList(List<News> newsList) {
		this.newsList = newsList;
	}
	public String getNewsTotalPage() {
		return newsTotalPage;
	}
	public void setNewsTotalPage(String newsTotalPage) {
		this.newsTotalPage = newsTotalPage;
	}
	public String getNewsContent() {
		return newsContent;
	}
	public void setNewsContent(String newsContent) {
		this.newsContent = newsContent;
	}
	public String getCallTime() {
		return callTime;
	}
	public void setCallTime(String callTime) {
		this.callTime = callTime;
	}
	public String getFreeFlow() {
		return freeFlow;
	}
	public void setFreeFlow(String freeFlow) {
		this.freeFlow = freeFlow;
	}
	public String getInviteNum() {
		return inviteNum;
	}
	public void setInviteNum(String inviteNum) {
		this.inviteNum = inviteNum;
	}
	public String getTodayTime() {
		return todayTime;
	}
	public void setTodayTime(String todayTime) {
		this.todayTime = todayTime;
	}
	public String getWebsite() {
		return website;
	}
	public void setWebsite(String website) {
		this.website = website;
	}
	public String getAboutUs() {
		return aboutUs;
	}
	public void setAboutUs(String aboutUs) {
		this.aboutUs = aboutUs;
	}
	public String getHelp() {
		return help;
	}
	public void setHelp(String help) {
		this.help = help;
	}
	public String getRemainingTime() {
		return remainingTime;
	}
	public void setRemainingTime(String remainingTime) {
		this.remainingTime = remainingTime;
	}
	public String getReceiveFlow() {
		return receiveFlow;
	}
	public void setReceiveFlow(String receiveFlow) {
		this.receiveFlow = receiveFlow;
	}
	public String getMessageNum() {
		return messageNum;
	}
	public void setMessageNum(String messageNum) {
		this.messageNum = messageNum;
	}
	public List<Messages> getMessages() {
		return messages;
	}
	public void setMessages(List<Messages> messages) {
		this.messages = messages;
	}
	public List<AvaiData> getDrawFlowList() {
		return drawFlowList;
	}
	public void setDrawFlowList(List<AvaiData> drawFlowList) {
		this.drawFlowList = drawFlowList;
	}
	public String getMsgTotalPage() {
		return msgTotalPage;
	}
	public void setMsgTotalPage(String msgTotalPage) {
		this.msgTotalPage = msgTotalPage;
	}
	/**
	 * serialNum is an int and reads 0 when not set, while both URL fields stay null until set.
	 */
	public class AdImages implements Serializable{
	    private int serialNum;
		private String imageUrl;        //图片路径
		private String weburl;         //图片网页路径
		public int getSerialNum() {
			return serialNum;
		}
		public void setSerialNum(int serialNum) {
			this.serialNum = serialNum;
		}
		public String getImageUrl() {
			return imageUrl;
		}
		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
		public String getWeburl() {
			return weburl;
		}
		public void setWeburl(String weburl) {
			this.weburl = weburl;
		}
	}
		/**
		 * DataPack exposes public fields with no accessors; one record carries both a data size
		 * and a minute count, so the same type can describe data packs and voice packs.
		 */
		public class DataPack implements Serializable{
		public String flowNum; 		//资费包流量编号
		public String flowSize;  	//流量大小  
		public String minuteSize ;	//语音分钟数
	}
	/**
	 * News and the record classes after it expose public String fields directly and rely on the
	 * implicit no-argument constructor.
	 */
	public class News implements Serializable{
		public String newsId;     //新闻id
		public String title;      //新闻标题
		public String date;		  //新闻时间
		public String promulgator;//新闻发布者
		public String newsUrl;    //新闻是否带链接  0->无  1 ->有
		public String ImageUrl;      //新闻详情图片路径
	}
	/**
	 * VoicePay keeps money and every minute figure as Strings, with total and received minutes
	 * stored beside minuteSize as separate values.
	 */
	public class VoicePay implements Serializable{
		public String commodityName;
		public String minuteSize;
		public String money;
		public String totalMinuteSize;
		public String receiveMinuteSize;
		public String voicePayC_Id;
	}
	/**
	 * Per its comments, AvaiData pairs a control number with both a data amount and a minute
	 * amount, all held as Strings.
	 */
	public class AvaiData implements Serializable{
		public String drawNum;      //可领取流量对应控制编号
		public String drawSize;     //可领取流量大小
		public String receiveSize;  //可领取语音分钟数
	}
	public class Agent implements Serializable{
		public String sub_agent_id;
		public String sub_agent_name;
		public String cert; 
		public String create_date;
		public String login_name;
		public String ad_max_num;
		public String allow_agent;
		public String card_section;
		public String enabled;
	}
	public class Advert implements Serializable{
		public String advertid;
		public String description;
		public String type;
		public String subtitle;
		public String adorder;
		public String lurl;
		public String murl;
		public String burl;
		public String urladdr;
		public String enabled;
		public String sub_agent_id; //机构ID
		public String sub_agent_name;//机构名字
	}
	public class User implements Serializable{
		public String phone;
		public String account; 
		public String agent_name; 
		public String create_date;
		public String model;
	}
	/**
	 * balance is a String here too, like the other amounts in this class.
	 */
	public class VoiceCard implements Serializable {
		public String card_number ;
		public String card_password ;
		public String card_type  ;
		public String create_date  ;
		public String balance ;
		public String mobile   ;
		public String enabled   ;
	}
	public class Messages implements Serializable{
		public String messageId;   //私信信息ID号
		public String title;       //私信信息标题
		public String content;     //私信信息内容
		public String conttenturl;//内容URL
		public String date;       //私信信息时间
		public String Image;
	}
}
