package com.valrotec.contacts;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 汉字转拼音。
 * <p>
 * GB2312 一级汉字（区位 16-55 区，共 3755 字）按拼音排序。表中每个音节只记它在该区段里的第一个字，
 * 查询时把汉字编码成 GB2312，用二分查找找到不大于它的最后一个音节起点，即得到拼音（大写，ü 写作 V）。
 * 不在一级汉字区段内的字符按非拼音处理。
 */
public class HanziToPinyin {
	/** 每个音节在 GB2312 一级汉字中的第一个字，顺序与 PINYINS 一一对应 */
	private static final String BOUNDARIES = ""
			+ "啊埃鞍肮凹芭白斑邦苞杯奔崩逼鞭标鳖彬兵玻捕擦猜餐苍操厕层插拆搀昌超车郴撑吃充抽初"
			+ "揣川疮吹春戳疵聪凑粗蹿摧村磋搭呆耽当刀德蹬堤颠碉跌丁丢东兜督端堆墩掇蛾恩而发藩坊"
			+ "菲芬丰佛否夫噶该干冈篙哥给根耕工钩辜刮乖棺光瑰辊锅哈骸酣夯壕呵嘿痕哼轰喉呼花槐欢"
			+ "荒灰荤豁击嘉歼僵蕉揭巾荆炯揪鞠捐撅均喀开刊康考坷肯坑空抠枯夸块宽匡亏坤括垃莱蓝琅"
			+ "捞勒雷棱厘俩联粮撩列琳玲溜龙楼芦驴峦掠抡萝妈埋瞒芒猫么玫门萌眯棉苗蔑民明谬摸谋拇"
			+ "拿氖南囊挠呢馁嫩能妮蔫娘鸟捏您柠牛脓奴女暖虐挪哦欧啪拍攀乓抛呸喷砰坯篇飘撇拼乒坡"
			+ "剖扑期掐牵枪橇切钦青琼秋趋圈缺裙然瓤饶惹壬扔日戎揉茹软蕊闰若撒腮三桑搔瑟森僧莎筛"
			+ "珊墒梢奢砷声师收蔬刷摔栓霜谁吮说斯松搜苏酸虽孙蓑塌胎坍汤掏特藤梯天挑贴厅通偷凸湍"
			+ "推吞拖挖歪豌汪威瘟嗡挝巫昔瞎掀相萧楔薪星兄休墟轩靴勋压焉殃邀椰一茵英哟拥幽迂鸳曰"
			+ "耘匝栽咱赃遭责贼怎增扎摘瞻樟招遮珍蒸芝中舟珠抓拽专桩椎谆捉兹鬃邹租钻嘴尊昨";

	private static final String[] PINYINS = (""
			+ "A AI AN ANG AO BA BAI BAN BANG BAO BEI BEN BENG BI BIAN BIAO BIE BIN BING BO BU CA CAI "
			+ "CAN CANG CAO CE CENG CHA CHAI CHAN CHANG CHAO CHE CHEN CHENG CHI CHONG CHOU CHU CHUAI "
			+ "CHUAN CHUANG CHUI CHUN CHUO CI CONG COU CU CUAN CUI CUN CUO DA DAI DAN DANG DAO DE DENG "
			+ "DI DIAN DIAO DIE DING DIU DONG DOU DU DUAN DUI DUN DUO E EN ER FA FAN FANG FEI FEN FENG "
			+ "FO FOU FU GA GAI GAN GANG GAO GE GEI GEN GENG GONG GOU GU GUA GUAI GUAN GUANG GUI GUN GUO "
			+ "HA HAI HAN HANG HAO HE HEI HEN HENG HONG HOU HU HUA HUAI HUAN HUANG HUI HUN HUO JI JIA "
			+ "JIAN JIANG JIAO JIE JIN JING JIONG JIU JU JUAN JUE JUN KA KAI KAN KANG KAO KE KEN KENG "
			+ "KONG KOU KU KUA KUAI KUAN KUANG KUI KUN KUO LA LAI LAN LANG LAO LE LEI LENG LI LIA LIAN "
			+ "LIANG LIAO LIE LIN LING LIU LONG LOU LU LV LUAN LVE LUN LUO MA MAI MAN MANG MAO ME MEI "
			+ "MEN MENG MI MIAN MIAO MIE MIN MING MIU MO MOU MU NA NAI NAN NANG NAO NE NEI NEN NENG NI "
			+ "NIAN NIANG NIAO NIE NIN NING NIU NONG NU NV NUAN NVE NUO O OU PA PAI PAN PANG PAO PEI PEN "
			+ "PENG PI PIAN PIAO PIE PIN PING PO POU PU QI QIA QIAN QIANG QIAO QIE QIN QING QIONG QIU QU "
			+ "QUAN QUE QUN RAN RANG RAO RE REN RENG RI RONG ROU RU RUAN RUI RUN RUO SA SAI SAN SANG SAO "
			+ "SE SEN SENG SHA SHAI SHAN SHANG SHAO SHE SHEN SHENG SHI SHOU SHU SHUA SHUAI SHUAN SHUANG "
			+ "SHUI SHUN SHUO SI SONG SOU SU SUAN SUI SUN SUO TA TAI TAN TANG TAO TE TENG TI TIAN TIAO "
			+ "TIE TING TONG TOU TU TUAN TUI TUN TUO WA WAI WAN WANG WEI WEN WENG WO WU XI XIA XIAN "
			+ "XIANG XIAO XIE XIN XING XIONG XIU XU XUAN XUE XUN YA YAN YANG YAO YE YI YIN YING YO YONG "
			+ "YOU YU YUAN YUE YUN ZA ZAI ZAN ZANG ZAO ZE ZEI ZEN ZENG ZHA ZHAI ZHAN ZHANG ZHAO ZHE ZHEN "
			+ "ZHENG ZHI ZHONG ZHOU ZHU ZHUA ZHUAI ZHUAN ZHUANG ZHUI ZHUN ZHUO ZI ZONG ZOU ZU ZUAN ZUI "
			+ "ZUN ZUO").split(" ");

	private static final int FIRST_CODE = 0xB0A1;
	private static final int LAST_CODE = 0xD7F9;

	private static HanziToPinyin sInstance;

	private Charset mCharset;
	private int[] mCodes;

	public static class Token {
		public static final int LATIN = 1;
		public static final int PINYIN = 2;
		public static final int UNKNOWN = 3;

		public Token() {
		}

		public Token(int type, String source, String target) {
			this.type = type;
			this.source = source;
			this.target = target;
		}

		/** LATIN、PINYIN 或 UNKNOWN */
		public int type;
		/** 原文 */
		public String source;
		/** 拼音（PINYIN 类型），其他类型与原文相同 */
		public String target;
	}

	private HanziToPinyin() {
		try {
			mCharset = Charset.forName("GB2312");
			mCodes = new int[BOUNDARIES.length()];
			for (int i = 0; i < mCodes.length; i++) {
				mCodes[i] = gbCode(BOUNDARIES.charAt(i));
			}
		} catch (Exception e) {
			mCharset = null;
			mCodes = null;
		}
	}

	public static synchronized HanziToPinyin getInstance() {
		if (sInstance == null) {
			sInstance = new HanziToPinyin();
		}
		return sInstance;
	}

	/** 字符的 GB2312 双字节编码，不能编码时返回 -1 */
	private int gbCode(char c) {
		byte[] bytes = String.valueOf(c).getBytes(mCharset);
		if (bytes.length != 2) {
			return -1;
		}
		return ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
	}

	/** 单个汉字的拼音，不能转换时返回 null */
	private String toPinyin(char c) {
		if (mCodes == null || c < 0x4E00 || c > 0x9FA5) {
			return null;
		}
		int code = gbCode(c);
		if (code < FIRST_CODE || code > LAST_CODE || (code & 0xff) < 0xA1) {
			return null;
		}
		int index = Arrays.binarySearch(mCodes, code);
		if (index < 0) {
			index = -index - 2;
		}
		if (index < 0 || index >= PINYINS.length) {
			return null;
		}
		return PINYINS[index];
	}

	/**
	 * 把字符串切分成 Token：连续的拉丁字符为一个 LATIN，每个可转换的汉字为一个 PINYIN，
	 * 其余连续字符为一个 UNKNOWN；空白只作分隔。
	 */
	public ArrayList<Token> get(final String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		if (input == null || input.length() == 0) {
			return tokens;
		}
		StringBuilder buffer = new StringBuilder();
		int bufferType = Token.LATIN;
		final int length = input.length();
		for (int i = 0; i < length; i++) {
			final char c = input.charAt(i);
			if (c == ' ' || Character.isWhitespace(c)) {
				flush(buffer, bufferType, tokens);
				continue;
			}
			if (c < 256) {
				if (bufferType != Token.LATIN) {
					flush(buffer, bufferType, tokens);
				}
				bufferType = Token.LATIN;
				buffer.append(c);
				continue;
			}
			String pinyin = toPinyin(c);
			if (pinyin != null) {
				flush(buffer, bufferType, tokens);
				tokens.add(new Token(Token.PINYIN, String.valueOf(c), pinyin));
			} else {
				if (bufferType != Token.UNKNOWN) {
					flush(buffer, bufferType, tokens);
				}
				bufferType = Token.UNKNOWN;
				buffer.append(c);
			}
		}
		flush(buffer, bufferType, tokens);
		return tokens;
	}

	private void flush(StringBuilder buffer, int type, ArrayList<Token> tokens) {
		if (buffer.length() > 0) {
			String str = buffer.toString();
			tokens.add(new Token(type, str, str));
			buffer.setLength(0);
		}
	}
}
