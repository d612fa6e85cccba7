package com.ixletro.video.activity.setting;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * One row of an options picker: a numeric code and the label shown for it. ReportGroupActivity
 * fills it with report reasons ("code*name" entries).
 */
public class CountryBean implements IPickerViewData {

    private int index;
    private String countryNumber;
    private String countryName;

    public CountryBean(int index, String countryNumber, String countryName) {
        this.index = index;
        this.countryNumber = countryNumber;
        this.countryName = countryName;
    }

    public String getCountryNumber() {
        return countryNumber;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    /**
     * The picker shows the label, so a shortened name shows shortened.
     */
    @Override
    public String getPickerViewText() {
        return countryName;
    }
}
