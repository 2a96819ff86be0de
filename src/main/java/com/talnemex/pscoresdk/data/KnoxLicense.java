/*
 * Pair of license strings that Gson stores under the keys elm and klm, compared by value in equals
 * and hashCode.
 */
package com.talnemex.pscoresdk.data;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class KnoxLicense extends Version {

    @SerializedName("elm")
    public final String elm;

    @SerializedName("klm")
    public final String klm;

    public KnoxLicense() {
        // Defaults to empty strings rather than null, so a no-argument instance equals one built
        // with two empty strings.
        this("", "");
    }

    public KnoxLicense(String elm, String klm) {
        this.elm = elm;
        this.klm = klm;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        KnoxLicense that = (KnoxLicense) o;
        return Objects.equals(elm, that.elm) &&
                Objects.equals(klm, that.klm);
    }

    @Override
    public int hashCode() {
        return Objects.hash(elm, klm);
    }
}
