/*
 * Receives the binding to the open-id service, makes one raw binder transaction to read the id,
 * and passes the result to the callback given at construction. The caller does the binding with
 * this connection, and nothing here unbinds it.
 */
package com.pelridex.log.util;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

/** Reads the OAID from the bound open-id service and hands it to the callback. */
public final class OaidServiceConnection implements ServiceConnection {
    private static final String DESCRIPTOR = "com.uodis.opendevice.aidl.OpenDeviceIdentifierService";
    private final OaidHelper.OaidCallback callback;

    public OaidServiceConnection(OaidHelper.OaidCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Both parcels are recycled in the finally block, on success and on failure alike.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            service.transact(1, data, reply, 0);
            // readException rethrows an exception the service wrote into the reply, and the catch
            // below turns it into an empty id.
            reply.readException();
            callback.onOaidResult(reply.readString());
        } catch (Exception e) {
            // Either branch calls the callback exactly once for each onServiceConnected call.
            callback.onOaidResult("");
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
