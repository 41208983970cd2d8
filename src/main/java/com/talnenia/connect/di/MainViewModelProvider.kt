/*
 * Creates a MainViewModel whose only dependency is the MainRepository resolved from the module's
 * Koin registry.
 */
package com.talnenia.connect.di

import com.talnenia.connect.admin.repository.MainRepository
import com.talnenia.connect.admin.views.main.viewmodel.MainViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class MainViewModelProvider(private val module: ModuleDefinition) : (ParameterList) -> MainViewModel
{
  // The caller's parameters are ignored, so the repository comes only from the registry, as built
  // by MainRepositoryProvider.
  override operator fun invoke(it: ParameterList): MainViewModel  = MainViewModel(
		  module.koinContext.instanceRegistry.resolve<MainRepository>(InstanceRequest("", MainRepository::class, null, emptyParameterDefinition())))
}
