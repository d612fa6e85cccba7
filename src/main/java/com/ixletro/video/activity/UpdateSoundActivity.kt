/*
 * Lets the user pick a notification sound from a fixed list of bundled raw resources and returns
 * the choice to the caller. The integer "obj" extra selects the setting: 1 for the single
 * notification sound, 2 for the group sound. onCreate wires the listeners, reads that mark, builds
 * the list and flags the currently saved sound as selected. It then hands the list to
 * UpdateSoundAdapter, so the flags are set before the adapter first binds. On Done, the adapter's
 * selection is written to the matching preference and also sent back in the result intent under
 * "obj".
 */
package com.ixletro.video.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixletro.joylibrary.FontView.TMRTextView
import com.ixletro.joylibrary.bean.responsebean.SoundRep
import com.ixletro.joylibrary.utils.AppManager
import com.ixletro.joylibrary.utils.SPCommonUtils
import com.ixletro.video.R
import com.ixletro.video.adapter.UpdateSoundAdapter
import com.ixletro.video.base.MvpActivity
import com.ixletro.video.dagger.component.AppComponent
import com.ixletro.video.utils.ImmersionUtils

class UpdateSoundActivity : MvpActivity() {

    /**
     * Stays 0 when no "obj" extra is given, and any value other than 1 or 2 leaves the list empty
     * and stores nothing on Done.
     */
    private var mark = 0
    private var soundList: MutableList<SoundRep>? = null
    private var adapter: UpdateSoundAdapter? = null
    override fun injectIn(appComponent: AppComponent) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_sound)
        ImmersionUtils.immersive(this)
        init()
    }

    private fun init() {
        initListener()
        initParams()
        initData()
    }

    private fun initListener() {
        findViewById<TMRTextView>(R.id.tvDone).setOnClickListener {
            // The adapter null check makes a Done tap do nothing until setAdapter has run.
            if (adapter != null) {
                // With mark outside 1 and 2, the preference writes below are skipped, but the
                // value from selectSound is still returned with RESULT_OK.
                val sound = adapter?.selectSound()
                if (mark == 1) {
                    SPCommonUtils.getInstance().notifySound = sound
                } else if (mark == 2) {
                    SPCommonUtils.getInstance().groupNotifySound = sound
                }
                val intent = Intent().apply { putExtra("obj", sound) }
                setResult(Activity.RESULT_OK, intent)
                AppManager.getAppManager().simpleFinishActivity(mActivity)
            }
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            AppManager.getAppManager().simpleFinishActivity(mActivity)
        }

    }

    private fun initParams() {
        val intent = intent
        if (intent != null) {
            mark = intent.getIntExtra("obj", mark)
        }
    }

    private fun initData() {
        // A fresh list is created each time, and assemblyData must run before updateData, which
        // indexes into it. setAdapter comes last so the adapter receives the selection flags.
        soundList = ArrayList()
        assemblyData()
        updateData()
        setAdapter()
    }

    private fun assemblyData() {
        // Marks 1 and 2 fill the list. Default is added first because index 0 is the fallback
        // selection in updateData.
        if (mark == 1 || mark == 2) {
            var soundRep = SoundRep()
            soundRep.soundName = resources.getString(R.string.Default)
            soundRep.soundRes = R.raw.default_ring
            soundList?.add(soundRep)

            soundRep = SoundRep()
            soundRep.soundName = "chime"
            soundRep.soundRes = R.raw.chime
            soundList?.add(soundRep)

            soundRep = SoundRep()
            soundRep.soundName = "correct"
            soundRep.soundRes = R.raw.correct
            soundList?.add(soundRep)

            soundRep = SoundRep()
            soundRep.soundName = "do re mi fa so"
            soundRep.soundRes = R.raw.do_re_mi_fa_so
            soundList?.add(soundRep)

            soundRep = SoundRep()
            soundRep.soundName = "general"
            soundRep.soundRes = R.raw.general
            soundList?.add(soundRep)

            soundRep = SoundRep()
            soundRep.soundName = "jingle"
            soundRep.soundRes = R.raw.jingle
            soundList?.add(soundRep)

            soundRep = SoundRep()
            soundRep.soundName = "little girl"
            soundRep.soundRes = R.raw.little_girl
            soundList?.add(soundRep)

            soundRep = SoundRep()
            soundRep.soundName = "piano"
            soundRep.soundRes = R.raw.piano
            soundList?.add(soundRep)

            soundRep = SoundRep()
            soundRep.soundName = "picked coin echo"
            soundRep.soundRes = R.raw.picked_coin_echo
            soundList?.add(soundRep)

            soundRep = SoundRep()
            soundRep.soundName = "pleasant done"
            soundRep.soundRes = R.raw.pleasant_done
            soundList?.add(soundRep)

            soundRep = SoundRep()
            soundRep.soundName = "single water drop"
            soundRep.soundRes = R.raw.single_water_drop
            soundList?.add(soundRep)

            soundRep = SoundRep()
            soundRep.soundName = "wooden"
            soundRep.soundRes = R.raw.wooden
            soundList?.add(soundRep)

            soundRep = SoundRep()
            soundRep.soundName = "you just got money"
            soundRep.soundRes = R.raw.you_just_got_money
            soundList?.add(soundRep)
        }
    }

    /**
     * The saved name is matched against soundName ignoring case, and only the first match is
     * flagged. A saved name that matches no entry leaves nothing selected, and only an empty or
     * blank saved value falls back to index 0, the Default entry. Example: a saved "Piano" flags
     * the "piano" entry at index 7.
     */
    private fun updateData() {
        if (mark == 1) {
            val sound = SPCommonUtils.getInstance().notifySound
            if (!isEmpty(sound)) {
                for (index in soundList!!.indices) {
                    if (sound.equals(soundList!![index].soundName, ignoreCase = true)) {
                        soundList!![index].isSelected = true
                        break
                    }
                }
            } else {
                soundList!![0].isSelected = true
            }
        } else if (mark == 2) {
            val sound = SPCommonUtils.getInstance().groupNotifySound
            if (!isEmpty(sound)) {
                for (index in soundList!!.indices) {
                    if (sound.equals(soundList!![index].soundName, ignoreCase = true)) {
                        soundList!![index].isSelected = true
                        break
                    }
                }
            } else {
                soundList!![0].isSelected = true
            }
        }
    }

    private fun setAdapter() {
        val mLayoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = mLayoutManager
        // soundList is non-null here because initData assigns it before calling setAdapter.
        adapter = UpdateSoundAdapter(mActivity, soundList!!)
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
    }

    /**
     * Returns true for null, an empty string or a string of only whitespace, so " " counts as
     * empty and updateData falls back to the Default entry.
     */
    private fun isEmpty(msg: String?): Boolean {
        if (msg == null || msg.isEmpty()) return true;
        return (msg == null || msg.isBlank())
    }
}
