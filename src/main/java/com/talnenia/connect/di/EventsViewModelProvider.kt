/*
 * Creates an EventsViewModel around the AdminEventsRepository resolved from the module's Koin
 * registry, the repository AdminEventsRepositoryProvider builds.
 */
package com.talnenia.connect.di

import com.talnenia.connect.admin.repository.AdminEventsRepository
import com.talnenia.connect.admin.views.events.viewmodel.EventsViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class EventsViewModelProvider(private val module: ModuleDefinition) : (ParameterList) -> EventsViewModel
{
  // The incoming parameters are ignored; the view model's only dependency arrives through the
  // registry lookup on each invocation.
  override operator fun invoke(it: ParameterList): EventsViewModel  = EventsViewModel(
		  module.koinContext.instanceRegistry.resolve<AdminEventsRepository>(InstanceRequest("", AdminEventsRepository::class, null, emptyParameterDefinition())))
}
