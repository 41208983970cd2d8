/*
 * Builds a DownloadRepository whose only dependency, a Utils, is resolved from the Koin context's
 * instance registry.
 */
package com.talnenia.connect.di

import com.talnenia.connect.download.repository.DownloadRepository
import com.talnenia.connect.utils.Utils
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class DownloadRepositoryFactory(
  private val thisModule: ModuleDefinition
) : Function1<ParameterList, DownloadRepository> {
  /**
   * Constructs a new repository on each call; the as-cast throws ClassCastException if the
   * resolved object is not a Utils.
   */
  override fun invoke(parameterList: ParameterList): DownloadRepository = DownloadRepository(
      thisModule.koinContext.instanceRegistry.resolve(
          InstanceRequest("", Utils::class, null, emptyParameterDefinition())
      ) as Utils
  )
}
