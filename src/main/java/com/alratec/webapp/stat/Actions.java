package com.alratec.webapp.stat;

/**
 * description:
 * 埋点动作行为常量
 */
public final class Actions {
    /**
     * 激活行为
     */
    public static final String ACTION_ACTIVATE = "activate";

    /**
     * 卸载行为
     */
    public static final String ACTION_UNINSTALL = "uninstall";

    /**
     * 启动行为
     */
    public static final String ACTION_STARTUP = "startup";

    /**
     * 悬浮窗点击行为
     */
    public static final String ACTION_FLOAT_CLICK = "float_click";
}
