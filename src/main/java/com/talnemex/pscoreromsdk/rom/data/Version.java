package com.talnemex.pscoreromsdk.rom.data;

/**
 * Common base of the versioned ROM data classes (RomPublicConfigData and its successors, each
 * version extending the one before). It adds no state of its own: the version a class describes is
 * its place in that chain.
 */
public class Version {
}
