// Stand-in for Koin 1.0's org.koin.android.ext.koin.androidContext().
package org.koin.android.ext.koin

import android.content.Context
import org.koin.dsl.context.ModuleDefinition

/** The Context the context was started with. */
fun ModuleDefinition.androidContext(): Context = get()
