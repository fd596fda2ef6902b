package com.alratec.webapp.splash;

/**
 * description: 启动页信息
 */
public class SplashInfo {
    /**
     * createSplashInfo fills these fields; absent JSON keys leave 0 or empty strings.
     */
    public int id;          // 启动页广告id
    public String linkUrl;  // 点击广告的链接地址
    public String downUrl;  // 存放启动页图片的url，客户端需要负责下载
}
