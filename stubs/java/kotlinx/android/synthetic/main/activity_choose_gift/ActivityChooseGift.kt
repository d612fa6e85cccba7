/*
 * Stand-in for the kotlin-android-extensions synthetic properties of layout activity_choose_gift: the ids
 * ChooseGiftActivity uses, looked up with findViewById on each access. As with the plugin, each type is a
 * platform type (may be null); Optional with an explicit type argument gives that type.
 */
package kotlinx.android.synthetic.main.activity_choose_gift

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixletro.video.R
import java.util.Optional

val Activity.gift_list_rv get() = Optional.ofNullable<RecyclerView>(findViewById(R.id.gift_list_rv)).orElse(null)
val Activity.gift_loading get() = Optional.ofNullable<View>(findViewById(R.id.gift_loading)).orElse(null)
val Activity.recharge_now get() = Optional.ofNullable<View>(findViewById(R.id.recharge_now)).orElse(null)
val Activity.send_gift_btn get() = Optional.ofNullable<View>(findViewById(R.id.send_gift_btn)).orElse(null)
val Activity.share_close_ll get() = Optional.ofNullable<View>(findViewById(R.id.share_close_ll)).orElse(null)
