package com.talnemex.pscoresdk;

/** Dialog overlays shown over other apps, keyed by view id. Results are JSON strings. */
interface IOverlays {
    int getServiceApiVersion();

    int checkServiceCompatibility(int iClientApiVersion);

    void pushDialogOverlay(String viewId, String dialogDataJson);

    void removeDialogOverlays(in String[] viewIds);

    String[] areDialogOverlaysActive(in String[] viewIds);

    String[] getDialogOverlaysMetadata(in String[] viewIds);
}
