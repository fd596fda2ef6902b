/*
 * Holds one app_stat row: its _id key and its data text.
 */
package com.alratec.webapp.storage.model;

/**
 * app_stat数据实体类
 */
public class StatEntry {
    public int id;
    public String data;
}
