package com.bravotec.yygamesdk.api.rxhttp.request;

/**
 * 请求管理类
 */
public class RequestManager {
}
