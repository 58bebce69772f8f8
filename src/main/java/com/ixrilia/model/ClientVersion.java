/*
 * Holds the client version as a constant string, which the static getVersion returns unchanged.
 */
package com.ixrilia.model;

/**
 * 本客户端版本号
 *
 */
public class ClientVersion {

    private static final String TITLE = "CareerPlanning";

    private static final String VERSION = "0.0.01";

    /**
     * 获取版本号信息
     * 
     * @return 版本号信息，例如：0.0.01
     */
    public static String getVersion() {
        return VERSION;
    }

}
