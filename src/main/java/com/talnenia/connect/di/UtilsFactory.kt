/*
 * Builds the Utils that the repository and toolbar factories here depend on, from an Android
 * Context and a CustomToast resolved out of the Koin context's instance registry.
 */
package com.talnenia.connect.di

import android.content.Context
import com.talnenia.connect.customviews.CustomToast
import com.talnenia.connect.utils.Utils
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class UtilsFactory(
  private val thisModule: ModuleDefinition
) : Function1<ParameterList, Utils> {
  /**
   * Context resolves first, then CustomToast, in constructor order, and a resolved object of the
   * wrong type makes its cast throw ClassCastException.
   */
  override fun invoke(parameterList: ParameterList): Utils = Utils(
      thisModule.koinContext.instanceRegistry.resolve(
          InstanceRequest("", Context::class, null, emptyParameterDefinition())
      ) as Context,
      thisModule.koinContext.instanceRegistry.resolve(
          InstanceRequest("", CustomToast::class, null, emptyParameterDefinition())
      ) as CustomToast
  )
}
