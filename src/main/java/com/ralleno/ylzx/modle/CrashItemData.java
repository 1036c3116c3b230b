/*
 * Bundles one crash's device, app and error details into nine String fields, set once through the
 * constructor. There are no getters or setters, so the fields are reached only by reflection-based
 * serialization.
 */
package com.ralleno.ylzx.modle;

/**
 * One crash report; Gson writes its fields as the JSON sent to exception/save.
 */
public class CrashItemData {

	private String osVersion;
	private String phoneModel;
	private String token;
	private String appName;
	private String appVersionCode;
	private String remark;
	private String exceptionReason;
	private String stackTrace;
	private String screenSize;

	/**
	 * The argument order matches the field order; swapping two adjacent String arguments still
	 * compiles but puts values under the wrong field names.
	 */
	public CrashItemData(String osVersion, String phoneModel, String token, String appName, String appVersionCode,
			String remark, String exceptionReason, String stackTrace, String screenSize) {
		this.osVersion = osVersion;
		this.phoneModel = phoneModel;
		this.token = token;
		this.appName = appName;
		this.appVersionCode = appVersionCode;
		this.remark = remark;
		this.exceptionReason = exceptionReason;
		this.stackTrace = stackTrace;
		this.screenSize = screenSize;
	}

}
