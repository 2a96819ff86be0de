package com.talnemex.pscoresdk;

import com.talnemex.pscoresdk.data.Vehicle;

/** Connects the device to a vehicle's telematics unit. */
interface IVehicleConnector {
    int getServiceApiVersion();

    int checkServiceCompatibility(int iClientApiVersion);

    void connect(in Vehicle vehicle);

    void disconnect();

    void cancelActiveOperation();

    int getSocketConnectionState();

    Vehicle getConnectedVehicle();
}
