/*
 * Calls View.postOnAnimation, which only exists from API 16, kept apart from older-API code.
 */
package com.ralleno.scale;

import android.annotation.TargetApi;
import android.view.View;

/**
 * SDK16以上用到的接口
 */
@TargetApi(16)
public class SDK16
{
	public static void postOnAnimation(View v, Runnable r)
	{
		v.postOnAnimation(r);
	}
}
