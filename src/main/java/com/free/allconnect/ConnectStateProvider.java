/*
 * Declares an empty interface with no methods; ConnectManager implements it.
 */
package com.free.allconnect;

public interface ConnectStateProvider {
}
