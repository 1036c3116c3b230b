/* Stand-in for the Baidu map SDK's BMapManager, which the app names as a field type only. */
package com.baidu.mapapi;

public class BMapManager {
}
