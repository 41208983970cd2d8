/*
 * Builds a DownloadViewModel around a DownloadRepository resolved from the Koin context's instance
 * registry, the same type that DownloadRepositoryFactory constructs.
 */
package com.talnenia.connect.di

import com.talnenia.connect.download.repository.DownloadRepository
import com.talnenia.connect.download.viewmodel.DownloadViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class DownloadViewModelFactory(
  private val thisModule: ModuleDefinition
) : Function1<ParameterList, DownloadViewModel> {
  /**
   * A new view model is built on each call, and a registry result that is not a DownloadRepository
   * makes the cast throw ClassCastException.
   */
  override fun invoke(parameterList: ParameterList): DownloadViewModel = DownloadViewModel(
      thisModule.koinContext.instanceRegistry.resolve(
          InstanceRequest("", DownloadRepository::class, null, emptyParameterDefinition())
      ) as DownloadRepository
  )
}
