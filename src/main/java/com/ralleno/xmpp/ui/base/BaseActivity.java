/*
 * Base activity that only declares a Handler field for subclasses to set.
 */
package com.ralleno.xmpp.ui.base;

import android.app.Activity;
import android.os.Handler;

public class BaseActivity extends Activity {
	protected Handler mHandler;
}
