package com.talnemex.pscoresdk.data.location;

parcelable GeoTimezone;
