/*
 * Carries engine readings between processes over Android Binder, one callback per value: speed,
 * RPM, odometer, fuel, torque, accelerator, PTO governor, brake switch, cruise control, plus two
 * boolean states (ignition and wheels in motion). A caller holding a remote binder gets a Proxy
 * from Stub.asInterface; each Proxy call packs the interface token and one value into a Parcel and
 * sends it one-way. On the receiving side, Stub.onTransact checks the token, reads the value back
 * and invokes the matching abstract method on the implementing subclass. Default ignores every
 * value. All Proxy instances share one static fallback listener, which setDefaultImpl may install
 * once and which is used when transact returns false.
 */
package com.talnemex.pscoresdk.listener;

import android.os.RemoteException;

/**
 * 引擎信息变更。
 * 逐项通知。
 */
public interface IEngineIndividualParamListener extends android.os.IInterface {
    /**
     * Default implementation for IEngineIndividualParamListener.
     */
    class Default implements IEngineIndividualParamListener {
        /**
         * Every callback in Default has an empty body, so a Default can stand wherever a listener
         * is required but no reaction to any reading is wanted.
         */
        @Override
        public void onSpeedChanged(double speed) throws RemoteException {

        }

        @Override
        public void onRPMChanged(double rpm) throws RemoteException {

        }

        @Override
        public void onOdometerChanged(double odometer) throws RemoteException {

        }

        @Override
        public void onIgnitionStateChanged(boolean isIgnition) throws RemoteException {
        }

        @Override
        public void onWheelsInMotionStateChanged(boolean isRunning) throws RemoteException {

        }

        @Override
        public void onFuelLevelChanged(double fuelLevel) throws RemoteException {

        }

        @Override
        public void onTotalFuelUsedChanged(double totalFuelUsed) throws RemoteException {

        }

        @Override
        public void onFuelRateChanged(double fuelRate) throws RemoteException {

        }

        @Override
        public void onActualEnginePercentTorqueChanged(double actualEnginePercentTorque) throws RemoteException {

        }

        @Override
        public void onEngineReferenceTorqueChanged(double engineReferenceTorque) throws RemoteException {

        }

        @Override
        public void onAcceleratorPositionChanged(double acceleratorPosition) throws RemoteException {

        }

        @Override
        public void onPtoGovernorStateChanged(double ptoGovernorState) throws RemoteException {

        }

        @Override
        public void onBrakeSwitchChanged(double actualBrakeSwitch) throws RemoteException {

        }

        @Override
        public void onCruiseControlActiveChanged(double cruiseControlActive) throws RemoteException {

        }

        @Override
        public void onCruiseControlSetSpeedChanged(double cruiseControlSetSpeed) throws RemoteException {

        }

        @Override
        public void onCruiseControlStatesChanged(double cruiseControlStates) throws RemoteException {

        }

        @Override
        public android.os.IBinder asBinder() {
            // Default has no Binder behind it, so it returns null here and has nothing to hand to
            // another process; it only works for calls made in the same process.
            return null;
        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends android.os.Binder implements IEngineIndividualParamListener {
        /**
         * The same string serves as the token each Proxy writes ahead of the arguments, the token
         * that enforceInterface checks, and the key used by attachInterface and
         * queryLocalInterface, so both processes must use identical text or every transaction is
         * rejected.
         */
        private static final String DESCRIPTOR = "com.talnemex.pscoresdk.listener.IEngineIndividualParamListener";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR is what allows asInterface in the same
            // process to find it through queryLocalInterface and call it directly, with no
            // parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.talnemex.pscoresdk.listener.IEngineIndividualParamListener interface,
         * generating a proxy if needed.
         */
        public static IEngineIndividualParamListener asInterface(android.os.IBinder obj) {
            // A null binder produces a null listener rather than a Proxy wrapping nothing.
            if ((obj == null)) {
                return null;
            }
            // When the binder belongs to this process and was attached under DESCRIPTOR, the Stub
            // itself is returned and calls skip IPC; any other binder is wrapped in a new Proxy
            // that parcels each call.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IEngineIndividualParamListener))) {
                return ((IEngineIndividualParamListener) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            // A Stub is its own Binder, so handing this to another process exposes the onTransact
            // dispatch below.
            return this;
        }

        /**
         * The codes run from FIRST_CALL_TRANSACTION + 0 to + 15 in declaration order; for example
         * onFuelLevelChanged is + 5. Sender and receiver must number identically, so inserting a
         * method in the middle shifts every later code and sends calls to the wrong callback on an
         * unchanged peer.
         */
        static final int TRANSACTION_onSpeedChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onRPMChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onOdometerChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onIgnitionStateChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onWheelsInMotionStateChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_onFuelLevelChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_onTotalFuelUsedChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_onFuelRateChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_onActualEnginePercentTorqueChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_onEngineReferenceTorqueChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_onAcceleratorPositionChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_onPtoGovernorStateChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_onBrakeSwitchChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_onCruiseControlActiveChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_onCruiseControlSetSpeedChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_onCruiseControlStatesChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // The incoming code selects exactly one callback; each case reads the same value
            // types, in the same order, that the matching Proxy method wrote.
            switch (code) {
                // This is the only case that writes to reply; it answers a descriptor query with
                // DESCRIPTOR and does not touch data.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onSpeedChanged: {
                    // The token has to be consumed before the argument because the Proxy writes it
                    // first, and enforceInterface rejects a call whose token differs from
                    // DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    double speed;
                    speed = data.readDouble();
                    this.onSpeedChanged(speed);
                    // Nothing is written to reply, since the Proxy sends these calls one-way with
                    // a null reply; returning true marks the code as handled.
                    return true;
                }
                case TRANSACTION_onRPMChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    double rpm;
                    rpm = data.readDouble();
                    this.onRPMChanged(rpm);
                    return true;
                }
                case TRANSACTION_onOdometerChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    double odometer;
                    odometer = data.readDouble();
                    this.onOdometerChanged(odometer);
                    return true;
                }
                case TRANSACTION_onIgnitionStateChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean isIgnition;
                    // Booleans travel as an int, and any non-zero value counts as true; the Proxy
                    // writes 1 or 0, so a 1 read here becomes isIgnition = true.
                    isIgnition = (0 != data.readInt());
                    this.onIgnitionStateChanged(isIgnition);
                    return true;
                }
                case TRANSACTION_onWheelsInMotionStateChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean isRunning;
                    // This boolean is decoded the same way as ignition, so any non-zero int gives
                    // isRunning = true.
                    isRunning = (0 != data.readInt());
                    this.onWheelsInMotionStateChanged(isRunning);
                    return true;
                }
                case TRANSACTION_onFuelLevelChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    double fuelLevel;
                    fuelLevel = data.readDouble();
                    this.onFuelLevelChanged(fuelLevel);
                    return true;
                }
                case TRANSACTION_onTotalFuelUsedChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    double totalFuelUsed;
                    totalFuelUsed = data.readDouble();
                    this.onTotalFuelUsedChanged(totalFuelUsed);
                    return true;
                }
                case TRANSACTION_onFuelRateChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    double fuelRate;
                    fuelRate = data.readDouble();
                    this.onFuelRateChanged(fuelRate);
                    return true;
                }
                case TRANSACTION_onActualEnginePercentTorqueChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    double actualEnginePercentTorque;
                    actualEnginePercentTorque = data.readDouble();
                    this.onActualEnginePercentTorqueChanged(actualEnginePercentTorque);
                    return true;
                }
                case TRANSACTION_onEngineReferenceTorqueChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    double engineReferenceTorque;
                    engineReferenceTorque = data.readDouble();
                    this.onEngineReferenceTorqueChanged(engineReferenceTorque);
                    return true;
                }
                case TRANSACTION_onAcceleratorPositionChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    double acceleratorPositon;
                    acceleratorPositon = data.readDouble();
                    this.onAcceleratorPositionChanged(acceleratorPositon);
                    return true;
                }
                case TRANSACTION_onPtoGovernorStateChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    double ptoGovernorState;
                    ptoGovernorState = data.readDouble();
                    this.onPtoGovernorStateChanged(ptoGovernorState);
                    return true;
                }
                case TRANSACTION_onBrakeSwitchChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    double actualBrakeSwitch;
                    // The brake switch travels as a double, like the cruise control values below,
                    // so the receiver gets the number unchanged and interprets its meaning itself.
                    actualBrakeSwitch = data.readDouble();
                    this.onBrakeSwitchChanged(actualBrakeSwitch);
                    return true;
                }
                case TRANSACTION_onCruiseControlActiveChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    double cruiseControlActive;
                    cruiseControlActive = data.readDouble();
                    this.onCruiseControlActiveChanged(cruiseControlActive);
                    return true;
                }
                case TRANSACTION_onCruiseControlSetSpeedChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    double cruiseControlSetSpeed;
                    cruiseControlSetSpeed = data.readDouble();
                    this.onCruiseControlSetSpeedChanged(cruiseControlSetSpeed);
                    return true;
                }
                case TRANSACTION_onCruiseControlStatesChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    double cruiseControlStates;
                    cruiseControlStates = data.readDouble();
                    // This is the last code, + 15, and the final case before unhandled codes fall
                    // through.
                    this.onCruiseControlStatesChanged(cruiseControlStates);
                    return true;
                }
            }

            // Codes that match no case, including codes a newer peer might send, go to Binder's
            // default handling instead of reaching a callback.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Proxy stands in for a listener in another process, turning every interface call into a
         * one-way transaction on mRemote.
         */
        private static class Proxy implements IEngineIndividualParamListener {
            /**
             * This field is static, so one fallback listener is shared by every Proxy of this
             * interface; it is written only through Stub.setDefaultImpl.
             */
            public static IEngineIndividualParamListener sDefaultImpl;
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returns the wrapped remote binder instead of this, so passing the Proxy onward
                // hands over the original binder.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onSpeedChanged(double speed) throws android.os.RemoteException {
                // The Parcel is taken from a pool and returned in the finally block, including
                // when transact throws RemoteException.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    // Token first, then the value: this order mirrors the reads in onTransact, so
                    // swapping it would make enforceInterface fail.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeDouble(speed);
                    // FLAG_ONEWAY with a null reply means the call returns without waiting for the
                    // remote method to run, and that method's exceptions never come back to the
                    // caller. Only a false return from transact passes the same value to the
                    // default implementation, and only if one has been set.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onSpeedChanged, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onSpeedChanged(speed);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onRPMChanged(double rpm) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeDouble(rpm);
                    // FLAG_ONEWAY is resolved through the IBinder interface that Proxy inherits
                    // via IInterface; it is the same one-way flag used in onSpeedChanged.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onRPMChanged, _data, null, FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onRPMChanged(rpm);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onOdometerChanged(double odometer) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeDouble(odometer);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onOdometerChanged, _data, null, FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onOdometerChanged(odometer);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onIgnitionStateChanged(boolean isIgnition) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // true is written as 1 and false as 0, matching the non-zero test in
                    // onTransact.
                    _data.writeInt(((isIgnition) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onIgnitionStateChanged, _data, null, FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onIgnitionStateChanged(isIgnition);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onWheelsInMotionStateChanged(boolean isRunning) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same encoding as ignition: isRunning = false sends 0, which the receiver
                    // reads back as false.
                    _data.writeInt(((isRunning) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onWheelsInMotionStateChanged, _data, null, FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onWheelsInMotionStateChanged(isRunning);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onFuelLevelChanged(double fuelLevel) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Every double-valued callback writes exactly one double after the token and
                    // nothing else, which is all the matching case in onTransact reads.
                    _data.writeDouble(fuelLevel);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onFuelLevelChanged, _data, null, FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onFuelLevelChanged(fuelLevel);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onTotalFuelUsedChanged(double totalFuelUsed) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeDouble(totalFuelUsed);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onTotalFuelUsedChanged, _data, null, FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onTotalFuelUsedChanged(totalFuelUsed);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onFuelRateChanged(double fuelRate) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeDouble(fuelRate);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onFuelRateChanged, _data, null, FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onFuelRateChanged(fuelRate);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onActualEnginePercentTorqueChanged(double actualEnginePercentTorque) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeDouble(actualEnginePercentTorque);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onActualEnginePercentTorqueChanged, _data, null, FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onActualEnginePercentTorqueChanged(actualEnginePercentTorque);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onEngineReferenceTorqueChanged(double engineReferenceTorque) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeDouble(engineReferenceTorque);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onEngineReferenceTorqueChanged, _data, null, FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onEngineReferenceTorqueChanged(engineReferenceTorque);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onAcceleratorPositionChanged(double acceleratorPosition) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeDouble(acceleratorPosition);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onAcceleratorPositionChanged, _data, null, FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onAcceleratorPositionChanged(acceleratorPosition);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onPtoGovernorStateChanged(double ptoGovernorState) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The PTO governor state is sent as a double even though it is described as a
                    // state, and it is read back with readDouble under code + 11.
                    _data.writeDouble(ptoGovernorState);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onPtoGovernorStateChanged, _data, null, FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onPtoGovernorStateChanged(ptoGovernorState);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onBrakeSwitchChanged(double actualBrakeSwitch) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The argument is written under the same name, actualBrakeSwitch, that the
                    // interface method and onTransact use, and is sent under code + 12.
                    _data.writeDouble(actualBrakeSwitch);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onBrakeSwitchChanged, _data, null, FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onBrakeSwitchChanged(actualBrakeSwitch);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onCruiseControlActiveChanged(double cruiseControlActive) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeDouble(cruiseControlActive);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onCruiseControlActiveChanged, _data, null, FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onCruiseControlActiveChanged(cruiseControlActive);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onCruiseControlSetSpeedChanged(double cruiseControlSetSpeed) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeDouble(cruiseControlSetSpeed);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onCruiseControlSetSpeedChanged, _data, null, FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onCruiseControlSetSpeedChanged(cruiseControlSetSpeed);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onCruiseControlStatesChanged(double cruiseControlStates) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeDouble(cruiseControlStates);
                    // On a false status the fallback receives the original argument, not anything
                    // decoded, so it sees exactly the value the caller passed.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onCruiseControlStatesChanged, _data, null, FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onCruiseControlStatesChanged(cruiseControlStates);
                    }
                } finally {
                    _data.recycle();
                }
            }
        }

        /**
         * The first non-null impl is stored and true is returned; a null impl returns false and
         * leaves the slot empty, so a later non-null call still succeeds. Once the slot is filled,
         * any further call, even with null, throws IllegalStateException. For example, null →
         * false, then A → true, then B → exception.
         */
        public static boolean setDefaultImpl(IEngineIndividualParamListener impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Returns null until setDefaultImpl has stored a listener, which is why each Proxy method
         * checks for null before falling back.
         */
        public static IEngineIndividualParamListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * When invoked through a Proxy, each of these methods returns as soon as the one-way
     * transaction is sent; on a Stub subclass it runs on the thread that delivers the incoming
     * transaction.
     */
    public void onSpeedChanged(double speed) throws RemoteException;

    public void onRPMChanged(double rpm) throws RemoteException;

    public void onOdometerChanged(double odometer) throws android.os.RemoteException;

    /**
     * The two boolean callbacks are the only ones not carried as double; they travel as an int on
     * the wire.
     */
    public void onIgnitionStateChanged(boolean isIgnition) throws android.os.RemoteException;

    public void onWheelsInMotionStateChanged(boolean isRunning) throws android.os.RemoteException;

    public void onFuelLevelChanged(double fuelLevel) throws android.os.RemoteException;

    public void onTotalFuelUsedChanged(double totalFuelUsed) throws android.os.RemoteException;

    public void onFuelRateChanged(double fuelRate) throws android.os.RemoteException;

    public void onActualEnginePercentTorqueChanged(double actualEnginePercentTorque) throws android.os.RemoteException;

    public void onEngineReferenceTorqueChanged(double engineReferenceTorque) throws android.os.RemoteException;

    public void onAcceleratorPositionChanged(double acceleratorPosition) throws android.os.RemoteException;

    public void onPtoGovernorStateChanged(double ptoGovernorState) throws android.os.RemoteException;

    public void onBrakeSwitchChanged(double actualBrakeSwitch) throws android.os.RemoteException;

    public void onCruiseControlActiveChanged(double cruiseControlActive) throws android.os.RemoteException;

    public void onCruiseControlSetSpeedChanged(double cruiseControlSetSpeed) throws android.os.RemoteException;

    public void onCruiseControlStatesChanged(double cruiseControlStates) throws android.os.RemoteException;

}
