// Stand-in for the Rong Cloud IM kit (io.rong.imkit): the kit's context. The kit is never
// initialised in this build, so getInstance() returns null, as the real kit does before init.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

public class RongContext extends ContextWrapper {
    private RongContext(Context base) {
        super(base);
    }

    public static RongContext getInstance() {
        return null;
    }
}
