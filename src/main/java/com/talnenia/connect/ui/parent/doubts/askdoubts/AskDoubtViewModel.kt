/*
 * A ViewModel with no members, holding no state and making no requests.
 */
package com.talnenia.connect.ui.parent.doubts.askdoubts

import androidx.lifecycle.ViewModel

class AskDoubtViewModel : ViewModel()
