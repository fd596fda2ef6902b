package com.alratec.webapp.stat;

/**
 * description:
 * 失败情况状态码
 */
public final class ErrorState {
    /**
     * 无权限
     */
    public static final String NO_ROOT = "1";

    /**
     * SELINUX阻止
     */
    public static final String SELINUX_ERROR = "2";

    /**
     * 启动守护进程启动失败
     */
    public static final String INIT_DAEMON_FAILED = "3";

    /**
     * 执行su命令失败
     */
    public static final String EXEC_SU_FAILED = "4";

    /**
     * 已经执行了su命令，但是否认ROOT申请了
     */
    public static final String EXEC_REJECT_SU = "5";
}
