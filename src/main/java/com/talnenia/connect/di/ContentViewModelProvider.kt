/*
 * Creates a ContentViewModel by resolving an AdminContentRepository from the Koin registry of the
 * module held by the provider.
 */
package com.talnenia.connect.di

import com.talnenia.connect.admin.repository.AdminContentRepository
import com.talnenia.connect.admin.views.content.viewmodel.ContentViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class ContentViewModelProvider(private val module: ModuleDefinition) : (ParameterList) -> ContentViewModel
{
  // The parameter list is not consulted, so an AdminContentRepository definition must already be
  // registered for this call to produce a view model.
  override operator fun invoke(it: ParameterList): ContentViewModel  = ContentViewModel(
		  module.koinContext.instanceRegistry.resolve<AdminContentRepository>(InstanceRequest("", AdminContentRepository::class, null, emptyParameterDefinition())))
}
