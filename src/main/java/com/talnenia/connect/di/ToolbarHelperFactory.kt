/*
 * Builds a ToolbarHelper from an Android Context and a Utils, both resolved from the Koin
 * context's instance registry.
 */
package com.talnenia.connect.di

import android.content.Context
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class ToolbarHelperFactory(
  private val thisModule: ModuleDefinition
) : Function1<ParameterList, ToolbarHelper> {
  /**
   * Context is resolved before Utils to match the constructor order. Each call yields a new
   * helper, and either cast throws ClassCastException if the registry returns a mismatched object.
   */
  override fun invoke(parameterList: ParameterList): ToolbarHelper = ToolbarHelper(
      thisModule.koinContext.instanceRegistry.resolve(
          InstanceRequest("", Context::class, null, emptyParameterDefinition())
      ) as Context,
      thisModule.koinContext.instanceRegistry.resolve(
          InstanceRequest("", Utils::class, null, emptyParameterDefinition())
      ) as Utils
  )
}
