// Stand-in for RoundedBottomSheet's com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment: a material
// bottom sheet whose sheet has rounded top corners.
package com.deishelon.roundedbottomsheet

import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class RoundedBottomSheetDialogFragment : BottomSheetDialogFragment() {

    override fun onStart() {
        super.onStart()
        // The fragment's view sits directly in the dialog's sheet; the sheet gets the rounded background.
        val sheet = view?.parent as? View ?: return
        val radius = 16 * resources.displayMetrics.density
        val background = TypedValue()
        requireContext().theme.resolveAttribute(android.R.attr.colorBackground, background, true)
        sheet.background = GradientDrawable().apply {
            setColor(background.data)
            cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
        }
    }
}
