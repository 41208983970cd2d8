/*
 * Builds a QuizViewModel from the ui.parent.dashboard package around a PracticeRepository resolved
 * from the Koin context's instance registry.
 */
package com.talnenia.connect.di

import com.talnenia.connect.data.repository.PracticeRepository
import com.talnenia.connect.ui.parent.dashboard.QuizViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class QuizViewModelFactory(
  private val thisModule: ModuleDefinition
) : Function1<ParameterList, QuizViewModel> {
  /**
   * The view model's only dependency is a PracticeRepository, not the QuizRepository that
   * QuizRepositoryFactory builds, and the cast throws if the registry returns another type.
   */
  override fun invoke(parameterList: ParameterList): QuizViewModel = QuizViewModel(
      thisModule.koinContext.instanceRegistry.resolve(
          InstanceRequest("", PracticeRepository::class, null, emptyParameterDefinition())
      ) as PracticeRepository
  )
}
