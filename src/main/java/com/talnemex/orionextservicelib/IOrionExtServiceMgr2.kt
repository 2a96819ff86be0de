/*
 * Adds listener-based connect and disconnect plus Boolean connection-state queries to the manager.
 */
package com.talnemex.orionextservicelib

interface IOrionExtServiceMgr2 : IOrionExtServiceMgr{
    fun connect(listener: SvcConnListener)
    fun disconnect(listener: SvcConnListener) : Boolean
    fun isConnected(): Boolean
    fun isPushSvcConnected(): Boolean
    fun isConnecting(): Boolean
}
