/*
 * Verifies the signature inside a payment result string made of ";"-separated fields. checkSign
 * reads the "result" field and strips its enclosing characters. It takes everything before
 * "&sign_type=" as the signed text and checks the "sign" value against it with the RSA public key
 * from PartnerConfig.
 */
package com.ralleno.ylzx.utils.alipay;

import com.ralleno.ylzx.modle.PartnerConfig;
import com.ralleno.ylzx.utils.LogUtil;

import org.json.JSONObject;

public class ResultChecker {
	
	String TAG = ResultChecker.class.getSimpleName();
	String mContent;

	public ResultChecker( String content ) {
		mContent = content;
	}

	public static final int RESULT_INVALID_PARAM = 0;
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	public int checkSign() {
		int retVal = RESULT_CHECK_SIGN_SUCCEED;
		try {
			JSONObject objContent = BaseHelper.string2JSON( mContent, ";" );
			String result = objContent.getString( "result" );

			String signType = "";
			String signContent = "";

			// Drops the first and last characters: {a="1"&sign_type="RSA"&sign="x"} becomes
			// a="1"&sign_type="RSA"&sign="x", whose signed text is a="1".
			String stripped = result.substring(1, result.length() - 1);
			result = stripped;

			int iSignContentEnd2 = result.indexOf("&sign_type=");
			String signContent2 = result.substring(0, iSignContentEnd2);

			JSONObject objResult = BaseHelper.string2JSON( result, "&" );
			
			LogUtil.i(TAG, "result --->" + result);
			
			int pos = result.indexOf("&sign_type=");  
			signContent = result.substring(0, pos);  
			
			signType = objResult.getString( "sign_type" );
			signType = signType.replace( "\"", "" );
			
			String sign = objResult.getString( "sign" );
			sign = sign.replace( "\"", "" );

			if (signType.equalsIgnoreCase( "RSA" )) {
				boolean success = Rsa.doCheck(signContent, sign, PartnerConfig.RSA_ALIPAY_PUBLIC);
				boolean success2 = success && Rsa.doCheck(signContent2, sign, PartnerConfig.RSA_ALIPAY_PUBLIC);
				// Success requires both checks to pass; a sign_type other than RSA fails without
				// any check.
				if( !success || !success2) {
					retVal = RESULT_CHECK_SIGN_FAILED;
					LogUtil.i(TAG, "》》》》》》》》》》》》验签失败");
				} else {
					retVal = RESULT_CHECK_SIGN_SUCCEED;
					LogUtil.i(TAG, "》》》》》》》》》》》》验签成功");
				}
			} else {
				retVal = RESULT_CHECK_SIGN_FAILED;
			}
		} catch (Exception e) {
			// Any exception, such as a missing key or no "&sign_type=" marker making substring
			// throw, maps to RESULT_INVALID_PARAM.
			retVal = RESULT_INVALID_PARAM;
			e.printStackTrace();
		}

		return retVal;
	}	
}
