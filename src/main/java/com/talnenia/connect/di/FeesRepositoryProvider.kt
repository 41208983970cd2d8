/*
 * Builds a FeesRepository from ApiInterface and Utils taken from the module's Koin registry;
 * AdminFeesViewModelProvider resolves this type for its view model.
 */
package com.talnenia.connect.di

import com.talnenia.connect.admin.repository.FeesRepository
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.utils.Utils
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class FeesRepositoryProvider(private val module: ModuleDefinition) : (ParameterList) -> FeesRepository
{
  // ApiInterface is resolved before Utils because arguments are evaluated in order, and the
  // caller's parameter list is never read.
  override operator fun invoke(it: ParameterList): FeesRepository  = FeesRepository(
		  module.koinContext.instanceRegistry.resolve<ApiInterface>(InstanceRequest("", ApiInterface::class, null, emptyParameterDefinition())),
		  module.koinContext.instanceRegistry.resolve<Utils>(InstanceRequest("", Utils::class, null, emptyParameterDefinition())))
}
