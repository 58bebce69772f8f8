// Stand-in for Baidu mobstat SendStrategyEnum: how collected statistics would be sent.
package com.baidu.mobstat;

public enum SendStrategyEnum {
    SET_TIME_INTERVAL
}
