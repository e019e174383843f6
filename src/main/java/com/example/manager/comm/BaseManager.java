/*
 * Holds an init flag and an application Context; subclasses set both by calling init.
 */
package com.example.manager.comm;

import android.content.Context;

public class BaseManager {

    protected boolean isInit;
    protected Context appContext;

    public BaseManager() {
        isInit = false;
    }

    public void init(Context context) {
        isInit = true;
        appContext = context;
    }
}
