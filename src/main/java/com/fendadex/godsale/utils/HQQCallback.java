/*
 * One-method callback receiving a single value, used by JPushModule to collect held codes.
 */
package com.fendadex.godsale.utils;

public interface HQQCallback<T> {
    void call(T value);
}
