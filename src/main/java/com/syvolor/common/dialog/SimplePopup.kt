package com.syvolor.common.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.syvolor.common.R
import com.syvolor.common.attrs.Tools
import com.syvolor.common.listener.ActionPerformer

/**
 * A message popup (l_simple_popup) with a body for extra views and two buttons. A button click
 * closes the popup and then runs its operation, if one is set; callers may replace the click
 * listeners. The views exist from construction, before show.
 */
class SimplePopup(
    context: Context,
    private var positiveOperation: ActionPerformer?,
    private var negativeOperation: ActionPerformer?,
    @StringRes titleRes: Int,
    @StringRes negativeRes: Int,
    @StringRes positiveRes: Int,
    tools: Tools
) : Dialog(context, R.style.PopupAppearanceTransparent) {

    val backgroundView: View
    val titleTv: TextView
    val body: LinearLayout
    val negative: TextView
    val positive: TextView

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.l_simple_popup)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        backgroundView = findViewById(R.id.x_background_view)
        titleTv = findViewById(R.id.x_text)
        body = findViewById(R.id.x_body)
        negative = findViewById(R.id.x_cancel)
        positive = findViewById(R.id.x_ok)

        titleTv.setText(titleRes)
        negative.setText(negativeRes)
        positive.setText(positiveRes)
        tools.setTextColor(titleTv, R.color.c_white_1)

        negative.setOnClickListener {
            dismiss()
            negativeOperation?.perform()
        }
        positive.setOnClickListener {
            dismiss()
            positiveOperation?.perform()
        }
    }

    override fun show() {
        super.show()
        // The popup spans the screen width; the layout's own padding keeps it off the edges.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setPositiveOperation(actionPerformer: ActionPerformer?) {
        positiveOperation = actionPerformer
    }

    fun setNegativeOperation(actionPerformer: ActionPerformer?) {
        negativeOperation = actionPerformer
    }

    /**
     * False keeps the popup open on back press and outside touches; only its buttons close it.
     */
    fun setEnableBackPress(enable: Boolean) {
        setCancelable(enable)
    }
}
