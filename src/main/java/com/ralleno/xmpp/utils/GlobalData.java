/*
 * Holds the shared list of players that a playing click stops first.
 */
package com.ralleno.xmpp.utils;

import java.util.ArrayList;

public class GlobalData {
	public static ArrayList<MediaPlayerTalk> mMediaPlayerTalkList = new ArrayList<MediaPlayerTalk>();

}
