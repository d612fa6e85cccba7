/*
 * Collects a nickname during profile setup, saves it to user preferences and then opens whichever
 * profile step is still missing. The text watcher only recolors the next button, while gotoNext
 * reads the field again on click, stores the name, and checks the stored age before the gender so
 * that the first unset value picks the next screen. The boolean "from" extra read in initView is
 * passed on unchanged to the age and gender screens. When both values are already set, that same
 * flag decides whether the main screen opens at all.
 */
package com.ixletro.video.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.ixletro.joylibrary.utils.AppManager
import com.ixletro.joylibrary.utils.LogUtil
import com.ixletro.joylibrary.utils.SPUserUtils
import com.ixletro.video.R
import com.ixletro.video.base.MvpActivity
import com.ixletro.video.service.MsgService

/**
 *
 * 在这页设置昵称
 */
class SetNameActivity : MvpActivity(){


    private var isCanNext = false;
    /**
     * Defaults to true when the launching intent carries no "from" extra, and only a false value
     * leads on to the main screen once age and gender are known.
     */
    private var isInApp: Boolean = true
    private var nickName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_name)
        immersive();
        initView()
    }

    /**
     * On API 21 and up, the status bar is made fully transparent and the layout is drawn beneath
     * it, while older versions only get a translucent status bar.
     */
    private fun immersive(){
        if (Build.VERSION.SDK_INT >= 21) {
            val window = window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            val decorView = window.decorView
            val option = (decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            decorView.systemUiVisibility = option
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

    }


    fun initView() {
        isInApp = intent.getBooleanExtra("from", true)
        findViewById<EditText>(R.id.bd_et).addTextChangedListener(object : TextWatcher{

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                LogUtil.d(TAG, "onTextIndexChange text:$s")
                // The drawable swap is visual only, since clicks are not disabled for an empty
                // field, so gotoNext does its own empty check.
                when (s.toString().isNotEmpty()){
                    true -> findViewById<LinearLayout>(R.id.next_ll).setBackgroundResource(R.drawable.pony_round_corner_60_pick)
                    else -> findViewById<LinearLayout>(R.id.next_ll).setBackgroundResource(R.drawable.pony_round_corner_60_gray)
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        findViewById<LinearLayout>(R.id.next_ll).setOnClickListener {
            gotoNext()
        }
        findViewById<ImageView>(R.id.close_iv).setOnClickListener {
            AppManager.getAppManager().finishActivity()
        }
    }



    private fun gotoNext(){
        nickName = findViewById<EditText>(R.id.bd_et).text.toString()
        if (TextUtils.isEmpty(nickName)) {
            return
        }
        SPUserUtils.getInstance().putNickName(nickName)
        val age = SPUserUtils.getInstance().age
        val gender = SPUserUtils.getInstance().gender
        // Order matters: with age 0 and gender 0 the age screen opens first, and the gender screen
        // is reached only once the stored age is nonzero.
        when {
            age == 0L -> {
                AppManager.getAppManager().simpleStartActivity(
                    this,
                    Intent(this, SetAgeActivity::class.java).apply {
                        putExtra("from", isInApp)
                    })

            }
            gender == 0 -> AppManager.getAppManager().simpleStartActivity(
                this,
                Intent(this, SetGenderActivity::class.java).apply {
                    putExtra("from", isInApp)
                })
            else -> {
                // With age and gender both set and isInApp true, nothing is started and this
                // screen stays open after the name is saved.
                if (!isInApp) {
                    AppManager.getAppManager().simpleStartActivity(
                        this,
                        Intent(
                            this,
                            PonyMainActivity::class.java
                        ).apply {
                            putExtra("from", 1)
                            putExtra("check_pass_code", true)
                        })
                }
            }
        }
    }
    
    override fun onDestroy() {
        super.onDestroy()
        MsgService.closeListener(TAG)
    }

    companion object {
        const val TAG = "SetAgeActivity"
    }
}
