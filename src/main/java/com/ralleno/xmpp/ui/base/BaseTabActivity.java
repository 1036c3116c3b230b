/*
 * Base tab activity with helpers for chat login. It builds the server settings from resources and
 * saves the account name that MessageManager and NoticeManager read to choose a database. It also
 * starts and stops IMChatService and keeps one lazily created progress dialog.
 */
package com.ralleno.xmpp.ui.base;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;

import com.ralleno.xmpp.config.XMPPConfig;
import com.ralleno.xmpp.service.IMChatService;
import com.ralleno.ylzx.R;

public class BaseTabActivity extends TabActivity {
	protected Context context = this;
	private ProgressDialog progressDialog;

	/**
	 * 聊天服务器的地址、端口和服务名（res/values/xmpp.xml）
	 */
	public XMPPConfig getXmppConfig() {
		return new XMPPConfig(getString(R.string.xmpp_host), getResources().getInteger(R.integer.xmpp_port),
				getString(R.string.xmpp_service_name));
	}

	/**
	 * 记下登录的聊天账号；聊天数据库按它选库
	 */
	public void saveXmppConfig(XMPPConfig xmppConfig) {
		// The "username" key in "xmpp_setting" must match the key the chat managers read.
		getSharedPreferences("xmpp_setting", Context.MODE_PRIVATE).edit()
				.putString("username", xmppConfig.getUsername()).commit();
	}

	/**
	 * 开始接收聊天消息（登录成功后调用）
	 */
	public void startXService() {
		startService(new Intent(this, IMChatService.class));
	}

	public void stopXService() {
		stopService(new Intent(this, IMChatService.class));
	}

	public ProgressDialog getProgressDialog() {
		// Created on first use and reused afterwards.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		return progressDialog;
	}
}
