// Stand-in for Koin 1.0's org.koin.standalone.KoinComponent and its inject().
package org.koin.standalone

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.core.scope.Scope

interface KoinComponent

/** Looks the instance up in the started context at first use. */
inline fun <reified T : Any> KoinComponent.inject(
    name: String = "",
    scope: Scope? = null,
    noinline parameters: ParameterDefinition = emptyParameterDefinition()
): Lazy<T> = lazy {
    StandAloneContext.koinContext.instanceRegistry.resolve<T>(InstanceRequest(name, T::class, scope, parameters))
}
