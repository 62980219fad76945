// Small stand-in for the hidden AOSP interface com.android.internal.telephony.ITelephony (pre-Android 9 shape), written from this project's calls.
package com.android.internal.telephony;

import android.os.IInterface;
import android.os.RemoteException;

public interface ITelephony extends IInterface {

    boolean endCall() throws RemoteException;

    void answerRingingCall() throws RemoteException;
}
