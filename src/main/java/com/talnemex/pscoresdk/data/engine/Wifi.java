/*
 * Empty type with no fields, held by NetworkData under "wifi".
 */
package com.talnemex.pscoresdk.data.engine;

public class Wifi {

}
