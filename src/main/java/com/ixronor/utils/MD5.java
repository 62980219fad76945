package com.ixronor.utils;

/**
 * 接口签名用的 MD5（32位小写十六进制），与主程序的同一个
 */
public class MD5 extends com.valrotec.utils.MD5 {
}
