/*
 * Constructs a MainRepository from ApiInterface and Utils looked up in the Koin registry of the
 * module passed in; MainViewModelProvider requests this repository.
 */
package com.talnenia.connect.di

import com.talnenia.connect.admin.repository.MainRepository
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.utils.Utils
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class MainRepositoryProvider(private val module: ModuleDefinition) : (ParameterList) -> MainRepository
{
  // The parameter list goes unused, and both dependencies must already be registered for the
  // lookups here to succeed.
  override operator fun invoke(it: ParameterList): MainRepository  = MainRepository(
		  module.koinContext.instanceRegistry.resolve<ApiInterface>(InstanceRequest("", ApiInterface::class, null, emptyParameterDefinition())),
		  module.koinContext.instanceRegistry.resolve<Utils>(InstanceRequest("", Utils::class, null, emptyParameterDefinition())))
}
