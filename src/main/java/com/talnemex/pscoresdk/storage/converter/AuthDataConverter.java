/*
 * Flattens a Status-keyed map of AuthData lists into UserAuthInfo objects, converting only the
 * list filed under Status.OK and stamping each entry with the caller's receivedAt.
 */
package com.talnemex.pscoresdk.storage.converter;

import com.talnemex.ipc.core.Status;
import com.talnemex.pscoresdk.data.profile.AuthData;
import com.talnemex.pscoresdk.storage.data.UserAuthInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用于将IPC层数据对象{@link AuthData}转换为外部实际使用的数据对象{@link UserAuthInfo}
 */
public class AuthDataConverter {

    /**
     * Map keys are unique, so at most one list is converted and the output keeps that list's
     * order; a map without an OK key returns an empty list.
     */
    public static List<UserAuthInfo> convertAuthDataList(Map<Status, List<AuthData>> authDataMap, long receivedAt) {
        List<UserAuthInfo> userAuthInfoList = new ArrayList<>();
        for (Status status : authDataMap.keySet()) {
            if (status == Status.OK) {
                List<AuthData> authDataArrayList = authDataMap.get(status);
                for (AuthData authData : authDataArrayList) {
                    userAuthInfoList.add(convertAuthData(authData, receivedAt));
                }
            }
        }
        return userAuthInfoList;
    }

    /**
     * receivedAt comes from the caller, not from authData.
     */
    private static UserAuthInfo convertAuthData(AuthData authData, long receivedAt) {
        UserAuthInfo userAuthInfo = new UserAuthInfo();
        userAuthInfo.setUserId(authData.getUserId());
        userAuthInfo.setToken(authData.getToken());
        userAuthInfo.setReceivedAt(receivedAt);
        return userAuthInfo;
    }
}
