/*
 * Stand-in for the kotlin-android-extensions synthetic properties of layout activity_agora_audio_chat: the
 * ids AgoraAudioChatActivity uses, looked up with findViewById on each access. As with the plugin, each
 * type is a platform type (may be null); Optional with an explicit type argument gives that type.
 */
package kotlinx.android.synthetic.main.activity_agora_audio_chat

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.ixletro.video.R
import java.util.Optional

val Activity.agora_audio_time get() = Optional.ofNullable<TextView>(findViewById(R.id.agora_audio_time)).orElse(null)
val Activity.agora_audio_tv_name get() = Optional.ofNullable<TextView>(findViewById(R.id.agora_audio_tv_name)).orElse(null)
val Activity.iv_audio_gender_state get() = Optional.ofNullable<ImageView>(findViewById(R.id.iv_audio_gender_state)).orElse(null)
val Activity.tv_audio_agora_age get() = Optional.ofNullable<TextView>(findViewById(R.id.tv_audio_agora_age)).orElse(null)
val Activity.tv_audio_user_address get() = Optional.ofNullable<TextView>(findViewById(R.id.tv_audio_user_address)).orElse(null)
