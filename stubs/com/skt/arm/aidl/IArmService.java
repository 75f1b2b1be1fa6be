package com.skt.arm.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for T-Store's ARM licence service interface (an AIDL interface whose service lives in
 * the store app). No store is here, so every answer is unpaid: asInterface hands back the binder
 * itself only when that binder is an IArmService (a caller's own implementation, e.g. a test's);
 * any other binder gets an answer that is never 1 (1 means the purchase is verified).
 */
public interface IArmService extends IInterface {
    int UNPAID = 0;

    int executeArm(String aid) throws RemoteException;

    abstract class Stub extends Binder implements IArmService {
        public static IArmService asInterface(final IBinder obj) {
            if (obj instanceof IArmService) {
                return (IArmService) obj;
            }
            return new IArmService() {
                public int executeArm(String aid) {
                    return UNPAID;
                }

                public IBinder asBinder() {
                    return obj;
                }
            };
        }

        public IBinder asBinder() {
            return this;
        }
    }
}
