/*
 * Always returns a new CustomOrKnoxOrionExtService for the given context, typed as
 * IOrionExtServiceMgr2.
 */
package com.talnemex.orionextservicelib;

import android.content.Context;

public class OrionExtServiceMgrFactory {
    public static IOrionExtServiceMgr2 createInstance(Context context) {
        return new CustomOrKnoxOrionExtService(context);
    }
}
