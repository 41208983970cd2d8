// Stand-in for Koin 1.0's org.koin.android.ext.android (startKoin with a Context, inject() on ComponentCallbacks).
package org.koin.android.ext.android

import android.app.Application
import android.content.ComponentCallbacks
import android.content.Context
import org.koin.core.KoinContext
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.core.scope.Scope
import org.koin.dsl.module.Module
import org.koin.standalone.StandAloneContext

/**
 * Starts the context with [modules]; [androidContext] resolves as Context (and as Application when it is
 * one), unnamed.
 */
fun startKoin(androidContext: Context, modules: List<Module>): KoinContext =
    StandAloneContext.startKoin(modules) {
        instanceRegistry.declare(Context::class, "", true) { androidContext }
        if (androidContext is Application) instanceRegistry.declare(Application::class, "", true) { androidContext }
    }

/** Looks the instance up in the started context at first use. */
inline fun <reified T : Any> ComponentCallbacks.inject(
    name: String = "",
    scope: Scope? = null,
    noinline parameters: ParameterDefinition = emptyParameterDefinition()
): Lazy<T> = lazy {
    StandAloneContext.koinContext.instanceRegistry.resolve<T>(InstanceRequest(name, T::class, scope, parameters))
}
