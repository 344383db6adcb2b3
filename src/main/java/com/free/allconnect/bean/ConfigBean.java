package com.free.allconnect.bean;

/**
 * The "config" object of the init payload. Nothing reads its contents, so fastjson binds no keys
 * and the object only marks that the payload carried one.
 */
public class ConfigBean {
}
