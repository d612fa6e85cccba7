/*
 * Stand-in for the kotlin-android-extensions synthetic properties of layout
 * activity_receipts_payments_details: the ids ReceiptsPaymentsDetailsActivity uses, looked up with
 * findViewById on each access. As with the plugin, each type is a platform type (may be null); Optional
 * with an explicit type argument gives that type.
 */
package kotlinx.android.synthetic.main.activity_receipts_payments_details

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixletro.video.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.util.Optional

val Activity.iv_back get() = Optional.ofNullable<View>(findViewById(R.id.iv_back)).orElse(null)
val Activity.recycler get() = Optional.ofNullable<RecyclerView>(findViewById(R.id.recycler)).orElse(null)
val Activity.refresh get() = Optional.ofNullable<SmartRefreshLayout>(findViewById(R.id.refresh)).orElse(null)
