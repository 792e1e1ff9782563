/*
 * Defines a one-method Binder interface that fills a StaffMappingInfo for a package name, with a
 * Stub side that a service extends and a Proxy side that a client uses. A client turns an IBinder
 * into the interface with asInterface. A Proxy call writes the descriptor and package name into a
 * Parcel, transacts, and reads the result into the caller's object. Stub.onTransact decodes the
 * same Parcel, calls the service's getMappingInfo and writes the filled object back. The write
 * order on one side must match the read order on the other.
 */
package com.pelvovex.app.remote.service.auth;

public interface IAuthRemoteService extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements com.pelvovex.app.remote.service.auth.IAuthRemoteService {
        private static final java.lang.String DESCRIPTOR = "com.pelvovex.app.remote.service.auth.IAuthRemoteService";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Attaching the descriptor lets queryLocalInterface find this object when a client in
            // the same process asks for it.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.pelvovex.app.remote.service.auth.IAuthRemoteService interface,
         * generating a proxy if needed.
         */
        public static com.pelvovex.app.remote.service.auth.IAuthRemoteService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // In the same process the Stub itself is returned and calls are direct. Otherwise a
            // Proxy wraps the binder and marshals each call.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.pelvovex.app.remote.service.auth.IAuthRemoteService))) {
                return ((com.pelvovex.app.remote.service.auth.IAuthRemoteService) iin);
            }
            return new com.pelvovex.app.remote.service.auth.IAuthRemoteService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getMappingInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    // The service receives a fresh, empty StaffMappingInfo to fill. The caller's
                    // instance never crosses the process; only its written contents do.
                    com.pelvovex.app.remote.service.auth.StaffMappingInfo _arg1 = new com.pelvovex.app.remote.service.auth.StaffMappingInfo();
                    this.getMappingInfo(_arg0, _arg1);
                    reply.writeNoException();
                    if ((_arg1 != null)) {
                        // The 1 flag tells the Proxy to read the object that follows, while 0
                        // means no object was written.
                        reply.writeInt(1);
                        _arg1.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.pelvovex.app.remote.service.auth.IAuthRemoteService {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void getMappingInfo(java.lang.String packageName, com.pelvovex.app.remote.service.auth.StaffMappingInfo mappingInfo) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_getMappingInfo, _data, _reply, 0);
                    _reply.readException();
                    // mappingInfo must be non-null here, since the reply's contents are read into
                    // it rather than returned.
                    if ((0 != _reply.readInt())) {
                        mappingInfo.readFromParcel(_reply);
                    }
                } finally {
                    // Both parcels come from a shared pool and are returned in finally, even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_getMappingInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    public void getMappingInfo(java.lang.String packageName, com.pelvovex.app.remote.service.auth.StaffMappingInfo mappingInfo) throws android.os.RemoteException;
}
