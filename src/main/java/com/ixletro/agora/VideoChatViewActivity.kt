/*
 * Activity that only inflates activity_video_chat_view as its content on creation and keeps no
 * state.
 */
package com.ixletro.agora

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class VideoChatViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_chat_view)
    }
}
