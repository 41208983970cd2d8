// Stand-in for Koin 1.0's org.koin.standalone.StandAloneContext: the started context that inject() reads.
package org.koin.standalone

import org.koin.core.KoinContext
import org.koin.core.instance.InstanceRegistry
import org.koin.dsl.module.Module

object StandAloneContext {

    @Volatile
    lateinit var koinContext: KoinContext
        private set

    /** Starts a new context with [modules]; a later start replaces the earlier one. */
    fun startKoin(modules: List<Module>, declare: KoinContext.() -> Unit = {}): KoinContext {
        val context = KoinContext(InstanceRegistry())
        context.declare()
        modules.forEach { it(context) }
        koinContext = context
        return context
    }
}
