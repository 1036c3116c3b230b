/*
 * Builds a signed order string, hands it to the payment SDK's PayTask on a worker thread, and
 * reports the outcome to the caller's Handler. pay assembles the order with getNewOrderInfo, signs
 * it with the partner RSA private key and appends the sign and sign_type pairs. The worker thread
 * posts the raw result string to mHandler, which extracts resultStatus and verifies the response
 * signature with ResultChecker. It then sends nHandler empty message 65556 for a verified status
 * of "9000" and 65557 in every other case. mHandler takes the Looper of the thread that constructs
 * this object, so construct it on the main thread.
 */
package com.ralleno.ylzx.utils.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.ralleno.ylzx.modle.PartnerConfig;
import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.LogUtil;

import java.net.URLEncoder;

public class Alipay {

	private String TAG = Alipay.class.getSimpleName();
	private static final int RQF_PAY = 1;
	private static final int RQF_LOGIN = 2;
	private Activity mActivity;
	private Handler nHandler;

	/**
	 * The context must be an Activity; any other Context makes this cast throw ClassCastException.
	 */
	public Alipay(Context context,Handler handler) {
		mActivity = ( Activity ) context;
		nHandler = handler;
	}
	
	public void pay(){
		PayTask payTask = new PayTask(mActivity);
		String version = payTask.getVersion();
		LogUtil.i(TAG, "支付宝版本号：" + version);
		LogUtil.i(TAG, "订单号：==" + PartnerConfig.ORDER_NUM + "；类别：===" + PartnerConfig.SUBJECT + "；预付款：==" +PartnerConfig.PRICE);
		try {
			String info = getNewOrderInfo();;
			String sign = Rsa.sign(info, PartnerConfig.RSA_PRIVATE);
			// The signature is URL-encoded and then quoted into the order, giving a tail of the
			// form &sign="<encoded>"&sign_type="RSA".
			sign = URLEncoder.encode(sign, "UTF-8");
			info += "&sign=\"" + sign + "\"&" + getSignType();

			LogUtil.i("ExternalPartner", "start pay");
			LogUtil.i(TAG, "info = " + info);
			final String orderInfo = info;

			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					PayTask alipay = new PayTask(mActivity);
					// 调用支付接口
					String result = alipay.pay(orderInfo, true);
					Message msg = new Message();
					msg.what = RQF_PAY;
					msg.obj = result;
					// Posting the result back means signature checking and the nHandler callbacks
					// run on mHandler's thread, not on this worker.
					mHandler.sendMessage(msg);
				}
			};
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		} catch (Exception ex) {
			// Any failure while building or signing the order ends here; no message is sent to
			// nHandler in that case.
			ex.printStackTrace();
			Toast.makeText(mActivity, "远程调用失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	private static String getSignType() {
		return "sign_type=\"RSA\"";
	}
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			String strRet = ( String ) msg.obj;
			Result result = new Result(strRet);
			switch (msg.what) {
				case RQF_PAY: {
					
					closeProgress();
					
					try {
						// The status is cut from between "resultStatus={" and "};memo=". For
						// "resultStatus={9000};memo={};result={...}" this yields "9000". If the
						// end marker is missing, indexOf returns -1, substring throws, and the
						// catch below sends 65557.
						String tradeStatus = "resultStatus={";
						int imemoStart0 = strRet.indexOf("resultStatus=");
						imemoStart0 += tradeStatus.length();
						int imemoEnd0 = strRet.indexOf("};memo=");
						tradeStatus = strRet.substring(imemoStart0, imemoEnd0);
						String memo = "memo=";
						int imemoStart = strRet.indexOf("memo=");
						imemoStart += memo.length();
						int imemoEnd = strRet.indexOf(";result=");
						memo = strRet.substring(imemoStart, imemoEnd);
						ResultChecker resultChecker = new ResultChecker(strRet);
						// 对签名进行验证
						int retVal = resultChecker.checkSign();
						// 验证签名失败
						if (retVal != ResultChecker.RESULT_CHECK_SIGN_SUCCEED) {
							CommonUtils.showToast(mActivity, "签名验证失败");
							LogUtil.i("TAG", "交易状态码=====" + tradeStatus);
							// 支付失败
							nHandler.sendEmptyMessage(65557);
						} else {
							if (tradeStatus.equals("9000")) {
								// 支付成功
								nHandler.sendEmptyMessage(65556);
							} else {
								nHandler.sendEmptyMessage(65557);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						nHandler.sendEmptyMessage(65557);

					}

					break;
				}
				case RQF_LOGIN: {
					Toast.makeText(mActivity, result.getResult(), Toast.LENGTH_SHORT).show();
				}
				default:
					break;
			}
		};
	};

	private String getNewOrderInfo() {
		// Each pair is written as key="value" and joined by "&". From notify_url on, each append
		// closes the previous quote and opens the next one, and the last append closes the final
		// value. Both URLs use URLEncoder's one-argument form, which encodes with the platform
		// default charset.
		String strOrderInfo = "partner=\"" + PartnerConfig.PARTNER + "\"";

		strOrderInfo += "&";
		strOrderInfo += "seller=\"" + PartnerConfig.SELLER + "\""; // 签约支付宝账号

		strOrderInfo += "&";
		strOrderInfo += "out_trade_no=\"" + PartnerConfig.ORDER_NUM + "\"";

		strOrderInfo += "&";
		strOrderInfo += "subject=\"" + PartnerConfig.SUBJECT + "\""; // 商品（订单）名称

		strOrderInfo += "&";
		strOrderInfo += "body=\"" + PartnerConfig.BODY + "\"";
		
		strOrderInfo += "&";
		strOrderInfo += "total_fee=\"" + PartnerConfig.PRICE + "\""; // 商品（订单）的金额

		strOrderInfo += "&";
		strOrderInfo += "notify_url=\"" + URLEncoder.encode("http://pay.example:8088/alipayServer/mobile/hnnotifyReceiver");

		strOrderInfo += "\"&service=\"mobile.securitypay.pay";

		strOrderInfo += "\"&_input_charset=\"UTF-8";
		strOrderInfo += "\"&return_url=\"";
		strOrderInfo += URLEncoder.encode("http://m.alipay.com");

		strOrderInfo += "\"&payment_type=\"1";
		strOrderInfo += "\"&seller_id=\"";
		strOrderInfo += PartnerConfig.SELLER;

		strOrderInfo += "\"&it_b_pay=\"1m";
		strOrderInfo += "\"";

		return strOrderInfo;
	}
	
	/**
	 * Dismisses and clears mProgress only when it is set; an exception thrown by dismiss is
	 * printed and not rethrown.
	 */
	void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private ProgressDialog mProgress = null;
}
