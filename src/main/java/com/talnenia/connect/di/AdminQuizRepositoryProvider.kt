/*
 * Supplies AdminQuizRepository instances by resolving ApiInterface and Utils through the Koin
 * registry of the held module definition and passing them positionally to the constructor.
 */
package com.talnenia.connect.di

import com.talnenia.connect.admin.repository.AdminQuizRepository
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.utils.Utils
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class AdminQuizRepositoryProvider(private val module: ModuleDefinition) : (ParameterList) -> AdminQuizRepository
{
  // Kotlin evaluates arguments left to right, so ApiInterface is looked up before Utils, and the
  // incoming ParameterList plays no part.
  override operator fun invoke(it: ParameterList): AdminQuizRepository  = AdminQuizRepository(
		  module.koinContext.instanceRegistry.resolve<ApiInterface>(InstanceRequest("", ApiInterface::class, null, emptyParameterDefinition())),
		  module.koinContext.instanceRegistry.resolve<Utils>(InstanceRequest("", Utils::class, null, emptyParameterDefinition())))
}
