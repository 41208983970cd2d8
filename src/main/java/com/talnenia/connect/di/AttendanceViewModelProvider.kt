/*
 * Supplies an AttendanceViewModel backed by the AdminAttendanceRepository held in the given
 * module's instance registry, which is the type AdminAttendanceRepositoryProvider produces.
 */
package com.talnenia.connect.di

import com.talnenia.connect.admin.repository.AdminAttendanceRepository
import com.talnenia.connect.admin.views.attendance.viewmodel.AttendanceViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class AttendanceViewModelProvider(private val thisModule:ModuleDefinition):(ParameterList)->AttendanceViewModel
														{
	// Every call returns a new view model, and the repository is matched by class with an empty
	// name and no parameters.
	override operator fun invoke(it:ParameterList):AttendanceViewModel=AttendanceViewModel(
		this.thisModule.koinContext.instanceRegistry.resolve<AdminAttendanceRepository>(InstanceRequest("",AdminAttendanceRepository::class,null,emptyParameterDefinition()))
	)
}
