/*
 * Shows a platform date picker dialog that opens on oldDate, or on today when none is given, and
 * reports the chosen date to a DateListener. The theme, listener and start date are only stored
 * through show(). setEnableFuture must be called before the dialog is built, and turning it off
 * caps the picker at the current moment.
 */
package com.syvolor.datetime.date

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker
import androidx.annotation.StyleRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.syvolor.datetime.listener.DateListener
import java.util.Calendar

class DatePickerFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {
    private var listener: DateListener? = null
    private var oldDate: Calendar? = null
    @StyleRes
    private var themeResId = 0
    private var enableFuture = true

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val c = oldDate ?: Calendar.getInstance()
        val year = c[Calendar.YEAR]
        val month = c[Calendar.MONTH]
        val day = c[Calendar.DAY_OF_MONTH]
        return if (enableFuture) {
            DatePickerDialog(
                    requireActivity(), themeResId,
                    this, year, month, day
            )
        } else {
            DatePickerDialog(
                    requireActivity(), themeResId,
                    this, year, month, day
            ).apply {
                // maxDate is taken when the dialog is built, so no date after that moment can be
                // picked.
                datePicker.maxDate = System.currentTimeMillis()
            }
        }
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        // DatePicker months are 0-based and the listener receives 1 to 12. A picker recreated after
        // a configuration change has no listener, as show() set it, so its pick is dropped.
        listener?.onDateSelected(dayOfMonth, month + 1, year)
    }

    fun show(
            manager: FragmentManager?, tag: String?, @StyleRes themeResId: Int,
            listener: DateListener?, oldDate: Calendar?) {
        this.themeResId = themeResId
        // DialogFragment.show() commits its transaction asynchronously, so onCreateDialog runs
        // after the two fields below are set; a null manager throws here.
        super.show(manager!!, tag)
        this.listener = listener
        this.oldDate = oldDate
    }

    fun setEnableFuture(enableFuture: Boolean) {
        this.enableFuture = enableFuture
    }

}
