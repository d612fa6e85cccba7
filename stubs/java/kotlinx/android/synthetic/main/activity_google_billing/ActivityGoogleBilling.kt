/*
 * Stand-in for the kotlin-android-extensions synthetic properties of layout activity_google_billing: the
 * ids GoogleBillingActivity uses, looked up with findViewById on each access. As with the plugin, each
 * type is a platform type (may be null); Optional with an explicit type argument gives that type.
 */
package kotlinx.android.synthetic.main.activity_google_billing

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixletro.video.R
import java.util.Optional

val Activity.back_iv get() = Optional.ofNullable<View>(findViewById(R.id.back_iv)).orElse(null)
val Activity.money_tv get() = Optional.ofNullable<TextView>(findViewById(R.id.money_tv)).orElse(null)
val Activity.recycler_view get() = Optional.ofNullable<RecyclerView>(findViewById(R.id.recycler_view)).orElse(null)
