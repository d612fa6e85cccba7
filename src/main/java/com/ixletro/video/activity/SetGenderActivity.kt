/*
 * Lets the user pick a gender and then starts the account with the server. Tapping either option
 * updates mGender and swaps the two circle backgrounds. Next opens a confirmation dialog whose
 * sure action, when the network is up, shows a progress dialog and sends tumeStart with the stored
 * nickname, the stored age value and mGender. The activity registers with MsgService under TAG in
 * onCreate and unregisters in onDestroy. Replies reach ResWithData or Error on the UI thread and
 * are handled only if their target contains TAG. On the start acknowledgement it reports a
 * register or login event, stores the gender and, when started outside the app, opens the main
 * screen.
 */
package com.ixletro.video.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import batprotobuf.Login

import com.blankj.utilcode.util.NetworkUtils
import com.ixletro.joylibrary.utils.AppManager
import com.ixletro.joylibrary.utils.DialogUtils
import com.ixletro.joylibrary.utils.SPCommonUtils
import com.ixletro.joylibrary.utils.SPUserUtils
import com.ixletro.video.R
import com.ixletro.video.base.MvpActivity
import com.ixletro.video.service.MsgService
import com.ixletro.video.utils.AppsFlyerUtils
import com.ixletro.video.utils.TcpRequestHelper
import com.ixletro.video.view.dialog.PonyGenderTipsDialog
import com.ixletro.joylibrary.utils.NettyMsgUtils

class SetGenderActivity : MvpActivity(),
    MsgService.ResDataListener, DialogUtils.IDialogTimeOut {

    /**
     * Defaults to FEMALE, so confirming without tapping either option sends FEMALE.
     */
    private var mGender = FEMALE
    /**
     * Taken from the boolean "from" extra with a default of true; only false leads to the main
     * screen after the server reply.
     */
    private var isInApp = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_gender)
        immersive()
        // Registered before any request can be sent from this screen so its reply reaches
        // ResWithData; onDestroy removes it with the same TAG.
        MsgService.setDataListener(this, TAG)
        initView()
    }

    fun initView() {
        val intent = intent
        isInApp = intent.getBooleanExtra("from", true)
        val nextLl = findViewById<LinearLayout>(R.id.next_ll)
        nextLl.setOnClickListener { goNext() }
        val femaleRl = findViewById<RelativeLayout>(R.id.female_rl)
        femaleRl.setOnClickListener { chooseGender(FEMALE) }
        val maleRl = findViewById<RelativeLayout>(R.id.male_rl)
        maleRl.setOnClickListener { chooseGender(MALE) }

        findViewById<ImageView>(R.id.close_iv).setOnClickListener {
            AppManager.getAppManager().finishActivity()
        }
    }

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
     * 下一步
     */
    private fun goNext() {
        setDialog()
    }

    /**
     * The chosen option gets the full-circle background and the other gets the outline one; the
     * views are null-checked, but mGender is set even if they are missing.
     */
    private fun chooseGender(gender: Int) {
        if (gender == FEMALE) {
            mGender = FEMALE
            val maleTv = findViewById<TextView>(R.id.male_tv)
            if (maleTv != null) {
                maleTv.setBackgroundResource(R.drawable.pony_round_circle_pick2)
            }
            val femaleTv = findViewById<TextView>(R.id.female_tv)
            if (femaleTv != null) {
                femaleTv.setBackgroundResource(R.drawable.pony_full_circle_pick)
            }
        } else {
            mGender = MALE
            val femaleTv = findViewById<TextView>(R.id.female_tv)
            if (femaleTv != null) {
                femaleTv.setBackgroundResource(R.drawable.pony_round_circle_pick2)
            }
            val maleTv = findViewById<TextView>(R.id.male_tv)
            if (maleTv != null) {
                maleTv.setBackgroundResource(R.drawable.pony_full_circle_pick)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        MsgService.closeListener(TAG)
        // Clears the timeout listener held by the shared DialogUtils instance.
        DialogUtils.getInstence().removeDialogTimeOutListener()
    }

    override fun dialogTimeOut() {
        // Called when the progress dialog times out; it only dismisses the dialog and shows no
        // message.
        DialogUtils.getInstence().dismiss()
    }

    override fun Error(state: Int, error: String?, targetImpl: Any?) {
        runOnUiThread {
            // Only replies whose target string contains this TAG are handled, so errors meant for
            // other listeners are ignored.
            if (targetImpl.toString().contains(TAG)) {
                DialogUtils.getInstence().dismiss()
                ToastShow(error)
            }
        }
    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {
    }

    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        runOnUiThread {
            // Runs on the UI thread because it dismisses dialogs and starts activities; any state
            // other than the start acknowledgement is ignored.
            if (targetImpl.toString().contains(TAG)) {
                when (state) {
                    NettyMsgUtils.CRC_REQ_TUME_START_ACK -> {
                        DialogUtils.getInstence().dismiss()
                        val tume_start_res = data as Login.tume_start_res
                        // New users trigger the registration event, and a positive diamond count
                        // sets the has-diamond flag; returning users trigger only the login event.
                        if (tume_start_res.newUser) {
                            AppsFlyerUtils.registerSuccessEven()
                            if (tume_start_res.diamonds > 0){
                                SPCommonUtils.getInstance().setHasDiamond(true)
                            }
                        } else {
                            //登录事件上报
                            AppsFlyerUtils.loginEven()
                        }

                        // The gender is saved only after the acknowledgement, so a failed or
                        // timed-out request leaves the stored gender unchanged, which
                        // SetAgeActivity checks against 0.
                        SPUserUtils.getInstance().gender = mGender
                        if (!isInApp) {
                            val intent =
                                Intent(this@SetGenderActivity, PonyMainActivity::class.java)
                            intent.putExtra("from", 1)
                            intent.putExtra("check_pass_code", true)
                            AppManager.getAppManager()
                                .simpleStartActivity(this@SetGenderActivity, intent)
                        }
                    }

                }
            }
        }
    }

    private fun setDialog() {
        val ponyGenderTipsDialog = PonyGenderTipsDialog(this)
        ponyGenderTipsDialog.show()
        ponyGenderTipsDialog.setChoosesListener(object : PonyGenderTipsDialog.OnChoosesSurClickListener {
            override fun choosesSure() {
                // Without a connection the confirmation dialog stays open and only a toast is
                // shown.
                if (NetworkUtils.isConnected()){
                    if (ponyGenderTipsDialog != null)
                        ponyGenderTipsDialog.dismiss()
                    DialogUtils.getInstence().showDialog(this@SetGenderActivity, null)
                    // The age argument is the value SetAgeActivity stored, the birthday in
                    // seconds, and the last argument is the literal 0.
                    TcpRequestHelper.getInstance()
                        .tumeStart(
                            SPUserUtils.getInstance().nickName,
                            SPUserUtils.getInstance().age,
                            mGender,
                            0
                        )
                }else{
                    toastShow(resources.getString(R.string.no_network))
                }
            }

        })
    }

    companion object {
        const val TAG = "SetGenderActivity"
        /**
         * Gender codes that are sent to the server and stored; SetAgeActivity reads a stored 0 as
         * no gender chosen.
         */
        const val FEMALE = 2
        const val MALE = 1
    }
}
