/*
 * Single-method callback that passes a country string to chooseResult.
 */
package com.ixletro.video

interface CountryChooseListener {
    fun chooseResult(country:String)
}
