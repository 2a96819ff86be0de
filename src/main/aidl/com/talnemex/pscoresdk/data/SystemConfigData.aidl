package com.talnemex.pscoresdk.data;

parcelable SystemConfigData;
