/*
 * A compound input row inflates a label, an EditText, a check icon, a show/hide toggle, a phone
 * prefix block and a send-code button, then configures them by an integer type code. The type is
 * read from XML attributes or set later with setPassType, and initType decides which side views
 * are visible and what input type applies. A shared text watcher switches the check icon on each
 * edit by a per-type rule, regroups phone digits with spaces and reports a complete verification
 * code. Tapping send starts a weakly referenced countdown that relabels the send button each
 * second until it ends or stopTimer is called.
 */
package com.ixletro.video.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixletro.joylibrary.utils.TextVUtils
import com.ixletro.video.R
import com.ixletro.video.utils.ToastUtil
import java.lang.ref.WeakReference
import java.util.regex.Pattern

class PasswordView : LinearLayout {

    /**
     * Type code from the companion constants; initType and both watchers branch on it, so it must
     * be set before initType runs.
     */
    private var passType: Int = 0
    private var tvMark: TextView? = null
    private var ivShow: ImageView? = null
    private var etPass: EditText? = null
    private var ivCheck: ImageView? = null
    private var tvNum: TextView? = null
    private var tvSend: TextView? = null
    private var llNum: LinearLayout? = null
    /**
     * Kept separately so the countdown timer can read string resources through its weak reference.
     */
    private lateinit var mContext: Context
    private var onPhoneClickListener: OnPhoneClickListener? = null
    private var onSendCodeListener: OnSendCodeListener? = null
    private var onVerificationCodeListener: OnVerificationCodeListener? = null
    /**
     * Created lazily by startTimer and dropped by stopTimer, so at most one timer belongs to this
     * view at a time.
     */
    private var countTimer: CustomCountDownTimer? = null
    /**
     * Tracks whether the password is shown in plain text; it flips on each tap of the eye icon and
     * mirrors into its selected state.
     */
    private var isShow: Boolean = false

    /**
     * Sets both the LengthFilter and the exact length that counts as a complete code, 6 unless
     * changed.
     */
    private var verificationCodeLen = DEFAULT_VERIFICATION_CODE_LEN

    /**
     * Skips initAttrs, so nothing is inflated and all child view fields stay null.
     */
    constructor(context: Context) : super(context) {
        mContext = context
    }

    /**
     * Property initializers such as onClickListener and textWatcher run before this body, so they
     * already exist when initAttrs attaches them.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mContext = context
        initAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        mContext = context
        initAttrs(attrs)
    }

    /**
     * Inflates the layout into this view, wires the children, applies styled attributes, and only
     * then adds the type-aware watcher and the phone-prefix click.
     */
    private fun initAttrs(attrs: AttributeSet?) {
        val view = LayoutInflater.from(mContext).inflate(R.layout.pass_word_view_layout, this, true)
        tvMark = view.findViewById(R.id.tv_mark)
        ivShow = view.findViewById(R.id.iv_show)
        etPass = view.findViewById(R.id.et_pass)
        ivCheck = view.findViewById(R.id.iv_check)
        tvNum = view.findViewById(R.id.tv_num)
        llNum = view.findViewById(R.id.ll_num)
        tvSend = view.findViewById(R.id.tv_send)
        // This first watcher only warns about length; it fires a long toast when the text is
        // exactly 25 characters, so it does not fire again on 26 or more.
        etPass?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                val length = etPass?.text?.length ?: throw NullPointerException()
                if (length == 25) {
                    ToastUtil.showLong(mContext.resources.getString(R.string.name_too_long))
                }
            }
        })
        // Direction follows the app's RTL setting, while start alignment keeps the text on the
        // reading side in both cases.
        if (TextVUtils.getRtl(context)) {
            etPass?.layoutDirection = View.LAYOUT_DIRECTION_RTL
        } else {
            etPass?.layoutDirection = View.LAYOUT_DIRECTION_LTR
        }
        /**
         * RTL
         */
        etPass?.textAlignment = View.TEXT_ALIGNMENT_VIEW_START

        // Indexes 0 to 3 are read as hint, label, phone prefix and type; a blank or missing value
        // leaves the layout default in place.
        val array = mContext.obtainStyledAttributes(attrs, R.styleable.PasswordView)
        if (array != null) {
            val markTxt = array.getString(1)
            if (!markTxt.isNullOrBlank()) {
                tvMark?.text = markTxt
            }
            val inputHint = array.getString(0)
            if (!inputHint.isNullOrBlank()) {
                etPass?.hint = ""
            }
            // Falls back to 0, which is PASSWORD_TYPE, when no type is given.
            passType = array.getInt(3, 0)
            val phoneNumHead = array.getString(2)
            if (!phoneNumHead.isNullOrBlank()) {
                tvNum?.text = phoneNumHead
            }
            // Runs before recycle, while passType has just been read, so visibility and input type
            // match the XML type.
            initType()
            array.recycle()
        }
        etPass?.addTextChangedListener(textWatcher)
        llNum?.setOnClickListener(onClickListener)
    }

    /**
     * Goes through setText, so the type watcher also runs and may reformat phone input.
     */
    fun setText(text: String) {
        etPass!!.setText(text)
    }

    /**
     * Each branch shows only the side views that type uses and picks the keyboard; a value outside
     * 0 to 8 leaves every view unchanged.
     */
    private fun initType() {
        when (passType) {
            PASSWORD_TYPE -> {
                ivShow?.visibility = View.VISIBLE
                llNum?.visibility = View.GONE
                tvSend?.visibility = View.GONE
                etPass?.inputType =
                    InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                ivShow?.setOnClickListener(onClickListener)
            }
            TEXT_TYPE -> {
                ivShow?.visibility = View.GONE
                llNum?.visibility = View.GONE
                tvSend?.visibility = View.GONE
                etPass?.inputType = InputType.TYPE_CLASS_TEXT
            }
            NUMBER_TYPE -> {
                ivShow?.visibility = View.GONE
                llNum?.visibility = View.GONE
                tvSend?.visibility = View.GONE
                etPass?.inputType = InputType.TYPE_CLASS_NUMBER
            }
            PHONE_TYPE -> {
                ivShow?.visibility = View.GONE
                llNum?.visibility = View.VISIBLE
                tvSend?.visibility = View.GONE
                etPass?.inputType = InputType.TYPE_CLASS_PHONE
            }
            EMAIL_TYPE -> {
                ivShow?.visibility = View.GONE
                llNum?.visibility = View.GONE
                tvSend?.visibility = View.GONE
                etPass?.inputType =
                    InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or InputType.TYPE_CLASS_TEXT
            }
            VERIFICATION_CODE_TYPE -> {
                ivShow?.visibility = View.GONE
                llNum?.visibility = View.GONE
                tvSend?.visibility = View.VISIBLE
                etPass?.inputType = InputType.TYPE_CLASS_NUMBER
                // The filter takes verificationCodeLen as it is now, so setVerifiedCodeLen only
                // affects the cap if setPassType runs again after it.
                etPass?.filters = arrayOf(InputFilter.LengthFilter(verificationCodeLen))
                tvSend?.isEnabled = true
                tvSend?.setOnClickListener(onClickListener)
            }
            BAT_ID_TYPE -> {
                ivShow?.visibility = View.GONE
                llNum?.visibility = View.GONE
                tvSend?.visibility = View.GONE
                etPass?.inputType = InputType.TYPE_CLASS_PHONE
            }
            // Both use the phone keyboard so digits and dots can be typed; matchIp and matchPort
            // check the text in the watcher.
            IP_TYPE, PORT_TYPE -> {
                ivShow?.visibility = View.GONE
                llNum?.visibility = View.GONE
                tvSend?.visibility = View.GONE
                etPass?.inputType = InputType.TYPE_CLASS_PHONE
            }
        }
    }

    /**
     * One listener serves the eye icon, the phone prefix block and the send button, told apart by
     * view id.
     */
    private val onClickListener = OnClickListener { v ->
        when (v.id) {
            R.id.iv_show -> {
                // Swapping the transformation method resets the cursor, so the old text length is
                // saved first and the selection is put back at the end.
                isShow = !isShow
                ivShow?.isSelected = isShow
                val pos = etPass?.text.toString().length
                if (isShow) {
                    etPass?.transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                    etPass?.setSelection(pos)
                } else {
                    etPass?.transformationMethod =
                        PasswordTransformationMethod.getInstance()
                    etPass?.setSelection(pos)
                }
            }

            // The prefix block is only visible for PHONE_TYPE, so this callback comes only from
            // that type.
            R.id.ll_num -> {
                if (onPhoneClickListener != null) {
                    onPhoneClickListener?.onClick()
                }
            }

            // The countdown starts before the callback, so the button is already disabled by the
            // first tick whatever the listener does.
            R.id.tv_send -> {
                startTimer()
                if (onSendCodeListener != null) {
                    onSendCodeListener?.onSendCode()
                }
            }

            else -> {

            }
        }
    }

    /**
     * Runs on every edit, including programmatic ones, and works on the trimmed text.
     */
    @SuppressLint("SetTextI18n")
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            val pass = s.toString().trim()
            when (passType) {
                // The check appears only for 8 or more ASCII letters or digits.
                PASSWORD_TYPE -> {
                    ivCheck?.visibility = if (!matchPass(pass)) View.GONE else View.VISIBLE
                }
                TEXT_TYPE -> {
                    if (!isEmpty(pass)) {
                        ivCheck?.visibility = View.VISIBLE
                    } else {
                        ivCheck?.visibility = View.GONE
                    }
                }
                NUMBER_TYPE -> {
                    if (!isEmpty(pass)) {
                        ivCheck?.visibility = View.VISIBLE
                    } else {
                        ivCheck?.visibility = View.GONE
                    }
                }
                PHONE_TYPE -> {
                    if (!isEmpty(pass)) {
                        ivCheck?.visibility = View.VISIBLE
                    } else {
                        ivCheck?.visibility = View.GONE
                    }
                    // Reformatting calls setText, which runs this watcher again; initPhone then
                    // sees already-spaced text and returns, which ends the recursion.
                    initPhone(s.toString(), start, before)
                }
                EMAIL_TYPE -> {
                    if (!isEmpty(pass)) {
                        ivCheck?.visibility = View.VISIBLE
                    } else {
                        ivCheck?.visibility = View.GONE
                    }
                }
                // The listener fires each time the trimmed text has exactly verificationCodeLen
                // characters, so a code of 6 fires on the sixth digit, and again on any later edit
                // that leaves 6.
                VERIFICATION_CODE_TYPE -> {
                    if (isEmpty(pass) || pass.length != verificationCodeLen) {
                        ivCheck?.visibility = View.GONE
                    } else {
                        ivCheck?.visibility = View.VISIBLE
                        if (onVerificationCodeListener != null) {
                            onVerificationCodeListener?.onVerificationCode(pass)
                        }
                    }

                }
                BAT_ID_TYPE -> {
                    if (!isEmpty(pass)) {
                        ivCheck?.visibility = View.VISIBLE
                    } else {
                        ivCheck?.visibility = View.GONE
                    }
                    initPhone(s.toString(), start, before)
                }
                IP_TYPE -> {
                    ivCheck?.visibility = if (!matchIp(pass)) View.GONE else View.VISIBLE
                }
                // matches() requires the whole string to match the alternation, so 8080 passes
                // through the 1-to-4-digit branch and 65536 fails each branch.
                PORT_TYPE -> {
                    if (isEmpty(pass) || !matchPort(pass)) {
                        ivCheck?.visibility = View.GONE
                    } else {
                        ivCheck?.visibility = View.VISIBLE
                    }
                }
            }
        }

        override fun afterTextChanged(s: Editable) {
        }
    }

    /**
     * True for null, empty, or whitespace-only text.
     */
    private fun isEmpty(msg: String?): Boolean {
        return msg.isNullOrBlank()
    }

    /**
     * Rebuilds the text with a space added at each index where i % 4 is 3 and a non-space sits,
     * then restores the caret near the edit point.
     */
    private fun initPhone(phone: String, start: Int, before: Int) {
        if (isEmpty(phone)) {
            return
        }
        //不能直接替换空格，空格也是char，要做判断
        val builder = StringBuilder()
        val length = phone.length
        for (i in 0 until length) {
            // Example: typing 1234 appends 1, 2, 3 and 4, then inserts a space at index 3, which
            // gives 123 4.
            if (i % 4 == 3 || phone[i] != ' ') {
                builder.append(phone[i])
                if (i % 4 == 3 && phone[i] != ' ') {
                    builder.insert(i, ' ')
                }
            } else {
                builder.append(phone[i])
            }
        }

        val reformat = builder.toString()
        /**
         * 如果传过来的电话号码已规范，就不需要重新加空格了
         */
        if (reformat == phone) {
            return
        }
        // Default caret is just after the edited character.
        var index = start + 1
        /**
         * 未操作的位置，如果是添加，那么加上before之后的文本，就是接下来的文本
         * 如果是删除，那么减去before之后的位置，就是接下来的文本
         */
        if (builder[start] == ' ') {
            // Inserting right before a new space (before is 0) jumps past it, so in the 1234
            // example start 3 gives caret 5, after 123 4; deleting keeps start.
            index = if (before == 0) {
                start + 2
            } else {
                start
            }
        } else {
            // A one-character deletion leaves the caret at the point of deletion.
            if (before == 1) {
                index = start
            }
        }
        // Setting the text again triggers this watcher, which stops at the equality check above.
        etPass?.setText(builder.toString())
        etPass?.setSelection(index)
    }

    /**
     * Reuses the existing timer; calling start on a running CountDownTimer begins its 60 second
     * count again.
     */
    fun startTimer() {
        if (countTimer == null) {
            countTimer =
                CustomCountDownTimer(
                    this,
                    DEFAULT_TOTAL_TIME,
                    INTERVAL_TIME
                )
        }
        countTimer?.start()
    }

    /**
     * Cancel stops further ticks and clear drops the view reference, so a late callback finds null
     * and does nothing.
     */
    fun stopTimer() {
        countTimer?.cancel()
        countTimer?.clear()
        countTimer = null
    }

    /**
     * Holds the view only weakly, so a running countdown does not keep a detached view in memory.
     */
    private class CustomCountDownTimer(passwordView: PasswordView, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture,
        countDownInterval) {
        private var weakReference: WeakReference<PasswordView> = WeakReference(passwordView)
        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            val passwordView = weakReference.get()
            if (passwordView != null) {
                val tvSend = passwordView.tvSend
                tvSend?.isEnabled = false
                // Integer division turns milliseconds into whole seconds, for example 59500 ms
                // into 59.
                tvSend?.text = String.format(passwordView.mContext.getString(R.string.countdown_resend), "${millisUntilFinished / 1000}")
            }
        }

        /**
         * Re-enables the button and sets the resend label once the full time has passed.
         */
        override fun onFinish() {
            val passwordView = weakReference.get()
            if (passwordView != null) {
                passwordView.tvSend?.isEnabled = true
                passwordView.tvSend?.text = passwordView.mContext.getString(R.string.Resend_code)
            }
        }

        /**
         * Drops the view reference; used by stopTimer together with cancel.
         */
        fun clear() {
            weakReference.clear()
        }
    }

    /**
     * The pattern is compiled anew on each call, that is on every edit of a password field.
     */
    fun matchPass(pass: String): Boolean {
        return Pattern.compile("^[a-zA-Z0-9]{8,}\$").matcher(pass).matches()
    }

    fun matchIp(ip: String): Boolean {
        return Pattern.compile("^((25[0-5]|2[0-4]\\d|[01]?\\d\\d?)\\.){3}(25[0-5]|2[0-4]\\d|[01]?\\d\\d?)\$").matcher(ip).matches()
    }

    fun matchPort(port: String): Boolean {
        return Pattern.compile("([0-9]|[1-9]\\d{1,3}|[1-5]\\d{4}|6[0-4]\\d{4}|65[0-4]\\d{2}|655[0-2]\\d|6553[0-5])").matcher(port).matches()
    }

    /**
     * For phone and BAT types the inserted group spaces are stripped, so 123 4567 returns 1234567;
     * other types return the trimmed text.
     */
    fun getInputText(): String {
        return when (passType) {
            BAT_ID_TYPE, PHONE_TYPE -> {
                val s = etPass?.text.toString().trim()
                val builder = StringBuilder()
                for (i in s.indices) {
                    if (s[i] != ' ') {
                        builder.append(s[i])
                    }
                }
                builder.toString()
            }
            else -> {
                etPass?.text.toString().trim()
            }
        }
    }

    /**
     * Clears only when the text is not blank, so a blank field does not set its text again.
     */
    fun clearText() {
        if (!isEmpty(etPass?.text.toString())) {
            etPass?.setText("")
        }
    }

    fun inputRequestFocus() {
        etPass?.requestFocus()
    }

    /**
     * Non-null assertion: this throws if the layout was never inflated.
     */
    fun getEt(): EditText {
        return etPass!!
    }

    fun setPhoneNumHead(numHead: String) {
        tvNum?.text = numHead
    }

    fun getPhoneNumHead(): String {
        return tvNum?.text.toString().trim()
    }

    /**
     * Re-runs initType, so visibility, keyboard and, for verification codes, the length filter
     * follow the new type.
     */
    fun setPassType(passType: Int) {
        this.passType = passType
        initType()
    }

    fun setMarkTxt(markTxt: String) {
        tvMark?.text = markTxt
    }

    fun setInputHint(hint: String) {
        if (etPass != null) {
            etPass!!.hint = ""
        }
    }

    /**
     * Also changes the length the watcher treats as complete from the next edit on.
     */
    fun setVerifiedCodeLen(verificationCodeLen: Int) {
        this.verificationCodeLen = verificationCodeLen
    }

    fun setOnPhoneClickListener(onPhoneClickListener: OnPhoneClickListener) {
        this.onPhoneClickListener = onPhoneClickListener
    }

    fun setOnVerificationCodeListener(onVerificationCodeListener: OnVerificationCodeListener) {
        this.onVerificationCodeListener = onVerificationCodeListener
    }

    fun setOnSendCodeListener(onSendCodeListener: OnSendCodeListener) {
        this.onSendCodeListener = onSendCodeListener
    }

    /**
     * Puts the caret after the last character, as the eye toggle does.
     */
    fun setSelectionEnd() {
        etPass!!.setSelection(etPass!!.text.length)
    }

    /**
     * Receives the trimmed code once it reaches the configured length.
     */
    interface OnVerificationCodeListener {
        fun onVerificationCode(verificationCode: String)
    }

    interface OnSendCodeListener {
        fun onSendCode()
    }

    interface OnPhoneClickListener {
        fun onClick()
    }

    /**
     * Type codes match the integer read from the XML type attribute and passed to setPassType.
     */
    companion object {
        const val PASSWORD_TYPE = 0
        const val TEXT_TYPE = 1
        const val NUMBER_TYPE = 2
        const val PHONE_TYPE = 3
        const val EMAIL_TYPE = 4
        const val VERIFICATION_CODE_TYPE = 5
        const val BAT_ID_TYPE = 6
        const val IP_TYPE = 7
        const val PORT_TYPE = 8

        private const val DEFAULT_VERIFICATION_CODE_LEN = 6
        /**
         * 60000 ms total with 1000 ms ticks gives the resend countdown about one update per
         * second.
         */
        private const val DEFAULT_TOTAL_TIME = 60000L
        private const val INTERVAL_TIME = 1000L
    }
}
