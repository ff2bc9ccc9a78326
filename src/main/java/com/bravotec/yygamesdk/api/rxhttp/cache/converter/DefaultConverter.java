/*
 * Converter that CacheConfig and RxHttp use by default; it adds no members.
 */
package com.bravotec.yygamesdk.api.rxhttp.cache.converter;

public class DefaultConverter implements Converter {
}
