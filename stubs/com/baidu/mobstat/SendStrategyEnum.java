/*
 * Stand-in for Baidu Mobile Statistics (com.baidu.mobstat), which no package registry serves:
 * the send strategies that the app names.
 */
package com.baidu.mobstat;

public enum SendStrategyEnum {
    APP_START, ONCE_A_DAY, SET_TIME_INTERVAL
}
