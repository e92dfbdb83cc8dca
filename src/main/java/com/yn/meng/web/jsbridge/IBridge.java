/*
 * Empty marker interface; JSBridge.registerFunction accepts only classes that implement it.
 */
package com.yn.meng.web.jsbridge;

public interface IBridge {

}
