/*
 * Model base holding its presenter. The constructor stores the presenter before calling initModel,
 * so initModel can use it.
 */
package com.yn.meng.base.impl;

import com.yn.meng.base.IBaseModel;
import com.yn.meng.base.IBasePresenter;

public abstract class BaseModel<T extends IBasePresenter> implements IBaseModel{
    public T showPresenter;

    public BaseModel(T showPresenter) {
        this.showPresenter = showPresenter;
        // This runs inside the superclass constructor, before subclass field initializers, so
        // those fields are still unset here.
        initModel();
    }

    public abstract void initModel();

}
