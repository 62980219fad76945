package com.valrotec.network;

/**
 * 提示Toast：DialActivity 只声明了这个类型的字段，从未创建或调用
 */
public class TipsToast {
}
