/*
 * Builds an AdminFeedbackRepository by resolving an ApiInterface and a Utils from the Koin
 * context's instance registry and passing both to its constructor.
 */
package com.talnenia.connect.di

import com.talnenia.connect.admin.repository.AdminFeedbackRepository
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.utils.Utils
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class AdminFeedbackRepositoryFactory(
  private val thisModule: ModuleDefinition
) : Function1<ParameterList, AdminFeedbackRepository> {
  /**
   * Each call constructs a new repository. The lookups run in argument order, ApiInterface then
   * Utils, and each cast throws ClassCastException if the resolved object is of another type.
   */
  override fun invoke(parameterList: ParameterList): AdminFeedbackRepository = AdminFeedbackRepository(
      thisModule.koinContext.instanceRegistry.resolve(
          InstanceRequest("", ApiInterface::class, null, emptyParameterDefinition())
      ) as ApiInterface,
      thisModule.koinContext.instanceRegistry.resolve(
          InstanceRequest("", Utils::class, null, emptyParameterDefinition())
      ) as Utils
  )
}
