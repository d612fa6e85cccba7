/*
 * Collects the user's birthday during onboarding and picks the next screen. Tapping the birthday
 * field opens a date picker. A date no later than now is stored in birthday as epoch milliseconds
 * and shown through showBirthday, the only place that sets isOk. A text watcher on the same field
 * recolours the next button whenever its text changes. gotoNext requires isOk, saves the birthday
 * in seconds to SPUserUtils, and routes either to gender selection when no gender is stored or to
 * the main screen when the flow began outside the app. validDateTime and refreshAddTime hold a
 * separate string-based check for date validity and an age range of 18 to 100.
 */
package com.ixletro.video.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ixletro.joylibrary.utils.AppManager
import com.ixletro.joylibrary.utils.LogUtil
import com.ixletro.joylibrary.utils.SPUserUtils
import com.ixletro.video.DataResponseListener
import com.ixletro.video.R
import com.ixletro.video.base.MvpActivity
import com.ixletro.video.service.MsgService
import com.ixletro.video.utils.DateTime
import com.ixletro.video.utils.ToastUtil
import com.ixletro.video.view.ContentPick

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.regex.Pattern

class SetAgeActivity: MvpActivity() {

    /**
     * Birth time in epoch milliseconds from the picker; 0 means nothing has been chosen yet, and
     * showBirthday treats it that way.
     */
    var birthday:Long = 0
    /**
     * Set to true only by refreshAddTime when the computed age falls within 18 to 100 years;
     * nothing resets it to false.
     */
    private var isCanNext:Boolean = false
    private var year = ""
    private var month = ""
    private var day = ""
    /**
     * Copied from the boolean "from" extra in initView with a default of true and forwarded to
     * SetGenderActivity; false means the flow should end on the main screen.
     */
    private var isInApp = true

    /**
     * 是否可以下一步标识符
     */
    private var isOk = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_age)
        immersive()
        initView()
    }

    /**
     * On API 21 and up, makes the status bar transparent and lets the layout draw beneath it while
     * keeping stable insets; older versions only get the translucent status flag.
     */
    private fun immersive() {
        if (Build.VERSION.SDK_INT >= 21) {
            val window: Window = window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            val decorView = window.decorView
            val option = decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.decorView.systemUiVisibility = option
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    /**
     * 显示出生年月
     */
    fun showBirthday(){
        // Only a non-zero birthday is formatted into the field; with 0 the field keeps its text
        // and isOk is cleared, so gotoNext refuses to advance.
        if (birthday != 0L) {
            val birthTime = DateTime.getInstens().formaTimeYMD((birthday))
            val birthdayEt = findViewById<TextView>(R.id.bd_et)
            birthdayEt.text = birthTime
            isOk = true
        } else {
            isOk = false
        }


    }
    fun initView() {
        val intent = intent
        isInApp = intent.getBooleanExtra("from", true)
        val bd = findViewById<TextView>(R.id.bd_et)
        bd.setOnClickListener {

            // The picked date arrives in onNext; onFailed is empty, so a failed pick leaves
            // birthday and isOk unchanged.
            ContentPick.CustomTimePicker(this, object :
                DataResponseListener<Date> {

                override fun onFailed(message: String?) {

                }

                override fun onNext(data: Date?) {
                    val time = (data as Date).time

                    val c: Calendar = Calendar.getInstance()

                    val newTime = c.timeInMillis
                    // The picked moment is compared with the current time, so a birth time later
                    // than now only shows the error toast and the previous birthday stays in
                    // place.
                    if (time > newTime){

                        ToastUtil.showShort(resources.getString(R.string.birthday_error))
                    }else{
                        birthday = (data as Date).time
                        showBirthday()
                        LogUtil.d(TAG, "showChooseItem success:$birthday")
                    }

                }
            })
        }
        val nextLl = findViewById<LinearLayout>(R.id.next_ll)
        nextLl.setOnClickListener { gotoNext() }

        findViewById<ImageView>(R.id.close_iv).setOnClickListener {
            AppManager.getAppManager().finishActivity()
        }

        // Recolours the next button from the field text alone: any non-empty text, including text
        // set by showBirthday, gives the pick background, and empty text gives the gray one.
        findViewById<TextView>(R.id.bd_et).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                if (s.toString().isNotEmpty()){
                    findViewById<LinearLayout>(R.id.next_ll).setBackgroundResource(R.drawable.pony_round_corner_60_pick)
                }else{
                    findViewById<LinearLayout>(R.id.next_ll).setBackgroundResource(R.drawable.pony_round_corner_60_gray)
                }
            }
        })
    }

    private fun gotoNext() {
        // isOk is true only after showBirthday saw a non-zero birthday; otherwise the birthday
        // error toast is shown and nothing is saved.
        if(isOk) {
            LogUtil.d(TAG, "update birthday:$birthday")
            LogUtil.d(TAG, "CRC_UPDATE_USER_INFO_ACK birthday:$birthday")
            // Stored in seconds rather than milliseconds, e.g. 86,400,000 ms becomes 86,400;
            // SetGenderActivity later sends this value as the age argument of tumeStart.
            SPUserUtils.getInstance().age = (birthday / 1000)
            // A stored gender of 0 means none has been chosen yet, so gender selection comes next
            // and receives the same "from" flag.
            if (SPUserUtils.getInstance().gender == 0 ){
                val intent = Intent(this, SetGenderActivity::class.java)
                intent.putExtra("from", isInApp)
                AppManager.getAppManager().simpleStartActivity(this, intent)
            }else{
                // When started inside the app with a gender already stored, no screen is opened
                // and this one stays in front.
                if (!isInApp) {
                    val intent = Intent(this, PonyMainActivity::class.java)
                    intent.putExtra("from", 1)
                    intent.putExtra("check_pass_code", true)
                    AppManager.getAppManager().simpleStartActivity(this, intent)
                }
            }

        }else{
            ToastUtil.showShort(resources.getString(R.string.birthday_error))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the MsgService listener registered under this class's TAG.
        MsgService.closeListener(TAG)
    }

    //校验正确的时间格式，yyyy-MM-dd HH:mm:ss
    //判断yyyy-MM-dd HH:mm:ss日期正确性，1月有31号，2月有28，29号，各月最多的天数。
    private fun validDateTime(timeStr: String): Boolean {
        // Accepts only "yyyy-MM-dd HH:mm:ss" with years 1900 to 2099, months 1 to 12, days 1 to 31
        // and a valid time, with single-digit fields allowed. The regex alone allows day 31 in any
        // month, so days above 28 are also checked against the real length of that month.
        var isValid = true
        var t = Pattern.compile("((19|20)[0-9]{2})-(0?[1-9]|1[012])-(0?[1-9]|[12][0-9]|3[01]) ([01]?[0-9]|2[0-3]):[0-5]?[0-9]:[0-5]?[0-9]")
        if (t.matcher(timeStr).matches()) {  //时间的值也是正确的，yyyy-MM-dd HH:mm:ss
            t = Pattern.compile("(\\d{4})-(\\d+)-(\\d+).*") //分解出年，月，日
            val matcher = t.matcher(timeStr)
            if (matcher.matches()) {
                val year = matcher.group(1).toInt()
               val mth = matcher.group(2).toInt()
                val day = matcher.group(3).toInt()
                if (day > 28) {
                    val c = Calendar.getInstance()
                    // Sets the year and the zero-based month with day 1, so getActualMaximum
                    // returns that month's length, leap years included; for month 4 with day 31 it
                    // returns 30 and the result becomes false.
                    c[year,mth - 1] = 1
                    isValid =
                        c.getActualMaximum(Calendar.DAY_OF_MONTH) >= day
                }
            }
        } else {
            isValid = false
        }
        return isValid
    }

    private fun refreshAddTime(
        year: String,
        month: String,
        day: String,
    ) {
        // Builds a midnight timestamp from the three strings. It rejects the date if it lies in
        // the future, fails validDateTime or does not parse. Otherwise it compares calendar fields
        // with today's and sets isCanNext for ages 18 to 100.
        val formatter =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val stringBuilder =
            StringBuilder()
        stringBuilder.append(year)
            .append("-")
            .append(month)
            .append("-")
            .append(day)
            .append(" ").append("00").append(":").append("00")
            .append(":")
            .append("00")
        try {
            //校验时间正确性
            val date =
                formatter.parse(stringBuilder.toString())
            if (System.currentTimeMillis() < date.time) {
                ToastUtil.showShort(resources.getString(R.string.birthday_error))
                return
            }
            if (!validDateTime(stringBuilder.toString())) {
                ToastUtil.showShort(resources.getString(R.string.birthday_error))
                return
            }
            //校验年龄
            val c = Calendar.getInstance()
            val yearNow = c[Calendar.YEAR]
            val monthNow = c[Calendar.MONTH] + 1
            val dayNow = c[Calendar.DAY_OF_MONTH]
            // The age is judged by fields: the year difference decides unless it is exactly 18 or
            // 100, where the month and then the day difference break the tie. Example: born 18
            // years ago in this month on the day after today gives yearMath 18, monthMath 0 and
            // dayMath -1, so the underage toast shows and isCanNext is left unchanged.
            val yearMath = yearNow - year.toInt()
            val monthMath = monthNow - month.toInt()
            val dayMath = dayNow - day.toInt()
            LogUtil.d(
                TAG, "refreshAddTime yearNow:" + yearNow + " monthNow:" + monthNow
                        + " dayNow:" + dayNow + " year:" + year + " month:" + month + " day:" + day
            )
            if (yearMath < 18) {
                //未满18
                ToastUtil.showShort(resources.getString(R.string.underage))
            } else if (yearMath == 18) {
                if (monthMath < 0) {
                    //未满18
                    ToastUtil.showShort(resources.getString(R.string.underage))
                } else if (monthMath == 0) {
                    if (dayMath < 0) {
                        //未满18
                        ToastUtil.showShort(resources.getString(R.string.underage))
                    } else {
                        isCanNext = true
                    }
                } else {
                    isCanNext = true
                }
            } else if (yearMath > 100) {
                //不能超过100
                ToastUtil.showShort(resources.getString(R.string.birthday_error))
            } else if (yearMath == 100) {
                if (monthMath < 0) {
                    //100不能超过
                    ToastUtil.showShort(resources.getString(R.string.birthday_error))
                } else if (monthMath == 0) {
                    if (dayMath < 0) {
                        //100不能超过
                        ToastUtil.showShort(resources.getString(R.string.birthday_error))
                    } else {
                        isCanNext = true
                    }
                } else {
                    isCanNext = true
                }
            } else {
                isCanNext = true
            }
        } catch (e: ParseException) {
            // A ParseException from the formatter ends with the same birthday error toast.
            ToastUtil.showShort(resources.getString(R.string.birthday_error))
        }
    }

    companion object {
        /**
         * Used as the log tag and as the key for the MsgService listener.
         */
        const val TAG = "SetAgeActivity"
    }
}
