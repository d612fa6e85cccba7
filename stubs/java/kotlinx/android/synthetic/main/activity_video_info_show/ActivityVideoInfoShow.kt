/*
 * Stand-in for the kotlin-android-extensions synthetic properties of layout activity_video_info_show: the
 * ids VideoInfoShowActivity uses, looked up with findViewById on each access. As with the plugin, each
 * type is a platform type (may be null); Optional with an explicit type argument gives that type.
 */
package kotlinx.android.synthetic.main.activity_video_info_show

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.VideoView
import com.ixletro.video.R
import com.ixletro.video.view.CustomVideoView
import java.util.Optional

val Activity.back_iv get() = Optional.ofNullable<View>(findViewById(R.id.back_iv)).orElse(null)
val Activity.beauty_video_view get() = Optional.ofNullable<CustomVideoView>(findViewById(R.id.beauty_video_view)).orElse(null)
val Activity.bg_cv get() = Optional.ofNullable<VideoView>(findViewById(R.id.bg_cv)).orElse(null)
val Activity.call_video get() = Optional.ofNullable<View>(findViewById(R.id.call_video)).orElse(null)
val Activity.seekBar get() = Optional.ofNullable<ProgressBar>(findViewById(R.id.seekBar)).orElse(null)
val Activity.tv_user_age get() = Optional.ofNullable<TextView>(findViewById(R.id.tv_user_age)).orElse(null)
val Activity.tv_user_name get() = Optional.ofNullable<TextView>(findViewById(R.id.tv_user_name)).orElse(null)
val Activity.user_avatar_iv get() = Optional.ofNullable<ImageView>(findViewById(R.id.user_avatar_iv)).orElse(null)
val Activity.user_info_ll get() = Optional.ofNullable<View>(findViewById(R.id.user_info_ll)).orElse(null)
