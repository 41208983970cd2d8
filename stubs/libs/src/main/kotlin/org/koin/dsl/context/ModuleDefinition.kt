// Stand-in for Koin 1.0's org.koin.dsl.context.ModuleDefinition: the receiver of `module { single { } ; factory { } }`.
package org.koin.dsl.context

import org.koin.core.KoinContext
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition

class ModuleDefinition(val koinContext: KoinContext) {

    /** One instance, made at the first resolve and kept. */
    inline fun <reified T : Any> single(name: String = "", noinline definition: (ParameterList) -> T) {
        koinContext.instanceRegistry.declare(T::class, name, true, definition)
    }

    /** A new instance at every resolve. */
    inline fun <reified T : Any> factory(name: String = "", noinline definition: (ParameterList) -> T) {
        koinContext.instanceRegistry.declare(T::class, name, false, definition)
    }

    /** Resolves another definition, for use inside a definition. */
    inline fun <reified T : Any> get(
        name: String = "",
        noinline parameters: ParameterDefinition = emptyParameterDefinition()
    ): T = koinContext.instanceRegistry.resolve(InstanceRequest(name, T::class, null, parameters))
}
