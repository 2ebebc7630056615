/*
 * Fakes a bound service binder that ignores the transaction code and replies with no exception and
 * the int 1.
 */
package com.talrobex.clientportal;

import android.os.Binder;
import android.os.Parcel;

/** Stand-in for Chrome's Custom Tabs service: answers warmup and newSession with true. */
final class ChromeService extends Binder {
    @Override protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        reply.writeNoException();
        reply.writeInt(1);
        return true;
    }
}
