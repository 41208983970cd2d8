/*
 * Creates a RouteManager from the Android Context resolved out of the module's Koin registry.
 */
package com.talnenia.connect.di

import android.content.Context
import com.talnenia.connect.data.route.RouteManager
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class RouteManagerProvider(private val module: ModuleDefinition) : (ParameterList) -> RouteManager
{
  // The parameter list is ignored, and a Context definition must already be registered before this
  // can produce a RouteManager.
  override operator fun invoke(it: ParameterList): RouteManager  =  RouteManager(
      module.koinContext.instanceRegistry.resolve<Context>(InstanceRequest("", Context::class, null, emptyParameterDefinition())))
}
