/*
 * Stand-in for the kotlin-android-extensions synthetic properties of layout plus_recharge_dialog_layout:
 * the ids PlusOrRechargeActivity uses, looked up with findViewById on each access. As with the plugin,
 * each type is a platform type (may be null); Optional with an explicit type argument gives that type.
 */
package kotlinx.android.synthetic.main.plus_recharge_dialog_layout

import android.app.Activity
import android.view.View
import com.ixletro.video.R
import java.util.Optional

val Activity.buy_vip_ll get() = Optional.ofNullable<View>(findViewById(R.id.buy_vip_ll)).orElse(null)
val Activity.recharge_tv get() = Optional.ofNullable<View>(findViewById(R.id.recharge_tv)).orElse(null)
