/*
 * Builds a country lookup table from the code.json asset and turns region codes into display names
 * and flag drawables. initCountryList stores each entry under the hash of its lowercased locale as
 * a "flag|name|code" string, with the name taken in the language chosen by getLocaleKey.
 * getCountryName looks a region code up in the list held by ServerMessageUtils via getRegionName,
 * then extracts the name with getSimpleName, which gives "Unknown" for misses. getRegionFlag finds
 * flags by resource name alone.
 */
package com.ixletro.video.utils

import android.content.Context
import android.text.TextUtils
import android.util.SparseArray

import com.ixletro.joylibrary.bean.nio.ServerMessageUtils
import com.ixletro.joylibrary.utils.LogUtil
import com.ixletro.video.R

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

import org.json.JSONArray
import org.json.JSONException

class CountryUtils {

    companion object {

        const val TAG = "CountryUtils"

        /**
         * 读取json文件
         */
        fun initCountryList(ctx: Context): SparseArray<String> {
            // Errors are caught below, so a bad asset returns whatever entries were added before
            // the failure, possibly none.
            val countyList = SparseArray<String>()
            try {
                var inputStream = ctx.resources.assets.open("code.json")
                var inputStreamReader = InputStreamReader(inputStream)
                val bufferedReader = BufferedReader(inputStreamReader)
                val builder = StringBuilder()
                var line = bufferedReader.readLine()
                while (line != null) {
                    builder.append(line)
                    line = bufferedReader.readLine()
                }
                bufferedReader.close()
                val jsonArray = JSONArray(builder.toString())
                val arrayLength = jsonArray.length()
                for (i in 0 until arrayLength) {
                    val jsonObject = jsonArray.getJSONObject(i)
                    val locale = jsonObject.getString("locale")
                    var localeStr = locale.toLowerCase()
                    val flag: Int = if (!TextUtils.isEmpty(localeStr)) {
                        // getIdentifier returns 0 when no flag_<locale> drawable exists, so flag
                        // can be 0 in the stored string.
                        ctx.resources.getIdentifier("flag_$localeStr", "drawable", ctx.packageName)
                    } else {
                        0
                    }
                    // Each entry must carry a name under "en", "zh", "tw" or "ar". A missing key
                    // throws JSONException and ends the loop.
                    val name = jsonObject.getString(getLocaleKey(ctx))

                    val countryCode = jsonObject.getString("code")

                    LogUtil.d(TAG,"initCountryList::countryCode is: $countryCode")

                    // Keyed by hashCode, so lookups must hash the same lowercased locale. For
                    // example, locale "US" is stored under "us".hashCode().
                    countyList.put(localeStr.hashCode(), "$flag|$name|$countryCode")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return countyList
        }

        /**
         * 目的是为了判断当前语言环境为哪种语言
         */
        private fun getLocaleKey(ctx: Context): String {
            val locale = ctx.resources.configuration.locale
            var locale_key = "en"
            val my_country = locale.country
            val my_language = locale.language
            // Traditional Chinese regions map to "tw", other Chinese to "zh" and Arabic to "ar".
            // Every other language falls back to "en".
            if (my_language.equals("zh", ignoreCase = true) && (my_country.equals("TW", ignoreCase = true) || my_country.equals("HK", ignoreCase = true))) {
                locale_key = "tw"
            } else if (my_language.equals("zh", ignoreCase = true)) {
                locale_key = "zh"
            } else if (my_language.equals("ar", ignoreCase = true)) {
                locale_key = "ar"
            }
            return locale_key
        }

        /**
         * 获取当前地区名（根据地区码国别判断）
         */
        private fun getSimpleName(context: Context, countrycode: String?): String {
            LogUtil.d(TAG,"getSimpleName::countrycode is: $countrycode")
            var simpleName = "Unknown"
            if (TextUtils.isEmpty(countrycode)) {
                return simpleName
            }

            val contrycode = countrycode?.split("\\|".toRegex())?.toTypedArray()
            // Needs exactly three fields. A name containing '|' and the miss marker "-1|*|*" both
            // give "Unknown".
            if (contrycode != null && contrycode.size == 3) {
                if (contrycode[0] != "-1") {
                    val country_name = contrycode[1]
                    simpleName = country_name
                }
            }
            return simpleName
        }

        /**
         * 获取当前地区码
         */
        private fun getRegionName(countryList: SparseArray<String>, countryCode: String): String {
            LogUtil.d(TAG,"getRegionName::country_code is: $countryCode")

            // Lowercased so that a code such as "US" hits the key stored for "us".
            val country_code = countryCode.toLowerCase()

            if (countryList.indexOfKey(country_code.hashCode()) >= 0) {
                return countryList.get(country_code.hashCode())
            }
            // Miss marker in the stored format, with -1 in the flag slot so getSimpleName can
            // recognize it.
            return "-1|*|*"
        }

        /**
         * 根据国别代码获取国旗
         */
        fun getRegionFlag(ctx: Context, countryCode: String?): Int {
            // Fallback used when the code is empty or no flag_<code> drawable exists.
            var country_flag = R.mipmap.flag_unknow
            if (!TextUtils.isEmpty(countryCode)) {

                val identifier = ctx.resources.getIdentifier("flag_" + countryCode?.toLowerCase(), "drawable", ctx.packageName)
                if (identifier != 0) {
                    country_flag = identifier
                }

                LogUtil.d(TAG, "getRegionFlag::country_code is: $countryCode and identifier is: $identifier")
            }
            return country_flag
        }

        fun getCountryName(context: Context, regionCode: String): String {
            val mCountryList = ServerMessageUtils.getMCountryList()
            return getSimpleName(context, getRegionName(mCountryList, regionCode))
        }
    }
}
