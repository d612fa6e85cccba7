/*
 * Stand-in for the kotlin-android-extensions synthetic properties of layout activity_bat_plus: the ids
 * BatPlusActivity uses, looked up with findViewById on each access. As with the plugin, each type is a
 * platform type (may be null); Optional with an explicit type argument gives that type.
 */
package kotlinx.android.synthetic.main.activity_bat_plus

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.ixletro.video.R
import java.util.Optional

val Activity.buy_vip_ll get() = Optional.ofNullable<View>(findViewById(R.id.buy_vip_ll)).orElse(null)
val Activity.joy_plus_back_iv get() = Optional.ofNullable<View>(findViewById(R.id.joy_plus_back_iv)).orElse(null)
val Activity.llCoin get() = Optional.ofNullable<View>(findViewById(R.id.llCoin)).orElse(null)
val Activity.money_tv get() = Optional.ofNullable<TextView>(findViewById(R.id.money_tv)).orElse(null)
val Activity.price_tv get() = Optional.ofNullable<TextView>(findViewById(R.id.price_tv)).orElse(null)
