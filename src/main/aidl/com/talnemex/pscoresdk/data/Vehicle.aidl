package com.talnemex.pscoresdk.data;

parcelable Vehicle;
