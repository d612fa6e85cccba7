/*
 * Holds a country name and its ISO code, both starting empty.
 */
package com.ixletro.video.bean

class ChooseCountryBean {
    var countryName: String = ""
    var isoCode: String = ""
}
