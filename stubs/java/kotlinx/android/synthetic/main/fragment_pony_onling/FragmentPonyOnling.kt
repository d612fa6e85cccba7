/*
 * Stand-in for the kotlin-android-extensions synthetic properties of layout fragment_pony_onling: the ids
 * PonyOnlineFragment uses, looked up in the fragment's view on each access (null while it has none). As
 * with the plugin, each type is a platform type (may be null); Optional with an explicit type argument
 * gives that type.
 */
package kotlinx.android.synthetic.main.fragment_pony_onling

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.ixletro.video.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.util.Optional

val Fragment.online_rv_list
    get() = Optional.ofNullable<View>(view).map<RecyclerView> { it.findViewById(R.id.online_rv_list) }.orElse(null)
val Fragment.online_smart_refresh
    get() = Optional.ofNullable<View>(view).map<SmartRefreshLayout> { it.findViewById(R.id.online_smart_refresh) }.orElse(null)
