/*
 * Holds a language name and code plus a flag marking selection.
 */
package com.ixletro.video.bean

class ChooseLangBean {
    var langName: String = ""
    var langCode: String = ""
    var isSelect = false
}
