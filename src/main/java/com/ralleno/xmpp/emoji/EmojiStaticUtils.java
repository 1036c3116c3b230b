/*
 * Turns bracketed emoji codes in a string into image spans, looking up each code in the
 * application's emoji map.
 */
package com.ralleno.xmpp.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.ralleno.ylzx.BaseApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiStaticUtils {
	/**
	 * Matches one bracket pair with at least one non-bracket character inside, so in "[[a]]" only
	 * "[a]" matches.
	 */
	private static final Pattern EMOJI_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");
	// small时表情画成与输入框里一样的32×32
	private static final int SMALL_SIZE = 32;

	/**
	 * 把文字里的表情代码（如"[微笑]"）换成表情图片
	 */
	public static SpannableString convertNormalStringToSpannableString(BaseApplication application,
			Context context, String text, boolean small) {
		SpannableString spannableString = new SpannableString(text);
		Matcher matcher = EMOJI_PATTERN.matcher(text);
		while (matcher.find()) {
			Integer resId = application.getEmojiStaticMap().get(matcher.group());
			// Codes that are missing from the map stay as plain text.
			if (resId != null) {
				Drawable drawable = context.getResources().getDrawable(resId);
				// Both sides use the intrinsic height, so a full-size image is drawn square.
				int size = small ? SMALL_SIZE : drawable.getIntrinsicHeight();
				drawable.setBounds(0, 0, size, size);
				spannableString.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableString;
	}
}
