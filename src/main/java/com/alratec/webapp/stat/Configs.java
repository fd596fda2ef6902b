package com.alratec.webapp.stat;

/**
 * description:
 * 关于埋点统计动作发出后相关性能配置常量
 */
public final class Configs {

    /**
     * 存入数据库时间间隔，单位ms
     */
    public static final int SAVE_STAT_TO_DB_INTERVAL = 1000;

    /**
     * 上传服务器统计数据时间间隔，单位ms
     */
    public static final int UPLOAD_STAT_TO_SERVER_INTERVAL = 5000;
}
