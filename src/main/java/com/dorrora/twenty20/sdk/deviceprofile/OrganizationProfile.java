/*
 * Holds one organization row as an immutable pair: the customer name as a String and the DOT
 * number as an int.
 */
package com.dorrora.twenty20.sdk.deviceprofile;

/**
 * The organization (carrier) this device belongs to.
 */
public class OrganizationProfile {

    private final String customerName;
    /**
     * A primitive, so a profile always carries some number here, never null.
     */
    private final int dotNumber;

    public OrganizationProfile(String customerName, int dotNumber) {
        this.customerName = customerName;
        this.dotNumber = dotNumber;
    }

    public String getCustomerName() {
        return customerName;
    }

    public int getDotNumber() {
        return dotNumber;
    }
}
