/*
 * Callback through which DateDialog delivers the chosen date as a yyyy-MM-dd string.
 */
package com.ralleno.ylzx.widgets.wheel2;

public interface RefreshTimeInterface {
    void refreshTime(String date);
}
