/*
 * Contract for model objects, released when the owning presenter is torn down.
 */
package com.yn.meng.base;

public interface IBaseModel{
    void onDestory();// 当P被V销毁时，回调该方法，处理相关业务并防止内存泄露
}
