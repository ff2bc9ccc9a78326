/*
 * Package-private Cache implementation that declares no members of its own.
 */
package com.bravotec.yygamesdk.api.rxhttp.cache;

class DefaultCache implements Cache {
}
