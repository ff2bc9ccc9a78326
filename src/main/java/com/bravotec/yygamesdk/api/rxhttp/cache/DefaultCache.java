package com.bravotec.yygamesdk.api.rxhttp.cache;

import c.a.m;

/**
 * Visible only inside the cache package and adds no members.
 */
class DefaultCache implements m {
}
