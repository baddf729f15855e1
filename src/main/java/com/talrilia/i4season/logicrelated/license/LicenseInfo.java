/*
 * Holds three fixed static IDs that WDApplication passes to the storage module's license
 * parameters.
 */
package com.talrilia.i4season.logicrelated.license;

public class LicenseInfo {
    public static class YiDuo {
        public static int fid = 25;        //函数库各模块对应ID值
        public static int bid = 37;        //区分客户ID值
        public static int pid = 49;        //区分商业分支产品PID值
    }
}
