// Stand-in for Koin 1.0's org.koin.dsl.module (Module and the module { } builder).
package org.koin.dsl.module

import org.koin.core.KoinContext
import org.koin.dsl.context.ModuleDefinition

/** A module declares its definitions into the context it is started with. */
typealias Module = (KoinContext) -> ModuleDefinition

fun module(body: ModuleDefinition.() -> Unit): Module = { context -> ModuleDefinition(context).apply(body) }
