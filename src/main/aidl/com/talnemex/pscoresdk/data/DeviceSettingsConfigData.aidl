package com.talnemex.pscoresdk.data;

parcelable DeviceSettingsConfigData;
