/*
 * Hands out the ApplicationDao by first resolving the Database from the Koin registry and then
 * asking that Database for its DAO.
 */
package com.talnenia.connect.di

import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.persistance.local.Database
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class ApplicationDaoProvider(private val module: ModuleDefinition) : (ParameterList) -> ApplicationDao
{
  override operator fun invoke(it: ParameterList): ApplicationDao
  {
    // The DAO comes from whatever Database instance the registry returns here, so where it reads
    // and writes follows how Database is registered.
    val database = module.koinContext.instanceRegistry.resolve<Database>(InstanceRequest("", Database::class, null, emptyParameterDefinition()))
    return database.getApplicationDao()
  }
}
