/*
 * Stand-in for the kotlin-android-extensions synthetic properties of layout activity_model_detail: the ids
 * ModelDetailActivity uses, looked up with findViewById on each access. As with the plugin, each type is a
 * platform type (may be null); Optional with an explicit type argument gives that type.
 */
package kotlinx.android.synthetic.main.activity_model_detail

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.ixletro.video.R
import java.util.Optional

val Activity.add_friend get() = Optional.ofNullable<View>(findViewById(R.id.add_friend)).orElse(null)
val Activity.age_tv get() = Optional.ofNullable<TextView>(findViewById(R.id.age_tv)).orElse(null)
val Activity.angle_list get() = Optional.ofNullable<RecyclerView>(findViewById(R.id.angle_list)).orElse(null)
val Activity.back_iv get() = Optional.ofNullable<View>(findViewById(R.id.back_iv)).orElse(null)
val Activity.call_model_iv get() = Optional.ofNullable<View>(findViewById(R.id.call_model_iv)).orElse(null)
val Activity.call_video get() = Optional.ofNullable<LottieAnimationView>(findViewById(R.id.call_video)).orElse(null)
val Activity.gender_iv get() = Optional.ofNullable<ImageView>(findViewById(R.id.gender_iv)).orElse(null)
val Activity.gift_list get() = Optional.ofNullable<RecyclerView>(findViewById(R.id.gift_list)).orElse(null)
val Activity.gift_ll get() = Optional.ofNullable<View>(findViewById(R.id.gift_ll)).orElse(null)
val Activity.interactive_ll get() = Optional.ofNullable<View>(findViewById(R.id.interactive_ll)).orElse(null)
val Activity.ll_model_alpha get() = Optional.ofNullable<View>(findViewById(R.id.ll_model_alpha)).orElse(null)
val Activity.model_avatar get() = Optional.ofNullable<ImageView>(findViewById(R.id.model_avatar)).orElse(null)
val Activity.model_name get() = Optional.ofNullable<TextView>(findViewById(R.id.model_name)).orElse(null)
val Activity.model_show_iv get() = Optional.ofNullable<ImageView>(findViewById(R.id.model_show_iv)).orElse(null)
val Activity.price_tv get() = Optional.ofNullable<TextView>(findViewById(R.id.price_tv)).orElse(null)
val Activity.regain_tv get() = Optional.ofNullable<TextView>(findViewById(R.id.regain_tv)).orElse(null)
val Activity.report_model_iv get() = Optional.ofNullable<View>(findViewById(R.id.report_model_iv)).orElse(null)
val Activity.tv_line_status get() = Optional.ofNullable<TextView>(findViewById(R.id.tv_line_status)).orElse(null)
val Activity.view_line_status get() = Optional.ofNullable<View>(findViewById(R.id.view_line_status)).orElse(null)
