/*
 * Read-only pair of a country's name and its number text. Both stay null unless a mapper fills the
 * fields.
 */
package com.ixletro.joylibrary.bean.responsebean;

/**
 * A country choice.
 */
public class CountryRep {
    private String countryName;
    private String countryNum;

    public String getCountryName() {
        return countryName;
    }

    public String getCountryNum() {
        return countryNum;
    }
}
