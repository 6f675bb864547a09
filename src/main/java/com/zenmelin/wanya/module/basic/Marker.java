/*
 * An empty interface with no methods, so implementing it adds no behaviour.
 */
package com.zenmelin.wanya.module.basic;

public interface Marker {
}
