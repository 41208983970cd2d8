/*
 * Builds a QuizRepository from an ApiInterface and a Utils resolved out of the Koin context's
 * instance registry, following the same pattern and dependencies as the admin feedback factory.
 */
package com.talnenia.connect.di

import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.data.repository.QuizRepository
import com.talnenia.connect.utils.Utils
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class QuizRepositoryFactory(
  private val thisModule: ModuleDefinition
) : Function1<ParameterList, QuizRepository> {
  /**
   * Arguments resolve in constructor order, ApiInterface before Utils, and a registry entry of the
   * wrong type makes its cast throw ClassCastException.
   */
  override fun invoke(parameterList: ParameterList): QuizRepository = QuizRepository(
      thisModule.koinContext.instanceRegistry.resolve(
          InstanceRequest("", ApiInterface::class, null, emptyParameterDefinition())
      ) as ApiInterface,
      thisModule.koinContext.instanceRegistry.resolve(
          InstanceRequest("", Utils::class, null, emptyParameterDefinition())
      ) as Utils
  )
}
