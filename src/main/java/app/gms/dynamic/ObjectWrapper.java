/*
 * Declares a binder interface whose nested Stub only hands a fixed interface descriptor to its
 * DescriptorBinder base.
 */
package app.gms.dynamic;

import android.os.IInterface;

import app.ipc.DescriptorBinder;

public interface ObjectWrapper extends IInterface {
    public static class Stub extends DescriptorBinder implements ObjectWrapper {

        public Stub() {
            super("com.google.android.gms.dynamic.IObjectWrapper");
        }

    }
}
