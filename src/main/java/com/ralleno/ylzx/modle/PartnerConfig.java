/*
 * Keeps payment settings in mutable static fields shared app-wide: merchant and account IDs, key
 * strings, the current order's fields and a plugin file name.
 */
package com.ralleno.ylzx.modle;

public class PartnerConfig {
	// 支付宝商户号
	public static String PARTNER;
	// 支付宝收款账号
	public static String SELLER;
	// 商户私钥
	public static String RSA_PRIVATE;
	// 支付宝公钥
	public static String RSA_ALIPAY_PUBLIC;

	/**
	 * The order fields start as empty strings, not null. Being static, they hold one order at a
	 * time, and a value stays until some code overwrites it.
	 */
	public static String ORDER_NUM = "";
	public static String SUBJECT = "";
	public static String BODY = "";
	public static String PRICE = "";

	public static String ALIPAY_PLUGIN_NAME = "alipay_msp.apk";

}
