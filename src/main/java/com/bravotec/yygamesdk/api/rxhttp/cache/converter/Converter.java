/*
 * Interface for cache value converters; it declares no methods.
 */
package com.bravotec.yygamesdk.api.rxhttp.cache.converter;

public interface Converter {
}
