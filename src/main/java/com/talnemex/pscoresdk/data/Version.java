package com.talnemex.pscoresdk.data;

/**
 * Base of the configuration and report data classes that travel as JSON. It holds no fields of its
 * own, so subclasses serialize only what they declare.
 */
public class Version {

    public Version() {
    }
}
