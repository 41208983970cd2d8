/*
 * A text view that adds no behaviour to AppCompatTextView. The @JvmOverloads constructor lets
 * layouts inflate it with the default textViewStyle.
 */
package com.talnenia.connect.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class CircularTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr)
