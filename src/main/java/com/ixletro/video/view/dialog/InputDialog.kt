/*
 * Shows a comment box pinned to the bottom of the screen, with a text field, an emoji toggle and a
 * publish button. onCreateView builds everything: it inflates the layout, sizes the dialog window,
 * fills a one-page emoji ViewPager and wires the three click handlers. Tapping the field hides the
 * emoji pager and tapping the emoji icon shows it. Publishing passes the trimmed text to the
 * OnCommentDialogListener and then closes the fragment.
 */
package com.ixletro.video.view.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.ixletro.video.R
import com.ixletro.video.adapter.FeedsVpAdapter
import com.ixletro.video.fragment.ChatEmotionFragment
import com.ixletro.video.utils.GlobalOnItemClickManagerUtils
import com.ixletro.video.utils.Utils

class InputDialog : DialogFragment() {
    private var etEdit: EditText? = null
    private var ivEmoji: ImageView? = null
    private var tvPublish: TextView? = null
    private var vpEmoji: ViewPager? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.AppTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.input_comment_dialog_layout, container, false)
        etEdit = view.findViewById(R.id.et_edit)
        ivEmoji = view.findViewById(R.id.iv_emoji)
        tvPublish = view.findViewById(R.id.tv_publish)
        vpEmoji = view.findViewById(R.id.vp_emoji)
        // Hands the edit field to the shared GlobalOnItemClickManagerUtils instance before the
        // emoji page is created below.
        GlobalOnItemClickManagerUtils.getInstance().attachToEditText(etEdit)
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.setCancelable(true)
        // The dialog exists by now, since DialogFragment creates it before inflating the view;
        // SOFT_INPUT_ADJUST_RESIZE lets the window shrink so the keyboard does not cover the
        // field.
        val window = dialog!!.window
        window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        val params = window.attributes
        params?.gravity = Gravity.BOTTOM
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = params
        val list = ArrayList<Fragment>()
        list.add(ChatEmotionFragment())
        // childFragmentManager ties the emoji page to this fragment's lifecycle.
        val adapter = FeedsVpAdapter(childFragmentManager, list)
        vpEmoji!!.adapter = adapter
        vpEmoji!!.currentItem = 0
        etEdit?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                vpEmoji!!.visibility = View.GONE
            }
        })
        ivEmoji?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                vpEmoji!!.visibility = View.VISIBLE
                Utils.getInstance().closeJp(activity)
            }
        })
        tvPublish?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The trimmed text is sent even when it is empty, and the listener is called
                // before dismiss().
                val commentStr = etEdit?.text.toString().trim()
                onCommentDialogListener?.onComment(commentStr)
                dismiss()
            }
        })
        return view
    }

    private var onCommentDialogListener: OnCommentDialogListener? = null
    fun setOnGeneralDialogListener(onCommentDialogListener: OnCommentDialogListener) {
        this.onCommentDialogListener = onCommentDialogListener
    }

    interface OnCommentDialogListener {
        fun onComment(comment: String?)
    }
}
