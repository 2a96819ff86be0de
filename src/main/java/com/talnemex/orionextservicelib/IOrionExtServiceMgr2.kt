package com.talnemex.orionextservicelib

interface IOrionExtServiceMgr2 : IOrionExtServiceMgr{
    fun connect(listener: SvcConnListener)
    fun disconnect(listener: SvcConnListener?) : Boolean
    val isConnected: Boolean
    fun isPushSvcConnected(): Boolean
    val isConnecting: Boolean
}
